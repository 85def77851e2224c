// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import com.garvozo.rm.base.RMRect;
import com.garvozo.rm.graphics.RMPath;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * A shape outlined by a path, which is fitted from its own bounds into the shape's bounds.
 */
public class RMPolygonShape extends RMShape {
    private final RMPath path;

    public RMPolygonShape(RMPath path) {
        this.path = path;
    }

    @Override
    public Shape getPath() {
        RMRect b = path.getBounds2D();
        AffineTransform fit = new AffineTransform();
        fit.scale(b.getWidth() == 0 ? 1 : getWidth() / b.getWidth(), b.getHeight() == 0 ? 1 : getHeight() / b.getHeight());
        fit.translate(-b.getX(), -b.getY());
        return fit.createTransformedShape(path.getPath());
    }
}
