/*
 * Holds the settings of a tag history query as a mutable bean. It records which tags to read and a
 * time range, given either by start and end strings or by a most-recent value with duration units,
 * as picked by a range mode. It also keeps how values are aggregated and returned, quality and
 * interpolation flags, a sample limit, and fixed-size or interval sampling settings. Callers fill
 * it through the setters and read it back through the getters, and no setter validates or converts
 * its input. equals and hashCode cover every instance field, so two configs match only when every
 * setting matches.
 */
package com.garvozo.reporting.common.data.query;

import com.garvozo.ignition.common.sqltags.history.AggregationMode;
import com.garvozo.ignition.common.sqltags.history.ReturnFormat;
import com.garvozo.ignition.common.util.TimeUnits;
import com.garvozo.reporting.common.api.QueryConfig;
import com.garvozo.reporting.common.data.TagPathAliasObject;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A bean to hold the settings for a tag historian query.
 */
public class TagHistQueryConfig implements QueryConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Type id returned by getQueryTypeId; it is the same for every instance, so it names the query
     * kind rather than one particular config.
     */
    public static final String ID = "com.ia.reporting.taghistorian-data-type";

    public enum RangeMode {
        Historical, Realtime
    }
    public enum ReturnMode {
        OnChange, Natural, Fixed, Interval
    }

    /**
     * Starts as an empty list; setSelectedTags stores the caller's list as given, with no copy and
     * no null check.
     */
    private List<TagPathAliasObject> selectedTags = new LinkedList<>();
    private RangeMode rangeMode = RangeMode.Historical;
    /**
     * The default start and end values are brace-wrapped text held as strings rather than parsed
     * dates; nothing in this class resolves them.
     */
    private String startDate = "{StartDate}";
    private String endDate = "{EndDate}";
    private String mostRecent = "";
    private TimeUnits durationUnits = TimeUnits.DAY;
    private AggregationMode aggregationMode = AggregationMode.MinMax;
    private ReturnMode returnMode = ReturnMode.Fixed;
    private ReturnFormat returnFormat = ReturnFormat.Wide;
    private boolean ignoreBadQuality = false;
    private boolean preventInterpolation = false;
    private boolean avoidValidation = false;
    /**
     * useSampleLimit is on by default, so the numeric limit of 100 applies from the start; that
     * limit is an int, while fixedSampleSize and intervalTime are kept as strings and are not
     * parsed here.
     */
    private boolean useSampleLimit = true;
    private int sampleLimit = 100;
    private String fixedSampleSize = "1000";
    private String intervalTime = "15";
    private TimeUnits intervalUnits = TimeUnits.MIN;

    public TagHistQueryConfig() {}

    /**
     * Returns the live list, so adding or removing tags through it changes this config and its
     * equals and hashCode results.
     */
    public List<TagPathAliasObject> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(List<TagPathAliasObject> paths) {
        selectedTags = paths;
    }

    public RangeMode getRangeMode() {
        return rangeMode;
    }

    public void setRangeMode(RangeMode value) {
        rangeMode = value;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate( String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMostRecent() {
        return mostRecent;
    }

    public void setMostRecent(String mostRecent) {
        this.mostRecent = mostRecent;
    }

    public TimeUnits getDurationUnits() {
        return durationUnits;
    }

    public void setDurationUnits(TimeUnits value) {
        durationUnits = value;
    }

    public AggregationMode getAggregationMode() {
        return aggregationMode;
    }

    public void setAggregationMode(AggregationMode aggMode) {
        aggregationMode = aggMode;
    }

    public ReturnMode getReturnMode() {
        return returnMode;
    }

    public void setReturnMode(ReturnMode value) {
        returnMode = value;
    }

    public ReturnFormat getReturnFormat() {
        return returnFormat;
    }

    public void setReturnFormat(ReturnFormat returnFormat) {
        this.returnFormat = returnFormat;
    }

    public boolean isIgnoreBadQuality() {
        return ignoreBadQuality;
    }

    public void setIgnoreBadQuality(boolean ignoreBadQuality) {
        this.ignoreBadQuality = ignoreBadQuality;
    }

    public boolean isPreventInterpolation() {
        return preventInterpolation;
    }

    public void setPreventInterpolation(boolean preventInterpolation) {
        this.preventInterpolation = preventInterpolation;
    }

    public boolean isAvoidValidation() {
        return avoidValidation;
    }

    public void setAvoidValidation(boolean avoidValidation) {
        this.avoidValidation = avoidValidation;
    }

    public boolean isUseSampleLimit() {
        return useSampleLimit;
    }

    public void setUseSampleLimit(boolean useSampleLimit) {
        this.useSampleLimit = useSampleLimit;
    }

    public int getSampleLimit() {
        return sampleLimit;
    }

    public void setSampleLimit(int sampleLimit) {
        this.sampleLimit = sampleLimit;
    }

    public String getFixedSampleSize() {
        return fixedSampleSize;
    }

    public void setFixedSampleSize(String sampleSize) {
        fixedSampleSize = sampleSize;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public TimeUnits getIntervalUnits() {
        return intervalUnits;
    }

    public void setIntervalUnits(TimeUnits intervalUnits) {
        this.intervalUnits = intervalUnits;
    }

    @Override
    public String getQueryTypeId() {
        return ID;
    }

    /**
     * Shows only the range mode, for example "Historian Realtime", so configs that differ in any
     * other setting print the same text.
     */
    @Override
    public String toString() {
        return String.format("Historian %s", getRangeMode());
    }

    /**
     * Compares field by field through EqualsBuilder after an identity shortcut; the tag list is
     * compared with the list's own equals, so the selected tags must match in order and element by
     * element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check instead of instanceof means an instance of any subclass never
        // equals a plain TagHistQueryConfig, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TagHistQueryConfig that = (TagHistQueryConfig) o;

        // Each of the seventeen instance fields is compared: the booleans and the int first, then
        // the object fields with null-safe equality. A new field belongs both here and in
        // hashCode.
        return new EqualsBuilder()
            .append(ignoreBadQuality, that.ignoreBadQuality)
            .append(preventInterpolation, that.preventInterpolation)
            .append(avoidValidation, that.avoidValidation)
            .append(useSampleLimit, that.useSampleLimit)
            .append(sampleLimit, that.sampleLimit)
            .append(selectedTags, that.selectedTags)
            .append(rangeMode, that.rangeMode)
            .append(startDate, that.startDate)
            .append(endDate, that.endDate)
            .append(mostRecent, that.mostRecent)
            .append(durationUnits, that.durationUnits)
            .append(aggregationMode, that.aggregationMode)
            .append(returnMode, that.returnMode)
            .append(returnFormat, that.returnFormat)
            .append(fixedSampleSize, that.fixedSampleSize)
            .append(intervalTime, that.intervalTime)
            .append(intervalUnits, that.intervalUnits)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The same fields as equals, so equal configs hash alike.
        return new HashCodeBuilder()
            .append(ignoreBadQuality)
            .append(preventInterpolation)
            .append(avoidValidation)
            .append(useSampleLimit)
            .append(sampleLimit)
            .append(selectedTags)
            .append(rangeMode)
            .append(startDate)
            .append(endDate)
            .append(mostRecent)
            .append(durationUnits)
            .append(aggregationMode)
            .append(returnMode)
            .append(returnFormat)
            .append(fixedSampleSize)
            .append(intervalTime)
            .append(intervalUnits)
            .toHashCode();
    }
}
