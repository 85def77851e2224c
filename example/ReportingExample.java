/*
 * Runs three independent steps from main. A data configuration with a query source and a script
 * source is encoded by ReportRpc.SERIALIZER, decoded and printed, and the first source's JSON is
 * parsed back so the tag history settings can be compared with those sent. A Jython interpreter
 * gets a bare system module whose report attribute wraps the in-process Gateway, so a script call
 * ends in Gateway.executeReport. An archived chart element is read into a shape, generated against
 * twelve hourly rows and painted to a PNG.
 */
import com.garvozo.ignition.common.script.ScriptContext;
import com.garvozo.reporting.common.ReportingModule;
import com.garvozo.reporting.common.api.ReportRpc;
import com.garvozo.reporting.common.data.QueryReportDataObject;
import com.garvozo.reporting.common.data.ScriptReportDataObject;
import com.garvozo.reporting.common.data.TagPathAliasObject;
import com.garvozo.reporting.common.data.query.TagHistQueryConfig;
import com.garvozo.reporting.common.resource.DataSourceConfig;
import com.garvozo.reporting.common.resource.ReportDataConfiguration;
import com.garvozo.reporting.common.resource.ReportParameter;
import com.garvozo.reporting.common.scripting.ReportScriptingFunctions;
import com.garvozo.reporting.common.scripting.ReportScriptingFunctionsPyWrapper;
import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.RMShapePainterJ2D;
import com.garvozo.rm.shape.ReportOwner;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.util.PythonInterpreter;

/**
 * Does the host's part for the reporting common code: ships a report's data configuration through the RPC
 * serializer and back, calls system.report from a Jython script, and generates an archived chart with rows.
 */
public class ReportingExample {

    /** Stands for the gateway's side of the scripting RPC. */
    static class Gateway implements ReportScriptingFunctions {
        /**
         * Answers with the bytes of a text built from the arguments; with path Sales/Daily and a
         * fileType of pdf, the script would read back report Sales/Daily.pdf.
         */
        @Override
        public byte[] executeReport(String reportPath, String fileType, PyDictionary parameters, String projectName) {
            System.out.printf("gateway: executeReport(path=%s, fileType=%s, parameters=%s, project=%s)%n",
                reportPath, fileType, parameters, projectName);
            return ("report " + reportPath + "." + fileType).getBytes();
        }

        @Override
        public void executeAndDistribute(String reportPath, PyDictionary parameters, String projectName, String action, PyDictionary actionSettings) {
            System.out.printf("gateway: executeAndDistribute(%s, %s, %s, %s, %s)%n", reportPath, parameters, projectName, action, actionSettings);
        }

        @Override
        public List<ReportNameInfo> getReportNames(String projectName) {
            return List.of(new ReportNameInfo("Sales/Daily", "Daily", "Daily"));
        }
    }

    public static void main(String[] args) throws Exception {
        // 1. A report's data configuration through ReportRpc.SERIALIZER and back.
        TagHistQueryConfig history = new TagHistQueryConfig();
        history.setSelectedTags(List.of(new TagPathAliasObject("[default]Line1/Temperature", "temp")));
        QueryReportDataObject.SubQuery root = new QueryReportDataObject.SubQuery();
        root.setDataKey("history");
        root.setQueryConfig(history);

        ReportDataConfiguration config = new ReportDataConfiguration();
        config.setParameters(List.of(ReportParameter.getStartDateParam(), ReportParameter.getEndDateParam()));
        config.setDatasources(List.of(
            new DataSourceConfig("history", new QueryReportDataObject(root)),
            new DataSourceConfig("script", new ScriptReportDataObject("data['rows'] = []", "rows"))));

        // decode hands back an Object, so the decoded configuration needs a cast.
        byte[] wire = ReportRpc.SERIALIZER.encode(config);
        ReportDataConfiguration decoded = (ReportDataConfiguration) ReportRpc.SERIALIZER.decode(wire);
        System.out.println("decoded configuration (" + wire.length + " bytes on the wire):");
        for (ReportParameter p : decoded.getParameters()) {
            System.out.printf("  parameter %s : %s = %s%n", p.getName(), p.getType().getName(), p.getDefaultValue());
        }
        for (DataSourceConfig ds : decoded.getDatasources()) {
            System.out.printf("  data source %s = %s%n", ds.getDataSourceId(), ds.getConfigObjectJson());
        }
        // Data sources keep their settings as JSON, so the query object is rebuilt with fromJson;
        // index 0 is the history source only while it is the first one given to setDatasources.
        QueryReportDataObject query = QueryReportDataObject.fromJson(decoded.getDatasources().get(0).getConfigObjectJson());
        System.out.println("  query config back: " + query.getRootQuery().getQueryConfig()
            + ", equal to the one sent: " + history.equals(query.getRootQuery().getQueryConfig()));

        // 2. system.report.executeReport from Jython, mounted as the platform mounts it.
        ScriptContext.setDefaultProject("Demo");
        try (PythonInterpreter python = new PythonInterpreter()) {
            // A plain interpreter has no system module, so an empty module named system is made in
            // its namespace for report to hang on.
            python.exec("import types\nsystem = types.ModuleType('system')");
            // Py.java2py wraps the Java wrapper object so the script can call its methods as
            // system.report functions.
            python.get("system").__setattr__("report", Py.java2py(new ReportScriptingFunctionsPyWrapper(new Gateway())));
            python.exec("result = system.report.executeReport(path='Sales/Daily', parameters={'Region': 'East'})");
            // __tojava__ turns the Python result back into the byte array Gateway returned;
            // getBytes and new String both use the platform default charset, so the text reads
            // back as it was built.
            System.out.println("script got: " + new String((byte[]) python.get("result").__tojava__(byte[].class)));
        }
    

        // 3. An archived legacy timeseries chart read, generated with rows and drawn to a PNG.
        ReportingModule.registerCustomShapes();
        RXElement element = new RXElement("ignition-timeseries-chart");
        element.add("width", 400.0);
        element.add("height", 250.0);
        // datakey names the key the chart's rows are looked up under; it matches the history key
        // of the map given to ReportOwner below.
        element.add("datakey", "history");
        element.add("dateFormat", "HH:mm");
        RXElement pen = new RXElement("pen");
        // The pen key temp matches the temp entry of each row built below.
        pen.add("key", "temp");
        pen.add("display", "Temperature");
        element.addElement(pen);
        RMShape chart = (RMShape) new RMArchiver().fromXML(element);

        List<Map<String, Object>> rows = new ArrayList<>();
        // Twelve hours back: 12 × 3,600,000 ms = 43,200,000 ms before now.
        long start = System.currentTimeMillis() - 12 * 3_600_000L;
        for (int hour = 0; hour < 12; hour++) {
            // Row k is stamped k hours after start and holds 20 + 5·sin(k/2), for example 20 at k
            // = 0 and about 24.99 at k = 3, so values stay within 15 to 25.
            rows.add(Map.of("t_stamp", new Date(start + hour * 3_600_000L), "temp", 20 + 5 * Math.sin(hour / 2.0)));
        }
        RMShape generated = new ReportOwner(Map.of("history", rows)).generateShape(chart);

        // Width and height are cut to int; a size that cuts to zero would make BufferedImage throw
        // IllegalArgumentException.
        BufferedImage image = new BufferedImage((int) generated.getWidth(), (int) generated.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        new RMShapePainterJ2D(g).paintShape(generated);
        g.dispose();
        File png = new File("target/example-chart.png");
        // Creates target if it is missing; the result is ignored, because an existing folder also
        // returns false.
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
        System.out.println("chart: " + element.getName() + " read as " + chart.getClass().getSimpleName()
            + ", generated with " + rows.size() + " rows, written to " + png);
    }
}
