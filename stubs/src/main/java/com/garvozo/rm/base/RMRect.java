// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.base;

import java.awt.geom.Rectangle2D;

public class RMRect extends Rectangle2D.Double {
    public RMRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
