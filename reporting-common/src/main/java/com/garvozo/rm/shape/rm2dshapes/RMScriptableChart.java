package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.base.RMKeyChain;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.text.RMFont;
import com.garvozo.snap.ui.Binding;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jfree.chart.JFreeChart;
import org.python.core.Py;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * A chart drawn from report data, with property bindings and a configureChart script that the
 * generated chart runs on its JFreeChart before drawing.
 */
public abstract class RMScriptableChart extends AbstractRM2DShape {

    private static final String CONFIGURE_CHART_ELEMENT = "configure-chart";

    private Map<?, ?> reportData;
    private String configureChartScript = "";

    /**
     * The key of the report data list the chart draws.
     */
    public abstract String getDatasetKey();

    public void setReportData(Map<?, ?> reportData) {
        this.reportData = reportData;
    }

    public String getConfigureChartScript() {
        return configureChartScript;
    }

    /**
     * Jython source defining {@code configureChart(data, chart)}, called with the report data and
     * the JFreeChart.
     */
    @ShapeProperty(value = "ConfigureChart")
    @NonKeyMappable
    public void setConfigureChartScript(String configureChartScript) {
        this.configureChartScript = configureChartScript;
        setDirty();
    }

    /**
     * Resolves each of this chart's bindings against the owner and sets the value on the generated
     * copy through the setter whose @ShapeProperty name or bean name is the bound property's, in
     * any case. A binding with no value is skipped; one the setter refuses is logged.
     */
    protected void rpgBindings(ReportOwner owner, AbstractRM2DShape rpg) {
        for (int i = 0; i < getBindingCount(); i++) {
            Binding binding = getBinding(i);
            String name = binding.getPropertyName();
            if (name == null || StringUtils.isEmpty(binding.getKey())) {
                continue;
            }
            Object value = RMKeyChain.getValue(owner, binding.getKey());
            if (value == null) {
                continue;
            }
            if (value instanceof RMFont) {
                value = ((RMFont) value).awt();
            }
            Method setter = findSetter(rpg.getClass(), name);
            try {
                if (setter == null) {
                    throw new NoSuchMethodException("No setter for " + name);
                }
                setter.invoke(rpg, TypeUtilities.coerce(value, setter.getParameterTypes()[0]));
            } catch (Exception e) {
                logger.warn("Cannot bind property " + name + " to key " + binding.getKey(), e);
            }
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            ShapeProperty property = m.getAnnotation(ShapeProperty.class);
            if (m.getParameterCount() == 1
                && ((property != null && property.value().equalsIgnoreCase(name)) || m.getName().equalsIgnoreCase("set" + name))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Runs the configureChart script, if any, on the chart with the report data. A script that
     * fails is logged and the chart is drawn as it is.
     */
    protected void applyConfigureChartScript(JFreeChart chart) {
        if (StringUtils.isBlank(configureChartScript)) {
            return;
        }
        try (PythonInterpreter interpreter = new PythonInterpreter()) {
            interpreter.exec(configureChartScript);
            PyObject function = interpreter.get("configureChart");
            if (function != null) {
                function.__call__(Py.java2py(reportData), Py.java2py(chart));
            }
        } catch (Exception e) {
            logger.warn("Error running the configureChart script.", e);
        }
    }

    @Override
    public RXElement toXML(RXArchiver archiver) {
        RXElement e = super.toXML(archiver);
        if (StringUtils.isNotBlank(configureChartScript)) {
            e.addElement(new RXElement(CONFIGURE_CHART_ELEMENT, configureChartScript));
        }
        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver archiver, RXElement element) {
        super.fromXML(archiver, element);
        List<RXElement> script = element.getElements(CONFIGURE_CHART_ELEMENT);
        configureChartScript = script.isEmpty() ? "" : script.get(0).getValue();
        return this;
    }
}
