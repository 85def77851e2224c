package com.garvozo.reporting.common.resource.distribution;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The settings of one way of distributing a report.
 */
public abstract class AbstractReportActionConfig {
    /**
     * Transient, so the subclasses' Gson adapters leave the listeners out.
     */
    private final transient List<ChangeListener> listeners = new ArrayList<>();

    public abstract String getDistributionTypeId();

    public abstract String getName();

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
