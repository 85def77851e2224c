// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.sqltags.history;

public enum AggregationMode implements Aggregate {
    Average, MinMax, Minimum, Maximum, LastValue;

    @Override
    public String getName() {
        return name();
    }
}
