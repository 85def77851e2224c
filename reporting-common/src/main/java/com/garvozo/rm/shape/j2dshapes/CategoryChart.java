package com.garvozo.rm.shape.j2dshapes;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.rm2dshapes.RMRadarChart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;

/**
 * A bar chart of the rows: one category per row, named by its category key, and one series per
 * value key. It has no RM counterpart, so it stays as it is read.
 */
public class CategoryChart extends AbstractJ2DChart {

    public static final String ARCHIVE_NAME = "ignition-bar-chart";

    private String categoryKey = "Key";
    // Comma-separated.
    private String valueKeys = "Value";

    public CategoryChart() {
        super(ARCHIVE_NAME);
    }

    @Override
    protected void render(Graphics2D g, int width, int height) {
        JFreeChart chart = ChartFactory.createBarChart(null, null, null,
            RMRadarChart.createDataset(rpgParentData, categoryKey, valueKeys));
        chart.setBackgroundPaint(null);
        chart.draw(g, new Rectangle(width, height));
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        e.add("categorykey", categoryKey);
        e.add("valuekeys", valueKeys);
        return e;
    }

    @Override
    public Object fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        categoryKey = e.getAttributeValue("categorykey", "Key");
        valueKeys = e.getAttributeValue("valuekeys", "Value");
        return this;
    }
}
