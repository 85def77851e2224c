// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.text;

import java.awt.Font;

public class RMFont {
    private final Font font;

    public RMFont(Font font) {
        this.font = font;
    }

    public Font awt() {
        return font;
    }
}
