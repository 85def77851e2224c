package com.garvozo.reporting.common.api;

import com.garvozo.ignition.common.Dataset;

/**
 * The result rows of a query, held as a Dataset.
 */
public class QueryResults {
    private final Dataset coreResults;

    public QueryResults(Dataset coreResults) {
        this.coreResults = coreResults;
    }

    public Dataset getCoreResults() {
        return coreResults;
    }
}
