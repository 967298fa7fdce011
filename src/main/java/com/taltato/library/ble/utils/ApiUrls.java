/*
 * Builds the request addresses the library calls, from one shared instance. Device, BLE sign and
 * key, user-check and weather addresses are the base held in customBaseUrl with a fixed path
 * appended, so setCustomBaseUrl has to run before them. Strava token, refresh, deauthorize,
 * activities and uploads addresses are fixed and take the code or token as a query value.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.text.TextUtils;

public class ApiUrls {
    public static String defaultBaseUrl = "https://iot-watch-data.example";

    /** Where Strava sends the user back after the authorize page; MainActivity takes the code from it. */
    public static final String STRAVA_REDIRECT_URI = "app-strava://auth.vendor.example/auth-callback";

    /**
     * Null until setCustomBaseUrl is called; every base-relative getter except getWeatherUrl reads
     * it directly with no fallback.
     */
    public String customBaseUrl;

    /**
     * InstanceHolder is loaded on the first call, so class initialization creates the single
     * instance lazily and without explicit locking.
     */
    public static ApiUrls getInstance() {
        return ApiUrls.InstanceHolder.INSTANCE;
    }

    public String getDeviceAddUrl() {
        return getCustomBaseUrl() + "/nt/v4/watch/user/device/add";
    }

    public String getBleSignUrl() {
        return getCustomBaseUrl() + "/nt/v4/watch/device/bleSign";
    }

    /**
     * Builds the same address as getBleSignUrl.
     */
    public String getBleSignUrlAlt() {
        return getCustomBaseUrl() + "/nt/v4/watch/device/bleSign";
    }

    public String getBleKeyUrl() {
        return getCustomBaseUrl() + "/nt/v4/watch/device/bleKey";
    }

    public String getStravaTokenUrl(String code) {
        return "https://www.strava.com/api/v3/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&code=" + code + "&grant_type=authorization_code";
    }

    public String getCustomBaseUrl() {
        return this.customBaseUrl;
    }

    public String getWeatherUrl(Context context) {
        String url = getCustomBaseUrl();
        // An empty or null base falls back to the address saved under the "Url" key through
        // SpHelper, so weather requests can still use a base stored earlier when customBaseUrl is
        // not set.
        if (TextUtils.isEmpty(url)) {
            url = SpHelper.getInstance().getText(context, "Url");
        }
        return url + "/nt/v4/watch/user/weather/watch";
    }

    public String getDeviceUserCheckUrl() {
        return getCustomBaseUrl() + "/nt/v4/watch/device-user/check";
    }

    public String getStravaRefreshUrl(String refreshToken) {
        return "https://www.strava.com/api/v3/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=refresh_token&refresh_token=" + refreshToken;
    }

    public String getStravaDeauthorizeUrl(String accessToken) {
        return "https://www.strava.com/oauth/deauthorize?access_token=" + accessToken;
    }

    public void setCustomBaseUrl(String customBaseUrl) {
        this.customBaseUrl = customBaseUrl;
    }

    public String getStravaActivitiesUrl() {
        return "https://www.strava.com/api/v3/activities";
    }

    public String getStravaUploadsUrl() {
        return "https://www.strava.com/api/v3/uploads";
    }

    private static class InstanceHolder {
        public static final ApiUrls INSTANCE = new ApiUrls();
    }

    private ApiUrls() {
    }
}
