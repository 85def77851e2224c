// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import com.garvozo.rm.graphics.RMImageData;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/**
 * An image stretched over the shape's bounds.
 */
public class RMImageShape extends RMShape {
    private final RMImageData imageData;

    public RMImageShape(Supplier<BufferedImage> supplier) {
        imageData = new RMImageData(supplier);
    }

    public BufferedImage getImage() {
        return imageData.getImage();
    }
}
