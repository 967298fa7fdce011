/*
 * Location callback for the older weather flow, which either replays cached weather or asks the
 * server for fresh data. If the fix is not far from the manager's stored location and the cached
 * WeatherInfo is under 30 minutes old, the cache is sent again with the current pid. Otherwise a
 * request is built from the coordinates, the app's locale language, the date-time and the stored
 * UserInfo header. OldWeatherResponseCallback then handles the reply.
 */
package com.taltato.library.ble.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.DateUtils;
import com.taltato.library.utils.LogUtils;

import java.util.HashMap;

import app.ble.callback.LocationCallback;

class OldWeatherLocationListener implements LocationCallback {
    final DeviceWeatherSync deviceWeatherSync;

    OldWeatherLocationListener(DeviceWeatherSync deviceWeatherSync) {

        this.deviceWeatherSync = deviceWeatherSync;
    }

    @Override
    public void onLocationFailure(String errorCode, String s2) {
        LogUtils.info(WeatherSyncBleManager.getLogTag(), "getCurrentLocation onFail:" + errorCode + ",?:" + s2);
    }

    @Override
    public void onLocationResult(com.taltato.library.ble.bean.LocationConfig location) {
        try {
            // The stored location is the one that a successful response callback replaces, so the
            // cache path is tried only when the fix is close to the coordinates of the last
            // fetched weather.
            if (!AppUtils.isFarFrom(location, WeatherSyncBleManager.getLocation(deviceWeatherSync.manager) )) {

                String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(deviceWeatherSync.manager), "WeatherInfo");
                if (!TextUtils.isEmpty(weatherString)) {

                    WeatherInfo oldWeatherInfo = new Gson().fromJson(weatherString, WeatherInfo.class);

                    // Cached weather younger than 30 minutes is sent again instead of a new request
                    if (System.currentTimeMillis() - oldWeatherInfo.getCurrentTime() < 30 * 60 * 1000) {
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "time less than 1 hour not update");
                        // The pid is overwritten so that the replayed cache carries the pid of the
                        // current config, whichever device first stored it.
                        oldWeatherInfo.setPid(deviceWeatherSync.config.getPid());
                        String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(deviceWeatherSync.manager, oldWeatherInfo, false), deviceWeatherSync.config.getSessionKey());

                        // This sends the old payload form with the values 0066 and 0001, like the
                        // response callback; return skips the server request.
                        WeatherSyncBleManager.sendSppPackage(deviceWeatherSync.manager, deviceWeatherSync.config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);
                        return;
                    }else {
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "time more than 1 hour update");
                    }

                }

            }
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 获取到定位参数");
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 经度:" + location.getmLongitude());
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 纬度:" + location.getmLatitude());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("longitude", (location.getmLongitude() + ""));
            map.put("latitude", location.getmLatitude() + "");
            // The language comes from the app context's locale, for example zh or en, not from a
            // device setting as in WeatherLocationListener.
            map.put("localization", WeatherSyncBleManager.getContext(deviceWeatherSync.manager).getResources().getConfiguration().locale.getLanguage());
            map.put("dateTime", DateUtils.getDateTime());
            String requestHeaderString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(deviceWeatherSync.manager), "UserInfo");

            Log.d(WeatherSyncBleManager.getLogTag(), "requestHeaderString===>:" + requestHeaderString);
            // If no UserInfo entry is stored, the header stays null and is passed to getWeather as
            // null.
            RequestHeader requestHeader = null;
            if (requestHeaderString != null) {
                requestHeader = RequestHeader.fromJson(requestHeaderString);
            }
            // The callback keeps this listener and the fix so it can store the coordinates and
            // reach the config and manager when the reply arrives.
            RemoteApi.getInstance().getWeather(WeatherSyncBleManager.getContext(deviceWeatherSync.manager), map, requestHeader, new OldWeatherResponseCallback(this, location));

        } catch (Exception e) {
            // Any exception, for example from malformed cached JSON, ends the attempt with only a
            // log entry and no request.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest error:" + e.getMessage());
        }
    }

    @Override
    public void onLocationDetail(String s, com.taltato.library.ble.bean.LocationConfig location, String s3) {

    }
}
