/*
 * Round-trips report data configurations, parameters, execution data and distribution action
 * configs. Each goes through ReportRpc.SERIALIZER or through a serializer built with a single
 * adapter, and the result is compared with what went in. roundTrip encodes a value, then decodes
 * it to that value's runtime class. Other tests pin which action setters fire change events, the
 * distribution type ids and the labels read from the bundle.
 */
package com.garvozo.reporting.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.ignition.common.rpc.proto.ProtoRpcSerializer;
import com.garvozo.ignition.common.rpc.proto.ProtoSerializationException;
import com.garvozo.reporting.common.SystemProps;
import com.garvozo.reporting.common.data.QueryReportDataObject;
import com.garvozo.reporting.common.data.ReportExecutionData;
import com.garvozo.reporting.common.data.ScriptReportDataObject;
import com.garvozo.reporting.common.data.TagPathAliasObject;
import com.garvozo.reporting.common.data.query.TagHistQueryConfig;
import com.garvozo.reporting.common.resource.DataSourceConfig;
import com.garvozo.reporting.common.resource.ReportDataConfiguration;
import com.garvozo.reporting.common.resource.ReportFormat;
import com.garvozo.reporting.common.resource.ReportParameter;
import com.garvozo.reporting.common.resource.ReportResource;
import com.garvozo.reporting.common.resource.distribution.AbstractReportActionConfig;
import com.garvozo.reporting.common.resource.distribution.EmailActionConfig;
import com.garvozo.reporting.common.resource.distribution.FtpActionConfig;
import com.garvozo.reporting.common.resource.distribution.PrintActionConfig;
import com.garvozo.reporting.common.resource.distribution.PrintActionConfig.PrinterOrientation;
import com.garvozo.reporting.common.resource.distribution.RunScriptActionConfig;
import com.garvozo.reporting.common.resource.distribution.SaveFileActionConfig;
import com.garvozo.reporting.common.rpc.ReportExecutionDataProtoAdapter;
import com.garvozo.reporting.common.rpc.ReportParameterProtoAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportRpcSerializerTest {

    @BeforeAll
    static void setUpModule() {
        // the host loads the system properties at module setup, which registers the reporting bundle
        SystemProps.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(ProtoRpcSerializer serializer, T value) throws ProtoSerializationException {
        // The decode target comes from value.getClass(), so value must not be null, and a subclass
        // decodes as that subclass.
        return (T) serializer.decode(serializer.encode(value), value.getClass());
    }

    @Test
    void dataConfigurationTravelsWithParametersAndSources() throws Exception {
        // A new resource's data config already holds the StartDate and EndDate parameters, which
        // is why Limit comes back third.
        ReportDataConfiguration config = new ReportResource().getDataConfig();
        ReportParameter limit = new ReportParameter("Limit", Integer.class);
        // The default is stored as the text "25" and must come back as that text.
        limit.setDefaultValue("25");
        config.getParameters().add(limit);
        TagHistQueryConfig history = new TagHistQueryConfig();
        history.setSelectedTags(List.of(new TagPathAliasObject("[default]Tank/Level", "level")));
        QueryReportDataObject.SubQuery root = new QueryReportDataObject.SubQuery();
        root.setDataKey("tank");
        root.setQueryConfig(history);
        QueryReportDataObject query = new QueryReportDataObject(root);
        // One query source with a tag-history sub-query and one script source, so both kinds of
        // config object are encoded.
        config.setDatasources(List.of(new DataSourceConfig("tank", query),
            new DataSourceConfig("calc", new ScriptReportDataObject("data['x'] = 1", null))));

        ReportDataConfiguration back = roundTrip(ReportRpc.SERIALIZER, config);

        List<ReportParameter> params = back.getParameters();
        assertEquals(List.of("StartDate", "EndDate", "Limit"), params.stream().map(ReportParameter::getName).toList());
        assertEquals(List.of(Date.class, Date.class, Integer.class), params.stream().map(ReportParameter::getType).toList());
        // The built-in date parameter's default must come back unchanged.
        assertEquals(ReportParameter.getStartDateParam().getDefaultValue(), params.get(0).getDefaultValue());
        assertEquals("25", params.get(2).getDefaultValue());
        // The source lists compare equal, yet each decoded source carries no config object, only
        // its JSON. The query is rebuilt from that JSON and must equal the one sent.
        assertEquals(config.getDatasources(), back.getDatasources());
        DataSourceConfig tank = back.getDatasources().get(0);
        assertNull(tank.getConfigObject());
        assertEquals(query, QueryReportDataObject.fromJson(tank.getConfigObjectJson()));
        // The script source was built with null as its second argument, and its JSON must read
        // back with a null name.
        assertNull(ScriptReportDataObject.fromJson(back.getDatasources().get(1).getConfigObjectJson()).getName());

        // An empty configuration must decode with empty lists, not nulls, or isEmpty would throw.
        ReportDataConfiguration empty = roundTrip(ReportRpc.SERIALIZER, new ReportDataConfiguration());
        assertTrue(empty.getParameters().isEmpty());
        assertTrue(empty.getDatasources().isEmpty());
    }

    @Test
    void parameterTravelsThroughItsAdapter() throws Exception {
        // Only the parameter adapter is registered, so that adapter alone must carry the name,
        // type and default.
        ProtoRpcSerializer serializer = ProtoRpcSerializer.newBuilder()
            .addBinaryAdapter(ReportParameter.class, new ReportParameterProtoAdapter()).build();
        ReportParameter back = roundTrip(serializer, ReportParameter.getEndDateParam());
        assertEquals("EndDate", back.getName());
        assertEquals(Date.class, back.getType());
        assertEquals(ReportParameter.getEndDateParam().getDefaultValue(), back.getDefaultValue());
        // An unknown class name yields null rather than an exception.
        assertNull(ReportParameterProtoAdapter.toClass("com.example.NoSuchType"));
    }

    @Test
    void executionDataTravelsWithErrorsAndAuditFlag() throws Exception {
        Map<String, Object> data = new HashMap<>();
        // A list of maps, a Date and a null-valued key cover nested, typed and empty entries. The
        // map equality below needs all three to survive, including the key whose value is null.
        data.put("rows", new ArrayList<>(List.of(Map.of("level", 3.5))));
        data.put("when", new Date(1000));
        data.put("missing", null);
        ReportExecutionData execution = new ReportExecutionData(data, List.of("tank: timed out"));
        execution.setAuditable(true);

        ReportExecutionData back = roundTrip(ReportRpc.SERIALIZER, execution);
        assertEquals(data, back.getData());
        assertEquals(List.of("tank: timed out"), back.getErrors());
        assertTrue(back.isAuditable());
        // The auditable flag comes back false when it was never set.
        assertFalse(roundTrip(ReportRpc.SERIALIZER, new ReportExecutionData(Map.of(), List.of())).isAuditable());

        // Three bytes that do not form a valid message must fail with ProtoSerializationException.
        assertThrows(ProtoSerializationException.class, () -> new ReportExecutionDataProtoAdapter().decode(new byte[]{1, 2, 3}, null));
    }

    @Test
    void actionConfigsTravelThroughTheirGsonAdapters() throws Exception {
        EmailActionConfig email = new EmailActionConfig();
        email.setToAddresses(List.of("ops@example.com"));
        // A null reply-to list must encode without failing. The checks below do not compare it.
        email.setReplyToAddresses(null);
        FtpActionConfig ftp = new FtpActionConfig();
        ftp.setPort("2121");
        ftp.setUseSSL(true);
        PrintActionConfig print = new PrintActionConfig();
        print.setOrientation(PrinterOrientation.LANDSCAPE);
        print.setCopies(3);
        RunScriptActionConfig script = new RunScriptActionConfig();
        script.setScriptString("print bytes");
        SaveFileActionConfig save = new SaveFileActionConfig();
        save.setPath("/srv/reports");
        // Listeners are added only after every setter has run. A count above zero at the end could
        // then only come from the round trips or from listeners carried to decoded copies.
        AtomicInteger heard = new AtomicInteger();
        for (AbstractReportActionConfig config : List.of(email, ftp, print, script, save)) {
            config.addChangeListener(e -> heard.incrementAndGet());
        }

        // Each check joins two fields into one value, so one comparison covers both; for example,
        // FTP gives "2121true". Fields left unset, such as the email subject, must match as well.
        Map<AbstractReportActionConfig, Function<AbstractReportActionConfig, Object>> checks = Map.of(
            email, c -> ((EmailActionConfig) c).getToAddresses() + ((EmailActionConfig) c).getSubject(),
            ftp, c -> ((FtpActionConfig) c).getPort() + ((FtpActionConfig) c).isUseSSL(),
            print, c -> ((PrintActionConfig) c).getOrientation().name() + ((PrintActionConfig) c).getCopies(),
            script, c -> ((RunScriptActionConfig) c).getScriptString() + ((RunScriptActionConfig) c).getFormat(),
            save, c -> ((SaveFileActionConfig) c).getPath() + ((SaveFileActionConfig) c).getFileName());
        for (var check : checks.entrySet()) {
            AbstractReportActionConfig back = roundTrip(ReportRpc.SERIALIZER, check.getKey());
            // The decoded config must keep its concrete subclass, not only the abstract base.
            assertInstanceOf(check.getKey().getClass(), back);
            assertEquals(check.getValue().apply(check.getKey()), check.getValue().apply(back));
        }
        // The save config's format was never set and must come back as PDF.
        assertEquals(ReportFormat.PDF, ((SaveFileActionConfig) roundTrip(ReportRpc.SERIALIZER, save)).getFormat());

        // a decoded config takes listeners of its own
        AtomicInteger decodedHeard = new AtomicInteger();
        EmailActionConfig decoded = roundTrip(ReportRpc.SERIALIZER, email);
        decoded.addChangeListener(e -> decodedHeard.incrementAndGet());
        decoded.setSubject("Shift report");
        // One event on the decoded copy's own listener and none on any original. This shows
        // listeners are neither shared with the copy nor carried to it.
        assertEquals(1, decodedHeard.get());
        assertEquals(0, heard.get());
    }

    @Test
    void settersFireStateChangedAsDocumented() {
        // Collects the source of every change event from the four configs, in the order fired.
        List<Object> sources = new ArrayList<>();
        EmailActionConfig email = new EmailActionConfig();
        email.addChangeListener(e -> sources.add(e.getSource()));
        email.setSubject("s");
        email.setReplyToAddresses(null);
        email.setUserSource("ldap");
        FtpActionConfig ftp = new FtpActionConfig();
        ftp.addChangeListener(e -> sources.add(e.getSource()));
        ftp.setFolderPath("out");
        PrintActionConfig print = new PrintActionConfig();
        print.addChangeListener(e -> sources.add(e.getSource()));
        print.setCopies(2);
        SaveFileActionConfig save = new SaveFileActionConfig();
        save.addChangeListener(e -> sources.add(e.getSource()));
        save.setFormat(ReportFormat.PDF);
        // Three events in all: one from the three email setters, one from the FTP folder path,
        // none from setting print copies to 2, and one from the save format. Each event has its
        // own config as source.
        assertEquals(List.of(email, ftp, save), sources);
    }

    @Test
    void namesTypeIdsAndBundleLabels() {
        List<AbstractReportActionConfig> configs = List.of(new EmailActionConfig(), new FtpActionConfig(),
            new PrintActionConfig(), new RunScriptActionConfig(), new SaveFileActionConfig());
        // Type ids are short lowercase keys. The names are bundle labels, readable only once
        // setUpModule has run.
        assertEquals(List.of("email", "ftp", "print", "script", "save"),
            configs.stream().map(AbstractReportActionConfig::getDistributionTypeId).toList());
        assertEquals(List.of("Email", "FTP", "Print", "Run Script", "Save File"),
            configs.stream().map(AbstractReportActionConfig::getName).toList());
        // toString gives the display label rather than the constant's name.
        assertEquals("Portrait", PrinterOrientation.PORTRAIT.toString());
        assertEquals("Landscape", PrinterOrientation.LANDSCAPE.toString());
    }
}
