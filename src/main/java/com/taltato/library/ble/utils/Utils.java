package com.taltato.library.ble.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.utils.MapUtils;

/**
 * Permissions, installed apps, text lengths, and the request header and device parameters of the
 * last bind, kept as JSON in the "NT" preferences (SpHelper) for the server calls after it. The
 * helpers of AppUtils (isNotificationListenerEnabled, ...) are reached through this class too.
 */
public class Utils extends AppUtils {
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

    /**
     * With cut set, the text shortened to at most maxBytes bytes of UTF-8 (whole characters), as a
     * fixed field of a frame takes it; otherwise unchanged (meaning of the flag: guess).
     */
    public static String checkStringLength(String text, int maxBytes, boolean cut) {
        if (!cut) {
            return text;
        }
        int end = text.length();
        while (text.substring(0, end).getBytes(java.nio.charset.StandardCharsets.UTF_8).length > maxBytes) {
            end = text.offsetByCodePoints(end, -1);
        }
        return text.substring(0, end);
    }
}
