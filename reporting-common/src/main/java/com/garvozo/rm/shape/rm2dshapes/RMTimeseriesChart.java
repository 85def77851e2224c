/*
 * Builds a time-based chart whose domain axis shows dates, with an optional user-set
 * SimpleDateFormat pattern for its tick labels. The pattern is set through the DateFormat
 * property, which cannot be bound to a data key, and is archived with the inherited XY chart
 * settings.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;

import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;

/**
 * An XY chart with a time-based domain axis.
 */
@KeyBase("reporting.Shapes.RMTimeseriesChart")
@ShapeMeta(category = "reporting.Category.Charts", iconPath = "RMTimeSeriesChart")
@InitialSize(width = 300, height = 200)
public class RMTimeseriesChart extends AbstractRMXYChart {

    public static final String ARCHIVE_NAME = "ignition-rm-timeseries-chart";

    /**
     * Empty leaves the DateAxis with its own tick label format; any non-blank value is used as a
     * SimpleDateFormat pattern.
     */
    private String dateFormat = "";

    public RMTimeseriesChart() {
        super(ARCHIVE_NAME, "t_stamp", 1000.0);
    }

    @Override
    protected ValueAxis createDomainAxis() {
        DateAxis xAxis = new DateAxis();
        if (StringUtils.isNotBlank(dateFormat)) {
            // SimpleDateFormat throws on an invalid pattern, such as "yyyy-qq"; this is logged at
            // most once a minute, and the axis keeps its default labels instead of failing the
            // draw.
            try { xAxis.setDateFormatOverride(new SimpleDateFormat(dateFormat)); }
            catch(Exception e) { LogUtil.logOncePerMinute(logger, Level.WARN, String.format("Bad date format: \"%s\"", dateFormat)); }
        }

        return xAxis;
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

        // A blank format is not written, and fromXML reads a missing attribute as "", so blank
        // formats round-trip unchanged.
        if(StringUtils.isNotBlank(dateFormat)) {
            e.add("dateFormat", dateFormat);
        }

        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);

        dateFormat = e.getAttributeValue("dateFormat", "");

        return this;
    }
}
