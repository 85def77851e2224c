// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.util;

public enum TimeUnits {
    MS, SEC, MIN, HOUR, DAY, WEEK, MONTH, YEAR
}
