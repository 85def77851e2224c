package com.garvozo.reporting.common.util;

import com.garvozo.ignition.common.gson.Gson;
import com.garvozo.ignition.common.gson.JsonDeserializationContext;
import com.garvozo.ignition.common.gson.JsonElement;
import com.garvozo.ignition.common.gson.JsonParseException;
import com.garvozo.ignition.common.gson.JsonSerializationContext;

/**
 * Utility methods for serializing and deserializing JSON elements that are type aware.
 */
public class ReportingRpcUtils {

    private ReportingRpcUtils() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Wire shape is {element, classId}, where classId is the runtime class name used to pick the
     * target type on read.
     */
    private record TypedJsonElement(JsonElement element, String classId) {
    }

    private static Class<?> resolveType(String classId, Class<?> clazz) throws ClassNotFoundException {
        // The class is loaded without running its static initializers, and only through this
        // class's loader; a name that loader cannot see becomes ClassNotFoundException.
        Class<?> type = Class.forName(classId, false, ReportingRpcUtils.class.getClassLoader());
        // A classId that is not a subtype of clazz is rejected before any JSON is bound to it.
        if (!clazz.isAssignableFrom(type)) {
            throw new JsonParseException("Deserialized object is not of type " + clazz.getName());
        }
        return type;
    }

    /**
     * Serialize an object to a JsonElement that should be type aware during deserialization.
     * <p>
     * The output is wrapped in a {@link TypedJsonElement} that contains the class name of the object.
     *
     * @param object the object to serialize
     * @param gson   the {@link Gson} instance to use
     * @return the typed JsonElement
     */
    public static JsonElement serializeToTypedElement(Object object, Gson gson) {
        JsonElement element = gson.toJsonTree(object);
        // The runtime class is recorded rather than the declared one, so subclasses round-trip; a
        // null object throws NullPointerException here.
        TypedJsonElement typedElement = new TypedJsonElement(element, object.getClass().getName());
        return gson.toJsonTree(typedElement);
    }

    /**
     * Deserialize a typed JsonElement into an object of the specified class.
     *
     * @param element the typed JsonElement
     * @param context the {@link Gson} instance to use
     * @param clazz   the class of the object to deserialize
     * @param <T>     the type of the object to deserialize
     * @return the deserialized object
     */
    public static <T> T deserializeFromTypedElement(JsonElement element, Gson context, Class<T> clazz) {
        TypedJsonElement typedElement = context.fromJson(element, TypedJsonElement.class);
        try {
            var item = context.fromJson(typedElement.element(), resolveType(typedElement.classId(), clazz));
            // This also catches a JSON null element, since isInstance(null) is false.
            if (!clazz.isInstance(item)) {
                throw new JsonParseException("Deserialized object is not of type " + clazz.getName());
            }
            return clazz.cast(item);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Serialize an object to a JsonElement that should be type aware during deserialization.
     * <p>
     * The output is wrapped in a {@link TypedJsonElement} that contains the class name of the object.
     *
     * @param object  the object to serialize
     * @param context the {@link JsonSerializationContext} instance to use
     * @return the typed JsonElement
     */
    public static JsonElement serializeToTypedElement(Object object, JsonSerializationContext context) {
        JsonElement element = context.serialize(object);
        TypedJsonElement typedElement = new TypedJsonElement(element, object.getClass().getName());
        return context.serialize(typedElement);
    }

    /**
     * Deserialize a typed JsonElement into an object of the specified class.
     *
     * @param element the typed JsonElement
     * @param context the {@link JsonDeserializationContext} instance to use
     * @param clazz   the class of the object to deserialize
     * @param <T>     the type of the object to deserialize
     * @return the deserialized object
     */
    public static <T> T deserializeFromTypedElement(JsonElement element, JsonDeserializationContext context, Class<T> clazz) {
        TypedJsonElement typedElement = context.deserialize(element, TypedJsonElement.class);
        try {
            var item = context.deserialize(typedElement.element(), resolveType(typedElement.classId(), clazz));
            if (!clazz.isInstance(item)) {
                throw new JsonParseException("Deserialized object is not of type " + clazz.getName());
            }
            return clazz.cast(item);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }

}
