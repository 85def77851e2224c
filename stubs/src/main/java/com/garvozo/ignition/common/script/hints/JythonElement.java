// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.script.hints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a scripting function; its documentation lives in the bundle under docBundlePrefix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface JythonElement {
    String docBundlePrefix();
}
