/*
 * Holds the settings for a report distribution action that runs a script: the script text and the
 * output format, which starts as PDF. The nested GsonAdapter converts the object to and from a
 * JSON tree by reflection, using a Gson instance of its own.
 */
package com.garvozo.reporting.common.resource.distribution;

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

public class RunScriptActionConfig extends AbstractReportActionConfig {
    /**
     * Raw script text; null until it is set.
     */
    String scriptString;
    ReportFormat format = ReportFormat.PDF;

    @Override
    public String getDistributionTypeId() {
        return "script";
    }

    @Override
    public String getName() {
        return "Run Script";
    }

    public String getScriptString() {
        return scriptString;
    }

    public void setScriptString(String scriptString) {
        this.scriptString = scriptString;
    }

    public ReportFormat getFormat() {
        return format;
    }

    public void setFormat(ReportFormat format) {
        this.format = format;
    }


    public static class GsonAdapter implements JsonSerializer<RunScriptActionConfig>, JsonDeserializer<RunScriptActionConfig> {
        /**
         * Uses its own default Gson rather than the passed context, because calling
         * context.serialize on this same type would route back into this adapter.
         */
        private final Gson gson = new Gson();

        public JsonElement serialize(RunScriptActionConfig src, Type typeOfSrc, JsonSerializationContext context) {
            return this.gson.toJsonTree(src);
        }

        public RunScriptActionConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The input must be a JSON object; Gson then fills the fields by reflection.
            JsonObject obj = json.getAsJsonObject();
            return this.gson.fromJson(obj, RunScriptActionConfig.class);
        }
    }
}
