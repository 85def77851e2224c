// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.archiver;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An archive element: a name, a text value, attributes kept as text and child elements.
 */
public class RXElement {
    private static final String[] FONT_STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    private String name;
    private final String value;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<RXElement> elements = new ArrayList<>();

    public RXElement(String name) {
        this(name, null);
    }

    public RXElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void add(String name, String value) {
        attributes.put(name, value);
    }

    public void add(String name, boolean value) {
        add(name, String.valueOf(value));
    }

    public void add(String name, int value) {
        add(name, String.valueOf(value));
    }

    public void add(String name, double value) {
        add(name, String.valueOf(value));
    }

    /**
     * Written as name-STYLE-size, the form Font.decode reads.
     */
    public void add(String name, Font font) {
        add(name, font.getName() + "-" + FONT_STYLES[font.getStyle()] + "-" + font.getSize());
    }

    /**
     * Written as #AARRGGBB.
     */
    public void add(String name, Color color) {
        add(name, String.format("#%08X", color.getRGB()));
    }

    public void addElement(RXElement element) {
        elements.add(element);
    }

    public List<RXElement> getElements(String name) {
        List<RXElement> named = new ArrayList<>();
        for (RXElement e : elements) {
            if (e.getName().equals(name)) {
                named.add(e);
            }
        }
        return named;
    }

    public String getAttributeValue(String name, String defaultValue) {
        return attributes.getOrDefault(name, defaultValue);
    }

    public int getAttributeIntValue(String name, int defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public double getAttributeDoubleValue(String name, double defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : Double.parseDouble(v);
    }

    public boolean getAttributeBoolValue(String name, boolean defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public boolean getAttributeBooleanValue(String name, boolean defaultValue) {
        return getAttributeBoolValue(name, defaultValue);
    }

    public Font getAttributeFontValue(String name, Font defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : Font.decode(v);
    }

    /**
     * Reads #RRGGBB or #AARRGGBB.
     */
    public Color getAttributeColorValue(String name, Color defaultValue) {
        String v = attributes.get(name);
        if (v == null) {
            return defaultValue;
        }
        String hex = v.substring(1);
        return new Color((int) Long.parseLong(hex, 16), hex.length() > 6);
    }
}
