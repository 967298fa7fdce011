/*
 * Holds one vitality record: a timestamp, a current value, and a value and duration for each of
 * the low, medium and high levels, with plain getters and setters that check no input.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class VitalityBean implements Serializable {
    /**
     * These fields are package-private, so code in this package can set them without the setters;
     * any field never set stays zero.
     */
    int highDuration;
    int highValue;
    int lowDuration;
    int lowValue;
    int mediumDuration;
    int mediumValue;
    long timeStamp;

    int currentValue;

    public int getCurrentValue() {
        return this.currentValue;
    }

    public int getHighDuration() {
        return this.highDuration;
    }

    public int getHighValue() {
        return this.highValue;
    }

    public int getLowDuration() {
        return this.lowDuration;
    }

    public int getLowValue() {
        return this.lowValue;
    }

    public int getMediumDuration() {
        return this.mediumDuration;
    }

    public int getMediumValue() {
        return this.mediumValue;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setCurrentValue(int v) {
        this.currentValue = v;
    }

    public void setHighDuration(int v) {
        this.highDuration = v;
    }

    public void setHighValue(int v) {
        this.highValue = v;
    }

    public void setLowDuration(int v) {
        this.lowDuration = v;
    }

    public void setLowValue(int v) {
        this.lowValue = v;
    }

    public void setMediumDuration(int v) {
        this.mediumDuration = v;
    }

    public void setMediumValue(int v) {
        this.mediumValue = v;
    }

    public void setTimeStamp(long v) {
        this.timeStamp = v;
    }

    @Override
    public String toString() {
        // Lists all eight fields, with timestamp and current value first, then the three values
        // and the three durations, in an order unlike their declaration order.
        return "VitalityBean{timeStamp=" + this.timeStamp + ", currentValue=" + this.currentValue + ", lowValue=" + this.lowValue + ", mediumValue=" + this.mediumValue + ", highValue=" + this.highValue + ", lowDuration=" + this.lowDuration + ", mediumDuration=" + this.mediumDuration + ", highDuration=" + this.highDuration + '}';
    }
}
