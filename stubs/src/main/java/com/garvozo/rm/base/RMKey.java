// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.base;

import java.util.Map;

/**
 * Looks a key up in one row of report data.
 */
public final class RMKey {
    private RMKey() {
    }

    /**
     * The value of the key in a Map row; null when the row is not a Map or has no such key.
     */
    public static Object getValue(Object row, String key) {
        return row instanceof Map ? ((Map<?, ?>) row).get(key) : null;
    }
}
