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
import com.garvozo.rm.text.RMFont;
import com.garvozo.snap.ui.Binding;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * An XY chart with a time-based domain axis.
 */
@KeyBase("reporting.Shapes.Timeseries")
@ShapeMeta(category = "reporting.Category.Charts", iconPath = "RMTimeSeriesChart")
@ConfigFactory("com.garvozo.reporting.designer.workspace.inspector.factories.TimeseriesChartConfigFactory")
@InitialSize(width = 300, height = 200)
public class TimeseriesChart extends AbstractXYChart {

    /**
     * Name written to and read from report archives to identify this shape type.
     */
    public static final String ARCHIVE_NAME = "ignition-timeseries-chart";

    private String dateFormat = "";


    public TimeseriesChart() {
        super(ARCHIVE_NAME);

        domainKey = "t_stamp";
        // Bar width is in domain units, and a date axis uses epoch milliseconds, so 1000.0 spans
        // one second.
        barWidth = 1000.0;
    }


    @Override
    protected CacheLoader<List<Pen>, XYDataset> createSampleDataCache() {
        return new CacheLoader<List<Pen>, XYDataset>() {
            @Override
            public XYDataset load(List<Pen> pens) throws Exception {
                // Sample data has one row per hour starting 100 hours ago, so the 50 rows end 51
                // hours before now.
                final int rows = 50;

                Random rand = new Random();
                List<double[][]> data = new ArrayList<>(pens.size());
                int[] values = new int[pens.size()];
                MovingAverage[] running = new MovingAverage[pens.size()];
                for (int i = 0; i < pens.size(); i++) {
                    // Six arrays per series as DefaultIntervalXYDataset expects: x, x start, x
                    // end, y, y start, y end.
                    data.add(new double[6][rows]);
                    values[i] = rand.nextInt(100);
                    running[i] = new MovingAverage();
                    //Prefill the moving average to make the drawing look as expected
                    for (int t = 0; t < 5; t++) {
                        running[i].update(values[i]);
                    }
                }

                Calendar calendar = Calendar.getInstance(); // now
                calendar.add(Calendar.HOUR, -100);

                for (int r = 0; r < rows; r++) {
                    long time = calendar.getTimeInMillis();
                    for (int p = 0; p < pens.size(); p++) {
                        // Random walk with a step of -5 to +5, since nextInt(11) yields 0 to 10;
                        // abs keeps values non-negative.
                        values[p] = Math.abs(values[p] + rand.nextInt(11) - 5);
                        running[p].update(values[p]);

                        double[][] series = data.get(p);
                        // All three x arrays hold the same time, so each sample interval has zero
                        // width.
                        series[0][r] = time;
                        series[1][r] = time;
                        series[2][r] = time;

                        series[3][r] = running[p].getAverage();
                        series[4][r] = running[p].getAverage();
                        series[5][r] = running[p].getAverage();
                    }
                    calendar.add(Calendar.HOUR, 1);
                }

                DefaultIntervalXYDataset sample = new DefaultIntervalXYDataset();

                // Series are added in pen order, which matches the order the data arrays were
                // built in.
                int idx = 0;
                for (Pen pen : pens) {
                    sample.addSeries(pen.display, data.get(idx++));
                }

                return sample;
            }
        };
    }


    @Override
    protected ValueAxis createDomainAxis() {
        DateAxis xAxis = new DateAxis();
        // A blank format keeps the DateAxis default labels. A pattern SimpleDateFormat rejects is
        // logged at most once per minute, and the axis keeps its default.
        if (StringUtils.isNotBlank(dateFormat)) {
            try { xAxis.setDateFormatOverride(new SimpleDateFormat(dateFormat)); }
            catch(Exception e) { LogUtil.logOncePerMinute(log, Level.WARN, String.format("Bad date format: \"%s\"", dateFormat)); }
        }

        return xAxis;
    }


    @Override
    @ShapeProperty(value = "BarWidth")
    public void setBarWidth(double barWidth) {
        super.setBarWidth(barWidth);
    }

    public String getDateFormat() {
        return dateFormat;
    }

    @ShapeProperty(value = "DateFormat")
    @NonKeyMappable
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        setDirty();
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);

        // A blank format is not written, and fromXML reads a missing attribute back as "", so
        // blank survives a round trip.
        if(StringUtils.isNotBlank(dateFormat)) {
            e.add("dateFormat", dateFormat);
        }

        return e;
    }


    @Override
    public Object fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);

        // A missing attribute resets the format to "" rather than keeping the current value.
        dateFormat = e.getAttributeValue("dateFormat", "");

        return this;
    }


    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        // The clone becomes the generated shape. Bindings are read from this shape, but the values
        // they resolve to are applied to the clone.
        TimeseriesChart rpg = (TimeseriesChart) clone();
        if(rpg != null) {
            rpg.rpg = true;
            rpg.rpgParentData = owner.getKeyChainListValue(datasetKey);

            // The bottom entry of the owner's data stack becomes the clone's report data.
            rpg.setReportData((Map) owner.getDataStack().get(0));

            /*
             * Fixes the property binding so that they actually use the data from the report
             */
            for(int i=0; i<getBindingCount(); i++) {
                Binding binding = getBinding(i);
                String pname = binding.getPropertyName();

                // Skips a binding without a property name, a key or a resolved value, so the clone
                // keeps the value it copied.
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

                // Only the two font properties are resolved here, matched case-insensitively.
                if(pname.equalsIgnoreCase("AxisFont")||pname.equalsIgnoreCase("TickFont")) {
                   Font font = null;
                   if(value instanceof RMFont) {
                       font = ((RMFont) value).awt();
                   } else if(value instanceof Font) {
                       font = (Font) value;
                   } else {
                       // Any other value type goes through coercion; a null result leaves the
                       // clone's font unchanged.
                       font = (Font) TypeUtilities.coerce(value, Font.class);
                   }

                   if(font == null) {
                       continue;
                   }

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
