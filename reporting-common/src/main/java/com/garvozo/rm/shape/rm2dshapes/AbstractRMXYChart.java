/*
 * Draws an XY chart by passing the pens, a domain axis and per-pen datasets built from the rows
 * against the domain key to AbstractXYChart.createChart. Subclasses supply the axis, the archive
 * element name, and the starting domain key and bar width. Rows are assigned only in rpgShape, on
 * a report-generated clone whose render also runs the configure-chart script. Drawing setters call
 * setDirty so output is re-rendered or its raster marked stale.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.reporting.common.api.shape.DataKeyProperty;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.j2dshapes.AbstractXYChart;
import com.garvozo.rm.shape.j2dshapes.AbstractXYChart.Pen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

/**
 * The part RMXYChart and RMTimeseriesChart share: pens drawn from the rows of the dataset key
 * against the domain key, with the settings the legacy XY charts archive.
 */
public abstract class AbstractRMXYChart extends RMScriptableChart {

    private final String archiveName;
    private String datasetKey = "";
    private String domainKey;
    private double barWidth;
    private Font axisLabelFont = AbstractXYChart.DEFAULT_FONT;
    private Font axisTickLabelFont = AbstractXYChart.DEFAULT_FONT;
    private List<Pen> pens = new ArrayList<>();
    /**
     * Assigned only by rpgShape on the clone, from the owner's value for datasetKey; the
     * design-time shape never sets it.
     */
    private List rows;

    protected AbstractRMXYChart(String archiveName, String domainKey, double barWidth) {
        this.archiveName = archiveName;
        this.domainKey = domainKey;
        this.barWidth = barWidth;
    }

    protected abstract ValueAxis createDomainAxis();

    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        // Works on a clone so the design shape keeps no report rows; setIsRpg makes render apply
        // the configure-chart script to the clone.
        AbstractRMXYChart rpg = (AbstractRMXYChart) clone();
        rpg.setIsRpg(true);
        rpg.rows = owner.getKeyChainListValue(datasetKey);
        rpg.setReportData((Map) owner.getDataStack().get(0));
        rpgBindings(owner, rpg);
        return rpg;
    }

    @Override
    protected void render(Graphics2D g, int width, int height) {
        // The lambda builds each pen's dataset from the current rows and domainKey, and
        // createDomainAxis makes a fresh axis on every render.
        JFreeChart chart = AbstractXYChart.createChart(createDomainAxis(), pens,
            p -> AbstractXYChart.createDataset(rows, domainKey, p), barWidth, axisLabelFont, axisTickLabelFont);
        if (isRpg())
            applyConfigureChartScript(chart);
        chart.draw(g, new Rectangle(width, height));
    }

    @Override
    public String getDatasetKey() {
        return datasetKey;
    }

    @ShapeProperty(value = "DataKey")
    public void setDatasetKey(String key) {
        datasetKey = key;
    }

    @ShapeProperty(value = "DomainKey")
    @DataKeyProperty
    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
        setDirty();
    }

    public void setPens(List<Pen> pens) {
        this.pens = pens;
        setDirty();
    }

    @ShapeProperty(value = "BarWidth")
    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
        setDirty();
    }

    @ShapeProperty(value = "AxisFont")
    public void setAxisLabelFont(Font axisLabelFont) {
        this.axisLabelFont = axisLabelFont;
        setDirty();
    }

    @ShapeProperty(value = "TickFont")
    public void setAxisTickLabelFont(Font axisTickLabelFont) {
        this.axisTickLabelFont = axisTickLabelFont;
        setDirty();
    }

    // The same attributes as AbstractXYChart writes, so a legacy chart's settings carry over.
    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        // The element takes the archive name the subclass passed to the constructor.
        e.setName(archiveName);
        e.add("datakey", datasetKey);
        e.add("domainkey", domainKey);
        e.add("bar-width", barWidth);
        e.add("axis-font", axisLabelFont);
        e.add("tick-font", axisTickLabelFont);
        AbstractXYChart.writePens(e, pens);
        return e;
    }

    // A missing domain key or bar width keeps the chart's own default.
    @Override
    public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        // A missing datakey becomes the empty string rather than the current key, and the two
        // fonts fall back to the default font.
        datasetKey = e.getAttributeValue("datakey", "");
        domainKey = e.getAttributeValue("domainkey", domainKey);
        barWidth = e.getAttributeDoubleValue("bar-width", barWidth);
        axisLabelFont = e.getAttributeFontValue("axis-font", AbstractXYChart.DEFAULT_FONT);
        axisTickLabelFont = e.getAttributeFontValue("tick-font", AbstractXYChart.DEFAULT_FONT);
        // Pens are replaced as a whole. These fields are assigned directly rather than through
        // their setters, so they call no setDirty of their own.
        pens = AbstractXYChart.readPens(e);
        return this;
    }
}
