/*
 * Tests the XY and timeseries chart shapes by capturing the JFreeChart they draw and checking its
 * axes and datasets. It also checks that a bad axis format is logged and not applied. The
 * package-level drawn helper is shared with the radar chart test.
 */
package com.garvozo.rm.shape.rm2dshapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.j2dshapes.AbstractXYChart.Pen;
import com.garvozo.rm.shape.j2dshapes.Warnings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class RMXYChartTest {

    /**
     * Generates the chart with the rows and returns the JFreeChart it drew, which its configureChart
     * script hands back through the report data.
     */
    static JFreeChart drawn(RMScriptableChart chart, List<?> rows) {
        chart.setWidth(300);
        chart.setHeight(200);
        // The script puts the chart object itself into the data map, and the same map is read back
        // once vector shapes are generated.
        chart.setConfigureChartScript("def configureChart(data, chart):\n    data['chart'] = chart\n");
        // The map is copied into a HashMap because Map.of is immutable and the script must add an
        // entry.
        Map<String, Object> data = new HashMap<>(Map.of("rows", rows));
        ((AbstractRM2DShape) new ReportOwner(data).generateShape(chart)).generateVectorShapes();
        return (JFreeChart) data.get("chart");
    }

    /**
     * The pen marked true lands in the bar dataset and the one marked false in the line dataset,
     * as the test below checks.
     */
    private static JFreeChart drawn(AbstractRMXYChart chart, List<?> rows) {
        chart.setDatasetKey("rows");
        chart.setPens(List.of(new Pen("a", "A", false), new Pen("b", "B", true)));
        return drawn((RMScriptableChart) chart, rows);
    }

    @Test
    void drawsEachPenFromTheRowsAgainstTheDomainKey() {
        // Traced: the first row gives A = 2 and B = 3 at x 1. The second row's x 2.5 parses, but
        // its a is not a number and it has no b. The third row has no x. So each series holds one
        // point, and the bar at x 1 starts at 0.5.
        XYPlot xy = drawn(new RMXYChart(), List.of(Map.of("x", 1, "a", 2, "b", "3"), Map.of("x", "2.5", "a", "none"), Map.of("a", 4))).getXYPlot();
        assertInstanceOf(NumberAxis.class, xy.getDomainAxis());
        XYDataset lines = xy.getDataset(0);
        assertEquals(1, lines.getSeriesCount());
        assertEquals("A", lines.getSeriesKey(0));
        assertEquals(1, lines.getItemCount(0));
        assertEquals(2.0, lines.getYValue(0, 0));
        IntervalXYDataset bars = (IntervalXYDataset) xy.getDataset(1);
        assertEquals("B", bars.getSeriesKey(0));
        assertEquals(3.0, bars.getYValue(0, 0));
        assertEquals(0.5, bars.getStartXValue(0, 0));

        // The timeseries chart takes t_stamp as its domain with no key set, and the Date's 5000
        // milliseconds becomes the x value.
        XYPlot ts = drawn(new RMTimeseriesChart(), List.of(Map.of("t_stamp", new Date(5000), "a", 1))).getXYPlot();
        assertInstanceOf(DateAxis.class, ts.getDomainAxis());
        assertEquals(5000, ts.getDataset(0).getXValue(0, 0));
    }

    @Test
    void badDomainFormatIsLoggedAndTheDefaultAxisKept() {
        RMXYChart xy = new RMXYChart();
        RMTimeseriesChart ts = new RMTimeseriesChart();
        // The nanoTime suffix makes the logged pattern unique to this run, so a match cannot come
        // from another run's message.
        String badDate = "qq" + System.nanoTime();
        try (Warnings warnings = new Warnings()) {
            // The formats are set inside the try so their warnings are captured; each axis is
            // still built, only without a format override.
            xy.setNumberFormat("#.#.#");
            assertNull(((NumberAxis) xy.createDomainAxis()).getNumberFormatOverride());
            ts.setDateFormat(badDate);
            assertNull(((DateAxis) ts.createDomainAxis()).getDateFormatOverride());
            assertTrue(warnings.contain("#.#.#") && warnings.contain(badDate), warnings.messages.toString());
        }
    }
}
