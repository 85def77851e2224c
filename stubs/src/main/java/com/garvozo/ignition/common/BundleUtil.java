// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds resource bundles by prefix; a key "prefix.rest" is looked up as "rest" in that prefix's bundle.
 */
public final class BundleUtil {
    private static final BundleUtil INSTANCE = new BundleUtil();

    private final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<>();

    private BundleUtil() {
        // the platform's own words
        addBundle("words", BundleUtil.class, "words");
    }

    public static BundleUtil get() {
        return INSTANCE;
    }

    /**
     * Adds the bundle of the given name from the package of the given class.
     */
    public void addBundle(String prefix, Class<?> relativeTo, String name) {
        addBundle(prefix, relativeTo.getClassLoader(), relativeTo.getPackageName().replace('.', '/') + "/" + name);
    }

    /**
     * Adds the bundle at the slash-separated path; a bundle that is not there adds no keys.
     */
    public void addBundle(String prefix, ClassLoader loader, String path) {
        try {
            bundles.put(prefix, ResourceBundle.getBundle(path.replace('/', '.'), java.util.Locale.getDefault(), loader));
        } catch (MissingResourceException e) {
            bundles.remove(prefix);
        }
    }

    /**
     * Returns the text for the key, or the key itself when no bundle holds it.
     */
    public static String i18n(String key) {
        int dot = key.indexOf('.');
        ResourceBundle bundle = dot < 0 ? null : INSTANCE.bundles.get(key.substring(0, dot));
        if (bundle != null && bundle.containsKey(key.substring(dot + 1))) {
            return bundle.getString(key.substring(dot + 1));
        }
        return key;
    }
}
