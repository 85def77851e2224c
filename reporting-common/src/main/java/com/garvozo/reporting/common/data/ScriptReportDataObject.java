/*
 * Carries a report data source defined by a script and a name, and converts it to and from a flat
 * JSON object with "script" and "name" keys.
 */
package com.garvozo.reporting.common.data;

import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.reporting.common.resource.DataSourceConfigObject;

public class ScriptReportDataObject implements DataSourceConfigObject {

    private static final long serialVersionUID = 2L;

    public static final String ID = "com.ia.reporting.script-data-type";

    private String script;
    private String name;

    public ScriptReportDataObject() {}

    public ScriptReportDataObject(String script, String name) {
        this.script = script;
        this.name = name;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Compares only script, so two objects with the same script and different names are equal.
     * Because it uses getClass rather than instanceof, an instance of a subclass is never equal to
     * an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScriptReportDataObject that = (ScriptReportDataObject) o;
        return script != null ? script.equals(that.script) : that.script == null;
    }

    /**
     * Hashes script alone so that it stays consistent with equals; a null script hashes to 0.
     */
    @Override
    public int hashCode() {
        return script != null ? script.hashCode() : 0;
    }

    /**
     * Writes both fields, including name, which equals ignores, so two equal objects can produce
     * different JSON.
     */
    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("script", script);
        json.addProperty("name", name);
        return json;
    }

    public static ScriptReportDataObject fromJson(JsonObject json) {

        // A null argument yields null rather than an object with null fields.
        if (json == null) return null;

        // A key that is absent or JSON null leaves the matching field null.
        String script = (json.get("script") != null && !json.get("script").isJsonNull()) ? json.get("script").getAsString() : null;
        String name = (json.get("name") != null && !json.get("name").isJsonNull()) ? json.get("name").getAsString() : null;

        return new ScriptReportDataObject(script, name);
    }
}
