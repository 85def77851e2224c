/*
 * Runs the Python-facing ReportScriptingFunctionsPyWrapper the way a script would, by mounting it
 * as system.report in a Jython interpreter and evaluating call text. The Gateway stub stands in
 * for the far side: it records each call's arguments as strings, keeps the dictionaries it
 * receives, and returns fixed data. mount sets the shared default project to Plant before each
 * test, and unmount clears it afterwards, because ScriptContext holds it across tests. The checks
 * cover positional and keyword arguments, the default file type, when the default project is used,
 * refusal when no project is available, the dataset and list shapes of report names, and the
 * SERIALIZER round trip.
 */
package com.garvozo.reporting.common.scripting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.ignition.common.Dataset;
import com.garvozo.ignition.common.script.ScriptContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

class ReportScriptingFunctionsPyWrapperTest {

    /** Stands for the gateway's side of the RPC: records what it is called with. */
    static class Gateway implements ReportScriptingFunctions {
        /**
         * Holds one list per call, in the Java parameter order; dictionaries pass through
         * String.valueOf, so an absent one reads as "null".
         */
        final List<List<String>> calls = new ArrayList<>();
        /**
         * Holds parameters for executeReport and actionSettings for executeAndDistribute, kept as
         * the objects received so they can be serialized.
         */
        final List<PyDictionary> dictionaries = new ArrayList<>();

        @Override
        public byte[] executeReport(String reportPath, String fileType, PyDictionary parameters, String projectName) {
            calls.add(Arrays.asList(reportPath, fileType, String.valueOf(parameters), projectName));
            dictionaries.add(parameters);
            return new byte[]{37, 80, 68, 70};
        }

        @Override
        public void executeAndDistribute(String reportPath, PyDictionary parameters, String projectName, String action, PyDictionary actionSettings) {
            calls.add(Arrays.asList(reportPath, String.valueOf(parameters), projectName, action, String.valueOf(actionSettings)));
            dictionaries.add(actionSettings);
        }

        @Override
        public List<ReportNameInfo> getReportNames(String projectName) {
            calls.add(Arrays.asList(projectName));
            // Two entries: one whose path has a folder and one without, which lets the dataset
            // test show how paths are cut down.
            return List.of(new ReportNameInfo("Sales/Daily", "Daily", "Daily"), new ReportNameInfo("Weekly", "Other", "Other"));
        }
    }

    private final Gateway gateway = new Gateway();
    private PythonInterpreter python;

    @BeforeEach
    void mount() {
        ScriptContext.setDefaultProject("Plant");
        python = new PythonInterpreter();
        // Builds a bare module object named system, so "system.report.x" resolves the same way it
        // does in scripts.
        python.exec("import types\nsystem = types.ModuleType('system')");
        python.get("system").__setattr__("report", Py.java2py(new ReportScriptingFunctionsPyWrapper(gateway)));
    }

    @AfterEach
    void unmount() {
        ScriptContext.setDefaultProject(null);
        python.close();
    }

    private PyObject run(String call) {
        // Prefixes each call with system.report., so tests write only the function call.
        return python.eval("system.report." + call);
    }

    private List<String> lastCall() {
        // Returns the newest recorded call, and fails if the stub has not been called yet.
        return gateway.calls.get(gateway.calls.size() - 1);
    }

    @Test
    void executeReportFromScript() {
        PyObject bytes = run("executeReport('Sales/Daily', parameters={'Shift': 2}, fileType='xml')");
        assertArrayEquals(new byte[]{37, 80, 68, 70}, (byte[]) bytes.__tojava__(byte[].class));
        // Keyword arguments land in Java parameter order, and the dictionary is recorded in its
        // Python repr.
        assertEquals(List.of("Sales/Daily", "xml", "{'Shift': 2}", "Plant"), lastCall());
    }

    @Test
    void defaultProjectIsSplicedInOnlyWhenProjectIsMissing() {
        run("executeReport('R')");
        // With no parameters the dictionary is null and the file type falls back to pdf.
        assertEquals(List.of("R", "pdf", "null", "Plant"), lastCall());
        run("executeReport('R', {'a': 1})");
        assertEquals(List.of("R", "pdf", "{'a': 1}", "Plant"), lastCall());
        run("executeReport(path='R', parameters={'a': 1}, fileType='csv')");
        assertEquals(List.of("R", "csv", "{'a': 1}", "Plant"), lastCall());
        // A string in second place is taken as the project, not as parameters, and a blank
        // fileType falls back to pdf.
        run("executeReport('R', 'Other', fileType='  ')");
        assertEquals(List.of("R", "pdf", "null", "Other"), lastCall());
        run("executeReport('R', project='Other', parameters={'a': 1})");
        assertEquals(List.of("R", "pdf", "{'a': 1}", "Other"), lastCall());
        run("executeAndDistribute(path='R', action='email', actionSettings={'to': 'ops'})");
        // executeAndDistribute also takes the default project when none is given.
        assertEquals(List.of("R", "null", "Plant", "email", "{'to': 'ops'}"), lastCall());
    }

    @Test
    void missingProjectWithoutDefaultIsRefused() {
        // Both a null default and a blank one are refused with the same message, and the gateway
        // is never reached.
        for (String project : new String[]{null, " "}) {
            ScriptContext.setDefaultProject(project);
            PyException error = assertThrows(PyException.class, () -> run("executeReport('R', {'a': 1})"));
            assertTrue(error.toString().contains("the Gateway Scripting Project is not set"), error.toString());
        }
        assertTrue(gateway.calls.isEmpty());
        ScriptContext.setDefaultProject(null);
        // getReportNamesAsList is not refused: with no default project it passes null through to
        // the gateway.
        run("getReportNamesAsList()");
        assertEquals(Arrays.asList((String) null), lastCall());
    }

    @Test
    void reportNamesAsDatasetAndList() {
        Dataset withNames = (Dataset) run("getReportNamesAsDataset()").__tojava__(Dataset.class);
        assertEquals(List.of("Plant"), lastCall());
        // The dataset has three columns; with report names included, the first row's Path is the
        // full path.
        assertEquals(List.of("Path", "Text", "SelectedText"), withNames.getColumnNames());
        assertEquals("Sales/Daily", withNames.getValueAt(0, 0));

        Dataset withoutNames = (Dataset) run("getReportNamesAsDataset('Other', includeReportName=False)").__tojava__(Dataset.class);
        assertEquals(List.of("Other"), lastCall());
        // Without report names, the last path segment is cut off ("Sales/Daily" becomes "Sales/"),
        // while a path with no slash stays whole.
        assertEquals("Sales/", withoutNames.getValueAt(0, 0));
        assertEquals("Weekly", withoutNames.getValueAt(1, 0));
        assertEquals("Daily", withoutNames.getValueAt(0, 1));

        // The list holds the second value of each ReportNameInfo, in gateway order.
        assertEquals(List.of("Daily", "Other"), run("getReportNamesAsList(project='Other')").__tojava__(List.class));
        assertEquals(List.of("Other"), lastCall());
    }

    @Test
    void dictionariesTravelThroughTheSerializer() throws Exception {
        python.exec("from java.util import Date");
        // The dictionary mixes a Java Date, a Python list, a unicode string, and None stored under
        // an int key.
        run("executeReport('R', {'StartDate': Date(0), 'Lines': [1, 2], 'Shift': u'B', 3: None})");
        PyDictionary sent = gateway.dictionaries.get(0);

        Object back = ReportScriptingFunctions.SERIALIZER.decode(ReportScriptingFunctions.SERIALIZER.encode(sent));
        PyDictionary received = assertInstanceOf(PyDictionary.class, back);
        assertEquals(sent, received);
        // The Date comes back as a java.util.Date, and the None under key 3 reads back as null.
        assertEquals(new Date(0), received.get("StartDate"));
        assertNull(received.get(3));
    }
}
