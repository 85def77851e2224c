/*
 * Converts a legacy pie chart element into an RMPieChart. fromXML hands the element to
 * createRMComponent, which lets a fresh RMPieChart read that same element and then switches it to
 * raster output.
 */
package com.garvozo.rm.shape.j2dshapes;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.rm2dshapes.AbstractRM2DShape;
import com.garvozo.rm.shape.rm2dshapes.RMConvertable;
import com.garvozo.rm.shape.rm2dshapes.RMPieChart;

/**
 * Legacy pie chart; when read from XML it is converted to an {@link RMPieChart}.
 */
@Deprecated(since="8.3")
public class PieChart extends RMShape implements RMConvertable {

    public static final String ARCHIVE_NAME = "ignition-pie-chart";

    @Override
    public Object fromXML(RXArchiver archiver, RXElement element) {
        return createRMComponent(archiver, element);
    }

    @Override
    public AbstractRM2DShape createRMComponent(RXArchiver archiver, RXElement element) {
        RMPieChart pieChart = (RMPieChart) new RMPieChart().fromXML(archiver, element);
        // Set after the element is read, so the converted pie chart renders as raster whatever the
        // element held.
        pieChart.setUseRaster(true);
        return pieChart;
    }
}
