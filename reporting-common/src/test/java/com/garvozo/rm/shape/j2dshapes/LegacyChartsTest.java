/*
 * Checks that the legacy j2dshapes charts still load, draw and keep their settings. Archived
 * timeseries, XY, barcode and pie elements are read by RMArchiver as the matching RM2D shapes,
 * which draw to a raster and write back the same attributes, pens and bindings. Bad number or date
 * formats are reported through Warnings, and the domain axis keeps its default. The timeseries
 * chart shows sample data before generation and draws the rows, with bound fonts, once ReportOwner
 * has generated it. A CategoryChart is checked by counting the coloured pixels in its raster fill.
 */
package com.garvozo.rm.shape.j2dshapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.reporting.common.ReportingModule;
import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.graphics.RMImageFill;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.rm2dshapes.AbstractRM2DShape;
import com.garvozo.rm.shape.rm2dshapes.RMBarcode;
import com.garvozo.rm.shape.rm2dshapes.RMPieChart;
import com.garvozo.rm.shape.rm2dshapes.RMTimeseriesChart;
import com.garvozo.rm.shape.rm2dshapes.RMXYChart;
import com.garvozo.rm.text.RMFont;
import com.garvozo.snap.ui.Binding;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class LegacyChartsTest {

    /**
     * The third Pen argument comes back as the pen's bars attribute, so the second pen is drawn as
     * bars.
     */
    private static final List<AbstractXYChart.Pen> PENS =
        List.of(new AbstractXYChart.Pen("temp", "Temperature", false), new AbstractXYChart.Pen("flow", "Flow", true));

    @Test
    void legacyChartsAreReadAsRasterRMChartsWithTheirSettings() {
        // Registers the module's custom shapes ahead of the archive reads below.
        ReportingModule.registerCustomShapes();
        TimeseriesChart ts = new TimeseriesChart();
        XYChart xy = new XYChart();
        // Both XY-style charts get the same settings, so one loop can check that each is kept.
        for (AbstractXYChart chart : List.of(ts, xy)) {
            chart.setWidth(320);
            chart.datasetKey = "rows";
            chart.domainKey = "when";
            chart.setBarWidth(60000);
            chart.setAxisLabelFont(new Font("Serif", Font.BOLD, 15));
            chart.setAxisTickLabelFont(new Font("Monospaced", Font.ITALIC, 9));
            chart.pens = PENS;
            chart.addBinding(new Binding("AxisFont", "font"));
        }
        ts.setDateFormat("HH:mm");
        // Barcode and pie are built directly as XML elements with their archive names instead of
        // through chart objects.
        RXElement barcode = new RXElement(Barcode.ARCHIVE_NAME);
        barcode.add("value", "A-1");
        barcode.add("format", "QR_CODE");
        RXElement pie = new RXElement(PieChart.ARCHIVE_NAME);
        pie.add("datakey", "rows");
        pie.add("labelkey", "Name");
        pie.add("style", 2);
        List<RXElement> archived = List.of(ts.toXML(null), xy.toXML(null), barcode, pie);
        List<Class<?>> types = List.of(RMTimeseriesChart.class, RMXYChart.class, RMBarcode.class, RMPieChart.class);
        for (int i = 0; i < archived.size(); i++) {
            // A fresh archiver reads each element, and the shape it returns must be the RM2D class
            // listed at the same index.
            AbstractRM2DShape converted = (AbstractRM2DShape) new RMArchiver().fromXML(archived.get(i));
            assertEquals(types.get(i), converted.getClass());
            assertTrue(converted.getUseRaster());
            RXElement out = converted.toXML(null);
            // Each attribute the input carries must come out unchanged; names the input lacks
            // return null and are skipped.
            for (String name : List.of("width", "datakey", "domainkey", "bar-width", "axis-font", "tick-font", "dateFormat", "value", "format", "labelkey", "style")) {
                String value = archived.get(i).getAttributeValue(name, null);
                if (value != null) {
                    assertEquals(value, out.getAttributeValue(name, null), name);
                }
            }
            // Only the first two elements, the XY-style charts, carry pens and bindings.
            if (i < 2) {
                assertEquals(List.of("Temperature", "Flow"), out.getElements("pen").stream().map(p -> p.getAttributeValue("display", null)).toList());
                assertEquals("true", out.getElements("pen").get(1).getAttributeValue("bars", null));
                assertEquals("font", out.getElements("binding").get(0).getAttributeValue("key", null));
            }
        }
    }

    @Test
    void badDomainFormatIsLoggedAndTheDefaultAxisKept() {
        XYChart xy = new XYChart();
        TimeseriesChart ts = new TimeseriesChart();
        // nanoTime makes the pattern unique, so the warning found can only come from this call.
        String badDate = "qq" + System.nanoTime();
        try (Warnings warnings = new Warnings()) {
            // "0.0.0" is not a valid number pattern, so no format override is set on the axis.
            xy.numberFormat = "0.0.0";
            assertNull(((NumberAxis) xy.createDomainAxis()).getNumberFormatOverride());
            ts.setDateFormat(badDate);
            assertNull(((DateAxis) ts.createDomainAxis()).getDateFormatOverride());
            // Both bad patterns appear in the warnings gathered while the collector was open.
            assertTrue(warnings.contain("0.0.0") && warnings.contain(badDate), warnings.messages.toString());
        }
        // Valid patterns do produce an override, which shows the nulls above come from the bad
        // input.
        xy.numberFormat = "0.00";
        assertNotNull(((NumberAxis) xy.createDomainAxis()).getNumberFormatOverride());
        ts.setDateFormat("HH:mm");
        assertNotNull(((DateAxis) ts.createDomainAxis()).getDateFormatOverride());
    }

    @Test
    void timeseriesChartDrawsSampleDataInTheDesignerAndRowsWithBoundFontsOnceGenerated() {
        TimeseriesChart chart = new TimeseriesChart();
        chart.datasetKey = "rows";
        chart.pens = PENS;
        // Before generation the chart makes sample data: one series per pen, the Flow series
        // holding 50 points one hour (3,600,000 ms) apart.
        XYDataset sample = chart.createDataset(PENS);
        assertEquals(2, sample.getSeriesCount());
        assertEquals("Flow", sample.getSeriesKey(1));
        assertEquals(50, sample.getItemCount(1));
        assertEquals(3_600_000, sample.getXValue(1, 1) - sample.getXValue(1, 0));
        // A second call returns the same dataset, so the sample data is cached.
        assertSame(sample, chart.createDataset(PENS));

        // Font bindings are matched by name whatever the case; one without a value keeps the font.
        chart.addBinding(new Binding("axisfont", "labelFont"));
        chart.addBinding(new Binding("TICKFONT", "tickFont"));
        chart.addBinding(new Binding("AxisFont", "missing"));
        Map<String, Object> data = Map.of(
            "rows", List.of(Map.of("t_stamp", new Date(1000), "temp", 5, "flow", "7"), Map.of("t_stamp", new Date(2000), "temp", "n/a")),
            "labelFont", new RMFont(new Font("Serif", Font.BOLD, 20)),
            "tickFont", "Monospaced-ITALIC-9");
        // generateShape returns a new chart with the bound fonts, and the template keeps
        // DEFAULT_FONT.
        TimeseriesChart rpg = (TimeseriesChart) new ReportOwner(data).generateShape(chart);
        assertEquals(new Font("Serif", Font.BOLD, 20), rpg.axisLabelFont);
        assertEquals(new Font("Monospaced", Font.ITALIC, 9), rpg.axisTickLabelFont);
        assertEquals(AbstractXYChart.DEFAULT_FONT, chart.axisLabelFont);
        XYDataset rows = rpg.createDataset(PENS);
        // The "n/a" temperature is dropped, so series 0 keeps only the first row, at x 1000 taken
        // from t_stamp.
        assertEquals(1, rows.getItemCount(0));
        assertEquals(1000, rows.getXValue(0, 0));
        // The flow string "7" is parsed into the number 7.
        assertEquals(7, rows.getYValue(1, 0));
    }

    @Test
    void categoryChartDrawsBarsFromTheRows() {
        RXElement e = new RXElement(CategoryChart.ARCHIVE_NAME);
        e.add("width", 200.0);
        e.add("height", 150.0);
        e.add("datakey", "rows");
        e.add("categorykey", "Day");
        // The value keys are split on commas with surrounding spaces trimmed, giving two series:
        // Good and Scrap.
        e.add("valuekeys", "Good, Scrap");
        CategoryChart chart = (CategoryChart) new CategoryChart().fromXML(null, e);
        Map<String, Object> data = Map.of("rows", List.of(Map.of("Day", "Mon", "Good", 8, "Scrap", "none"), Map.of("Day", "Tue", "Good", 5)));
        // The unfilled template draws no red bars.
        assertEquals(0, pixels(chart, Color.RED));
        RMShape rpg = new ReportOwner(data).generateShape(chart);
        // The first series' bars are red; the second has no numbers, so nothing is blue.
        assertTrue(pixels(rpg, Color.RED) > 500);
        assertEquals(0, pixels(rpg, Color.BLUE));
    }

    /**
     * Counts pixels in the shape's raster fill that match a loose hue test, using strong red with
     * weak blue for RED and strong blue with weak red for any other colour; alpha is dropped by
     * new Color(int).
     */
    private static int pixels(RMShape shape, Color hue) {
        BufferedImage image = ((RMImageFill) shape.getDisplayedFill()).getImage();
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                if (hue.equals(Color.RED) ? c.getRed() > 200 && c.getBlue() < 150 : c.getBlue() > 200 && c.getRed() < 150) {
                    count++;
                }
            }
        }
        return count;
    }
}
