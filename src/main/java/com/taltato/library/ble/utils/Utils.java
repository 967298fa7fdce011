package com.taltato.library.ble.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.utils.MapUtils;

/**
 * Permissions, installed apps, the notification listener, and the request header and device
 * parameters of the last bind, kept as JSON in the "NT" preferences (SpHelper) for the server calls
 * after it.
 */
public class Utils {
    public static final String requestHeaderKey = "RequestHeader";
    public static final String deviceParamKey = "DeviceRequestParams";

    /** Whether every permission of the list is granted. */
    public static boolean checkPermissionList(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean systemHasPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the user let this app read notifications. */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void saveRequestHeader(Context context, String key, RequestHeader header) {
        SpHelper.getInstance().putString(context, key, header.toJson());
    }

    public static RequestHeader getRequest(Context context, String key) {
        return RequestHeader.fromJson(SpHelper.getInstance().getString2(context, key));
    }

    public static void saveDeviceRequestParams(Context context, String key, DeviceRequestParams params) {
        SpHelper.getInstance().putString(context, key, MapUtils.toJson(params));
    }

    public static DeviceRequestParams getDeviceParam(Context context, String key) {
        return MapUtils.fromJson(SpHelper.getInstance().getString2(context, key), DeviceRequestParams.class);
    }
}
