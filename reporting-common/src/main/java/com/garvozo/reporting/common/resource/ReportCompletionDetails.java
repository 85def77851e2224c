/*
 * Immutable value bundling a project name, report path, completion date and scheduled-run flag.
 */
package com.garvozo.reporting.common.resource;

import java.util.Date;

public record ReportCompletionDetails(
    String projectName,
    String reportPath,
    Date completionDate,
    boolean isScheduledRun
) {}
