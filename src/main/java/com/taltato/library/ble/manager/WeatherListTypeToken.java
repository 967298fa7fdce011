/*
 * Gson type token that keeps List<Weather> at runtime, so WeatherResponseCallback can parse the
 * weather array of the reply.
 */
package com.taltato.library.ble.manager;

import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.bean.Weather;

import java.util.List;

class WeatherListTypeToken extends TypeToken<List<Weather>> {
    final WeatherResponseCallback responseCallback;

    WeatherListTypeToken(WeatherResponseCallback responseCallback) {

        this.responseCallback = responseCallback;
    }
}
