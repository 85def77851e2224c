/*
 * Checks the defaults of a new ReportResource, and shows that it copies its schedule list both
 * when the list is set and when it is read.
 */
package com.garvozo.reporting.common.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReportResourceTest {

    @Test
    void newReportHasEmptyTextTemplateAndDateParameters() {
        ReportResource report = new ReportResource();

        assertEquals("", report.getTitle());
        assertEquals("", report.getDescription());
        // A new report's template document has no children.
        assertEquals(0, report.getTemplate().getDocument().getChildCount());
        List<ReportParameter> params = report.getDataConfig().getParameters();
        // There are exactly two parameters, in this order, each typed as Date with a non-null
        // default.
        assertEquals(List.of("StartDate", "EndDate"), params.stream().map(ReportParameter::getName).toList());
        for (ReportParameter param : params) {
            assertEquals(Date.class, param.getType());
            assertNotNull(param.getDefaultValue());
        }
        assertTrue(report.getDataConfig().getDatasources().isEmpty());
    }

    @Test
    void schedulesAreCopiedBothWays() {
        ReportResource report = new ReportResource();
        assertTrue(report.getSchedules().isEmpty());

        List<ReportSchedule> given = new ArrayList<>(List.of(new ReportSchedule()));
        report.setSchedules(given);
        // Adding to the caller's list after the set leaves the report with one schedule, so
        // setSchedules stores a copy.
        given.add(new ReportSchedule());
        assertEquals(1, report.getSchedules().size());

        // Clearing the returned list leaves the stored schedule in place, so getSchedules hands
        // out a copy.
        report.getSchedules().clear();
        assertEquals(given.get(0), report.getSchedules().get(0));

        // A null list is read back as empty, not null.
        report.setSchedules(null);
        assertTrue(report.getSchedules().isEmpty());
    }
}
