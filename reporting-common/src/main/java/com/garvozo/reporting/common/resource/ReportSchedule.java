package com.garvozo.reporting.common.resource;

/**
 * One schedule on which a report runs.
 */
public class ReportSchedule {
}
