// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A solid colour fill; subclasses fill with other paints.
 */
public class RMFill {
    private final RMColor color;

    public RMFill(RMColor color) {
        this.color = color;
    }

    public RMColor getColor() {
        return color;
    }

    public void paint(Graphics2D g, Shape area) {
        g.setPaint(getPaint());
        g.fill(area);
    }

    protected Paint getPaint() {
        return color.awt();
    }
}
