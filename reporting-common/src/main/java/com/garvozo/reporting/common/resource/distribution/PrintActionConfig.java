/*
 * Stores the settings of a print distribution action: the primary and secondary printer choices
 * and names, copies, duplex and collate flags, vector output or a raster DPI, and page orientation
 * with an auto-landscape flag. The setters only store values, and none of them calls
 * fireStateChanged. The class keeps no format field, and getAvailableFormats returns an empty
 * array. The nested GsonAdapter converts instances to and from JSON through field reflection with
 * a plain Gson instance.
 */
package com.garvozo.reporting.common.resource.distribution;

import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.ignition.common.gson.Gson;
import com.garvozo.ignition.common.gson.JsonDeserializationContext;
import com.garvozo.ignition.common.gson.JsonDeserializer;
import com.garvozo.ignition.common.gson.JsonElement;
import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.ignition.common.gson.JsonParseException;
import com.garvozo.ignition.common.gson.JsonSerializationContext;
import com.garvozo.ignition.common.gson.JsonSerializer;
import com.garvozo.reporting.common.resource.ReportFormat;

import java.lang.reflect.Type;

public class PrintActionConfig extends AbstractReportActionConfig {
    /**
     * Values for the primary and secondary printer slots, which default to DEFAULT and NONE
     * respectively.
     */
    public enum PrinterSource {
        DEFAULT, NONE, USER
    }

    public enum PrinterOrientation {
        PORTRAIT, LANDSCAPE;

        /**
         * Returns a localized label through BundleUtil; Gson writes enum constants by name, not by
         * toString, so the stored JSON does not change with locale.
         */
        @Override
        public String toString() {
            // LANDSCAPE reaches the default branch, and so would any constant other than PORTRAIT,
            // giving it the landscape label.
            switch (this) {
                case PORTRAIT:
                    return BundleUtil.i18n("reporting.PrinterOrientation.Portrait");
                default:
                    return BundleUtil.i18n("reporting.PrinterOrientation.Landscape");
            }
        }
    }

    String primaryPrinterName = "";
    String secondaryPrinterName = "";
    PrinterSource primaryPrinter = PrinterSource.DEFAULT;
    PrinterSource secondaryPrinter = PrinterSource.NONE;
    /**
     * copies starts at 1 and rasterDPI at 300; neither setter checks its range, so zero or
     * negative values are stored as given.
     */
    int copies = 1;
    boolean printBothSides = false;
    boolean collate = false;
    /**
     * rasterDPI is kept even while useVector is true; setting either one never changes the other.
     */
    boolean useVector = true;
    int rasterDPI = 300;
    boolean useAutoLandscape = true;
    PrinterOrientation orientation = PrinterOrientation.PORTRAIT;

    @Override
    public String getDistributionTypeId() {
        return "print";
    }

    @Override
    public String getName() {
        return "Print";
    }

    /**
     * Static, and it builds a new empty array on each call, so callers get zero formats and may
     * change the returned array freely.
     */
    public static ReportFormat[] getAvailableFormats() {
        return new ReportFormat[]{};
    }

    public String getPrimaryPrinterName() {
        return primaryPrinterName;
    }

    public void setPrimaryPrinterName(String primaryPrinterName) {
        this.primaryPrinterName = primaryPrinterName;
    }

    public String getSecondaryPrinterName() {
        return secondaryPrinterName;
    }

    public void setSecondaryPrinterName(String secondaryPrinterName) {
        this.secondaryPrinterName = secondaryPrinterName;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public boolean isPrintBothSides() {
        return printBothSides;
    }

    public void setPrintBothSides(boolean printBothSides) {
        this.printBothSides = printBothSides;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public boolean isUseVector() {
        return useVector;
    }

    public void setUseVector(boolean useVector) {
        this.useVector = useVector;
    }

    public int getRasterDPI() {
        return rasterDPI;
    }

    public void setRasterDPI(int rasterDpi) {
        this.rasterDPI = rasterDpi;
    }

    public PrinterSource getPrimaryPrinter() {
        return primaryPrinter;
    }

    public void setPrimaryPrinter(PrinterSource primaryPrinter) {
        this.primaryPrinter = primaryPrinter;
    }

    public PrinterSource getSecondaryPrinter() {
        return secondaryPrinter;
    }

    public void setSecondaryPrinter(PrinterSource secondaryPrinter) {
        this.secondaryPrinter = secondaryPrinter;
    }

    public boolean isUseAutoLandscape() {
        return useAutoLandscape;
    }

    public void setUseAutoLandscape(boolean useAutoLandscape) {
        this.useAutoLandscape = useAutoLandscape;
    }

    public PrinterOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PrinterOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Built like the other action adapters: a private default Gson serializes the fields by
     * reflection, deserialization needs a JSON object, and missing keys keep defaults such as
     * copies 1 and PORTRAIT.
     */
    public static class GsonAdapter implements JsonSerializer<PrintActionConfig>, JsonDeserializer<PrintActionConfig> {
        private final Gson gson = new Gson();

        @Override
        public JsonElement serialize(PrintActionConfig printActionConfig, Type type, JsonSerializationContext context) {
            return gson.toJsonTree(printActionConfig);
        }

        @Override
        public PrintActionConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject o = jsonElement.getAsJsonObject();
            return gson.fromJson(o, PrintActionConfig.class);
        }
    }
}
