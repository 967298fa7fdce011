/*
 * Collects static helpers for the phone side of the library: distance and geofence checks on
 * Location, local-time timestamp arithmetic, gzip compression, app and device details, and
 * shortcuts into system settings, notification permission and the Play Store. Most methods stand
 * alone; the only shared state is the notificationPermissionRequested flag, which
 * requestNotificationPermission reads and sets. Failures are mostly caught and turned into a
 * default such as 0, -1, "", null or false rather than thrown.
 */
package com.taltato.library.ble.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class AppUtils {
    private static final String TAG = "a";
    /**
     * Static, so it lasts as long as the process: once set, requestNotificationPermission asks no
     * more until the process restarts, even after a denial.
     */
    public static boolean notificationPermissionRequested;

    /**
     * Returns meters as Location.distanceTo gives them; a null on either side yields 0, which a
     * caller cannot tell apart from two equal points.
     */
    public static float calculateDistance(Location location1, Location location2) {
        if (location1 != null && location2 != null) {
            Log.d(TAG, "calculateDistance:" + Math.abs(location1.distanceTo(location2)));
            return Math.abs(location1.distanceTo(location2));
        }
        return 0.0F;
    }




    /**
     * Rebuilds the local date-time of ts with offsetMinute taken off the minute field, then parses
     * it back in the same default time zone, so milliseconds are dropped. Example: ts at
     * 10:30:15.500 with offset 20 gives the epoch time of 10:10:15.000 that day. Returns null if
     * parsing fails.
     */
    public static Long toTimestampWithOffset(long ts, int offsetMinute) {
        // 1. 格式化
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 2. 设置时间戳
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        // 3. 拼接时间字符串
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added for the yyyy-MM-dd text.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE) - offsetMinute;
        int second = calendar.get(Calendar.SECOND);
        String dateString = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        LogUtils.debug("formatDate", "timeToday:" + dateString);

        try {
            return sdf.parse(dateString).getTime();
        } catch (ParseException e) {
            LogUtils.debug("formatDate", "日期转换异常");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Launches the installed package when the package manager has a launch intent for it,
     * otherwise opens its store listing through a VIEW intent; NEW_TASK is set in both branches
     * because context may not be an Activity.
     */
    public static void openSmartCenter(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.taltato.smartcenter");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.taltato.smartcenter"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


    /**
     * True means the last fix is at least 800 meters from the configured point, or that there is
     * no fix yet. Example: 500 m away returns false; exactly 800 m returns true.
     */
    public static boolean isFarFrom(LocationConfig locationConfig, Location lastLocation) {
        if (lastLocation == null) {
            return true;
        }
        Location location1 = new Location("");
        location1.setLatitude(locationConfig.getmLatitude());
        location1.setLongitude(locationConfig.getmLongitude());
        float radius = calculateDistance(location1, lastLocation);

        if (radius < 800) {
            return false;
        }
        return true;
    }


    /**
     * Returns null for null or empty input, otherwise the gzip bytes of the string encoded with
     * the named charset.
     */
    public static byte[] gzip(String primStr, String charset) {
        if (primStr == null || primStr.length() == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(primStr.getBytes(charset));
            // close() finishes the stream and writes the gzip trailer into bos; reading bos before
            // this would give an incomplete archive.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }



    /**
     * Returns the epoch millis of local midnight on the day holding ts, by formatting that date
     * with 00:00:00 and parsing it in the default time zone. Example: any ts during a given day
     * maps to 00:00:00.000 of that day; null if parsing fails.
     */
    public static Long toDayStartTimestamp(long ts) {
        // 1. 格式化
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 2. 设置时间戳
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        // 3. 拼接时间字符串
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        String dateString = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, 0, 0, 0);
        LogUtils.debug("formatDate", "timeToday:" + dateString);

        try {
            return sdf.parse(dateString).getTime();
        } catch (ParseException e) {
            LogUtils.debug("formatDate", "日期转换异常");
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the integer versionCode of this app's own package info and widens it to long; -1 marks
     * a failed lookup.
     */
    public static long getVersionCode(Context context) {
        long versionCode = -1L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" both when the lookup throws and when versionName is null or empty, so the result
     * is never null.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    public static String getLanguage2() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * NEW_TASK lets this start from a non-Activity context; the package URI points the settings
     * screen at this app.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), (String)null));
        context.startActivity(intent);
    }

    /**
     * Returns false when the power service is missing or the query throws, so false means either
     * not exempt or unknown.
     */
    @RequiresApi(
            api = 23
    )
    public static boolean isBatteryOptimizationIgnored(Context context) {
        boolean ignored = false;
        try {
            PowerManager powerManager = (PowerManager)context.getSystemService("power");
            if (powerManager != null) {
                ignored = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        } catch (Exception e) {
        }
        return ignored;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        return enabledPackages.contains(context.getPackageName());
    }

    public static boolean isNotificationOpen(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        LogUtils.info(TAG, "openNotification is open " + manager.areNotificationsEnabled());
        return manager.areNotificationsEnabled();
    }

    /**
     * Asks the Geocoder for at most one address at the point and tests its country code against
     * "CN"; no result or an IOException gives false.
     */
    public static boolean isInChina(Context context, double latitude, double longitude) {
        String country;
        Geocoder geo = new Geocoder(context, Locale.getDefault());
        List<Address> address;
        try {
            address = geo.getFromLocation(latitude, longitude, 1);
            if (address != null && address.size() > 0) {
                country = address.get(0).getCountryCode();
                if ("CN".equals(country)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断通知权限开关；若未开用户授权，且弹框未显示了，则弹出请求窗口
     */
    public static void requestNotificationPermission(Activity activity, Context context) {
        // The flag is set before the permission check, so only the first call in a process that
        // finds notifications off goes further, and that chance is spent even when activity is
        // null and no request is shown.
        if (!isNotificationOpen(context) && !notificationPermissionRequested) {
            notificationPermissionRequested = true;

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (activity!=null)
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }

        }
    }


    /**
     * 打开通知使用权设置页面
     */
    public static void openNotificationListenerSettings(Context context) {
        try {
            // Wrapped in try so a device with no screen for this action only logs the failure
            // instead of crashing.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
