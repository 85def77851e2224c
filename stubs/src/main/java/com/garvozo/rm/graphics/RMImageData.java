// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/**
 * An image asked of its supplier the first time it is needed, then kept.
 */
public class RMImageData {
    private final Supplier<BufferedImage> supplier;
    private BufferedImage image;

    public RMImageData(Supplier<BufferedImage> supplier) {
        this.supplier = supplier;
    }

    public BufferedImage getImage() {
        if (image == null) {
            image = supplier.get();
        }
        return image;
    }

    /**
     * Supplies the pixels of an image when they are first needed.
     */
    public interface ImageSupplier extends Supplier<BufferedImage> {
    }
}
