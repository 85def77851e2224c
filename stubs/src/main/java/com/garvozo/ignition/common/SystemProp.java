// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

import java.util.function.Function;

/**
 * A setting read from a Java system property, with a default when it is missing or unreadable.
 */
public final class SystemProp<T> {
    private final String name;
    private final String nameKey;
    private final String descriptionKey;
    private final T defaultValue;
    private final Function<String, T> parser;

    private SystemProp(String name, String nameKey, String descriptionKey, T defaultValue, Function<String, T> parser) {
        this.name = name;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public static SystemProp<Integer> forInteger(String name, String nameKey, String descriptionKey, int defaultValue) {
        return new SystemProp<>(name, nameKey, descriptionKey, defaultValue, s -> Integer.valueOf(s.trim()));
    }

    public String getName() {
        return name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public T get() {
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return parser.apply(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
