// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.rpc.proto;

/**
 * Turns values of one class into bytes and back for the RPC serializer.
 */
public interface BinaryAdapter<T> {
    byte[] encode(T value, SerializationContext context) throws ProtoSerializationException;

    T decode(byte[] serialized, DeserializationContext context) throws ProtoSerializationException;
}
