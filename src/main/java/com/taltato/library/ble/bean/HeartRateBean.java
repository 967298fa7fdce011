/*
 * Holds one heart-rate reading over a time span, with the start time, end time and value as boxed
 * types, so each can be null until it is set.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

/**
 * 心率实体
 *
 */
public class HeartRateBean implements Serializable {
    private Long startTime;
    private Long endTime;
    private Float value;

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Returns a Float that is null when it was never set; assigning it to a primitive float
     * unboxes it and throws NullPointerException.
     */
    public Float getValue() {
        return value;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "HeartRateBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", value=" + value +
                '}';
    }
}
