// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.rpc.proto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Encodes a value the way the platform's RPC carries it: through the binary adapter registered for its
 * class, else through the Gson adapter registered for it, else by Java serialization. The bytes name the
 * value's class, so decode finds the same adapter again.
 */
public final class ProtoRpcSerializer {
    private static final byte BINARY = 'B';
    private static final byte GSON = 'G';
    private static final byte OBJECT = 'O';

    private final Map<Class<?>, BinaryAdapter<?>> binaryAdapters;
    private final Map<Class<?>, Object> gsonAdapters;
    private final Gson gson;

    private ProtoRpcSerializer(Builder builder) {
        binaryAdapters = builder.binaryAdapters;
        gsonAdapters = builder.gsonAdapters;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonAdapters.forEach(gsonBuilder::registerTypeAdapter);
        gson = gsonBuilder.create();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public byte[] encode(Object value) throws ProtoSerializationException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            Class<?> type = value == null ? null : registeredType(value.getClass());
            byte[] payload;
            if (type != null && binaryAdapters.containsKey(type)) {
                out.writeByte(BINARY);
                payload = ((BinaryAdapter) binaryAdapters.get(type)).encode(value, new SerializationContext(gson));
            } else if (type != null) {
                out.writeByte(GSON);
                payload = gson.toJson(value, type).getBytes(StandardCharsets.UTF_8);
            } else {
                out.writeByte(OBJECT);
                payload = ObjectSerializers.UNSAFE_OBJECT.encode(value);
            }
            out.writeUTF(type == null ? "" : type.getName());
            out.writeInt(payload.length);
            out.write(payload);
        } catch (IOException e) {
            throw new ProtoSerializationException(e);
        }
        return bytes.toByteArray();
    }

    public Object decode(byte[] serialized) throws ProtoSerializationException {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(serialized))) {
            byte kind = in.readByte();
            String typeName = in.readUTF();
            byte[] payload = in.readNBytes(in.readInt());
            if (kind == OBJECT) {
                return ObjectSerializers.UNSAFE_OBJECT.decode(payload);
            }
            Class<?> type = binaryAdapters.keySet().stream().filter(c -> c.getName().equals(typeName)).findFirst()
                .orElseGet(() -> gsonAdapters.keySet().stream().filter(c -> c.getName().equals(typeName)).findFirst().orElse(null));
            if (type == null) {
                throw new ProtoSerializationException("No adapter registered for " + typeName);
            }
            if (kind == BINARY) {
                return binaryAdapters.get(type).decode(payload, new DeserializationContext(gson));
            }
            return gson.fromJson(new String(payload, StandardCharsets.UTF_8), type);
        } catch (IOException | RuntimeException e) {
            throw new ProtoSerializationException("Unable to decode value", e);
        }
    }

    public <T> T decode(byte[] serialized, Class<T> type) throws ProtoSerializationException {
        return type.cast(decode(serialized));
    }

    /**
     * The registered class the value belongs to: its own class, or the nearest registered superclass.
     */
    private Class<?> registeredType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (binaryAdapters.containsKey(c) || gsonAdapters.containsKey(c)) {
                return c;
            }
        }
        return null;
    }

    public static final class Builder {
        private final Map<Class<?>, BinaryAdapter<?>> binaryAdapters = new LinkedHashMap<>();
        private final Map<Class<?>, Object> gsonAdapters = new LinkedHashMap<>();

        private Builder() {
        }

        public <T> Builder addBinaryAdapter(Class<T> type, BinaryAdapter<T> adapter) {
            binaryAdapters.put(type, adapter);
            return this;
        }

        /**
         * The adapter is a Gson JsonSerializer and/or JsonDeserializer (or TypeAdapter) of the class.
         */
        public <T> Builder addGsonAdapter(Class<T> type, Object adapter) {
            gsonAdapters.put(type, adapter);
            return this;
        }

        public ProtoRpcSerializer build() {
            return new ProtoRpcSerializer(this);
        }
    }
}
