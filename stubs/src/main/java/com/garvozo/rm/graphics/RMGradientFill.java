// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.GradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;

/**
 * Fills with a gradient paint; its colour is the gradient's first colour.
 */
public class RMGradientFill extends RMFill {
    private final Paint paint;

    public RMGradientFill(GradientPaint paint) {
        super(new RMColor(paint.getColor1()));
        this.paint = paint;
    }

    public RMGradientFill(MultipleGradientPaint paint) {
        super(new RMColor(paint.getColors()[0]));
        this.paint = paint;
    }

    @Override
    protected Paint getPaint() {
        return paint;
    }
}
