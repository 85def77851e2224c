/*
 * Checks the radar chart's dataset through the JFreeChart that RMXYChartTest.drawn hands back.
 * Each row becomes a column keyed by its Key entry, each listed value key becomes a series, and
 * text values are parsed as numbers.
 */
package com.garvozo.rm.shape.rm2dshapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;

class RMRadarChartTest {

    @Test
    void drawsASpokePerRowAndASeriesPerValueKey() {
        RMRadarChart chart = new RMRadarChart();
        chart.setDatasetKey("rows");
        chart.setValueKeys("A, B");
        // The value keys are given as comma-separated text with spaces; Cost's A is not a number
        // and Uptime has no B, so both cells stay empty.
        List<?> rows = List.of(Map.of("Key", "Speed", "A", 3, "B", "4"), Map.of("Key", "Cost", "A", "n/a", "B", 2), Map.of("Key", "Uptime", "A", 1));
        CategoryDataset dataset = ((SpiderWebPlot) RMXYChartTest.drawn(chart, rows).getPlot()).getDataset();
        assertEquals(List.of("A", "B"), dataset.getRowKeys());
        assertEquals(List.of("Speed", "Cost", "Uptime"), dataset.getColumnKeys());
        assertEquals(4.0, dataset.getValue("B", "Speed").doubleValue());
        // Values that are not numbers, or missing, are left out.
        assertNull(dataset.getValue("A", "Cost"));
        assertNull(dataset.getValue("B", "Uptime"));
    }
}
