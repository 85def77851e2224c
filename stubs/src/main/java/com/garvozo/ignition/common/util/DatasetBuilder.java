// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.util;

import com.garvozo.ignition.common.Dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatasetBuilder {
    private List<String> names = List.of();
    private List<Class<?>> types = List.of();
    private final List<Object[]> rows = new ArrayList<>();

    public DatasetBuilder colNames(String... names) {
        this.names = Arrays.asList(names);
        return this;
    }

    public DatasetBuilder colTypes(Class<?>... types) {
        this.types = Arrays.asList(types);
        return this;
    }

    /**
     * Adds a row; it must have a value for each column, of the column's type or null.
     */
    public DatasetBuilder addRow(Object... values) {
        if (values.length != names.size()) {
            throw new IllegalArgumentException("Row has " + values.length + " values for " + names.size() + " columns");
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !types.get(i).isInstance(values[i])) {
                throw new IllegalArgumentException("Value " + values[i] + " is not a " + types.get(i).getSimpleName());
            }
        }
        rows.add(values.clone());
        return this;
    }

    public Dataset build() {
        return new Dataset(names, types, rows);
    }
}
