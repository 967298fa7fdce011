package com.taltato.library.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Weather condition id (the conditionId string of the server's weather days and 24-hour forecast)
 * to the condition byte the watch takes, as two hex digits. The code carries no table of its own;
 * this build's choice is the plainest one: a numeric id 0..254 is sent as that number in one byte.
 * Any other id has no entry, so the payload builder sends FF (unknown).
 */
public class WeatherConditionCodes {
    public static final Map<String, String> conditionMap = new HashMap<>();

    static {
        for (int id = 0; id < 0xFF; id++) {
            conditionMap.put(String.valueOf(id), String.format("%02X", id));
        }
    }
}
