/*
 * Routes library log lines to LogUtils under the "FastBle" tag at four levels; the static enabled
 * flag switches all of them off at once, and null messages are dropped.
 */
package com.taltato.library.ble.utils;

import com.taltato.library.utils.LogUtils;

public final class BleLogger {
    private static String logTag = "FastBle";
    public static boolean enabled = true;

    public static void logInfo(String msg) {
        if (enabled && msg != null) {
            LogUtils.info(logTag, msg);
        }

    }

    public static void logDebug(String msg) {
        if (enabled && msg != null) {
            LogUtils.debug(logTag, msg);
        }

    }

    public static void logWarn(String msg) {
        if (enabled && msg != null) {
            // Forwards to LogUtils.d rather than a warning-named method.
            LogUtils.d(logTag, msg);
        }

    }

    public static void logError(String msg) {
        if (enabled && msg != null) {
            LogUtils.error(logTag, msg);
        }

    }
}
