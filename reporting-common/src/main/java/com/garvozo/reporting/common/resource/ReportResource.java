/*
 * Holds one report's title, description, page template, data configuration, schedules and snapshot
 * bytes. A new instance is ready to use: the constructor supplies an empty template document and a
 * data configuration with start and end date parameters and no datasources. Schedules are copied
 * both in and out, while the other values are stored and returned as given.
 */
package com.garvozo.reporting.common.resource;

import com.garvozo.ignition.common.resourcecollection.ResourceType;
import com.garvozo.rm.shape.RMDocument;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReportResource {
    public static final ResourceType RESOURCE_TYPE = new ResourceType("com.garvozo.reporting", "reports");

    private String title;
    private String description;
    private ReportDataConfiguration dataConfig;
    private PageTemplate template;
    /**
     * Stays null until setSchedules is called; getSchedules treats null as an empty list.
     */
    private List<ReportSchedule> schedules;
    private byte[] snapshot;

    public ReportResource() {
        title = "";
        description = "";
        template = new PageTemplate(new RMDocument());
        dataConfig = new ReportDataConfiguration();
        // Start is added before end, so a newly built report's parameter list holds exactly these
        // two parameters, in that order.
        ArrayList<ReportParameter> startEndParams = new ArrayList<>(0);
        startEndParams.add(ReportParameter.getStartDateParam());
        startEndParams.add(ReportParameter.getEndDateParam());
        dataConfig.setParameters(startEndParams);
        dataConfig.setDatasources(new ArrayList<>(0));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReportDataConfiguration getDataConfig() {
        return dataConfig;
    }

    public void setDataConfig(ReportDataConfiguration dataConfig) {
        this.dataConfig = dataConfig;
    }

    public PageTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PageTemplate template) {
        this.template = template;
    }

    public List<ReportSchedule> getSchedules() {
        // Returns a fresh copy on each call, so editing the result leaves this resource unchanged;
        // changes must go back through setSchedules.
        return schedules == null ? new LinkedList<>() : new LinkedList<>(schedules);
    }

    public void setSchedules(List<ReportSchedule> schedules) {
        this.schedules = schedules == null ? new LinkedList<>() : new LinkedList<>(schedules);
    }

    public byte[] getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(byte[] snapshot) {
        this.snapshot = snapshot;
    }
}
