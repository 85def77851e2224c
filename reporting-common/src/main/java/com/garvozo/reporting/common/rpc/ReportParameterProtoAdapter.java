/*
 * Converts a single ReportParameter to and from protobuf bytes, storing its name, its type as a
 * full class name and its default value. toClass turns the stored name back into a Class.
 * ReportDataConfigurationProtoAdapter also calls toClass when it decodes parameter lists.
 */
package com.garvozo.reporting.common.rpc;

import com.google.protobuf.InvalidProtocolBufferException;
import com.garvozo.ignition.common.rpc.proto.BinaryAdapter;
import com.garvozo.ignition.common.rpc.proto.DeserializationContext;
import com.garvozo.ignition.common.rpc.proto.ProtoSerializationException;
import com.garvozo.ignition.common.rpc.proto.SerializationContext;
import com.garvozo.reporting.common.resource.ReportParameter;
import com.garvozo.reporting.rpc.proto.gen.ReportParameterProto;

public class ReportParameterProtoAdapter implements BinaryAdapter<ReportParameter> {
    @Override
    public byte[] encode(ReportParameter any, SerializationContext context) throws ProtoSerializationException {
        // A null name or default value makes the protobuf builder throw NullPointerException, and
        // a null type fails earlier at getType().getName().
        return ReportParameterProto.ReportParameterPb.newBuilder()
                .setName(any.getName())
                .setType(any.getType().getName())
                .setDefaultValue(any.getDefaultValue())
                .build()
                .toByteArray();
    }

    @Override
    public ReportParameter decode(byte[] serialized, DeserializationContext context) throws ProtoSerializationException {
        try {
            ReportParameterProto.ReportParameterPb parameterPb = ReportParameterProto.ReportParameterPb.parseFrom(serialized);
            ReportParameter parameter = new ReportParameter(parameterPb.getName(),
                    ReportParameterProtoAdapter.toClass(parameterPb.getType()));
            parameter.setDefaultValue(parameterPb.getDefaultValue());
            return parameter;
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoSerializationException("Unable to parse serialized byte array", e);
        }
    }

    /**
     * Class.forName resolves reference and array names such as java.lang.Integer or
     * [Ljava.lang.String; but not primitive names such as int. It loads through this class's
     * loader, and any name it cannot resolve yields null instead of an exception.
     */
    public static Class<?> toClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
