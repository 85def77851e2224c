/*
 * Defines a deprecated time-series chart shape whose domain axis shows dates, with an optional
 * pattern for its labels. When a pen list needs sample data, the cache loader builds a dataset of
 * 50 hourly points per pen, drawn from a smoothed random walk. On save, only a non-blank date
 * format is added to the element. On load, the XML is turned into a new RMTimeseriesChart that
 * always renders as raster. rpgShape clones the chart for a report run and resolves its AxisFont
 * and TickFont bindings against the report owner.
 */
package com.garvozo.rm.shape.j2dshapes;

import com.google.common.cache.CacheLoader;
import com.garvozo.ignition.common.MovingAverage;
import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.reporting.common.api.shape.ConfigFactory;
import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.base.RMKeyChain;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.rm2dshapes.AbstractRM2DShape;
import com.garvozo.rm.shape.rm2dshapes.RMConvertable;
import com.garvozo.rm.shape.rm2dshapes.RMTimeseriesChart;
import com.garvozo.rm.text.RMFont;
import com.garvozo.snap.ui.Binding;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Charting based on JFreeChart
 * An XY chart with a time-based domain axis.
 *
 * @deprecated As of release 8.3. Replaced by {@link RMTimeseriesChart}
 */
@Deprecated(since="8.3")
@SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
@KeyBase("reporting.Shapes.Timeseries")
@ShapeMeta(category = "reporting.Category.Charts", iconPath = "RMTimeSeriesChart")
@ConfigFactory("com.garvozo.reporting.designer.workspace.inspector.factories.TimeseriesChartConfigFactory")
@InitialSize(width = 300, height = 200)
public class TimeseriesChart extends AbstractXYChart implements RMConvertable {

    public static final String ARCHIVE_NAME = "ignition-timeseries-chart";
    // An empty or blank value means no override, so the axis keeps its default date labels.
    private String dateFormat = "";

    public TimeseriesChart() {
        super(ARCHIVE_NAME);
        // Sets the default domain column and bar width; both can be changed later.
        domainKey = "t_stamp";
        barWidth = 1000;
    }

    @Override
    protected CacheLoader<List<Pen>, XYDataset> createSampleDataCache() {
        return new CacheLoader<>() {
            @Override
            @Nonnull
            public XYDataset load(@Nonnull List<Pen> pens) throws Exception {
                // The sample has a fixed number of rows, and each call seeds a new Random, so
                // repeated loads give different data.
                int rowCount = 50;
                Random rand = new Random();

                List<double[][]> sampleData = new ArrayList<>(pens.size());

                // These arrays are indexed by pen position and hold each pen's running integer
                // value and its smoother.
                int[] currentValues = new int[pens.size()];
                MovingAverage[] moving = new MovingAverage[pens.size()];

                for (int i = 0; i < pens.size(); i++) {
                    // Six rows per pen, in DefaultIntervalXYDataset order: x, start x, end x, y,
                    // start y, end y.
                    sampleData.add(new double[3 * 2][rowCount]);
                    currentValues[i] = rand.nextInt(100);
                    moving[i] = new MovingAverage();

                    // Feeds the starting value to the average five times before any row is
                    // written.
                    for (int r = 0; r < 5; r++) {
                        moving[i].update(currentValues[i]);
                    }
                }

                Calendar cal = Calendar.getInstance();
                // The first point is 100 hours before now and each row adds one hour, so with 50
                // rows the last point is 51 hours before now.
                cal.add(Calendar.HOUR, -100);

                for (int row = 0; row < rowCount; row++) {
                    long time = cal.getTimeInMillis();

                    for (int i = 0; i < pens.size(); i++) {
                        // The step is between -5 and +5, and Math.abs reflects negatives, for
                        // example 3 plus -5 gives -2, which becomes 2.
                        currentValues[i] += (rand.nextInt(11) - 5);
                        currentValues[i] = Math.abs(currentValues[i]);

                        moving[i].update(currentValues[i]);

                        double[][] curPenData = sampleData.get(i);

                        // The start, end and centre of x are all the same instant, and the three y
                        // rows all hold the same average, so every interval has zero width.
                        curPenData[0][row] = time;
                        curPenData[1][row] = time;
                        curPenData[2][row] = time;
                        curPenData[3][row] = moving[i].getAverage();
                        curPenData[4][row] = moving[i].getAverage();
                        curPenData[5][row] = moving[i].getAverage();


                    }

                    cal.add(Calendar.HOUR, 1);
                }

                DefaultIntervalXYDataset sample = new DefaultIntervalXYDataset();

                int idx = 0;
                for (Pen pen : pens) {
                    // idx follows the iteration order of pens, which matches the order in which
                    // sampleData was filled.
                    sample.addSeries(pen.display, sampleData.get(idx++));
                }

                return sample;
            }
        };

    }

    @Override
    protected ValueAxis createDomainAxis() {
        DateAxis xAxis = new DateAxis();
        // Check to see if the Date Format is valid. If not, just fall back to the default
        if (StringUtils.isNotBlank(this.dateFormat)) {
            // The SimpleDateFormat constructor throws on an invalid pattern; the catch leaves the
            // axis with its default format.
            try {
                xAxis.setDateFormatOverride(new SimpleDateFormat(this.dateFormat));
            } catch (Exception e) {
                // Logged through logOncePerMinute, so repeated axis builds with a bad pattern do
                // not flood the log.
                LogUtil.logOncePerMinute(log, Level.WARN, String.format("Bad date format: \"%s\"", dateFormat));
            }
        }
        return xAxis;
    }

    @ShapeProperty("BarWidth")
    @Override
    public void setBarWidth(double barWidth) {
        // Overridden only to expose the inherited setter as the BarWidth shape property.
        super.setBarWidth(barWidth);
    }

    public String getDateFormat() {
        return dateFormat;
    }

    @ShapeProperty("DateFormat")
    @NonKeyMappable
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;

        // The new pattern is read by createDomainAxis when the axis is next built.
        setDirty();
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);

        // A blank format writes no attribute at all.
        if (StringUtils.isNotBlank(dateFormat)) {
            e.add("dateFormat", dateFormat);
        }
        return e;
    }

    /**
     * Converts from XML into an {@link RMTimeseriesChart}.
     */
    @Override
    @SuppressWarnings("deprecation")
    public Object fromXML(RXArchiver archiver, RXElement element) {
        // Returns a new RMTimeseriesChart instead of this instance.
        return createRMComponent(archiver, element);
    }

    @Override
    public AbstractRM2DShape createRMComponent(final RXArchiver archiver, final RXElement element) {
        final RMTimeseriesChart control = new RMTimeseriesChart();
        // This is about as direct as we can do XML conversions...
        final RMTimeseriesChart chart = (RMTimeseriesChart) control.fromXML(archiver, element);

        // Forces raster after parsing, overriding any use-raster value read from the element.
        chart.setUseRaster(true);
        return chart;
    }

    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        // The report copy receives the bound fonts; this designer shape is not changed.
        TimeseriesChart rpg = (TimeseriesChart) clone();
        if(rpg != null) {
            rpg.rpg = true;
            rpg.rpgParentData = owner.getKeyChainListValue(datasetKey);

            // The report data is the first entry of the owner's data stack.
            rpg.setReportData((Map) owner.getDataStack().get(0));

            /*
             * Fixes the property binding so that they actually use the data from the report
             */
            for(int i=0; i<getBindingCount(); i++) {
                Binding binding = getBinding(i);
                String pname = binding.getPropertyName();

                // Bindings are skipped when they lack a property name, have a null or empty key,
                // or resolve to null; none of these stop the loop.
                if(pname == null) {
                    continue;
                }

                String key = binding.getKey();
                if(key == null||key.isEmpty()) {
                    continue;
                }

                Object value = RMKeyChain.getValue(owner, key);
                if(value == null) {
                    continue;
                }

                // Only these two property names, matched without regard to case, are applied;
                // other bindings are left as they are.
                if(pname.equalsIgnoreCase("AxisFont")||pname.equalsIgnoreCase("TickFont")) {
                   Font font = null;
                   if(value instanceof RMFont) {
                       font = ((RMFont) value).awt();
                   } else if(value instanceof Font) {
                       font = (Font) value;
                   } else {
                       // Any other value type goes through TypeUtilities.coerce, and a null result
                       // skips the binding.
                       font = (Font) TypeUtilities.coerce(value, Font.class);
                   }

                   if(font == null) {
                       continue;
                   }

                   // AxisFont sets the axis label font; TickFont sets the tick label font.
                   if(pname.equalsIgnoreCase("AxisFont"))
                       rpg.setAxisLabelFont(font);
                   else
                       rpg.setAxisTickLabelFont(font);
                }
            }
        }

        return rpg;
    }
}
