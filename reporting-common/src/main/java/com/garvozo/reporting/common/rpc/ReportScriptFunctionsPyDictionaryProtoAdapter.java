/*
 * Carries a PyDictionary over RPC as one opaque byte array: encode passes the whole dictionary to
 * the object serializer, and decode reads it back and casts it.
 */
package com.garvozo.reporting.common.rpc;

import com.garvozo.ignition.common.rpc.proto.BinaryAdapter;
import com.garvozo.ignition.common.rpc.proto.DeserializationContext;
import com.garvozo.ignition.common.rpc.proto.ObjectSerializers;
import com.garvozo.ignition.common.rpc.proto.ProtoSerializationException;
import com.garvozo.ignition.common.rpc.proto.SerializationContext;

import org.python.core.PyDictionary;

public class ReportScriptFunctionsPyDictionaryProtoAdapter implements BinaryAdapter<PyDictionary> {
    @Override
    public byte[] encode(PyDictionary any, SerializationContext context) throws ProtoSerializationException {
        // The whole dictionary goes by Java serialization, so its keys and values keep their
        // Python types.
        return ObjectSerializers.UNSAFE_OBJECT.encode(any);
    }

    @Override
    public PyDictionary decode(byte[] data, DeserializationContext context) throws ProtoSerializationException {
        try {
            return (PyDictionary) ObjectSerializers.UNSAFE_OBJECT.decode(data);
        } catch (Exception e) {
            // Any failure while decoding, including a ClassCastException when the bytes hold some
            // other type, comes out as a ProtoSerializationException that keeps the cause.
            throw new ProtoSerializationException("Unable to parse serialized byte array", e);
        }
    }
}
