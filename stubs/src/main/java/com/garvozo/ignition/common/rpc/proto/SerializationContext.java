// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.rpc.proto;

import com.google.gson.Gson;

/**
 * Handed to binary adapters while encoding; gson() has the serializer's Gson adapters registered.
 */
public class SerializationContext {
    private final Gson gson;

    SerializationContext(Gson gson) {
        this.gson = gson;
    }

    public Gson gson() {
        return gson;
    }
}
