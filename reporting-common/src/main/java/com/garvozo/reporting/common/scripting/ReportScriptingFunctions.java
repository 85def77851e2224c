/*
 * Declares the report operations a caller can invoke remotely under the RPC package id
 * "reporting.scripting": rendering a report to bytes, running a report and handing it to a
 * distribution action, and listing a project's report names.
 */
package com.garvozo.reporting.common.scripting;

import com.garvozo.ignition.common.rpc.RpcInterface;
import com.garvozo.ignition.common.rpc.proto.ProtoRpcSerializer;
import com.garvozo.reporting.common.rpc.ReportScriptFunctionsPyDictionaryProtoAdapter;

import java.util.List;

import org.python.core.PyDictionary;

@RpcInterface(packageId = "reporting.scripting")
public interface ReportScriptingFunctions {

    /**
     * Shared serializer for this interface, with a binary adapter for PyDictionary so that
     * parameter and action-setting dictionaries can be carried in calls.
     */
    ProtoRpcSerializer SERIALIZER = ProtoRpcSerializer.newBuilder()
        .addBinaryAdapter(PyDictionary.class, new ReportScriptFunctionsPyDictionaryProtoAdapter())
        .build();

    byte[] executeReport(String reportPath, String fileType, PyDictionary parameters, String projectName) throws Exception;

    void executeAndDistribute(String reportPath, PyDictionary parameters, String projectName, String action, PyDictionary actionSettings) throws Exception;

    List<ReportNameInfo> getReportNames(String projectName) throws Exception;

    record ReportNameInfo(String path, String text, String selectedText) {}
}
