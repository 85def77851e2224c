// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.archiver;

import com.garvozo.rm.shape.RMShape;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads archived elements into the shape classes registered under their names.
 */
public class RMArchiver extends RXArchiver {
    private static final Map<String, Class<? extends RMShape>> CLASSES = new ConcurrentHashMap<>();

    public static void registerClass(String name, Class<? extends RMShape> shapeClass) {
        CLASSES.put(name, shapeClass);
    }

    /**
     * Makes an instance of the class registered under the element's name and returns what its
     * fromXML returns, which may be another object than the instance.
     */
    public Object fromXML(RXElement element) {
        Class<? extends RMShape> shapeClass = CLASSES.get(element.getName());
        if (shapeClass == null) {
            throw new IllegalArgumentException("No class is registered for " + element.getName());
        }
        try {
            return shapeClass.getDeclaredConstructor().newInstance().fromXML(this, element);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + shapeClass.getName(), e);
        }
    }
}
