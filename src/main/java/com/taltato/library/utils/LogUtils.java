/*
 * Sends each message both to Android logcat and, as "tag-msg", to one shared SLF4J logger, which
 * LogFileConfig routes to files. The methods are static and ENABLED is a compile-time true, so
 * getInstance is not needed before logging. getInstance only creates the singleton lazily and
 * fetches the logger again.
 */
package com.taltato.library.utils;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static volatile LogUtils instance;
    private static Logger logger = LoggerFactory.getLogger(LogUtils.class);

    public static synchronized LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
            logger = LoggerFactory.getLogger(LogUtils.class);
        }
        return instance;
    }

    private static final boolean ENABLED = true;

    public static void debug(String tag, String msg) {
        try {
            // Only debug wraps its calls in a try, so a failure here is printed. The other levels
            // let the exception propagate to the caller.
            Log.d(tag, msg);
            if (ENABLED) {
                logger.debug(tag + "-" + msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        if (ENABLED) {
            logger.error(tag + "-" + msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        if (ENABLED) {
            logger.info(tag + "-" + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
        if (ENABLED) {
            // Logcat receives this at verbose level, while SLF4J receives it at trace, one level
            // below debug.
            logger.trace(tag + "-" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        if (ENABLED) {
            logger.warn(tag + "-" + msg);
        }
    }

    public static void logException(Throwable e) {
        // Logs the full stack trace as text at error level, with the tag LogUtils.
        error("LogUtils", Log.getStackTraceString(e));
    }

    /*
     * Short names the callers use for the levels above: d, log and print log at debug; i at info; w
     * at warn; e at error.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
