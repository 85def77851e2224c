// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A named logger with printf-style helpers.
 */
public class LoggerEx {
    private final Logger logger;

    LoggerEx(Logger logger) {
        this.logger = logger;
    }

    public String getName() {
        return logger.getName();
    }

    public void log(Level level, String message) {
        logger.log(level, message);
    }

    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    /**
     * Formats the message with the arguments; a trailing Throwable is logged with it.
     */
    public void warnf(String format, Object... args) {
        Object last = args.length > 0 ? args[args.length - 1] : null;
        logger.warn(String.format(format, args), last instanceof Throwable ? (Throwable) last : null);
    }
}
