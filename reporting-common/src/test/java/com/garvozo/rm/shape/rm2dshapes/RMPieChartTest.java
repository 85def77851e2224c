/*
 * Tests the pie chart shape: sections built from the owner's rows, colours assigned after sorting,
 * the configureChart script, the designer's placeholders across styles, bindings resolved onto
 * generated copies, and XML round trips. Charts are generated through a ReportOwner and drawn as
 * vector output. Results are read either from the fill colours of child shapes or from the text
 * the CAPTURE script writes under out. That text holds each colour's low 24 bits as six hex
 * digits, so alpha is dropped, and lists sections in dataset key order, which lets one string
 * check both order and paint.
 */
package com.garvozo.rm.shape.rm2dshapes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.rm2dshapes.RenderContext.RenderOption;
import com.garvozo.rm.text.RMFont;
import com.garvozo.snap.ui.Binding;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RMPieChartTest {

    // Writes each section as key=value:colour into the report data.
    private static final String CAPTURE = String.join("\n",
        "def configureChart(data, chart):",
        "    plot = chart.getPlot()",
        "    ds = plot.getDataset()",
        "    data['out'] = ' '.join('%s=%s:%06x' % (k, ds.getValue(k), plot.getSectionPaint(k).getRGB() & 0xffffff) for k in ds.getKeys())");

    /**
     * A shared context at dpi 1 without image output, so drawn charts yield child shapes whose
     * fills can be read.
     */
    private static final RenderContext VECTOR = new RenderContext(RenderOption.VECTOR_ALWAYS, 1, false);

    /**
     * Every test chart reads its rows from the rows entry of the data map; row fills the default
     * Key and Value columns.
     */
    private static RMPieChart pie() {
        RMPieChart pie = new RMPieChart();
        pie.setWidth(300);
        pie.setHeight(200);
        pie.setDatasetKey("rows");
        return pie;
    }

    /**
     * A HashMap is used rather than Map.of because Map.of rejects null values and one test needs a
     * null Value.
     */
    private static Map<String, Object> row(Object key, Object value) {
        Map<String, Object> row = new HashMap<>();
        row.put("Key", key);
        row.put("Value", value);
        return row;
    }

    /**
     * The map is mutable so the CAPTURE script can add its out entry and the binding test can add
     * its own keys.
     */
    private static Map<String, Object> data(List<?> rows) {
        Map<String, Object> data = new HashMap<>();
        data.put("rows", rows);
        return data;
    }

    /** Generates the chart with the data, draws it as vector output and returns the colours filled. */
    private static Set<Color> generateAndDraw(RMPieChart pie, Map<String, Object> data) {
        // The context is set on the generated copy, which is the one drawn, and that copy's child
        // fills are collected.
        RMPieChart generated = (RMPieChart) new ReportOwner(data).generateShape(pie);
        generated.setRenderContext(VECTOR);
        return fills(generated);
    }

    /**
     * Collects the distinct fill colours of direct children, skipping those without a fill; as a
     * set it keeps neither counts nor order.
     */
    private static Set<Color> fills(RMPieChart chart) {
        Set<Color> colors = new HashSet<>();
        for (int i = 0; i < chart.getChildCount(); i++) {
            RMShape child = chart.getChild(i);
            if (child.getFill() != null) {
                colors.add(child.getFill().getColor().awt());
            }
        }
        return colors;
    }

    @Test
    void generatesSectionsFromTheOwnersRowsLeavingOutNullAndNonNumericValues() {
        RMPieChart pie = pie();
        pie.setSort(RMPieChart.SORT_KEYS_ASC);
        pie.setConfigureChartScript(CAPTURE);
        Map<String, Object> data = data(List.of(row("B", 2), row("A", "3.5"), row("C", null), row("D", "n/a"), row("E", new Object()), row("B", 4)));

        generateAndDraw(pie, data);

        assertEquals("A=3.5:f79647 B=4:436ca0", data.get("out"));
    }

    @Test
    void coloursCycleInSectionOrderAfterSorting() {
        RMPieChart pie = pie();
        pie.setSort(RMPieChart.SORT_VALUES_DESC);
        pie.setColors(new Color[] {Color.RED, Color.GREEN, Color.BLUE});
        pie.setConfigureChartScript(CAPTURE);
        Map<String, Object> data = data(List.of(row("a", 1), row("b", 5), row("c", 3), row("d", 4), row("e", 2)));

        generateAndDraw(pie, data);

        assertEquals("b=5:ff0000 d=4:00ff00 c=3:0000ff e=2:ff0000 a=1:00ff00", data.get("out"));
    }

    @Test
    void configureScriptRunsOnGeneratedChartsOnly() {
        RMPieChart pie = pie();
        pie.setConfigureChartScript("from java.awt import Color\ndef configureChart(data, chart):\n    chart.getPlot().setSectionPaint('A', Color.RED)");
        pie.setRenderContext(VECTOR);
        assertFalse(fills(pie).contains(Color.RED), "the designer's placeholder chart does not run it");

        assertTrue(generateAndDraw(pie, data(List.of(row("A", 1), row("B", 2)))).contains(Color.RED));

        pie.setConfigureChartScript("def configureChart(data, chart):\n    raise ValueError('bad')");
        assertTrue(generateAndDraw(pie, data(List.of(row("A", 1)))).contains(new Color(0xF79647)), "a failing script leaves the chart drawn");
    }

    @Test
    void designerDrawsPlaceholdersInEveryStyleWithLegendAndShadowAsSet() {
        for (int style : new int[] {RMPieChart.STYLE_PIE, RMPieChart.STYLE_3D, RMPieChart.STYLE_RING}) {
            RMPieChart pie = pie();
            pie.setStyle(style);
            pie.setLabelStyle(RMPieChart.LABELS_OUTSET);
            pie.setRenderContext(VECTOR);
            assertTrue(fills(pie).containsAll(Arrays.asList(AbstractRM2DShape.getDefaultColors())), "placeholder sections A to E, style " + style);
            int withLegend = pie.getChildCount();
            pie.setLegend(false);
            assertTrue(pie.getChildCount() < withLegend, "legend, style " + style);
        }
        RMPieChart pie = pie();
        pie.setRenderContext(VECTOR);
        assertTrue(fills(pie).contains(Color.GRAY));
        pie.setChartShadowVisible(false);
        assertFalse(fills(pie).contains(Color.GRAY));
    }

    @Test
    void bindingsResolveAgainstTheOwnerOntoTheGeneratedCopy() {
        RMPieChart pie = pie();
        pie.addBinding(new Binding("style", "theStyle"));
        pie.addBinding(new Binding("Outline", "theOutline"));
        pie.addBinding(new Binding("LegendFont", "theFont"));
        pie.addBinding(new Binding("Sort", "notANumber"));
        pie.addBinding(new Binding("LabelFormat", "missing"));
        Map<String, Object> data = data(List.of());
        data.put("theStyle", "2");
        data.put("theOutline", "#FF0000");
        data.put("theFont", new RMFont(new Font("Serif", Font.BOLD, 9)));
        data.put("notANumber", "x");

        RMPieChart generated = (RMPieChart) new ReportOwner(data).generateShape(pie);

        assertEquals(RMPieChart.STYLE_RING, generated.getStyle());
        assertEquals(Color.RED, generated.getSectionOutline());
        assertEquals(new Font("Serif", Font.BOLD, 9), generated.getLegendFont());
        assertEquals(RMPieChart.SORT_NONE, generated.getSort());
        assertEquals(RMPieChart.DEFAULT_LABEL_FORMAT, generated.getLabelFormat());
        assertEquals(RMPieChart.STYLE_PIE, pie.getStyle(), "the template keeps its own value");
    }

    @Test
    void xmlRoundTripThroughTheArchiver() {
        RMPieChart pie = pie();
        pie.setStyle(RMPieChart.STYLE_3D);
        pie.setSort(RMPieChart.SORT_VALUES_ASC);
        pie.setLegend(false);
        pie.setLegendFont(new Font("Serif", Font.ITALIC, 10));
        pie.setLabelStyle(RMPieChart.LABELS_SIMPLE);
        pie.setLabelFont(new Font("Monospaced", Font.BOLD, 14));
        pie.setLabelFormat("{0}: {2}");
        pie.setLabelKey("name");
        pie.setValueKey("amount");
        pie.setSectionOutline(new Color(1, 2, 3, 4));
        pie.setChartShadowVisible(false);
        pie.setColors(new Color[] {Color.RED, new Color(10, 20, 30, 40)});
        pie.setUseRaster(true);
        pie.setConfigureChartScript("def configureChart(data, chart):\n    pass");
        pie.addBinding(new Binding("Style", "s"));
        RMArchiver.registerClass(RMPieChart.ARCHIVE_NAME, RMPieChart.class);

        RXElement e = pie.toXML(new RXArchiver());
        RMPieChart read = (RMPieChart) new RMArchiver().fromXML(e);

        assertEquals(RMPieChart.ARCHIVE_NAME, e.getName());
        // The ints in this list are what the style, sort and label-style constants set above must
        // read back as.
        assertEquals(List.of(300.0, 200.0, "rows", "name", "amount", 1, 3, false, 1, "{0}: {2}", false, true),
            List.of(read.getWidth(), read.getHeight(), read.getDatasetKey(), read.getLabelKey(), read.getValueKey(), read.getStyle(),
                read.getSort(), read.isLegend(), read.getLabelStyle(), read.getLabelFormat(), read.isChartShadowVisible(), read.getUseRaster()));
        assertEquals(List.of(pie.getLegendFont(), pie.getLabelFont(), pie.getSectionOutline()), List.of(read.getLegendFont(), read.getLabelFont(), read.getSectionOutline()));
        assertArrayEquals(pie.getColors(), read.getColors());
        assertEquals(pie.getConfigureChartScript(), read.getConfigureChartScript());
        assertEquals("s", read.getBinding(0).getKey());

        // An element carrying only the archive name reads back the defaults rather than zeros or
        // nulls.
        RMPieChart bare = (RMPieChart) new RMArchiver().fromXML(new RXElement(RMPieChart.ARCHIVE_NAME));
        assertEquals(List.of("Key", "Value", RMPieChart.DEFAULT_LABEL_FORMAT, true, Color.DARK_GRAY, 5),
            List.of(bare.getLabelKey(), bare.getValueKey(), bare.getLabelFormat(), bare.isLegend(), bare.getSectionOutline(), bare.getColors().length));
    }
}
