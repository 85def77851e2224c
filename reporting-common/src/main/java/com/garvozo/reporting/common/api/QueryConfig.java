package com.garvozo.reporting.common.api;

import java.io.Serializable;

/**
 * The settings of one query of a query data source.
 */
public interface QueryConfig extends Serializable {
    /**
     * The id of the query type these settings belong to.
     */
    String getQueryTypeId();
}
