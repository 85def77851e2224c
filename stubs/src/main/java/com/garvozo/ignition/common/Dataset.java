// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

import java.util.List;

/**
 * A table of named, typed columns.
 */
public class Dataset {
    private final List<String> columnNames;
    private final List<Class<?>> columnTypes;
    private final List<Object[]> rows;

    public Dataset(List<String> columnNames, List<Class<?>> columnTypes, List<Object[]> rows) {
        this.columnNames = List.copyOf(columnNames);
        this.columnTypes = List.copyOf(columnTypes);
        this.rows = List.copyOf(rows);
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public Class<?> getColumnType(int col) {
        return columnTypes.get(col);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        return rows.get(row)[col];
    }
}
