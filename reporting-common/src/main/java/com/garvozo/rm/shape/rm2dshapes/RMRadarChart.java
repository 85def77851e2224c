/*
 * Plots report rows as a JFreeChart spider-web chart. The copy made by rpgShape builds its
 * CategoryDataset from the list at the data key and holds it in rpgDataset. The designed shape
 * never sets that field, so it draws with no dataset and the plot shows its no-data message. Only
 * generated copies run the configureChart script before drawing. The three keys archive as
 * attributes.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.reporting.common.api.shape.DataKeyProperty;
import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.OrderBelow;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.base.RMKey;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A radar chart of the rows: one spoke per row, named by its label key, and one series per value
 * key.
 */
@KeyBase("reporting.Shapes.RMRadarChart")
@ShapeMeta(category = "reporting.Category.Charts", iconPath = "RMRadarChart")
@InitialSize(width = 250, height = 250)
public class RMRadarChart extends RMScriptableChart {

    public static final String ARCHIVE_NAME = "ignition-radar-chart";

    private String datasetKey = "";
    private String labelKey = "Key";
    // Comma-separated.
    private String valueKeys = "Value";
    /**
     * Set only on generated copies and never archived.
     */
    private CategoryDataset rpgDataset;

    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        RMRadarChart rpg = (RMRadarChart) clone();
        rpg.setIsRpg(true);
        // Built from this shape's keys before rpgBindings runs. Values later bound to the data,
        // label or value keys land on the copy but do not rebuild this dataset.
        rpg.rpgDataset = createDataset(owner.getKeyChainListValue(datasetKey), labelKey, valueKeys);
        rpg.setReportData((Map) owner.getDataStack().get(0));
        rpgBindings(owner, rpg);
        return rpg;
    }

    /**
     * A series per value key and a column per row, keyed by the row's label; a null or
     * non-numeric value is left out.
     */
    public static CategoryDataset createDataset(List rows, String labelKey, String valueKeys) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // A null list gives an empty dataset, which the plot shows as "No data.".
        for (Object row : rows == null ? List.of() : rows) {
            String label = TypeUtilities.toString(RMKey.getValue(row, labelKey));
            // Example: "Value, Max" splits into "Value" and " Max", which are trimmed to the
            // series keys "Value" and "Max". A row {Key: "A", Value: 3, Max: 5} then adds 3 and 5
            // under column "A". A later row with the same label replaces the earlier value for
            // that series.
            for (String key : valueKeys.split(",")) {
                try {
                    dataset.addValue(TypeUtilities.toNumber(RMKey.getValue(row, key.trim())), key.trim(), label);
                } catch (ClassCastException e) {
                    // left out
                }
            }
        }
        return dataset;
    }

    @Override
    protected void render(Graphics2D g, int width, int height) {
        SpiderWebPlot plot = new SpiderWebPlot(rpgDataset);
        // Without an outline or a background fill (set below), only the web and its labels are
        // drawn over the page.
        plot.setOutlinePaint(null);
        plot.setNoDataMessage("No data.");
        JFreeChart chart = new JFreeChart(plot);
        chart.setBackgroundPaint(null);
        // The designer preview is drawn without the script's changes, since only generated copies
        // run it.
        if (isRpg())
            applyConfigureChartScript(chart);
        chart.draw(g, new Rectangle(width, height));
    }

    @Override
    public String getDatasetKey() {
        return datasetKey;
    }

    @ShapeProperty(value = "DataKey")
    public void setDatasetKey(String key) {
        datasetKey = key;
    }

    @ShapeProperty(value = "LabelKey")
    @OrderBelow("datasetKey")
    @DataKeyProperty
    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    @ShapeProperty(value = "ValueKeys")
    @OrderBelow("labelKey")
    public void setValueKeys(String valueKeys) {
        this.valueKeys = valueKeys;
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        e.setName(ARCHIVE_NAME);
        e.add("datakey", datasetKey);
        e.add("labelkey", labelKey);
        e.add("valuekeys", valueKeys);
        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        // Missing attributes reset to "", "Key" and "Value" rather than keeping the current
        // values.
        datasetKey = e.getAttributeValue("datakey", "");
        labelKey = e.getAttributeValue("labelkey", "Key");
        valueKeys = e.getAttributeValue("valuekeys", "Value");
        return this;
    }
}
