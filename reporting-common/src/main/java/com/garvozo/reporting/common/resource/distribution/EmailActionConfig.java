/*
 * Stores the settings of an email distribution action: output format, SMTP server name, to, cc,
 * bcc and reply-to lists, sender, subject, body and attachment-name expressions, a retry count,
 * and user-source and role options. Most setters call the inherited fireStateChanged after storing
 * the value, so listeners hear of edits; the user-source and role setters do not. The nested
 * GsonAdapter turns an instance into JSON and back through a plain Gson instance that uses field
 * reflection.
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
import java.util.LinkedList;
import java.util.List;

public class EmailActionConfig extends AbstractReportActionConfig {
    ReportFormat format = ReportFormat.PDF;

    String smtpServerName = "";

    /**
     * The address lists are stored and returned as given, so edits made through a returned list
     * reach this config without firing a state change.
     */
    List<String> toAddresses = new LinkedList<>();

    List<String> ccAddresses = new LinkedList<>();

    List<String> bccAddresses = new LinkedList<>();

    /**
     * Gson works on field names, so this list is written to JSON under replyToAddress, not under
     * the plural name its accessors use.
     */
    List<String> replyToAddress = new LinkedList<>();

    String fromAddress = "";
    /**
     * Subject, body and attachment name are kept as expression text; the body's value carries its
     * own double quotes, the same way the attachment name quotes its literal pieces.
     */
    String subject = "{Report.Name}";
    String body = "\"Report attached\"";
    /**
     * The default joins the report name, a space-dash-space literal, the current time formatted by
     * dateFormat and the .pdf suffix, with a line break between the terms.
     */
    String attachmentName = "{Report.Name}\n" +
        "+ \" - \"\n" +
        "+ dateFormat(now(), \"M-d-yy ha\")\n" +
        "+ \".pdf\"";
    int retryCount = 0;
    boolean useUserRoles = false;
    String userSource = "";
    List<String> userRoles = new LinkedList<>();

    String replyToUserSource = "";
    List<String> replyToUserRoles = new LinkedList<>();

    /**
     * Both this and getName return constants, so every instance reports the same type id and name.
     */
    @Override
    public String getDistributionTypeId() {
        return "email";
    }

    @Override
    public String getName() {
        return "Email";
    }

    @SuppressWarnings("unused")
    public ReportFormat getFormat() {
        return format;
    }

    @SuppressWarnings("unused")
    public void setFormat(ReportFormat format) {
        this.format = format;
        fireStateChanged();
    }

    public String getSmtpServerName() {
        return smtpServerName;
    }

    public void setSmtpServerName(String smtpServerName) {
        this.smtpServerName = smtpServerName;
        fireStateChanged();
    }

    public List<String> getToAddresses() {
        return toAddresses;
    }

    public void setToAddresses(List<String> toAddresses) {
        this.toAddresses = toAddresses;
        fireStateChanged();
    }

    public List<String> getCcAddresses() {
        return ccAddresses;
    }

    public void setCcAddresses(List<String> ccAddresses) {
        this.ccAddresses = ccAddresses;
        fireStateChanged();
    }

    public List<String> getBccAddresses() {
        return bccAddresses;
    }

    public void setBccAddresses(List<String> bccAddresses) {
        this.bccAddresses = bccAddresses;
        fireStateChanged();
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
        fireStateChanged();
    }

    public List<String> getReplyToAddresses() {
        return replyToAddress;
    }

    /**
     * A null list is ignored and fires nothing, so this method never sets the reply-to list to
     * null.
     */
    public void setReplyToAddresses(List<String> replyToAddress) {
        if (replyToAddress != null) {
            this.replyToAddress = replyToAddress;
            fireStateChanged();
        }
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
        fireStateChanged();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        fireStateChanged();
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        fireStateChanged();
    }

    @SuppressWarnings("unused")
    public int getRetryCount() {
        return retryCount;
    }

    @SuppressWarnings("unused")
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        fireStateChanged();
    }

    @SuppressWarnings("unused")
    public boolean isUseUserRoles() {
        return useUserRoles;
    }

    @SuppressWarnings("unused")
    public void setUseUserRoles(boolean useUserRoles) {
        this.useUserRoles = useUserRoles;
    }

    @SuppressWarnings("unused")
    public String getUserSource() {
        return userSource;
    }

    @SuppressWarnings("unused")
    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    @SuppressWarnings("unused")
    public List<String> getUserRoles() {
        return userRoles;
    }

    @SuppressWarnings("unused")
    public void setUserRoles(List<String> userRoles) {
        this.userRoles = userRoles;
    }

    public String getReplyToUserSource() {
        return replyToUserSource;
    }

    /**
     * Null is ignored and keeps the current value (the empty string by default); no state change
     * is fired in either case.
     */
    public void setReplyToUserSource(String userSource) {
        if (userSource != null) {
            this.replyToUserSource = userSource;
        }
    }

    @SuppressWarnings("unused")
    public List<String> getReplyToUserRoles() {
        return replyToUserRoles;
    }

    /**
     * Null is ignored here as well, and no state change is fired.
     */
    public void setReplyToUserRoles(List<String> userRoles) {
        if (userRoles != null) {
            this.replyToUserRoles = userRoles;
        }
    }


    /**
     * Both directions go through this adapter's own default Gson, because passing the object back
     * to the supplied context with the same type would re-enter this adapter if it is registered
     * for that type.
     */
    public static class GsonAdapter implements JsonSerializer<EmailActionConfig>, JsonDeserializer<EmailActionConfig> {
        private final Gson gson = new Gson();

        @Override
        public JsonElement serialize(EmailActionConfig emailActionConfig, Type type, JsonSerializationContext context) {
            // Reflection writes every non-static, non-transient field, including any inherited
            // from the parent class.
            return gson.toJsonTree(emailActionConfig);
        }

        @Override
        public EmailActionConfig deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // getAsJsonObject throws when the element is not a JSON object, so arrays, primitives
            // and JSON null fail here.
            JsonObject o = jsonElement.getAsJsonObject();
            // Gson builds the instance through the no-argument constructor, so keys missing from
            // the JSON keep the defaults above, such as format PDF and retryCount 0.
            return gson.fromJson(o, EmailActionConfig.class);
        }
    }
}
