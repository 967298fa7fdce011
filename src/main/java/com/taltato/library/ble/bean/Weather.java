/*
 * Carries one day's weather as text fields plus integer sunrise and sunset values, stored and
 * returned exactly as given, with no parsing, conversion or validation.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class Weather implements Serializable {
    /**
     * These string fields stay null until set and are package-private, so same-package code can
     * write them directly; temperatures and humidity are kept as strings, so callers must parse
     * them themselves.
     */
    String aqi;
    String condition;
    String conditionId;
    String date;
    String humidity;
    /**
     * Sunrise and sunset are the only private fields and the only ints; when unset they read as
     * zero, which a caller cannot tell apart from a value set to zero.
     */
    private int sunRise;
    private int sunSet;

    public int getSunRise() {
        return this.sunRise;
    }

    public int getSunSet() {
        return this.sunSet;
    }

    public void setSunRise(int sunRise) {
        this.sunRise = sunRise;
    }

    public void setSunSet(int sunSet) {
        this.sunSet = sunSet;
    }

    /**
     * Although declared after the sun accessors, these behave like the fields above:
     * package-private and null by default.
     */
    String temp;
    String tempDay;
    String tempNight;
    String uvi;
    String windLevel;

    public String getAqi() {
        return this.aqi;
    }

    public String getCondition() {
        return this.condition;
    }

    public String getConditionId() {
        return this.conditionId;
    }

    public String getDate() {
        return this.date;
    }

    public String getHumidity() {
        return this.humidity;
    }

    public String getTemp() {
        return this.temp;
    }

    public String getTempDay() {
        return this.tempDay;
    }

    public String getTempNight() {
        return this.tempNight;
    }

    public String getUvi() {
        return this.uvi;
    }

    public String getWindLevel() {
        return this.windLevel;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }
}
