// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.script.builtin;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.python.core.Py;
import org.python.core.PyObject;

/**
 * The arguments of a scripting call by name. Jython hands a (PyObject[], String[]) method all values, the
 * keywords naming the last of them; the others are positional, in the order of the method's @KeywordArgs.
 */
public final class PyArgumentMap {
    private final Map<String, PyObject> values = new HashMap<>();
    private final Map<String, Class<?>> types = new HashMap<>();

    private PyArgumentMap() {
    }

    public static PyArgumentMap interpretPyArgs(PyObject[] values, String[] keywords, Class<?> clazz, String methodName) {
        KeywordArgs spec = Arrays.stream(clazz.getMethods())
            .filter(m -> m.getName().equals(methodName) && m.isAnnotationPresent(KeywordArgs.class))
            .map(m -> m.getAnnotation(KeywordArgs.class))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No @KeywordArgs method " + methodName + " on " + clazz.getName()));
        String[] names = spec.names();
        int positional = values.length - keywords.length;
        if (positional > names.length) {
            throw new IllegalArgumentException(methodName + " takes at most " + names.length + " arguments (" + values.length + " given)");
        }
        PyArgumentMap map = new PyArgumentMap();
        for (int i = 0; i < names.length; i++) {
            map.types.put(names[i], spec.types()[i]);
        }
        for (int i = 0; i < positional; i++) {
            map.values.put(names[i], values[i]);
        }
        for (int i = 0; i < keywords.length; i++) {
            if (!map.types.containsKey(keywords[i])) {
                throw new IllegalArgumentException(methodName + " got an unexpected keyword argument '" + keywords[i] + "'");
            }
            if (map.values.put(keywords[i], values[positional + i]) != null) {
                throw new IllegalArgumentException(methodName + " got multiple values for argument '" + keywords[i] + "'");
            }
        }
        return map;
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    /**
     * The argument as its declared type; null when it is absent or None.
     */
    public Object get(String name) {
        return get(name, types.get(name));
    }

    public String getStringArg(String name) {
        return (String) get(name, String.class);
    }

    public Boolean getBooleanArg(String name, Boolean defaultValue) {
        PyObject value = values.get(name);
        return value == null || value == Py.None ? defaultValue : value.__nonzero__();
    }

    private Object get(String name, Class<?> type) {
        PyObject value = values.get(name);
        if (value == null || value == Py.None) {
            return null;
        }
        Object converted = value.__tojava__(type);
        if (converted == Py.NoConversion) {
            throw new IllegalArgumentException("Argument '" + name + "' must be a " + type.getSimpleName() + ", not " + value.getType().getName());
        }
        return converted;
    }
}
