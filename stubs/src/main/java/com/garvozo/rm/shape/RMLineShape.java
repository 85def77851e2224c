// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * A line; its bounds are the box of its end points.
 */
public class RMLineShape extends RMShape {
    private final Line2D line;

    public RMLineShape(double x1, double y1, double x2, double y2) {
        double x = Math.min(x1, x2);
        double y = Math.min(y1, y2);
        setXY(x, y);
        setWidth(Math.abs(x2 - x1));
        setHeight(Math.abs(y2 - y1));
        line = new Line2D.Double(x1 - x, y1 - y, x2 - x, y2 - y);
    }

    @Override
    public Shape getPath() {
        return line;
    }
}
