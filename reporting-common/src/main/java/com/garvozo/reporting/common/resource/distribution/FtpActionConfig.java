/*
 * Stores the settings of an FTP distribution action: server address, port, SSL flag, user name,
 * password, target folder, a file-name expression and output format. Each setter stores its value
 * and then calls the inherited fireStateChanged. The nested GsonAdapter converts instances to and
 * from JSON with a plain Gson instance through field reflection.
 */
package com.garvozo.reporting.common.resource.distribution;

import com.garvozo.ignition.common.gson.Gson;
import com.garvozo.ignition.common.gson.JsonDeserializationContext;
import com.garvozo.ignition.common.gson.JsonDeserializer;
import com.garvozo.ignition.common.gson.JsonElement;
import com.garvozo.ignition.common.gson.JsonObject;
import com.garvozo.ignition.common.gson.JsonParseException;
import com.garvozo.ignition.common.gson.JsonSerializationContext;
import com.garvozo.ignition.common.gson.JsonSerializer;
import com.garvozo.reporting.common.resource.ReportFormat;

import java.lang.reflect.Type;

public class FtpActionConfig extends AbstractReportActionConfig {
    String serverAddress = "";
    /**
     * The port is held as text, "21" by default, and is neither parsed nor range-checked here.
     */
    String port = "21";
    boolean useSSL = false;
    String ftpUserName = "";
    String ftpPassword = "";
    String folderPath = "myFolder";
    /**
     * The default file name joins the report name, a space and the current time formatted by
     * dateFormat; unlike the email attachment default, it adds no file extension.
     */
    String fileName = "{Report.Name}\n" +
        "+ \" \"\n" +
        "+ dateFormat(now(), \"M-d-yy hha\")\n";
    ReportFormat format = ReportFormat.PDF;

    @Override
    public String getDistributionTypeId() {
        return "ftp";
    }

    @Override
    public String getName() {
        return "FTP";
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        fireStateChanged();
    }

    @SuppressWarnings("unused")
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
        fireStateChanged();
    }

    /**
     * Gson works on fields, so the JSON key is ftpUserName with a capital N even though the
     * accessors spell it Username; renaming the field changes the stored key.
     */
    public String getFtpUsername() {
        return ftpUserName;
    }

    public void setFtpUsername(String ftpUserName) {
        this.ftpUserName = ftpUserName;
        fireStateChanged();
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
        fireStateChanged();
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
        fireStateChanged();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        fireStateChanged();
    }

    public ReportFormat getFormat() {
        return format;
    }

    public void setFormat(ReportFormat format) {
        this.format = format;
        fireStateChanged();
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSsl) {
        this.useSSL = useSsl;
        fireStateChanged();
    }


    /**
     * Built like the email adapter: keys missing from the JSON keep the defaults above, such as
     * port "21" and folder myFolder, and non-object JSON makes getAsJsonObject throw.
     */
    public static class GsonAdapter implements JsonSerializer<FtpActionConfig>, JsonDeserializer<FtpActionConfig> {
        private final Gson gson = new Gson();

        @Override
        public JsonElement serialize(FtpActionConfig ftpActionConfig, Type type, JsonSerializationContext context) {
            return gson.toJsonTree(ftpActionConfig);
        }

        @Override
        public FtpActionConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject o = jsonElement.getAsJsonObject();
            return gson.fromJson(o, FtpActionConfig.class);
        }
    }
}
