/*
 * Handles the server reply for the newer weather flow. On success it records the requested
 * coordinates as the manager's location and builds a WeatherInfo from the city, daily weather and
 * 24-hour conditions, tagged with the requested language. It caches that WeatherInfo under the
 * WeatherInfo key and sends it with the true payload flag and the values ffff and 906b. For one
 * pid it also schedules a second, old-format send 50 ms later. On onFail or any exception, cached
 * JSON is handed to handleWeatherInfo instead.
 */
package com.taltato.library.ble.manager;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.taltato.library.ble.bean.Condition;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.Weather;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.CityBean;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;

import java.util.List;

import app.ble.callback.FailSuccessCallback;

class WeatherResponseCallback implements FailSuccessCallback {
    final WeatherLocationListener locationListener;

    final LocationConfig location;

    WeatherResponseCallback(WeatherLocationListener locationListener, LocationConfig location) {
        this.locationListener = locationListener;
        this.location = location;
    }

    @Override
    public void onFail(String s) {
        String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo");
        if (!TextUtils.isEmpty(weatherString)) {
            // An empty or absent cache means a failed request sends nothing.
            WeatherSyncBleManager.handleWeatherInfo(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config, weatherString);
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            // The location is replaced before parsing, so it changes even if the reply then fails
            // to parse; the listener's next distance check uses it.
            WeatherSyncBleManager.setLocation(locationListener.deviceWeatherSync.manager , new Location(""));
            WeatherSyncBleManager.getLocation(locationListener.deviceWeatherSync.manager).setLatitude(location.getmLatitude());
            WeatherSyncBleManager.getLocation(locationListener.deviceWeatherSync.manager).setLongitude(location.getmLongitude());

            Log.d(WeatherSyncBleManager.getLogTag(),"language@@==>weather======>:" + result);
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "weather======>:" + result);
            JSONObject jsonObject = (JSONObject) JSON.parse(result);
            JSONObject dataResult = (JSONObject) JSON.parse(jsonObject.getString("data"));

            CityBean bean = MapUtils.parseObject(dataResult.getString("city"), CityBean.class);
            List<Weather> weathers = new Gson().fromJson(dataResult.getString("weather"), new WeatherListTypeToken(this).getType());
            List<Condition> conditions = new Gson().fromJson(dataResult.getString("forecast24hours"), new ConditionListTypeToken(this).getType());

            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.setPid(locationListener.deviceWeatherSync.config.getPid());
            weatherInfo.setWeathers(weathers);
            weatherInfo.setConditions(conditions);
            weatherInfo.setCurrentTime(System.currentTimeMillis());
            weatherInfo.setCityName(bean.getSecondaryname());
            // Storing the requested language lets WeatherLocationListener reuse this cache only
            // when the same language is asked for again.
            weatherInfo.setLanguage(locationListener.weatherData);

            // The city name falls back to pname only when both the secondary name and name are
            // empty.
            if (TextUtils.isEmpty(bean.getSecondaryname()) && TextUtils.isEmpty(bean.getName())) {
                weatherInfo.setCityName(bean.getPname());
            }
            weatherInfo.setZoneName(bean.getName());
            Log.d(WeatherSyncBleManager.getLogTag(),  "weather======>1:" + new Gson().toJson(weatherInfo));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "weather======>1:" + new Gson().toJson(weatherInfo));

            // The cache is written before sending, so if the send throws, the catch block finds
            // this fresh entry.
            SpHelper.getInstance().putString(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo", new Gson().toJson(weatherInfo));
            // The flag is true here, while DelayedWeatherSendTask passes false for the same
            // WeatherInfo.
            String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(locationListener.deviceWeatherSync.manager, weatherInfo, true), locationListener.deviceWeatherSync.config.getSessionKey());

            WeatherSyncBleManager.sendSppPackage(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config.getMac(), "ffff", 1, 1, "906b", weatherPlayLoad);
            // This product also gets the weather in the older format
            if ("2195045234".equals(locationListener.deviceWeatherSync.config.getPid())) {
                // The task is posted on the manager's handler, so it runs 50 ms after this send
                // and reuses the same WeatherInfo object.
                WeatherSyncBleManager.getHandler(locationListener.deviceWeatherSync.manager).postDelayed(new DelayedWeatherSendTask(this, weatherInfo), 50);
            }

            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "sendWeather weatherPlayLoad:" + weatherPlayLoad);

        } catch (Exception e) {
            // Parsing errors, such as a null city bean, fall back to the cached JSON when it
            // exists; with no cache, nothing is sent.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "sendWeather error:" + e.getMessage());
            String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo");
            if (!TextUtils.isEmpty(weatherString)) {

                WeatherSyncBleManager.handleWeatherInfo(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config, weatherString);

            }
        }

    }
}
