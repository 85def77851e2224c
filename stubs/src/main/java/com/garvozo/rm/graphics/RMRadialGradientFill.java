// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.RadialGradientPaint;

public class RMRadialGradientFill extends RMGradientFill {
    public RMRadialGradientFill(RadialGradientPaint paint) {
        super(paint);
    }
}
