// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.snap.ui;

/**
 * Binds a property of a shape to a key of the report data.
 */
public class Binding {
    private final String propertyName;
    private final String key;

    public Binding(String propertyName, String key) {
        this.propertyName = propertyName;
        this.key = key;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getKey() {
        return key;
    }
}
