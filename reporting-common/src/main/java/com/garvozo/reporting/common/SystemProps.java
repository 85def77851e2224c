/*
 * Declares the reporting module's system property, an integer maximum page count with a default of
 * 10000. get() returns it in an immutable list.
 */
package com.garvozo.reporting.common;

import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.ignition.common.SystemProp;

import java.util.List;

public final class SystemProps {


    private SystemProps() {
    }

    static {
        // Static initializers run in textual order, and this block comes before the MAX_PAGE_COUNT
        // field, so the bundle is added before that property is created.
        BundleUtil.get().addBundle("reporting", SystemProps.class, "reporting_common");
    }

    public static final SystemProp<Integer> MAX_PAGE_COUNT = SystemProp.forInteger(
            "ignition.reporting.maxPageCount",
            "reporting.maxpagecount",
            "reporting.props.desc.maxPageCount",
            10000);

    public static List<SystemProp<?>> get() {
        return List.of(MAX_PAGE_COUNT);
    }
}
