// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class LogUtil {
    private static final long MINUTE_MS = 60_000L;
    private static final Map<String, Long> LAST_LOGGED = new ConcurrentHashMap<>();

    private LogUtil() {
    }

    public static LoggerEx getLogger(String name) {
        return new LoggerEx(Logger.getLogger(name));
    }

    /**
     * Logs the message unless the same logger logged the same message less than a minute ago.
     */
    public static void logOncePerMinute(LoggerEx logger, Level level, String message) {
        long now = System.currentTimeMillis();
        String key = logger.getName() + '\n' + message;
        Long last = LAST_LOGGED.get(key);
        if (last == null || now - last >= MINUTE_MS) {
            LAST_LOGGED.put(key, now);
            logger.log(level, message);
        }
    }
}
