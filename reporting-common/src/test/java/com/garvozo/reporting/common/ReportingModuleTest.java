/*
 * Checks that the module's shape registration lets the archiver turn each registered element name
 * into its shape class, and that the module's loggers are named under "reporting".
 */
package com.garvozo.reporting.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.j2dshapes.CategoryChart;
import com.garvozo.rm.shape.rm2dshapes.RMBarcode;
import com.garvozo.rm.shape.rm2dshapes.RMPieChart;
import com.garvozo.rm.shape.rm2dshapes.RMRadarChart;
import com.garvozo.rm.shape.rm2dshapes.RMTimeseriesChart;
import com.garvozo.rm.shape.rm2dshapes.RMXYChart;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ReportingModuleTest {

    @Test
    void registeredNamesReadArchivedElementsIntoTheirClasses() {
        // Runs before any lookup, so the names below are registered when the archivers read them.
        ReportingModule.registerCustomShapes();
        // Ten names for six classes. Barcode, pie, XY and time series each have a name with "rm-"
        // and one without; bar and radar have one name each.
        Map<String, Class<?>> expected = Map.of(
            "ignition-barcode", RMBarcode.class,
            "ignition-pie-chart", RMPieChart.class,
            "ignition-xy-chart", RMXYChart.class,
            "ignition-timeseries-chart", RMTimeseriesChart.class,
            "ignition-bar-chart", CategoryChart.class,
            "ignition-rm-barcode", RMBarcode.class,
            "ignition-rm-pie-chart", RMPieChart.class,
            "ignition-radar-chart", RMRadarChart.class,
            "ignition-rm-xy-chart", RMXYChart.class,
            "ignition-rm-timeseries-chart", RMTimeseriesChart.class);
        // Each element is empty, so this checks only which class its name selects. The name serves
        // as the failure message.
        expected.forEach((name, type) -> assertEquals(type, new RMArchiver().fromXML(new RXElement(name)).getClass(), name));

        // What each registered class writes reads back into it.
        for (RMShape shape : List.of(new CategoryChart(), new RMBarcode(), new RMPieChart(), new RMRadarChart(), new RMXYChart(), new RMTimeseriesChart())) {
            // What each shape writes must lead back to its own class, written here with a null
            // archiver.
            assertEquals(shape.getClass(), new RMArchiver().fromXML(shape.toXML(null)).getClass());
        }
    }

    @Test
    void getLoggerNamesTheLoggerUnderReporting() {
        assertEquals("reporting.rpc", ReportingModule.getLogger("rpc").getName());
    }
}
