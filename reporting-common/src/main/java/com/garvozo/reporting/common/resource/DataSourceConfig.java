/*
 * Pairs a datasource id with its configuration, held either as a DataSourceConfigObject or as
 * plain JSON. When an object is present, getConfigObjectJson regenerates the JSON from it on every
 * call and caches the result, so the object takes priority over any JSON set directly. equals and
 * hashCode read through that getter, so two configs compare by id and JSON form, not by object
 * identity.
 */
package com.garvozo.reporting.common.resource;

import com.google.common.base.Objects;
import com.garvozo.ignition.common.gson.JsonObject;

import java.io.Serializable;

/** Defines the configuration for a named datasource. */
public class DataSourceConfig implements Serializable {
    private String dataSourceId;
    private DataSourceConfigObject configObject;
    private JsonObject configObjectJson;

    public DataSourceConfig() {
    }

    /**
     * Copy constructor for data source config
     * @param dataSourceConfig config to be copied
     */
    public DataSourceConfig(DataSourceConfig dataSourceConfig) {
        // Shallow copy: the new config shares the source's config object. Its JSON comes through
        // the source's getter, so it is regenerated when the source has an object.
        this.dataSourceId = dataSourceConfig.getDataSourceId();
        this.configObject = dataSourceConfig.getConfigObject();
        this.configObjectJson = dataSourceConfig.getConfigObjectJson();
    }

    /**
     * Leaves the cached JSON null; the first getConfigObjectJson call fills it from the object
     * when the object is non-null.
     */
    public DataSourceConfig(String dataSourceId, DataSourceConfigObject dataSourceConfigObj) {
        this.dataSourceId = dataSourceId;
        this.configObject = dataSourceConfigObj;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public DataSourceConfigObject getConfigObject() {
        return configObject;
    }

    /**
     * Sets the config object only if the given value is a {@link DataSourceConfigObject}.
     */
    @Deprecated(since = "8.3.0")
    public void setConfigObject(Serializable dataSourceConfigObject) {
        // null also fails this instanceof test, so this overload can never clear the object; only
        // the typed overload below can.
        if (dataSourceConfigObject instanceof DataSourceConfigObject) {
            setConfigObject((DataSourceConfigObject) dataSourceConfigObject);
        }
        // Any other value is ignored
    }

    public void setConfigObject(DataSourceConfigObject dataSourceConfigObject) {
        configObject = dataSourceConfigObject;
    }

    public JsonObject getConfigObjectJson() {
        // Refreshing on each call keeps the JSON in step with later changes inside the object;
        // with no object, whatever JSON was last set or copied is returned, possibly null.
        if (configObject != null) {
            configObjectJson = configObject.toJson();
        }
        return configObjectJson;
    }

    public void setConfigObjectJson(JsonObject dataSourceConfig) {
        this.configObjectJson = dataSourceConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DataSourceConfig) {
            DataSourceConfig other = (DataSourceConfig) obj;
            // Objects.equal is null-safe, so two configs with null ids and null JSON are equal;
            // comparing may also rewrite the cached JSON on both sides.
            return Objects.equal(this.dataSourceId, other.dataSourceId) &&
                Objects.equal(getConfigObjectJson(), other.getConfigObjectJson());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dataSourceId, getConfigObjectJson());
    }
}
