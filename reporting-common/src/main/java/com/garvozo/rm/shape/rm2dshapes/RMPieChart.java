/*
 * A report shape that draws a pie, 3D pie or ring chart with JFreeChart. While designing,
 * getDataset supplies five fixed sample slices. When a report is generated, rpgShape clones the
 * shape, reads a list of rows from the data key, builds a dataset from each row's label and value
 * keys, sorts it, and stores it on the clone. render builds the plot for the chosen style, colors
 * slices by cycling through the palette in key order, and sets up labels and legend. toXML and
 * fromXML persist the settings, using the field defaults for missing attributes.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.reporting.common.api.shape.ConfigFactory;
import com.garvozo.reporting.common.api.shape.DataKeyProperty;
import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.Options;
import com.garvozo.reporting.common.api.shape.OrderBelow;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.base.RMKey;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.RingPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.SortOrder;

@KeyBase("reporting.Shapes.RMPieChart")
@ShapeMeta(
	category = "reporting.Category.Charts",
	iconPath = "RMPieChart"
)
@ConfigFactory("com.garvozo.reporting.designer.workspace.inspector.factories.RMPieChartConfigFactory")
@InitialSize(width = 200, height = 200)
public class RMPieChart extends RMScriptableChart {

	/**
	 * Shared starting font for both labels and legend, and the fallback in fromXML when a font
	 * attribute is absent.
	 */
	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
	public static final String ARCHIVE_NAME = "ignition-rm-pie-chart";

	/**
	 * Any value other than LABELS_NONE turns labels on in render, and only LABELS_SIMPLE switches
	 * to simple labels, so LABELS_OUTSET or an unknown code keeps JFreeChart's default label
	 * placement.
	 */
	public static final int LABELS_NONE = 0;
	public static final int LABELS_SIMPLE = 1;
	public static final int LABELS_OUTSET = 2;

	/**
	 * Sort codes read by applySort; an unlisted code leaves the dataset in insertion order.
	 */
	public static final int SORT_NONE = 0;
	public static final int SORT_KEYS_ASC = 1;
	public static final int SORT_KEYS_DESC = 2;
	public static final int SORT_VALUES_ASC = 3;
	public static final int SORT_VALUES_DESC = 4;

	/**
	 * render picks the plot class from these; any value other than STYLE_3D or STYLE_RING draws a
	 * flat pie.
	 */
	public static final int STYLE_PIE = 0;
	public static final int STYLE_3D = 1;
	public static final int STYLE_RING = 2;

	/**
	 * Passed to StandardPieSectionLabelGenerator, where {0} is the section key, {1} its value and
	 * {2} its percentage.
	 */
	public static final String DEFAULT_LABEL_FORMAT = "{0} = {1} ({2})";

	private int sort = SORT_NONE;
	private int style = STYLE_PIE;
	private int labelStyle = LABELS_NONE;
	private Font labelFont = DEFAULT_FONT;
	private String labelFormat = DEFAULT_LABEL_FORMAT;
	private boolean legend = true;
	private Font legendFont = DEFAULT_FONT;
	private String datasetKey = "";
	private String labelKey = "Key";
	private String valueKey = "Value";
	private Color outline = Color.DARK_GRAY;
	/**
	 * render picks a color by slice index modulo this array's length, so it needs at least one
	 * color; fromXML keeps the current palette instead of installing an empty one.
	 */
	private Color[] colors = getDefaultColors();
	/**
	 * Set only on the generated clone, and left null when the data key yields no list; render then
	 * hands null to the plot, which shows its no-data message.
	 */
	private PieDataset rpgDataset;

	private boolean chartShadowVisible = true;

	@Override
	protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
		// Works on a clone so the template keeps its settings; the isRpg flag makes getDataset
		// return real data and render run the configure script.
		RMPieChart rpg = (RMPieChart) clone();
		rpg.setIsRpg(true);
		rpgBindings(owner, rpg);
		// Null when the data key doesn't resolve to a list, in which case the clone keeps a null
		// dataset.
		List list = owner.getKeyChainListValue(datasetKey);
		rpg.setReportData((Map) owner.getDataStack().get(0));
		if (list != null) {
			DefaultPieDataset dataset = new DefaultPieDataset();
			for (Object row : list) {
				// Labels go through toString so any key type works; rows with a null value are
				// skipped. Setting an existing label overwrites its value in place, so rows A=3,
				// B=2, A=5 give A=5, B=2.
				String label = TypeUtilities.toString(RMKey.getValue(row, labelKey));
				Object valueObj = RMKey.getValue(row, valueKey);
				if (valueObj != null) {
					try {
						Number value = TypeUtilities.toNumber(valueObj);
						dataset.setValue(label, value);
					}
					catch (ClassCastException e) {
						// rows whose value isn't numeric are skipped
					}
				}
			}
			// Sorting runs after all rows are added so it sees the final values.
			applySort(sort, dataset);
			rpg.rpgDataset = dataset;
		}
		return rpg;
	}

	private PieDataset getDataset() {
		if (!isRpg()) {
			// placeholder data shown while designing
			DefaultPieDataset dataset = new DefaultPieDataset();
			// Sample slices A to E with 9, 13, 7, 5, 3; sorted like real data so the preview shows
			// the sort setting, e.g. SORT_VALUES_DESC gives B, A, C, D, E.
			dataset.insertValue(0, "A", 9);
			dataset.insertValue(1, "B", 13);
			dataset.insertValue(2, "C", 7);
			dataset.insertValue(3, "D", 5);
			dataset.insertValue(4, "E", 3);
			applySort(sort, dataset);
			return dataset;
		}
		else
			return rpgDataset;
	}

	@Override
	protected void render(Graphics2D g, int width, int height) {
		// Null on a generated copy whose data key gave no list.
		PieDataset dataset = getDataset();
		PiePlot plot;
		switch (style) {
			case STYLE_3D:
				plot = new PiePlot3D(dataset);
				break;
			case STYLE_RING:
				plot = new RingPlot(dataset);
				break;
			default:
				plot = new PiePlot(dataset);
				break;
		}
		// Clears plot outline and background and removes the interior gap so the pie fills the
		// shape's bounds.
		plot.setOutlinePaint(null);
		plot.setBackgroundPaint(null);
		plot.setInteriorGap(0);
		if (dataset != null) {
			int idx = 0;
			// Colors follow position in the already sorted key order, not the key itself: with 3
			// colors and 5 slices, slices 4 and 5 reuse colors 1 and 2.
			for (Object key : dataset.getKeys()) {
				plot.setSectionPaint((Comparable) key, colors[idx++ % colors.length]);
			}
		}
		// With labels off the generator is set to null, which hides section labels entirely.
		if (labelStyle != LABELS_NONE) {
			plot.setLabelGenerator(new StandardPieSectionLabelGenerator(labelFormat));
			plot.setLabelFont(labelFont);
			plot.setLabelBackgroundPaint(Color.WHITE);
			if (labelStyle == LABELS_SIMPLE)
				plot.setSimpleLabels(true);
		}
		else
			plot.setLabelGenerator(null);
		plot.setNoDataMessage("No data.");
		plot.setBaseSectionOutlinePaint(outline);
		JFreeChart chart = new JFreeChart(plot);
		chart.setBackgroundPaint(null);
		// JFreeChart(plot) creates a legend by default, so it is either removed or given the
		// chosen font.
		if (!legend)
			chart.removeLegend();
		else
			chart.getLegend().setItemFont(legendFont);
		if (!chartShadowVisible)
			plot.setShadowPaint(null);

		// Runs only for generated output and after every built-in setting, so a script can
		// override any of them without affecting the designer preview.
		if (isRpg())
			applyConfigureChartScript(chart);

		// Draws at the origin of g with the given size.
		chart.draw(g, new Rectangle(width, height));
	}

	/**
	 * Reorders the given dataset in place; both getDataset and rpgShape rely on that rather than a
	 * return value.
	 */
	private void applySort(int sort, DefaultPieDataset dataset) {
		switch (sort) {
			case SORT_KEYS_ASC:
				dataset.sortByKeys(SortOrder.ASCENDING);
				break;
			case SORT_KEYS_DESC:
				dataset.sortByKeys(SortOrder.DESCENDING);
				break;
			case SORT_VALUES_ASC:
				dataset.sortByValues(SortOrder.ASCENDING);
				break;
			case SORT_VALUES_DESC:
				dataset.sortByValues(SortOrder.DESCENDING);
				break;
		}
	}

	public Color[] getColors() {
		return colors;
	}

	/**
	 * Keeps the caller's array itself, so later changes to it also change the chart colors.
	 */
	public void setColors(Color[] colors) {
		this.colors = colors;
		setDirty();
	}

	@Override
	public String getDatasetKey() {
		return datasetKey;
	}

	/**
	 * The three key setters only affect what rpgShape reads, not the preview, and they don't call
	 * setDirty.
	 */
	@ShapeProperty(value = "DataKey")
	public void setDatasetKey(String key) {
		datasetKey = key;
	}

	public String getLabelKey()
	{
		return labelKey;
	}

	@ShapeProperty(value = "LabelKey")
	@OrderBelow("datasetKey")
	@DataKeyProperty
	public void setLabelKey(String labelKey)
	{
		this.labelKey = labelKey;
	}

	public String getValueKey()
	{
		return valueKey;
	}

	@ShapeProperty(value = "ValueKey")
	@OrderBelow("labelKey")
	@DataKeyProperty
	public void setValueKey(String valueKey)
	{
		this.valueKey = valueKey;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * Sort can't be bound to a data key; only the fixed option values apply.
	 */
	@ShapeProperty(value = "Sort")
	@NonKeyMappable
	@Options(
		keys = {"SortNone", "SortKeysAsc", "SortKeysDesc", "SortValuesAsc", "SortValuesDesc"},
		values = {SORT_NONE, SORT_KEYS_ASC, SORT_KEYS_DESC, SORT_VALUES_ASC, SORT_VALUES_DESC}
	)
	public void setSort(int sort) {
		this.sort = sort;
		setDirty();
	}

	public int getStyle() {
		return style;
	}

	@ShapeProperty(value = "Style")
	@Options(keys = {"StylePie", "Style3D", "StyleRing"}, values = {STYLE_PIE, STYLE_3D, STYLE_RING})
	public void setStyle(int style) {
		this.style = style;
		setDirty();
	}

	public boolean isLegend() {
		return legend;
	}

	@ShapeProperty(value = "Legend")
	public void setLegend(boolean legend) {
		this.legend = legend;
		setDirty();
	}

	public int getLabelStyle() {
		return labelStyle;
	}

	@ShapeProperty(value = "LabelStyle")
	@Options(
		keys = {"LabelsNone", "LabelsSimple", "LabelsOutset"},
		values = {LABELS_NONE, LABELS_SIMPLE, LABELS_OUTSET}
	)
	public void setLabelStyle(int labelStyle) {
		this.labelStyle = labelStyle;
		setDirty();
	}

	public String getLabelFormat() {
		return labelFormat;
	}

	@ShapeProperty(value = "LabelFormat")
	@OrderBelow("labelStyle")
	public void setLabelFormat(String labelFormat) {
		this.labelFormat = labelFormat;
		setDirty();
	}

	public Font getLabelFont() {
		return labelFont;
	}

	@ShapeProperty(value = "LabelFont")
	@OrderBelow("labelStyle")
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
		setDirty();
	}

	public Font getLegendFont() {
		return legendFont;
	}

	@ShapeProperty(value = "LegendFont")
	public void setLegendFont(Font legendFont) {
		this.legendFont = legendFont;
		setDirty();
	}

	public Color getSectionOutline() {
		return outline;
	}

	@ShapeProperty(value = "Outline")
	public void setSectionOutline(Color outline) {
		this.outline = outline;
		setDirty();
	}

	public boolean isChartShadowVisible() {
		return chartShadowVisible;
	}

	@ShapeProperty(value = "ChartShadow")
	public void setChartShadowVisible(boolean chartShadowVisible) {
		this.chartShadowVisible = chartShadowVisible;
		setDirty();
	}

	@Override
	public RXElement toXML(RXArchiver anArchiver) {
		RXElement e = super.toXML(anArchiver);
		// The element is renamed to ARCHIVE_NAME after the superclass fills in the common
		// attributes.
		e.setName(ARCHIVE_NAME);
		e.add("datakey", datasetKey);
		e.add("labelkey", labelKey);
		e.add("valuekey", valueKey);
		e.add("style", style);
		e.add("sort", sort);
		e.add("legend", legend);
		e.add("legend-font", legendFont);
		e.add("label-style", labelStyle);
		e.add("label-font", labelFont);
		e.add("label-format", labelFormat);
		e.add("section-outline", getSectionOutline());
		e.add("chart-shadow", chartShadowVisible);
		// Each palette entry becomes its own color child element holding a hex string with a
		// leading #, read back in order by fromXML.
		for (Color c : colors) {
			e.addElement(new RXElement("color", "#" + TypeUtilities.colorToHex(c)));
		}
		return e;
	}

	@Override
	public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
		super.fromXML(anArchiver, e);
		// Defaults match the field initializers, so an archive missing an attribute loads the same
		// as a new shape.
		datasetKey = e.getAttributeValue("datakey", "");
		labelKey = e.getAttributeValue("labelkey", "Key");
		valueKey = e.getAttributeValue("valuekey", "Value");
		style = e.getAttributeIntValue("style", STYLE_PIE);
		sort = e.getAttributeIntValue("sort", SORT_NONE);
		legend = e.getAttributeBooleanValue("legend", true);
		legendFont = e.getAttributeFontValue("legend-font", DEFAULT_FONT);
		labelStyle = e.getAttributeIntValue("label-style", LABELS_NONE);
		labelFont = e.getAttributeFontValue("label-font", DEFAULT_FONT);
		labelFormat = e.getAttributeValue("label-format", DEFAULT_LABEL_FORMAT);
		outline = e.getAttributeColorValue("section-outline", Color.DARK_GRAY);
		chartShadowVisible = e.getAttributeBooleanValue("chart-shadow", true);
		List<Color> colorList = new ArrayList<>();
		for (RXElement color : e.getElements("color")) {
			colorList.add(TypeUtilities.toColor(color.getValue()));
		}
		// Only replaces the palette when at least one color element was found; otherwise the
		// existing colors stay.
		if (colorList.isEmpty() == false)
			colors = colorList.toArray(new Color[colorList.size()]);
		return this;
	}
}
