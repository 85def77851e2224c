package com.garvozo.reporting.common.resource;

import com.garvozo.ignition.common.gson.JsonObject;

import java.io.Serializable;

/**
 * Implemented by any object which implements datasource configuration
 */
public interface DataSourceConfigObject extends Serializable {
    /**
     * Returns the JsonObject that holds this ConfigObject's data
     *
     * @return this objects data as a json object
     */
    JsonObject toJson();
}
