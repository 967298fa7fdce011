/*
 * Gson type token that keeps List<Condition> at runtime, so OldWeatherResponseCallback can parse
 * the forecast24hours array.
 */
package com.taltato.library.ble.manager;

import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.bean.Condition;

import java.util.List;

class OldConditionListTypeToken extends TypeToken<List<Condition>> {
    final OldWeatherResponseCallback responseCallback;

    OldConditionListTypeToken(OldWeatherResponseCallback responseCallback) {

        this.responseCallback = responseCallback;
    }
}
