// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.sqltags.history;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A way of reducing tag history values within a window.
 */
public interface Aggregate {
    String getName();

    /**
     * Writes an aggregate as its name and reads the name back into the built-in aggregation mode.
     */
    class GsonAdapter implements JsonSerializer<Aggregate>, JsonDeserializer<Aggregate> {
        @Override
        public JsonElement serialize(Aggregate src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src.getName());
        }

        @Override
        public Aggregate deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                return AggregationMode.valueOf(json.getAsString());
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown aggregate " + json, e);
            }
        }
    }
}
