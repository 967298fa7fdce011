/*
 * Location callback for the newer weather flow, keyed by a requested language string. If the fix
 * is near the manager's stored location, and the cached weather is under 30 minutes old and in the
 * same language, the raw cache goes to handleWeatherInfo. In every other case it derives a
 * language code from weatherData and requests weather for the coordinates, that code, the
 * date-time and the stored UserInfo header. WeatherResponseCallback handles the reply and records
 * weatherData as the cached language.
 */
package com.taltato.library.ble.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.DateUtils;
import com.taltato.library.utils.LogUtils;

import java.util.HashMap;

import app.ble.callback.LocationCallback;

class WeatherLocationListener implements LocationCallback {

    final DeviceWeatherSync deviceWeatherSync;

    /**
     * weatherData is compared case-insensitively with the cached language and is parsed through
     * ByteUtils.parseLocale to form the localization request value.
     */
    final String weatherData;

    WeatherLocationListener(DeviceWeatherSync deviceWeatherSync, String weatherData) {
        this.weatherData = weatherData;
        this.deviceWeatherSync = deviceWeatherSync;
    }

    @Override
    public void onLocationFailure(String errorCode, String s2) {
        LogUtils.info(WeatherSyncBleManager.getLogTag(), "getCurrentLocation onFail:" + errorCode + ",?:" + s2);
    }

    @Override
    public void onLocationResult(LocationConfig location) {
        try {
            // The cache path is tried only when the fix is close to the coordinates that the last
            // successful response stored on the manager.
            if (!AppUtils.isFarFrom(location, WeatherSyncBleManager.getLocation(deviceWeatherSync.manager))) {

                String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(deviceWeatherSync.manager), "WeatherInfo");
                if (!TextUtils.isEmpty(weatherString)) {

                    WeatherInfo oldWeatherInfo = new Gson().fromJson(weatherString, WeatherInfo.class);

                    // Cached weather younger than 30 minutes is reused if the language is unchanged
                    if (System.currentTimeMillis() - oldWeatherInfo.getCurrentTime() < 30 * 60 * 1000) {
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "time less than 1 hour not update");
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(),"language@@==>lastLangaue: "+oldWeatherInfo.getLanguage());
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(),"language@@==>Langaue: "+weatherData);

                        // A language change forces a new request even within the 30-minute window,
                        // so the device receives text in the newly requested language.
                        if(oldWeatherInfo.getLanguage().equalsIgnoreCase(weatherData)){
                            LogUtils.debug(WeatherSyncBleManager.getLogTag(),"language@@==>language is same");

                            // The raw cached JSON string is handed over, not the parsed object,
                            // and return skips the server request.
                            WeatherSyncBleManager.handleWeatherInfo(deviceWeatherSync.manager, deviceWeatherSync.config, weatherString);
                            return;
                        }


                    }
                    // This point is reached both when the cache is 30 minutes old or more and when
                    // the language differs.
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "time more than 1 hour update");

                }

            }

            LogUtils.info(WeatherSyncBleManager.getLogTag(),"language@@==> sss: " + (ByteUtils.parseLocale(weatherData).toString().trim()));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 经度:" + location.getmLongitude());
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 纬度:" + location.getmLatitude());
            // Normalizes the locale string. A value starting with zh keeps its region with a
            // hyphen, so zh_TW becomes zh-TW. Any other value with an underscore keeps only the
            // part before the first one, so en_US becomes en. A value without an underscore, such
            // as fr, passes unchanged.
            String languageSend=(ByteUtils.parseLocale(weatherData).toString().trim());
            if(languageSend.contains("_")){
                if(languageSend.startsWith("zh")){
                    languageSend=languageSend.replace("_","-");
                }else {

                   languageSend=languageSend.split("_")[0];
                }
            }
            LogUtils.info(WeatherSyncBleManager.getLogTag(),"language@@==> languageSend: " + languageSend);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("longitude", (location.getmLongitude() + ""));
            map.put("latitude", location.getmLatitude() + "");
            map.put("localization", languageSend);
            map.put("dateTime", DateUtils.getDateTime());
            String requestHeaderString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(deviceWeatherSync.manager), "UserInfo");

           Log.d(WeatherSyncBleManager.getLogTag(), "language@@==> requestHeaderString===>:" + requestHeaderString);
            RequestHeader requestHeader = null;
            // If no UserInfo entry is stored, the header stays null and getWeather receives null.
            if (requestHeaderString != null) {
                requestHeader = RequestHeader.fromJson(requestHeaderString);
            }
            // The callback gets this listener, so it can read weatherData and the sync objects,
            // and the fix, so it can record the coordinates.
            RemoteApi.getInstance().getWeather(WeatherSyncBleManager.getContext(deviceWeatherSync.manager) , map, requestHeader, new WeatherResponseCallback(this, location));

        } catch (Exception e) {
            // Any exception in the cache check, the locale parsing or the request setup ends with
            // only a log entry.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest error:" + e.getMessage());
        }
    }

    @Override
    public void onLocationDetail(String s, LocationConfig location, String s3) {

    }
}
