package com.garvozo.rm.shape.j2dshapes;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.base.RMKey;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A JFreeChart XY chart: one series per pen, drawn from sample data in the designer and, once
 * generated, from the rows of the dataset key, the domain key giving each row's x.
 */
public abstract class AbstractXYChart extends AbstractJ2DChart {

    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * A series: the row key of its values and the name shown for it, drawn as a line or as bars.
     */
    public static class Pen {
        public String key;
        public String display;
        public boolean bars;

        public Pen(String key, String display, boolean bars) {
            this.key = key;
            this.display = display;
            this.bars = bars;
        }
    }

    protected List<Pen> pens = new ArrayList<>();
    protected String domainKey;
    // The width of each bar in domain units.
    protected double barWidth;
    protected Font axisLabelFont = DEFAULT_FONT;
    protected Font axisTickLabelFont = DEFAULT_FONT;

    // Keeps the designer's random sample data the same from one paint to the next.
    private final LoadingCache<List<Pen>, XYDataset> sampleData = CacheBuilder.newBuilder().build(createSampleDataCache());

    protected AbstractXYChart(String archiveName) {
        super(archiveName);
    }

    protected abstract CacheLoader<List<Pen>, XYDataset> createSampleDataCache();

    protected abstract ValueAxis createDomainAxis();

    @Override
    protected void render(Graphics2D g, int width, int height) {
        createChart(createDomainAxis(), pens, this::createDataset, barWidth, axisLabelFont, axisTickLabelFont)
            .draw(g, new Rectangle(width, height));
    }

    protected XYDataset createDataset(List<Pen> pens) {
        return rpg ? createDataset(rpgParentData, domainKey, pens) : sampleData.getUnchecked(pens);
    }

    /**
     * The line pens' series are drawn by a line renderer, the bar pens' by a bar renderer, each
     * bar barWidth wide and centred on its x.
     */
    public static JFreeChart createChart(ValueAxis domainAxis, List<Pen> pens, Function<List<Pen>, XYDataset> data,
                                         double barWidth, Font labelFont, Font tickFont) {
        XYPlot plot = new XYPlot();
        plot.setDomainAxis(domainAxis);
        plot.setRangeAxis(new NumberAxis());
        for (ValueAxis axis : new ValueAxis[] {domainAxis, plot.getRangeAxis()}) {
            axis.setLabelFont(labelFont);
            axis.setTickLabelFont(tickFont);
        }
        plot.setDataset(0, data.apply(pens.stream().filter(p -> !p.bars).collect(Collectors.toList())));
        plot.setRenderer(0, new XYLineAndShapeRenderer(true, false));
        plot.setDataset(1, new XYBarDataset(data.apply(pens.stream().filter(p -> p.bars).collect(Collectors.toList())), barWidth));
        XYBarRenderer barRenderer = new XYBarRenderer();
        barRenderer.setShadowVisible(false);
        plot.setRenderer(1, barRenderer);
        JFreeChart chart = new JFreeChart(plot);
        chart.setBackgroundPaint(null);
        return chart;
    }

    /**
     * One series per pen from the rows: x is the domain key's number or date, y the pen key's
     * number; a row with either missing or not a number is left out of that series.
     */
    public static XYDataset createDataset(List rows, String domainKey, List<Pen> pens) {
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (Pen pen : pens) {
            XYSeries series = new XYSeries(pen.display, false);
            for (Object row : rows == null ? List.of() : rows) {
                Object x = RMKey.getValue(row, domainKey);
                try {
                    series.add(x instanceof Date ? (Number) ((Date) x).getTime() : TypeUtilities.toNumber(x),
                        TypeUtilities.toNumber(RMKey.getValue(row, pen.key)));
                } catch (ClassCastException e) {
                    // left out
                }
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
        setDirty();
    }

    public void setAxisLabelFont(Font axisLabelFont) {
        this.axisLabelFont = axisLabelFont;
        setDirty();
    }

    public void setAxisTickLabelFont(Font axisTickLabelFont) {
        this.axisTickLabelFont = axisTickLabelFont;
        setDirty();
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        e.add("domainkey", domainKey);
        e.add("bar-width", barWidth);
        e.add("axis-font", axisLabelFont);
        e.add("tick-font", axisTickLabelFont);
        writePens(e, pens);
        return e;
    }

    @Override
    public Object fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        domainKey = e.getAttributeValue("domainkey", domainKey);
        barWidth = e.getAttributeDoubleValue("bar-width", barWidth);
        axisLabelFont = e.getAttributeFontValue("axis-font", DEFAULT_FONT);
        axisTickLabelFont = e.getAttributeFontValue("tick-font", DEFAULT_FONT);
        pens = readPens(e);
        return this;
    }

    public static void writePens(RXElement e, List<Pen> pens) {
        for (Pen pen : pens) {
            RXElement p = new RXElement("pen");
            p.add("key", pen.key);
            p.add("display", pen.display);
            p.add("bars", pen.bars);
            e.addElement(p);
        }
    }

    public static List<Pen> readPens(RXElement e) {
        List<Pen> pens = new ArrayList<>();
        for (RXElement p : e.getElements("pen")) {
            pens.add(new Pen(p.getAttributeValue("key", ""), p.getAttributeValue("display", ""),
                p.getAttributeBooleanValue("bars", false)));
        }
        return pens;
    }
}
