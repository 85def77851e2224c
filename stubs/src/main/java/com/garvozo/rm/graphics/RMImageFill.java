// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/**
 * Fills with an image: tiled at its own size from the area's corner, or else stretched once over
 * the area's bounds. It has no colour.
 */
public class RMImageFill extends RMFill {
    private final RMImageData imageData;
    private boolean tiled = true;

    public RMImageFill(BufferedImage image) {
        this(() -> image);
    }

    public RMImageFill(Supplier<BufferedImage> supplier) {
        super(null);
        imageData = new RMImageData(supplier);
    }

    public BufferedImage getImage() {
        return imageData.getImage();
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    @Override
    public void paint(Graphics2D g, Shape area) {
        BufferedImage image = getImage();
        Rectangle2D bounds = area.getBounds2D();
        if (tiled) {
            g.setPaint(new TexturePaint(image, new Rectangle2D.Double(bounds.getX(), bounds.getY(), image.getWidth(), image.getHeight())));
            g.fill(area);
            return;
        }
        Shape clip = g.getClip();
        g.clip(area);
        g.drawImage(image, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight(), null);
        g.setClip(clip);
    }
}
