/*
 * Converts a legacy barcode element into an RMBarcode. fromXML hands the element to
 * createRMComponent, which lets a fresh RMBarcode read that same element and then switches it to
 * raster output.
 */
package com.garvozo.rm.shape.j2dshapes;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.rm2dshapes.AbstractRM2DShape;
import com.garvozo.rm.shape.rm2dshapes.RMBarcode;
import com.garvozo.rm.shape.rm2dshapes.RMConvertable;

/**
 * Legacy barcode; when read from XML it is converted to an {@link RMBarcode}.
 */
@Deprecated(since="8.3")
public class Barcode extends RMShape implements RMConvertable {

    public static final String ARCHIVE_NAME = "ignition-barcode";

    @Override
    public Object fromXML(RXArchiver archiver, RXElement element) {
        return createRMComponent(archiver, element);
    }

    @Override
    public AbstractRM2DShape createRMComponent(RXArchiver archiver, RXElement element) {
        RMBarcode barcode = (RMBarcode) new RMBarcode().fromXML(archiver, element);
        // Set after the element is read, so the converted barcode renders as raster whatever the
        // element held.
        barcode.setUseRaster(true);
        return barcode;
    }
}
