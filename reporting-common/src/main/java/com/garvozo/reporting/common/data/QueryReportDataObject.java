/*
 * Holds a tree of query steps rooted at one SubQuery and converts it to and from JSON. Each
 * SubQuery pairs a data key with a QueryConfig and an optional list of child SubQueries. The
 * nested GsonAdapter walks that tree recursively and uses ReportingRpcUtils to write and read each
 * QueryConfig as a typed element. toJson and fromJson share one static Gson instance, and equals
 * and hashCode compare the whole tree through rootQuery.
 */
package com.garvozo.reporting.common.data;

import com.google.common.base.Objects;
import com.garvozo.ignition.common.gson.Gson;
import com.garvozo.ignition.common.gson.GsonBuilder;
import com.garvozo.ignition.common.gson.JsonDeserializationContext;
import com.garvozo.ignition.common.gson.JsonDeserializer;
import com.garvozo.ignition.common.gson.JsonElement;
import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.ignition.common.gson.JsonParseException;
import com.garvozo.ignition.common.gson.JsonSerializationContext;
import com.garvozo.ignition.common.gson.JsonSerializer;
import com.garvozo.ignition.common.gson.reflect.TypeToken;
import com.garvozo.ignition.common.sqltags.history.Aggregate;
import com.garvozo.reporting.common.api.QueryConfig;
import com.garvozo.reporting.common.resource.DataSourceConfigObject;
import com.garvozo.reporting.common.util.ReportingRpcUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class QueryReportDataObject implements DataSourceConfigObject {

    private static final long serialVersionUID = 1L;

    public static final String ID = "com.ia.reporting.query-type";

    /**
     * The only instance field, so "rootQuery" is the only key Gson can write for this object. A
     * null root produces an empty JSON object.
     */
    private QueryReportDataObject.SubQuery rootQuery;

    /**
     * Static, so Gson's default exclusion of static fields keeps this instance and
     * serialVersionUID out of the JSON. The Aggregate adapter is a hierarchy adapter and covers
     * Aggregate and any subtype anywhere in the serialized graph. The SubQuery adapter handles the
     * root and, through the context, every child.
     */
    private static final Gson GSON = new GsonBuilder()
        .registerTypeHierarchyAdapter(Aggregate.class, new Aggregate.GsonAdapter())
        .registerTypeAdapter(SubQuery.class, new SubQuery.GsonAdapter())
        .create();

    public QueryReportDataObject() {

    }

    public QueryReportDataObject(QueryReportDataObject.SubQuery rootQuery) {
        this.rootQuery = rootQuery;
    }


    public QueryReportDataObject.SubQuery getRootQuery() {
        return rootQuery;
    }


    public void setRootQuery(QueryReportDataObject.SubQuery rootQuery) {
        this.rootQuery = rootQuery;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QueryReportDataObject that) {
            return Objects.equal(rootQuery, that.rootQuery);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(rootQuery);
    }


    @Override
    public JsonObject toJson() {
        // Gson serializes this class reflectively, producing {"rootQuery": {...}}, where the inner
        // object comes from SubQuery.GsonAdapter.
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    public static QueryReportDataObject fromJson(JsonObject json) {
        // Reads the "rootQuery" key through the same Gson, so it is the inverse of toJson.
        return GSON.fromJson(json, QueryReportDataObject.class);
    }

    public static class SubQuery implements Serializable {
        String dataKey;
        QueryConfig queryConfig;
        List<QueryReportDataObject.SubQuery> children;


        public List<QueryReportDataObject.SubQuery> getChildren() {
            return children;
        }

        public void setChildren(List<QueryReportDataObject.SubQuery> children) {
            this.children = children;
        }

        public String getDataKey() {
            return dataKey;
        }

        public void setDataKey(String dataKey) {
            this.dataKey = dataKey;
        }

        public QueryConfig getQueryConfig() {
            return queryConfig;
        }

        public void setQueryConfig(QueryConfig queryConfig) {
            this.queryConfig = queryConfig;
        }

        /**
         * False for both a null and an empty list. equals still treats a null list and an empty
         * list as different, so two leaf nodes can compare unequal.
         */
        public boolean hasChildren() {
            return children != null && !children.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SubQuery that) {
                return Objects.equal(dataKey, that.dataKey) &&
                    Objects.equal(queryConfig, that.queryConfig) &&
                    Objects.equal(children, that.children);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(dataKey, queryConfig, children);
        }

        public static class GsonAdapter implements JsonSerializer<SubQuery>, JsonDeserializer<SubQuery> {

            private static final String DATA_KEY = "dataKey";
            private static final String QUERY_CONFIG = "queryConfig";
            private static final String CHILDREN = "children";

        /**
         * The TypeToken keeps the element type SubQuery, which erasure would otherwise drop. This
         * lets the context pass each child back through the registered SubQuery adapter, which is
         * how the recursion works.
         */
        private static final Type listType = new TypeToken<List<SubQuery>>(){}.getType();

            @Override
            public JsonElement serialize(SubQuery config, Type type, JsonSerializationContext context) {
                JsonObject object = new JsonObject();
                object.addProperty(DATA_KEY, config.getDataKey());
                if (config.getQueryConfig() != null) {
                    object.add(QUERY_CONFIG, ReportingRpcUtils.serializeToTypedElement(config.getQueryConfig(), context));
                }
                // A null children list is also passed to context.serialize, so the children key
                // appears even on a leaf.
                object.add(CHILDREN, context.serialize(config.getChildren(), listType));
                return object;
            }

            @Override
            public SubQuery deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = jsonElement.getAsJsonObject();


                // A field whose key is missing keeps its null default instead of causing a
                // failure.
                SubQuery subQuery = new SubQuery();

                if (object.has(DATA_KEY)) {
                    subQuery.setDataKey(object.get(DATA_KEY).getAsString());
                }

                if (object.has(QUERY_CONFIG)) {
                    subQuery.setQueryConfig(ReportingRpcUtils.deserializeFromTypedElement(object.get(QUERY_CONFIG), context, QueryConfig.class));
                }

                // Runs even when the children key is absent. Gson's context returns null for a
                // null element, which leaves children null; otherwise each list element recurses
                // into this method.
                subQuery.setChildren(context.deserialize(object.get(CHILDREN), listType));
                return subQuery;
            }

        }
    }
}
