// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.graphics;

import java.awt.Color;

public class RMColor {
    private final Color color;

    public RMColor(Color color) {
        this.color = color;
    }

    public Color awt() {
        return color;
    }
}
