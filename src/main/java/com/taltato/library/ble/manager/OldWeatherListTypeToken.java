/*
 * Gson type token that keeps List<Weather> at runtime, so OldWeatherResponseCallback can parse the
 * weather array of the reply.
 */
package com.taltato.library.ble.manager;

import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.bean.Weather;

import java.util.List;

class OldWeatherListTypeToken extends TypeToken<List<Weather>> {
    final OldWeatherResponseCallback responseCallback;

    OldWeatherListTypeToken(OldWeatherResponseCallback responseCallback) {

        this.responseCallback = responseCallback;
    }
}
