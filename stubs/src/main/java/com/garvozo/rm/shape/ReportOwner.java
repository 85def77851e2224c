// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import com.garvozo.rm.base.RMKeyChain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generates a report's shapes with its data, which it holds as a stack whose bottom entry is the
 * report's data map.
 */
public class ReportOwner {
    private final List<Object> dataStack = new ArrayList<>();

    public ReportOwner(Map<String, ?> reportData) {
        dataStack.add(reportData);
    }

    public List<Object> getDataStack() {
        return dataStack;
    }

    /**
     * The rows under the key, or null when its value is not a list.
     */
    public List<?> getKeyChainListValue(String key) {
        Object value = RMKeyChain.getValue(this, key);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * The report's copy of the shape, made with this owner's data.
     */
    public RMShape generateShape(RMShape shape) {
        return shape.rpgShape(this, null);
    }
}
