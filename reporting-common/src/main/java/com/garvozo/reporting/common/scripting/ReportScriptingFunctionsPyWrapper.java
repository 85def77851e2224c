/*
 * Exposes report functions to Jython scripts under system.report by turning positional and keyword
 * Python arguments into typed values and forwarding them to a ReportScriptingFunctions delegate.
 * executeReport and executeAndDistribute both go through interpretWithOptionalProject, which
 * supplies the default scripting project when the caller leaves it out. The two name-listing
 * functions fall back to the default project only when the project is blank. They reshape the
 * delegate's ReportNameInfo records into a Dataset or a list of text values.
 */
package com.garvozo.reporting.common.scripting;

import com.google.common.base.Preconditions;
import com.google.common.collect.ObjectArrays;
import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.ignition.common.Dataset;
import com.garvozo.ignition.common.script.ScriptContext;
import com.garvozo.ignition.common.script.builtin.KeywordArgs;
import com.garvozo.ignition.common.script.builtin.PyArgumentMap;
import com.garvozo.ignition.common.script.hints.JythonElement;
import com.garvozo.ignition.common.script.hints.SystemLibrary;
import com.garvozo.ignition.common.util.DatasetBuilder;
import com.garvozo.reporting.common.scripting.ReportScriptingFunctions.ReportNameInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyObject;
import org.python.core.PyString;

@SystemLibrary(mountPath = "system.report")
public class ReportScriptingFunctionsPyWrapper {

    static {
        // Registers a resource bundle under the simple class name, which is the same string used
        // as docBundlePrefix below. Its resource path is the fully qualified name with dots turned
        // into slashes.
        BundleUtil.get().addBundle(
            ReportScriptingFunctionsPyWrapper.class.getSimpleName(),
            ReportScriptingFunctionsPyWrapper.class.getClassLoader(),
            ReportScriptingFunctionsPyWrapper.class.getName().replace('.', '/')
        );
    }

    /**
     * Public static field holding the QueryResults class object, published on the library class
     * next to its functions.
     */
    public static final Class<?> QueryResults = com.garvozo.reporting.common.api.QueryResults.class;

    /**
     * Does the actual report work; this wrapper only parses and defaults arguments.
     */
    private final ReportScriptingFunctions delegate;

    public ReportScriptingFunctionsPyWrapper(ReportScriptingFunctions delegate) {
        this.delegate = delegate;
    }

    @JythonElement(docBundlePrefix = "ReportScriptingFunctionsPyWrapper")
    @KeywordArgs(names = {"path", "project", "parameters", "fileType"},
            types = {String.class, String.class, PyDictionary.class, String.class})
    public byte[] executeReport(PyObject[] pyArgs, String[] keywords) throws Exception {
        PyArgumentMap args = interpretWithOptionalProject(pyArgs, keywords, "executeReport");

        String reportPath = args.getStringArg("path");
        String fileType = args.getStringArg("fileType");
        String projectName = args.getStringArg("project");
        PyDictionary parameters = (PyDictionary) args.get("parameters");

        // A missing, empty or whitespace-only fileType becomes "pdf", so
        // executeReport("Folder/Report") renders a PDF.
        if (StringUtils.isBlank(fileType)) {
            fileType = "pdf";
        }

        return delegate.executeReport(reportPath, fileType, parameters, projectName);
    }

    @JythonElement(docBundlePrefix = "ReportScriptingFunctionsPyWrapper")
    @KeywordArgs(names = {"path", "project", "parameters", "action", "actionSettings"},
            types = {String.class, String.class, PyDictionary.class, String.class, PyDictionary.class})
    public void executeAndDistribute(PyObject[] pyArgs, String[] keywords) throws Exception {
        PyArgumentMap args = interpretWithOptionalProject(pyArgs, keywords, "executeAndDistribute");

        String reportPath = args.getStringArg("path");
        String projectName = args.getStringArg("project");
        PyDictionary parameters = (PyDictionary) args.get("parameters");
        String action = args.getStringArg("action");
        PyDictionary actionSettings = (PyDictionary) args.get("actionSettings");

        // Unlike executeReport, no file type is passed here, and action and actionSettings go
        // through without checks.
        delegate.executeAndDistribute(reportPath, parameters, projectName, action, actionSettings);
    }

    /**
     * Needs at least the path as its first value. It parses once, and if the project looks absent
     * it inserts the default project as the second argument and parses again. Parameters that
     * followed the path then keep their intended slots.
     */
    private PyArgumentMap interpretWithOptionalProject(PyObject[] values, String[] keywords, String methodName) {
        // An empty argument array fails here with IllegalArgumentException before any parsing.
        Preconditions.checkArgument(values.length > 0);
        PyArgumentMap args = PyArgumentMap.interpretPyArgs(values, keywords, ReportScriptingFunctionsPyWrapper.class, methodName);

        // A purely positional call whose second value is not a string must have skipped the
        // project. For example, ("R", {"a": 1}) has a PyDictionary at index 1.
        boolean missingWithoutKeyword = (keywords.length == 0) && values.length > 1 && !(values[1] instanceof PyString);
        // Also treated as missing when the first parse bound no path or no project. Without a
        // non-blank default project, the call fails with IllegalArgumentException.
        if (missingWithoutKeyword || (!args.containsKey("path") || !args.containsKey("project"))) {
            // no project name provided, use script context
            PyString project = ScriptContext.getDefaultProject()
                    .filter(StringUtils::isNotBlank)
                    .map(Py::newStringOrUnicode)
                    .orElseThrow(() -> new IllegalArgumentException("Project name required for script execution: the Gateway Scripting Project is not set."));

            // add project name under "project" keyword, by adding to pyargs as well in case they were given without keywords
            values = ObjectArrays.concat(values[0], values);
            // The concat duplicates the first value, growing the array by one. Overwriting index 1
            // then gives ["R", project, {"a": 1}] from ["R", {"a": 1}].
            values[1] = project;

            // add project string to keywords.
            if (keywords.length != 0 && (Arrays.asList(keywords).contains("path"))) {
                // Keywords name the trailing values, so when "path" is given by keyword, "project"
                // is inserted as its neighbour to keep the keyword count equal to the grown value
                // count. For example, ["path", "parameters"] becomes ["path", "project",
                // "parameters"].
                keywords = ObjectArrays.concat(keywords[0], keywords);
                keywords[1] = "project";
            }

            // Reparses with the inserted project so the named lookups in the callers find it.
            args = PyArgumentMap.interpretPyArgs(values, keywords, ReportScriptingFunctionsPyWrapper.class, methodName);
        }
        return args;
    }

    @JythonElement(docBundlePrefix = "ReportScriptingFunctionsPyWrapper")
    @KeywordArgs(names = {"project", "includeReportName"}, types = {String.class, Boolean.class})
    public Dataset getReportNamesAsDataset(PyObject[] pyArgs, String[] keywords) throws Exception {
        PyArgumentMap args = PyArgumentMap.interpretPyArgs(pyArgs, keywords, ReportScriptingFunctionsPyWrapper.class, "getReportNamesAsDataset");
        // A blank or missing project falls back to the default project, and to null if none is
        // set.
        String projectName = StringUtils.defaultIfBlank(args.getStringArg("project"), ScriptContext.getDefaultProject().orElse(null));
        // Report names are kept in paths unless the caller passes False.
        Boolean includeReportName = args.getBooleanArg("includeReportName", true);
        return toDataset(delegate.getReportNames(projectName), includeReportName);
    }

    @JythonElement(docBundlePrefix = "ReportScriptingFunctionsPyWrapper")
    @KeywordArgs(names = "project", types = String.class)
    public List<String> getReportNamesAsList(PyObject[] pyArgs, String[] keywords) throws Exception {
        PyArgumentMap args = PyArgumentMap.interpretPyArgs(pyArgs, keywords, ReportScriptingFunctionsPyWrapper.class, "getReportNamesAsList");
        String projectName = StringUtils.defaultIfBlank(args.getStringArg("project"), ScriptContext.getDefaultProject().orElse(null));
        return toList(delegate.getReportNames(projectName));
    }

    private static Dataset toDataset(List<ReportNameInfo> nameInfos, boolean includeReportName) {
        DatasetBuilder ds = new DatasetBuilder()
                .colNames("Path", "Text", "SelectedText")
                .colTypes(String.class, String.class, String.class);

        for (ReportNameInfo info : nameInfos) {
            String path = info.path();
            String text = info.text();
            String selectedText = info.selectedText();

            if (!includeReportName) {
                // Strips the name from the end of the path, so "Sales/Monthly" with text "Monthly"
                // becomes "Sales/". A path not ending in the text is left unchanged.
                path = StringUtils.removeEnd(path, text);
            }
            ds.addRow(path, text, selectedText);
        }

        return ds.build();
    }

    private static List<String> toList(List<ReportNameInfo> nameInfos) {
        // Keeps only each record's text, in delegate order, as an unmodifiable list. List.copyOf
        // throws NullPointerException if any text is null.
        return List.copyOf(
                nameInfos.stream()
                        .map(ReportNameInfo::text)
                        .toList());
    }

}
