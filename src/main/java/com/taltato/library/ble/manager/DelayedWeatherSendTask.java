/*
 * Runnable that sends an already built WeatherInfo a second time, in the payload form selected by
 * the false flag. It builds the payload, wraps it with the session key and sends it over SPP to
 * the configured MAC with the values 0066 and 0001. WeatherResponseCallback posts it 50 ms after
 * its own send, for one pid only.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.utils.CommandPayloadBuilder;

class DelayedWeatherSendTask implements Runnable {
    final WeatherResponseCallback responseCallback;

    final WeatherInfo weatherInfo;

    DelayedWeatherSendTask(WeatherResponseCallback responseCallback, WeatherInfo weatherInfo) {

        this.responseCallback = responseCallback;
        this.weatherInfo = weatherInfo;
    }


    @Override
    public void run() {

        // The manager and the config are both reached through
        // responseCallback.locationListener.deviceWeatherSync, so they belong to the sync that
        // started the weather request.
        String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(WeatherSyncBleManager.buildWeatherPayloadFor(responseCallback.locationListener.deviceWeatherSync.manager, weatherInfo, false), responseCallback.locationListener.deviceWeatherSync.config.getSessionKey());

        DeviceWeatherSync deviceWeatherSync = responseCallback.locationListener.deviceWeatherSync;
        WeatherSyncBleManager.sendSppPackage(deviceWeatherSync.manager, deviceWeatherSync.config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);

    }
}
