/*
 * Captures log4j events for tests. Constructing one attaches it to the root logger, each event is
 * stored as its logger name and rendered message, and close detaches it, so a try-with-resources
 * block bounds what is collected.
 */
package com.garvozo.rm.shape.j2dshapes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Collects the messages logged while it is open.
 */
public class Warnings extends AppenderSkeleton implements AutoCloseable {
    public final List<String> messages = new ArrayList<>();

    public Warnings() {
        Logger.getRootLogger().addAppender(this);
    }

    /**
     * This is a substring match on the whole stored line, so the text can also match the
     * logger-name prefix.
     */
    public boolean contain(String text) {
        return messages.stream().anyMatch(m -> m.contains(text));
    }

    @Override
    protected void append(LoggingEvent event) {
        messages.add(event.getLoggerName() + ": " + event.getRenderedMessage());
    }

    @Override
    public void close() {
        Logger.getRootLogger().removeAppender(this);
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
