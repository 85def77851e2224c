/*
 * Checks that the max page count is the only listed system property. It defaults to 10000, follows
 * the ignition.reporting.maxPageCount JVM property, and takes its name and description from the
 * bundle.
 */
package com.garvozo.reporting.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvozo.ignition.common.BundleUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

class SystemPropsTest {

    @Test
    void maxPageCountIsListedReadAndNamedFromTheBundle() {
        assertEquals(List.of(SystemProps.MAX_PAGE_COUNT), SystemProps.get());
        assertEquals(10000, SystemProps.MAX_PAGE_COUNT.get());
        System.setProperty("ignition.reporting.maxPageCount", "250");
        try {
            assertEquals(250, SystemProps.MAX_PAGE_COUNT.get());
        } finally {
            // Cleared in finally so a failed assertion cannot leave 250 in place for later tests.
            System.clearProperty("ignition.reporting.maxPageCount");
        }
        assertEquals("Max Page Count", BundleUtil.i18n(SystemProps.MAX_PAGE_COUNT.getNameKey()));
        assertEquals("The largest number of pages a report may have.", BundleUtil.i18n(SystemProps.MAX_PAGE_COUNT.getDescriptionKey()));
    }
}
