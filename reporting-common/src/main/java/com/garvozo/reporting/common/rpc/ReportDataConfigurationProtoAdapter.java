/*
 * Converts a ReportDataConfiguration to and from protobuf bytes. encode copies each report
 * parameter as its name, class name and default value. It copies each data source as its id plus
 * its configuration JSON written out as UTF-8 text. decode reverses this, resolving class names
 * through ReportParameterProtoAdapter.toClass and rebuilding each JSON object with the context's
 * Gson. The parameter and data source sections are handled in two separate blocks, and each block
 * parses the input bytes on its own.
 */
package com.garvozo.reporting.common.rpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.ignition.common.rpc.proto.BinaryAdapter;
import com.garvozo.ignition.common.rpc.proto.DeserializationContext;
import com.garvozo.ignition.common.rpc.proto.ProtoSerializationException;
import com.garvozo.ignition.common.rpc.proto.SerializationContext;
import com.garvozo.reporting.common.resource.DataSourceConfig;
import com.garvozo.reporting.common.resource.ReportDataConfiguration;
import com.garvozo.reporting.common.resource.ReportParameter;
import com.garvozo.reporting.rpc.proto.gen.DataSourceConfigProto;
import com.garvozo.reporting.rpc.proto.gen.ReportDataConfigurationProto;
import com.garvozo.reporting.rpc.proto.gen.ReportParameterProto;

import java.util.ArrayList;
import java.util.List;

public class ReportDataConfigurationProtoAdapter implements BinaryAdapter<ReportDataConfiguration> {
    @Override
    public byte[] encode(ReportDataConfiguration any, SerializationContext context) throws ProtoSerializationException {
        ReportDataConfigurationProto.ReportDataConfigurationPb.Builder builder = ReportDataConfigurationProto.ReportDataConfigurationPb.newBuilder();

        // A null list is replaced on the caller's object itself, so after encoding the input holds
        // an empty list instead of null.
        if(any.getParameters() == null) any.setParameters(List.of());

        for(ReportParameter param : any.getParameters()){

            // Protobuf builder setters throw NullPointerException on null, so every parameter
            // needs a non-null name and default value. The type is stored by its full class name,
            // for example java.lang.String.
            ReportParameterProto.ReportParameterPb paramPb = ReportParameterProto.ReportParameterPb.newBuilder()
                    .setName(param.getName())
                    .setType(param.getType().getName())
                    .setDefaultValue(param.getDefaultValue())
                    .build();

            builder.addParameters(paramPb);

        }

        if(any.getDatasources() == null) any.setDatasources(List.of());

        for(DataSourceConfig config : any.getDatasources()){
            JsonObject element = config.getConfigObjectJson();
            // The configuration is carried as JSON text in a bytes field, so its structure is
            // opaque to protobuf and is restored by parsing the text in decode.
            ByteString byteString = ByteString.copyFromUtf8(element.toString());
            DataSourceConfigProto.DataSourceConfigPb configPb = DataSourceConfigProto.DataSourceConfigPb.newBuilder()
                    .setDataSourceId(config.getDataSourceId())
                    .setConfigObject(byteString).build();

            builder.addDatasources(configPb);
        }

        return builder.build().toByteArray();

    }

    @Override
    public ReportDataConfiguration decode(byte[] serialized, DeserializationContext context) throws ProtoSerializationException {

        ReportDataConfiguration reportData = new ReportDataConfiguration();

        try {
            ArrayList<ReportParameter> parameterList = new ArrayList<>();
            ReportDataConfigurationProto.ReportDataConfigurationPb reportDataPb = ReportDataConfigurationProto.ReportDataConfigurationPb.parseFrom(serialized);
            for(ReportParameterProto.ReportParameterPb param : reportDataPb.getParametersList()){
                // A type name that cannot be loaded, including a primitive name such as int, gives
                // a null type rather than an error.
                ReportParameter parameter = new ReportParameter(param.getName(), ReportParameterProtoAdapter.toClass(param.getType()));
                parameter.setDefaultValue(param.getDefaultValue());
                parameterList.add(parameter);
            }
            reportData.setParameters(parameterList);
        } catch (InvalidProtocolBufferException e) {
            // Only protobuf parse errors are wrapped here; a failure in the constructor or setters
            // passes through unchanged.
            throw new ProtoSerializationException(e);
        }

        try{

            ArrayList<DataSourceConfig> sourceList = new ArrayList<>();
            ReportDataConfigurationProto.ReportDataConfigurationPb reportDataPb = ReportDataConfigurationProto.ReportDataConfigurationPb.parseFrom(serialized);
            for(DataSourceConfigProto.DataSourceConfigPb source : reportDataPb.getDatasourcesList()){

                String configJson = source.getConfigObject().toStringUtf8();
                // Parsing uses the Gson from the deserialization context; a JSON parse error is
                // not an InvalidProtocolBufferException, so the catch below does not wrap it.
                JsonObject element = context.gson().fromJson(configJson, JsonObject.class);
                // The object starts with a null config and then receives the parsed JSON through
                // setConfigObjectJson.
                DataSourceConfig config = new DataSourceConfig(source.getDataSourceId(), null);
                config.setConfigObjectJson(element);
                sourceList.add(config);
            }
            reportData.setDatasources(sourceList);

        } catch (InvalidProtocolBufferException e) {
            throw new ProtoSerializationException(e);
        }

        return reportData;
    }
}
