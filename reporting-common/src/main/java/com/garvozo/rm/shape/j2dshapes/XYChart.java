/*
 * Legacy XY chart that builds a JFreeChart number axis for the x domain and a sine-wave preview
 * dataset for its pens, and hands XML reading over to RMXYChart. The axis reads the range, margin
 * and format fields, and the sample loader reads the chart's pen list and bar width.
 */
package com.garvozo.rm.shape.j2dshapes;

import com.google.common.cache.CacheLoader;
import com.garvozo.ignition.common.FormatUtil;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.rm2dshapes.AbstractRM2DShape;
import com.garvozo.rm.shape.rm2dshapes.RMConvertable;
import com.garvozo.rm.shape.rm2dshapes.RMXYChart;

import java.awt.Graphics2D;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Legacy XY chart; when read from XML it is converted to an {@link RMXYChart}.
 */
@Deprecated(since="8.3")
public class XYChart extends AbstractXYChart implements RMConvertable {

    public static final String ARCHIVE_NAME = "ignition-xy-chart";

    /**
     * When true the axis ranges itself to the data; lowerBound and upperBound are only applied
     * when this is false.
     */
    boolean             autoRange = true;               // Automatically range x-axis
    double              lowerBound = 0.0;               // Lower bound of x-axis
    double              upperBound = 100.0;             // Upper bound of x-axis
    double              margin = 0.05;                  // Upper and lower margins of x-axis
    String             numberFormat = "";              // Format string for x-axis labels


    public XYChart() {
        super(ARCHIVE_NAME);

        domainKey = "x";
        barWidth = 1.0;
    }

    @Override
    protected CacheLoader<List<Pen>, XYDataset> createSampleDataCache() {
        return new CacheLoader<List<Pen>, XYDataset>() {
            @Override
            public XYDataset load(List<Pen> pens) throws Exception {
                final int rows = 100;

                DefaultIntervalXYDataset sample = new DefaultIntervalXYDataset();

                for(int i = 0; i < pens.size(); i++) {
                    // The phase offset is the pen's index in this chart's own pen list, so each
                    // pen gets a shifted sine curve; a pen not in that list gets -1.
                    int offset = XYChart.this.pens.indexOf(pens.get(i));
                    // Rows are x, x start, x end, y, y start, y end, as DefaultIntervalXYDataset
                    // expects; y has no interval, so its three rows match.
                    double[][] d = new double[6][rows];

                    for(int r = 0; r < rows; r++) {
                        // 100 rows at step 0.1 give x from 0.0 to 9.9; with the default barWidth
                        // of 1.0, x 2.0 spans 1.5 to 2.5.
                        double x = r / 10.0;
                        double y = Math.sin(x + offset);
                        d[0][r] = x;
                        d[1][r] = x - barWidth / 2.0;
                        d[2][r] = x + barWidth / 2.0;
                        d[3][r] = y;
                        d[4][r] = y;
                        d[5][r] = y;
                    }

                    sample.addSeries(pens.get(i).display, d);
                }

                return sample;
            }
        };
    }


    @Override
    protected ValueAxis createDomainAxis() {
        NumberAxis xAxis = new NumberAxis();
        // Turning off zero inclusion lets the auto range fit the data instead of stretching down
        // to 0.
        xAxis.setAutoRangeStickyZero(false);
        xAxis.setAutoRangeIncludesZero(false);
        if(!autoRange) {
            xAxis.setAutoRange(false);
            xAxis.setLowerBound(lowerBound);
            xAxis.setUpperBound(upperBound);
        }
        xAxis.setLowerMargin(margin);
        xAxis.setUpperMargin(margin);
        if(StringUtils.isNotBlank(numberFormat))
            try {
                xAxis.setNumberFormatOverride(FormatUtil.getDecimalFormat(numberFormat));
            } catch (IllegalArgumentException ex) {
                // An invalid pattern is only logged, leaving the axis with its default format.
                log.warnf("Invalid number format \"%s\"", numberFormat, ex);
            }

        return xAxis;
    }


    @Override
    protected void render(Graphics2D g, int width, int height) {

    }

    @Override
    public Object fromXML(RXArchiver archiver, RXElement element) {
        return createRMComponent(archiver, element);
    }

    @Override
    public AbstractRM2DShape createRMComponent(RXArchiver archiver, RXElement element) {
        RMXYChart control = new RMXYChart();
        // The parsed chart is what is returned, and it is switched to raster drawing.
        RMXYChart xyChart = (RMXYChart) control.fromXML(archiver, element);
        xyChart.setUseRaster(true);
        return xyChart;
    }

}
