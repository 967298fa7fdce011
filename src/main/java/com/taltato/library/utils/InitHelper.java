package com.taltato.library.utils;

import android.content.Context;

/**
 * What the application sets up in the background at start: the log files (LogFileConfig), which
 * nothing else starts (guess).
 */
public class InitHelper {

    public static void init(Context context) {
        LogFileConfig.initLogging(context);
    }
}
