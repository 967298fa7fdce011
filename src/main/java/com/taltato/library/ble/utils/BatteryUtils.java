/*
 * Reads the capacity property of the system BatteryManager; no broadcast is registered.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The phone's own battery level in percent.
 */
public class BatteryUtils {

    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Where unsupported, this reports Integer.MIN_VALUE or 0.
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
