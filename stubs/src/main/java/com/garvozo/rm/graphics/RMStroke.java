// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;

public class RMStroke {
    private final RMColor color;
    private final float width;
    private int cap = BasicStroke.CAP_SQUARE;
    private int join = BasicStroke.JOIN_MITER;
    private float[] dashArray;
    private float dashPhase;

    public RMStroke(RMColor color, float width) {
        this.color = color;
        this.width = width;
    }

    public RMColor getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public void setDashArray(float[] dashArray) {
        this.dashArray = dashArray;
    }

    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    public void paint(Graphics2D g, Shape shape) {
        g.setPaint(color.awt());
        g.setStroke(new BasicStroke(width, cap, join, 10f, dashArray, dashPhase));
        g.draw(shape);
    }
}
