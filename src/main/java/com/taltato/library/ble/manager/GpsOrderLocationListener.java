/*
 * Location callback that turns a location fix into a GPS order and sends it to the device. On a
 * result it packs the current Unix time, the longitude and the latitude into 8-digit hex fields
 * and wraps them with buildDisturbPayload and the session key. It sends the result over SPP with
 * the values ffff and 906A. Failures are only logged, and onLocationDetail does nothing.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;

import app.ble.callback.LocationCallback;

class GpsOrderLocationListener implements LocationCallback {
    final DeviceWeatherSync deviceWeatherSync;

    GpsOrderLocationListener(DeviceWeatherSync deviceWeatherSync) {

        this.deviceWeatherSync = deviceWeatherSync;
    }


    @Override
    public void onLocationFailure(String errorCode, String s) {
        LogUtils.info(WeatherSyncBleManager.getLogTag(), "getCurrentLocation onFail:" + errorCode + ",?:" + s);
    }

    @Override
    public void onLocationResult(LocationConfig location) {
        try {
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 获取到定位参数");
            // This is in seconds, not milliseconds; for example, 1700000000 is 6553f100 in hex,
            // which already fills the 8 digits.
            long time = System.currentTimeMillis() / 1000;

            String timeHex = CommandPayloadBuilder.padLeft(Long.toHexString(time), 8);
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest time:" + time);
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 经度:" + location.getmLongitude());
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 纬度:" + location.getmLatitude());
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 经度7:" + location.getmLongitude() * 10000000);
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 纬度7:" + location.getmLatitude() * 10000000);
            // Degrees are scaled by 1e7 and cast to int, which fits because 180e7 is below 2^31.
            // For example, 120.0 gives 1200000000, or 47868c00; a negative value such as -1.0
            // gives the two's-complement form ff676980.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 经度7Int:" + Integer.toHexString((int) (location.getmLongitude() * 10000000)));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest 纬度7Int:" + Integer.toHexString((int) (location.getmLatitude() * 10000000)));
            // 8-digit hex fields: time, longitude and latitude (scaled by 1e7), then a zero field
            String order = timeHex + CommandPayloadBuilder.padLeft(Integer.toHexString((int) (location.getmLongitude() * 10000000)), 8) + CommandPayloadBuilder.padLeft(Integer.toHexString((int) (location.getmLatitude() * 10000000)), 8) + "00000000";
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest order:" + order);
            // The order uses buildDisturbPayload rather than buildWeatherPayload, with the session
            // key from the same config.
            String weatherPlayLoad = CommandPayloadBuilder.buildDisturbPayload(order, deviceWeatherSync.config.getSessionKey());

            WeatherSyncBleManager manager = deviceWeatherSync.manager;
            // The target MAC is taken from the manager through getMac, while the weather sends use
            // config.getMac().
            WeatherSyncBleManager.sendSppPackage(manager, WeatherSyncBleManager.getMac(manager), "ffff", 1, 1, "906A", weatherPlayLoad);

        } catch (Exception e) {
            // Any exception, including a null location, ends here with only a log entry, and
            // nothing is sent.
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "gpsTest error:" + e.getMessage());
        }
    }

    @Override
    public void onLocationDetail(String s, LocationConfig location, String s3) {

    }


}
