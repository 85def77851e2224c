/*
 * Defines the reporting RPC contract under package id "reporting". It has three calls: fetch
 * report data, run a distribution action, and ask when a location last ran. SERIALIZER is the
 * shared codec for these calls. The data and data-configuration objects are carried by binary
 * proto adapters, and the five distribution action configs by Gson adapters.
 */
package com.garvozo.reporting.common.api;

import com.garvozo.ignition.common.rpc.RpcInterface;
import com.garvozo.ignition.common.rpc.proto.ProtoRpcSerializer;
import com.garvozo.reporting.common.data.ReportExecutionData;
import com.garvozo.reporting.common.resource.ReportDataConfiguration;
import com.garvozo.reporting.common.resource.distribution.AbstractReportActionConfig;
import com.garvozo.reporting.common.resource.distribution.EmailActionConfig;
import com.garvozo.reporting.common.resource.distribution.FtpActionConfig;
import com.garvozo.reporting.common.resource.distribution.PrintActionConfig;
import com.garvozo.reporting.common.resource.distribution.RunScriptActionConfig;
import com.garvozo.reporting.common.resource.distribution.SaveFileActionConfig;
import com.garvozo.reporting.common.rpc.ReportDataConfigurationProtoAdapter;
import com.garvozo.reporting.common.rpc.ReportExecutionDataProtoAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RpcInterface(packageId = "reporting")
public interface ReportRpc {
    /**
     * Interface fields are implicitly static and final, so this serializer is built once, when the
     * interface is initialized. Gson adapters are registered for each of the five concrete action
     * config classes, not for AbstractReportActionConfig itself, which is the declared parameter
     * type of execute.
     */
    ProtoRpcSerializer SERIALIZER = ProtoRpcSerializer.newBuilder()
        .addBinaryAdapter(ReportExecutionData.class, new ReportExecutionDataProtoAdapter())
        .addBinaryAdapter(ReportDataConfiguration.class, new ReportDataConfigurationProtoAdapter())
        .addGsonAdapter(EmailActionConfig.class, new EmailActionConfig.GsonAdapter())
        .addGsonAdapter(FtpActionConfig.class, new FtpActionConfig.GsonAdapter())
        .addGsonAdapter(PrintActionConfig.class, new PrintActionConfig.GsonAdapter())
        .addGsonAdapter(RunScriptActionConfig.class, new RunScriptActionConfig.GsonAdapter())
        .addGsonAdapter(SaveFileActionConfig.class, new SaveFileActionConfig.GsonAdapter()).build();


    /**
     * Both the ReportDataConfiguration argument and the returned ReportExecutionData are encoded
     * by the binary adapters registered in SERIALIZER.
     */
    ReportExecutionData getReportData(String project, String path, ReportDataConfiguration dataConfig,  Map<String, Object> options, Map<String, Object> overrideParams, boolean createReport) throws Exception;

    List<String> execute(String project, byte[] reportName, byte[] hostname, AbstractReportActionConfig config, String path, String locale) throws Exception;

    Date getLastRun(String project, String location);

}
