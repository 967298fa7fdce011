/*
 * Bundles a weather report for one place: city and zone names, language, a current time value, mac
 * and pid strings, and lists of Condition and Weather entries.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherInfo implements Serializable {
    String cityName;
    /**
     * The setter stores the list reference passed in and the getter hands back that same object,
     * so changes made through either side show up in this bean; both lists stay null until set.
     */
    List<Condition> conditions;
    long currentTime;
    String language;
    String mac;
    String pid;
    /**
     * Default serialization writes both lists, so each list and its elements must be serializable
     * or writeObject throws NotSerializableException.
     */
    List<Weather> weathers;
    String zoneName;

    public String getCityName() {
        return this.cityName;
    }

    public List<Condition> getConditions() {
        return this.conditions;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMac() {
        return this.mac;
    }

    public String getPid() {
        return this.pid;
    }

    public List<Weather> getWeathers() {
        return this.weathers;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setWeathers(List<Weather> weathers) {
        this.weathers = weathers;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
