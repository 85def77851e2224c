// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.script.builtin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names, in order, the arguments a scripting function taking (PyObject[], String[]) accepts, with their types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KeywordArgs {
    String[] names();

    Class<?>[] types();
}
