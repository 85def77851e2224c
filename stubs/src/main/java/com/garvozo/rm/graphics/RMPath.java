// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import com.garvozo.rm.base.RMRect;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class RMPath {
    private final Path2D.Double path;

    public RMPath(Path2D path) {
        this.path = new Path2D.Double(path);
    }

    /**
     * 1 is even-odd, 0 non-zero.
     */
    public void setWindingRule(byte rule) {
        path.setWindingRule(rule == 1 ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
    }

    public RMRect getBounds2D() {
        Rectangle2D b = path.getBounds2D();
        return new RMRect(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    public Path2D getPath() {
        return path;
    }
}
