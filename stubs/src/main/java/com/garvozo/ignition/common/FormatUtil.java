// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

import java.text.DecimalFormat;

public final class FormatUtil {
    private FormatUtil() {
    }

    /**
     * Throws IllegalArgumentException for a pattern DecimalFormat does not accept.
     */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern);
    }
}
