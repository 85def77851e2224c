package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;

/**
 * A legacy shape that is read from an archive as its RM2D counterpart.
 */
public interface RMConvertable {

    /**
     * Reads the archived element of the legacy shape into a new RM2D shape.
     */
    AbstractRM2DShape createRMComponent(RXArchiver archiver, RXElement element);
}
