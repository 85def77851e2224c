/*
 * Plots XY data on a number domain axis whose labels can follow a decimal pattern.
 * createDomainAxis builds a new axis on each call. Auto range is not forced to include zero, and
 * the pattern is applied only when it is not blank. A blank pattern is left out of the archive,
 * and a missing one reads back as blank.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.FormatUtil;
import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;

import org.apache.commons.lang3.StringUtils;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;

/**
 * An XY chart with a number domain axis.
 */
@KeyBase("reporting.Shapes.RMXYChart")
@ShapeMeta(category = "reporting.Category.Charts", iconPath = "RMXYChart")
@InitialSize(width = 300, height = 200)
public class RMXYChart extends AbstractRMXYChart {

    public static final String ARCHIVE_NAME = "ignition-rm-xy-chart";

    private String numberFormat = "";

    public RMXYChart() {
        // Passes its archive name, "x" and 1.0, where the time series chart passes its own name,
        // "t_stamp" and 1000.0.
        super(ARCHIVE_NAME, "x", 1.0);
    }

    @Override
    protected ValueAxis createDomainAxis() {
        NumberAxis xAxis = new NumberAxis();
        // Auto range fits the data without being pulled out to zero.
        xAxis.setAutoRangeIncludesZero(false);
        // Without braces, this if guards the whole try, so a blank pattern never reaches
        // getDecimalFormat.
        if(StringUtils.isNotBlank(numberFormat))
            try {
                xAxis.setNumberFormatOverride(FormatUtil.getDecimalFormat(numberFormat));
            } catch (IllegalArgumentException ex) {
                // An invalid pattern is logged and the axis keeps its default number labels.
                logger.warnf("Invalid number format \"%s\"", numberFormat, ex);
            }
        return xAxis;
    }

    @ShapeProperty(value = "NumberFormat")
    @NonKeyMappable
    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
        setDirty();
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        if (StringUtils.isNotBlank(numberFormat)) {
            e.add("numberFormat", numberFormat);
        }
        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        // A missing attribute resets the pattern to "" rather than keeping the current one.
        numberFormat = e.getAttributeValue("numberFormat", "");
        return this;
    }
}
