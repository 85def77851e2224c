/*
 * Converts ReportExecutionData to and from protobuf bytes. Each value in the data map is turned
 * into bytes by ObjectSerializers.UNSAFE_OBJECT and stored under its original key. The error list
 * and the auditable flag are copied as they are. decode rebuilds the map the same way and wraps
 * any failure, from the protobuf parse or from decoding a value, in a ProtoSerializationException.
 */
package com.garvozo.reporting.common.rpc;

import com.google.protobuf.ByteString;
import com.garvozo.ignition.common.rpc.proto.BinaryAdapter;
import com.garvozo.ignition.common.rpc.proto.DeserializationContext;
import com.garvozo.ignition.common.rpc.proto.ObjectSerializers;
import com.garvozo.ignition.common.rpc.proto.ProtoSerializationException;
import com.garvozo.ignition.common.rpc.proto.SerializationContext;
import com.garvozo.reporting.common.data.ReportExecutionData;
import com.garvozo.reporting.rpc.proto.gen.ReportExecutionDataProto;

import java.util.HashMap;
import java.util.Map;

public class ReportExecutionDataProtoAdapter implements BinaryAdapter<ReportExecutionData> {
    @Override
    public byte[] encode(ReportExecutionData any, SerializationContext context) throws ProtoSerializationException {

        ReportExecutionDataProto.ReportExecutionDataPb.Builder builder =
                ReportExecutionDataProto.ReportExecutionDataPb.newBuilder();

        // Entries are collected first and added in one putAllData call. Because this is a HashMap,
        // the iteration order of the source map is not carried over.
        HashMap<String, ByteString> map = new HashMap<>();

        for (Map.Entry<String, Object> entry : any.getData().entrySet()) {
            byte[] object = ObjectSerializers.UNSAFE_OBJECT.encode(entry.getValue());
            map.put(entry.getKey(), ByteString.copyFrom(object));
        }
        builder.putAllData(map);
        // The error list goes across as given; protobuf's addAll rejects null elements with a
        // NullPointerException.
        builder.addAllErrors(any.getErrors());
        builder.setIsAuditable(any.isAuditable());
        return builder.build().toByteArray();
    }

    @Override
    public ReportExecutionData decode(byte[] data, DeserializationContext context) throws ProtoSerializationException {
        try {
            ReportExecutionDataProto.ReportExecutionDataPb executionDataPb = ReportExecutionDataProto.ReportExecutionDataPb.parseFrom(data);

            HashMap<String, Object> map = new HashMap<>();

            for (Map.Entry<String, ByteString> entry : executionDataPb.getDataMap().entrySet()) {
                ByteString byteString = entry.getValue();
                // Each value is decoded with the same serializer that encoded it, and any error it
                // raises falls into the catch below.
                Object object = ObjectSerializers.UNSAFE_OBJECT.decode(byteString.toByteArray());
                map.put(entry.getKey(), object);
            }
            ReportExecutionData executionData = new ReportExecutionData(map, executionDataPb.getErrorsList());
            executionData.setAuditable(executionDataPb.getIsAuditable());

            return executionData;
        } catch (Exception e) {
            throw new ProtoSerializationException("Unable to parse serialized byte array", e);
        }
    }
}
