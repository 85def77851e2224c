// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

import java.awt.Color;
import java.awt.Font;

/**
 * Conversions between the value types reports carry.
 */
public final class TypeUtilities {
    private TypeUtilities() {
    }

    /**
     * Reads "#RRGGBB" or "#RRGGBBAA" (the "#" optional); null stays null.
     */
    public static Color toColor(Object value) {
        if (value == null || value instanceof Color) {
            return (Color) value;
        }
        String hex = value.toString().trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        try {
            if (hex.length() == 6) {
                return new Color(Integer.parseInt(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                return new Color((int) (rgba >> 24) & 0xFF, (int) (rgba >> 16) & 0xFF, (int) (rgba >> 8) & 0xFF, (int) rgba & 0xFF);
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new ClassCastException("Not a color: " + value);
    }

    /**
     * "RRGGBB" for an opaque colour, "RRGGBBAA" otherwise, without "#".
     */
    public static String colorToHex(Color color) {
        String rgb = String.format("%06X", color.getRGB() & 0xFFFFFF);
        return color.getAlpha() == 255 ? rgb : rgb + String.format("%02X", color.getAlpha());
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Numbers stay as they are; text is parsed; anything else throws ClassCastException.
     */
    public static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                throw new ClassCastException("Not a number: " + value);
            }
        }
        throw new ClassCastException("Not a number: " + value);
    }

    /**
     * Converts the value to the given type (boxed or primitive numbers, boolean, String, Color, Font);
     * throws ClassCastException when it cannot.
     */
    public static Object coerce(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Color.class) {
            return toColor(value);
        }
        if (type == Font.class) {
            return Font.decode(value.toString());
        }
        if (type == Boolean.class || type == boolean.class) {
            return value instanceof Number ? ((Number) value).doubleValue() != 0 : Boolean.valueOf(value.toString().trim());
        }
        Number n = toNumber(value);
        if (type == Integer.class || type == int.class) {
            return n.intValue();
        } else if (type == Long.class || type == long.class) {
            return n.longValue();
        } else if (type == Double.class || type == double.class) {
            return n.doubleValue();
        } else if (type == Float.class || type == float.class) {
            return n.floatValue();
        }
        throw new ClassCastException("Cannot coerce " + value + " to " + type.getName());
    }
}
