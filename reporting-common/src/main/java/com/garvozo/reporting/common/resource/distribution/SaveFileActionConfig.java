/*
 * Holds the settings for a report distribution action that saves the report to a folder: the
 * folder path, a file-name expression and the output format. Each setter stores its value and then
 * calls fireStateChanged, so anything listening on the inherited state sees the new value. The
 * nested GsonAdapter maps the whole object to and from a JSON tree by reflection with its own Gson
 * instance. The display name comes from a resource bundle key.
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

public class SaveFileActionConfig extends AbstractReportActionConfig {

    String path = "C:\\Path\\ToFolder\\" ;
    /**
     * The default is expression text, not a finished file name: it joins the report name, a space
     * and the current time formatted as M-d-yy hha, and the line breaks stay inside the string.
     */
    String fileName = "{Report.Name}\n" +
            "+ \" \"\n" +
            "+ dateFormat(now(), \"M-d-yy hha\")\n";
    ReportFormat format = ReportFormat.PDF;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // Called after the assignment so listeners read the updated path.
        fireStateChanged();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        fireStateChanged();
    }

    public ReportFormat getFormat() {
        return format;
    }

    public void setFormat(ReportFormat format) {
        this.format = format;
        fireStateChanged();
    }

    @Override
    public String getDistributionTypeId() {
        return "save";
    }

    @Override
    public String getName() {
        return BundleUtil.i18n("reporting.Config.SaveAs.noun");
    }

    public static class GsonAdapter implements JsonSerializer<SaveFileActionConfig>, JsonDeserializer<SaveFileActionConfig> {
        /**
         * Uses its own default Gson rather than the context, which would dispatch back to this
         * adapter for the same type.
         */
        private final Gson gson = new Gson();

        @Override
        public JsonElement serialize(SaveFileActionConfig saveFileActionConfig, Type type, JsonSerializationContext jsonSerializationContext) {
            return gson.toJsonTree(saveFileActionConfig);
        }

        @Override
        public SaveFileActionConfig deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Fails unless the element is a JSON object.
            JsonObject obj = json.getAsJsonObject();
            return gson.fromJson(obj, SaveFileActionConfig.class);
        }
    }
}
