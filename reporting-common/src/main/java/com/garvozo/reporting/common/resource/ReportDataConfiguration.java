/*
 * A plain holder of two lists; both stay null until their setters run, and the getters hand back
 * the very lists that were set.
 */
package com.garvozo.reporting.common.resource;

import java.util.List;

/**
 * A report's parameters and data sources.
 */
public class ReportDataConfiguration {
    private List<ReportParameter> parameters;
    private List<DataSourceConfig> datasources;

    public List<ReportParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ReportParameter> parameters) {
        this.parameters = parameters;
    }

    public List<DataSourceConfig> getDatasources() {
        return datasources;
    }

    public void setDatasources(List<DataSourceConfig> datasources) {
        this.datasources = datasources;
    }
}
