// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import com.garvozo.rm.graphics.RMFill;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Paints a shape tree onto a Graphics2D.
 */
public class RMShapePainterJ2D {
    private final Graphics2D g;

    public RMShapePainterJ2D(Graphics2D g) {
        this.g = g;
    }

    /**
     * Paints the shape in its own space: its fill, its image, its stroke, then each child under
     * the child's transform.
     */
    public void paintShape(RMShape shape) {
        Shape path = shape.getPath();
        RMFill fill = shape.getDisplayedFill();
        if (fill != null && shape.isUseFill()) {
            fill.paint(g, path);
        }
        if (shape instanceof RMImageShape) {
            BufferedImage image = ((RMImageShape) shape).getImage();
            g.drawImage(image, AffineTransform.getScaleInstance(shape.getWidth() / image.getWidth(), shape.getHeight() / image.getHeight()), null);
        }
        if (shape.getStroke() != null) {
            shape.getStroke().paint(g, path);
        }
        if (shape instanceof RMParentShape) {
            RMParentShape parent = (RMParentShape) shape;
            for (int i = 0; i < parent.getChildCount(); i++) {
                RMShape child = parent.getChild(i);
                AffineTransform saved = g.getTransform();
                g.transform(child.getTransform());
                paintShape(child);
                g.setTransform(saved);
            }
        }
    }
}
