package com.garvozo.reporting.common.data;

import java.util.List;
import java.util.Map;

/**
 * The data gathered for a report run, keyed by data key, and the errors met while gathering it.
 */
public class ReportExecutionData {
    private final Map<String, Object> data;
    private final List<String> errors;
    private boolean auditable;

    public ReportExecutionData(Map<String, Object> data, List<String> errors) {
        this.data = data;
        this.errors = errors;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public boolean isAuditable() {
        return auditable;
    }

    public void setAuditable(boolean auditable) {
        this.auditable = auditable;
    }
}
