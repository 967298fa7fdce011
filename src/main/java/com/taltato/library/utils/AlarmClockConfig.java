/*
 * Holds one alarm's settings in a mutable bean with a getter and setter per field and a toString
 * for logging. No method validates or converts any value, so the time and repeatPriod strings
 * carry whatever format the caller writes.
 */
package com.taltato.library.utils;

/**
 * 闹钟配置
 *
 */

public class AlarmClockConfig {

    /**
     * Identifier of the alarm, stored as given; nothing here makes it unique.
     */
    private String id;

    private String label;

    /**
     * Repeat period kept as an opaque string; the code that sets it decides its encoding.
     */
    private String repeatPriod;

    private String reserved;

    /**
     * Alarm time as text; this class never parses it.
     */
    private String time;

    /**
     * 开关状态true 开，false关
     */
    private boolean switcher;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getRepeatPriod() {
        return repeatPriod;
    }

    public String getReserved() {
        return reserved;
    }

    public String getTime() {
        return time;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRepeatPriod(String repeatPriod) {
        this.repeatPriod = repeatPriod;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Fields appear in a different order from their declaration, and a null string field prints as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "AlarmClockConfig{" +
                "time='" + time + '\'' +
                ", id='" + id + '\'' +
                ", switcher=" + switcher +
                ", repeatPriod='" + repeatPriod + '\'' +
                ", reserved='" + reserved + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
