/*
 * Handles the server reply for the older weather flow. On success it records the requested
 * coordinates as the manager's location and parses the data object into city, daily weather and
 * 24-hour conditions. It caches the assembled WeatherInfo under the WeatherInfo key and sends it
 * to the device. onFail, and any exception during that work, fall back to the cached WeatherInfo,
 * if there is one, and send it with the current pid. Every send in this class uses the false
 * payload flag and the values 0066 and 0001.
 */
package com.taltato.library.ble.manager;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.taltato.library.ble.bean.Condition;
import com.taltato.library.ble.bean.Weather;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.CityBean;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;

import java.util.List;

import app.ble.callback.FailSuccessCallback;

class OldWeatherResponseCallback implements FailSuccessCallback {
    final OldWeatherLocationListener locationListener;

    final com.taltato.library.ble.bean.LocationConfig location;

    OldWeatherResponseCallback(OldWeatherLocationListener locationListener, com.taltato.library.ble.bean.LocationConfig location) {
        this.locationListener = locationListener;
        this.location = location;
    }

    @Override
    public void onFail(String s) {
        // When the cache is empty or absent, a failed request sends nothing.
        String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo");
        if (!TextUtils.isEmpty(weatherString)) {

            WeatherInfo oldWeatherInfo = new Gson().fromJson(weatherString, WeatherInfo.class);
            oldWeatherInfo.setPid(locationListener.deviceWeatherSync.config.getPid());
            String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(locationListener.deviceWeatherSync.manager, oldWeatherInfo, false), locationListener.deviceWeatherSync.config.getSessionKey());

            WeatherSyncBleManager.sendSppPackage(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);


        }
    }

    @Override
    public void onSuccess(String result) {
        try {

            // The location is replaced before the reply is parsed, so it is updated even when
            // parsing later fails. The next isFarFrom check in the listener compares against these
            // coordinates.
            WeatherSyncBleManager.setLocation(locationListener.deviceWeatherSync.manager , new Location(""));
            WeatherSyncBleManager.getLocation(locationListener.deviceWeatherSync.manager).setLatitude(location.getmLatitude());
            WeatherSyncBleManager.getLocation(locationListener.deviceWeatherSync.manager).setLongitude(location.getmLongitude());
            Log.d(WeatherSyncBleManager.getLogTag(), "weather======>:" + result);
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "weather======>:" + result);
            JSONObject jsonObject = (JSONObject) JSON.parse(result);
            // The data field is read as a string and parsed a second time to get the object
            // holding city, weather and forecast24hours.
            JSONObject dataResult = (JSONObject) JSON.parse(jsonObject.getString("data"));

            CityBean bean = MapUtils.parseObject(dataResult.getString("city"), CityBean.class);
            // Anonymous-style TypeToken subclasses supply the full List element type, which Gson
            // cannot see from a plain class literal.
            List<Weather> weathers = new Gson().fromJson(dataResult.getString("weather"), new OldWeatherListTypeToken(this).getType());
            List<Condition> conditions = new Gson().fromJson(dataResult.getString("forecast24hours"), new OldConditionListTypeToken(this).getType());

            WeatherInfo weatherInfoOld = new WeatherInfo();
            weatherInfoOld.setPid(locationListener.deviceWeatherSync.config.getPid());
            weatherInfoOld.setWeathers(weathers);
            weatherInfoOld.setConditions(conditions);
            // The city name defaults to the secondary name. If both the secondary name and name
            // are empty, pname is used instead.
            weatherInfoOld.setCityName(bean.getSecondaryname());
            // This timestamp is in milliseconds; OldWeatherLocationListener compares it with its
            // 30-minute window to decide whether to reuse the cache.
            weatherInfoOld.setCurrentTime(System.currentTimeMillis());

            if (TextUtils.isEmpty(bean.getSecondaryname()) && TextUtils.isEmpty(bean.getName())) {

                weatherInfoOld.setCityName(bean.getPname());

            }
            // Zone name is set from name even when it is empty.
            weatherInfoOld.setZoneName(bean.getName());
            Log.d(WeatherSyncBleManager.getLogTag(), "weather======>1:" + new Gson().toJson(weatherInfoOld));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "weather======>1:" + new Gson().toJson(weatherInfoOld));

            // The cache is written before sending, so if building or sending throws, the catch
            // block reads back this fresh entry and sends it again.
            SpHelper.getInstance().putString(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo", new Gson().toJson(weatherInfoOld));
            String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(locationListener.deviceWeatherSync.manager, weatherInfoOld, false), locationListener.deviceWeatherSync.config.getSessionKey());

            WeatherSyncBleManager.sendSppPackage(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);

            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "sendWeather weatherPlayLoad:" + weatherPlayLoad);

        } catch (Exception e) {
            // Errors such as a missing city field, which leaves bean null, land here, and the
            // cached weather is sent instead when it exists.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "sendWeatherOld error:" + e.getMessage());
            String weatherString = SpHelper.getInstance().getText(WeatherSyncBleManager.getContext(locationListener.deviceWeatherSync.manager), "WeatherInfo");
            if (!TextUtils.isEmpty(weatherString)) {

                WeatherInfo oldWeatherInfo = new Gson().fromJson(weatherString, WeatherInfo.class);
                oldWeatherInfo.setPid(locationListener.deviceWeatherSync.config.getPid());
                String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(locationListener.deviceWeatherSync.manager, oldWeatherInfo, false), locationListener.deviceWeatherSync.config.getSessionKey());

                WeatherSyncBleManager.sendSppPackage(locationListener.deviceWeatherSync.manager, locationListener.deviceWeatherSync.config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);

            }
        }

    }
}
