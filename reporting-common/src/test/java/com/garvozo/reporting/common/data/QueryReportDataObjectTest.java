/*
 * Checks that report data sources survive a trip through JSON and compare by value. A
 * QueryReportDataObject holds a tree of SubQuery nodes, each with a data key, an optional
 * QueryConfig and optional children. toJson writes each config as a typed element whose classId
 * names its class, and fromJson uses that name to rebuild the config and refuses classes that are
 * not query configs. ScriptReportDataObject equality looks only at the script text.
 * DataSourceConfig compares by id and config JSON, and rebuilds that JSON from its live config
 * object whenever it has one.
 */
package com.garvozo.reporting.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.ignition.common.gson.Gson;
import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.ignition.common.gson.JsonParseException;
import com.garvozo.ignition.common.gson.JsonParser;
import com.garvozo.ignition.common.sqltags.history.AggregationMode;
import com.garvozo.reporting.common.api.QueryConfig;
import com.garvozo.reporting.common.data.QueryReportDataObject.SubQuery;
import com.garvozo.reporting.common.data.query.TagHistQueryConfig;
import com.garvozo.reporting.common.resource.DataSourceConfig;
import com.garvozo.reporting.common.util.ReportingRpcUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryReportDataObjectTest {

    /**
     * Sets all three properties, passing null or empty children through as given, so tests can
     * check how each case is kept.
     */
    private static SubQuery subQuery(String dataKey, QueryConfig config, List<SubQuery> children) {
        SubQuery query = new SubQuery();
        query.setDataKey(dataKey);
        query.setQueryConfig(config);
        query.setChildren(children);
        return query;
    }

    /**
     * Returns a new config on each call, so two calls give objects that are equal but not the same
     * instance; equality checks then have to compare values.
     */
    private static TagHistQueryConfig tagHistory() {
        TagHistQueryConfig config = new TagHistQueryConfig();
        config.setSelectedTags(List.of(new TagPathAliasObject("[default]Line/Speed", "speed"),
            new TagPathAliasObject("[default]Line/Temp", "temp")));
        config.setAggregationMode(AggregationMode.Average);
        config.setRangeMode(TagHistQueryConfig.RangeMode.Realtime);
        config.setSampleLimit(50);
        return config;
    }

    /** Through text, as the data configuration's adapter carries it. */
    private static JsonObject viaText(JsonObject json) {
        // Printing and reparsing gives a tree that shares no JsonObject with the input, so a
        // passing round trip reflects what survives as text.
        return JsonParser.parseString(json.toString()).getAsJsonObject();
    }

    @Test
    void queryTreeRoundTripsWithTypedConfig() {
        SubQuery leaf = subQuery("detail", tagHistory(), null);
        // The root has two children: the typed leaf at index 0, and a node at index 1 with a null
        // config and an empty child list.
        SubQuery root = subQuery("summary", tagHistory(), new ArrayList<>(List.of(leaf, subQuery("empty", null, List.of()))));
        QueryReportDataObject source = new QueryReportDataObject(root);

        JsonObject json = source.toJson();
        // The nested config records its own class name under classId, which is what fromJson reads
        // to choose the type.
        assertEquals(TagHistQueryConfig.class.getName(),
            json.getAsJsonObject("rootQuery").getAsJsonObject("queryConfig").get("classId").getAsString());

        QueryReportDataObject back = QueryReportDataObject.fromJson(viaText(json));
        assertEquals(source, back);
        // A set of size 1 shows that the two equal trees also return the same hashCode.
        assertEquals(1, new HashSet<>(List.of(source, back)).size(), "equal query trees and configs hash alike");
        TagHistQueryConfig config = (TagHistQueryConfig) back.getRootQuery().getChildren().get(0).getQueryConfig();
        assertEquals(AggregationMode.Average, config.getAggregationMode());
        assertEquals("speed", config.getSelectedTags().get(0).getAlias());
        assertNull(back.getRootQuery().getChildren().get(1).getQueryConfig());

        TagHistQueryConfig changed = tagHistory();
        changed.setSelectedTags(List.of(new TagPathAliasObject("[default]Line/Speed", "rate")));
        // Only the root config's tag list differs here, because the children are reused, so
        // inequality shows that equals reaches into the nested config.
        assertNotEquals(source, new QueryReportDataObject(subQuery("summary", changed, root.getChildren())));
    }

    @Test
    void subQueriesWithoutChildrenOrDataKey() {
        // A null data key and null children are both allowed on a node.
        SubQuery leaf = subQuery(null, tagHistory(), null);
        assertFalse(leaf.hasChildren());
        // An empty child list counts as having no children, just as null does.
        assertFalse(subQuery("k", null, List.of()).hasChildren());
        assertTrue(subQuery("k", null, List.of(leaf)).hasChildren());

        QueryReportDataObject back = QueryReportDataObject.fromJson(viaText(new QueryReportDataObject(leaf).toJson()));
        assertNull(back.getRootQuery().getDataKey());
        // Null children stay null after the round trip rather than turning into an empty list.
        assertNull(back.getRootQuery().getChildren());
        assertEquals(leaf, back.getRootQuery());
    }

    @Test
    void typedElementRefusesOtherClasses() {
        JsonObject json = new QueryReportDataObject(subQuery("k", tagHistory(), null)).toJson();
        // typed is reached through json, so changing its classId changes what fromJson reads.
        JsonObject typed = json.getAsJsonObject("rootQuery").getAsJsonObject("queryConfig");

        // TagPathAliasObject is a real class but not a QueryConfig, and it is refused just as an
        // unknown class name is.
        typed.addProperty("classId", TagPathAliasObject.class.getName());
        assertThrows(JsonParseException.class, () -> QueryReportDataObject.fromJson(json));
        typed.addProperty("classId", "com.example.NoSuchQuery");
        assertThrows(JsonParseException.class, () -> QueryReportDataObject.fromJson(json));

        Gson gson = new Gson();
        TagPathAliasObject tag = new TagPathAliasObject("[default]A", "a");
        // The third argument sets the type the decoded value must have: with Object.class the tag
        // decodes, and with QueryConfig.class the same element is refused.
        assertEquals(tag, ReportingRpcUtils.deserializeFromTypedElement(ReportingRpcUtils.serializeToTypedElement(tag, gson), gson, Object.class));
        assertThrows(JsonParseException.class,
            () -> ReportingRpcUtils.deserializeFromTypedElement(ReportingRpcUtils.serializeToTypedElement(tag, gson), gson, QueryConfig.class));
    }

    @Test
    void scriptSourceRoundTripsAndComparesByScript() {
        ScriptReportDataObject source = new ScriptReportDataObject("data['rows'] = 3", "rows");
        ScriptReportDataObject back = ScriptReportDataObject.fromJson(viaText(source.toJson()));
        assertEquals("rows", back.getName());
        assertEquals(source, back);
        // Equality and hashCode ignore the name, so a script under another name still matches.
        assertEquals(source, new ScriptReportDataObject("data['rows'] = 3", "other"));
        assertEquals(source.hashCode(), new ScriptReportDataObject("data['rows'] = 3", "other").hashCode());
        assertNotEquals(source, new ScriptReportDataObject("data['rows'] = 4", "rows"));

        // A null name survives the round trip as null.
        ScriptReportDataObject unnamed = ScriptReportDataObject.fromJson(viaText(new ScriptReportDataObject("pass", null).toJson()));
        assertNull(unnamed.getName());
        assertEquals("pass", unnamed.getScript());
    }

    @Test
    void dataSourceConfigComparesByIdAndJson() {
        ScriptReportDataObject script = new ScriptReportDataObject("pass", "s");
        DataSourceConfig withObject = new DataSourceConfig("s", script);
        // This config holds no object, only JSON set by hand, and it matches one built from the
        // object because that JSON equals the object's toJson.
        DataSourceConfig jsonOnly = new DataSourceConfig("s", null);
        jsonOnly.setConfigObjectJson(script.toJson());
        assertEquals(withObject, jsonOnly);
        assertEquals(1, new HashSet<>(List.of(withObject, jsonOnly)).size(), "equal configs hash alike");
        // The same config object under a different id makes the configs unequal.
        assertNotEquals(withObject, new DataSourceConfig("t", script));

        // The object's JSON wins over JSON set by hand, and is rebuilt after the object changes.
        withObject.setConfigObjectJson(new JsonObject());
        assertEquals(script.toJson(), withObject.getConfigObjectJson());
        // The config holds the script itself, so changing the script afterwards shows up in the
        // JSON that is rebuilt next time.
        script.setScript("print 1");
        assertEquals("print 1", withObject.getConfigObjectJson().get("script").getAsString());
        // jsonOnly still holds the old JSON, so the two configs now differ.
        assertNotEquals(withObject, jsonOnly);

        // A value that is not a data object is ignored, and the script stays in place.
        withObject.setConfigObject((java.io.Serializable) "not a config");
        assertEquals(script, withObject.getConfigObject());
        assertEquals(withObject, new DataSourceConfig(withObject));
    }
}
