// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.sqltags.history;

/**
 * Wide gives a column per tag; Tall gives a row per tag value.
 */
public enum ReturnFormat {
    Wide, Tall
}
