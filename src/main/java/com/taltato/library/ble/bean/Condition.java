package com.taltato.library.ble.bean;

/**
 * One hour of the weather server's "forecast24hours" list, as Gson reads it. Only the condition id
 * and the temperature go into the weather frame.
 */
public class Condition {
    private String conditionId;
    private String temp;

    public String getConditionId() {
        return conditionId;
    }

    public String getTemp() {
        return temp;
    }
}
