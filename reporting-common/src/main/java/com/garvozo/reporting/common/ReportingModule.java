/*
 * Holds shared reporting constants and a logger factory, plus one setup call that pairs name
 * strings with custom chart and barcode shape classes in RMArchiver. registerCustomShapes is the
 * only method with side effects; the rest are plain string constants and a logger lookup, with no
 * shared mutable state.
 */
package com.garvozo.reporting.common;

import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.shape.j2dshapes.Barcode;
import com.garvozo.rm.shape.j2dshapes.CategoryChart;
import com.garvozo.rm.shape.j2dshapes.PieChart;
import com.garvozo.rm.shape.j2dshapes.TimeseriesChart;
import com.garvozo.rm.shape.j2dshapes.XYChart;
import com.garvozo.rm.shape.rm2dshapes.RMBarcode;
import com.garvozo.rm.shape.rm2dshapes.RMPieChart;
import com.garvozo.rm.shape.rm2dshapes.RMRadarChart;
import com.garvozo.rm.shape.rm2dshapes.RMTimeseriesChart;
import com.garvozo.rm.shape.rm2dshapes.RMXYChart;

public class ReportingModule {

    /**
     * Private so that this holder of static members is never instantiated.
     */
    private ReportingModule() {
    }

    /**
     * Registers ten names. The first five map to the j2dshapes classes and the last five to the
     * rm2dshapes classes. Each string is the key RMArchiver pairs with its class, so renaming one
     * changes the key under which that shape is registered.
     */
    public static void registerCustomShapes() {
        RMArchiver.registerClass("ignition-barcode", Barcode.class);
        RMArchiver.registerClass("ignition-pie-chart", PieChart.class);
        RMArchiver.registerClass("ignition-xy-chart", XYChart.class);
        RMArchiver.registerClass("ignition-timeseries-chart", TimeseriesChart.class);
        RMArchiver.registerClass("ignition-bar-chart", CategoryChart.class);

        RMArchiver.registerClass("ignition-rm-barcode", RMBarcode.class);
        RMArchiver.registerClass("ignition-rm-pie-chart", RMPieChart.class);
        RMArchiver.registerClass("ignition-radar-chart", RMRadarChart.class);
        RMArchiver.registerClass("ignition-rm-xy-chart", RMXYChart.class);
        RMArchiver.registerClass("ignition-rm-timeseries-chart", RMTimeseriesChart.class);
    }

    public static final String REPORT_PATH_KEY = "report-path";

    public static final String MODULE_ID = "com.garvozo.reporting";

    public static final String EXECUTION_COMPLETED_MSG = "execution_complete";

    public static final String PERSPECTIVE_MODULE_ID = "com.garvozo.perspective";
    public static final String PERSPECTIVE_COMPONENTS_DEF_FILENAME = "reporting-components.components.json";

    public static final String EDITION_STANDARD = "standard";
    public static final String EDITION_LIMITED = "limited";

    public static final String EDITION_EMBEDDED = "embedded";

    public static final String LIMITED_REPORT_COUNT = "reports";

    public static class LocationConstants {
        public static final String KEY = "key";
        private LocationConstants() {}
    }

    /**
     * Prefixes the subcategory with "reporting.", so getLogger("email") asks LogUtil for the
     * logger named "reporting.email". A null subcategory gives "reporting.null" through string
     * concatenation.
     */
    public static LoggerEx getLogger(String subcategory) {
        return LogUtil.getLogger("reporting." + subcategory);
    }
}
