package com.garvozo.reporting.common.resource;

import java.util.Date;

/**
 * A named, typed report parameter whose default value is given as an expression.
 */
public class ReportParameter {
    private final String name;
    private final Class<?> type;
    private String defaultValue = "";

    public ReportParameter(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * A new StartDate parameter, defaulting to eight hours before now.
     */
    public static ReportParameter getStartDateParam() {
        ReportParameter param = new ReportParameter("StartDate", Date.class);
        param.setDefaultValue("dateArithmetic(now(), -8, \"hr\")");
        return param;
    }

    /**
     * A new EndDate parameter, defaulting to now.
     */
    public static ReportParameter getEndDateParam() {
        ReportParameter param = new ReportParameter("EndDate", Date.class);
        param.setDefaultValue("now()");
        return param;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
