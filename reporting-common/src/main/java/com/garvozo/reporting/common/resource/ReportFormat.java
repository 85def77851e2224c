package com.garvozo.reporting.common.resource;

/**
 * The file formats a report is written in.
 */
public enum ReportFormat {
    PDF
}
