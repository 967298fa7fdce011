/*
 * Logs every broadcast action it receives, and for ACTION_BOOT_COMPLETED logs an extra line,
 * taking no further action.
 */
package com.albenia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PhoneStartReceiver  extends BroadcastReceiver {
    private static final String phoneStartTag = "PhoneStartReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(phoneStartTag, "开机收到监听："+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(phoneStartTag, "开机自启动");
        }
    }
}
