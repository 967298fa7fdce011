package com.taltato.library.ble.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.taltato.library.utils.LogUtils;

public class ScreenUtil {

    /**
     * One lock is shared by all callers, and each acquire replaces it.
     */
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    public static void wakeUp(Context context) {
        // Release a lock still held from an earlier call before replacing it
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
            // Acquired without a timeout, so the screen stays bright until release runs.
            // ON_AFTER_RELEASE restarts the user activity timer when the lock is released.
            wakeLock.acquire();
        }
        LogUtils.log("ScreenUtil", "acquireLock :" + wakeLock);

    }

    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    public static void release() {
        LogUtils.log("ScreenUtil", "releaseLock :" + wakeLock);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
