/*
 * Holds one sports record: a step count, a distance, a speeds string, start and end times and
 * calories. steps is a primitive int that defaults to 0, while the other numbers are boxed and
 * stay null until set.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

/**
 * 体育实体
 *
 */
public class SportsBean implements Serializable {
    private int steps;
    private Float distances;
    private String speeds;
    private Long startTime;
    private Long endTime;
    private Float calories;

    public Float getCalories() {
        return calories;
    }

    public Float getDistances() {
        return distances;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getSpeeds() {
        return speeds;
    }

    public Long getStartTime() {
        return startTime;
    }

    public int getSteps() {
        return steps;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }

    public void setDistances(Float distances) {
        this.distances = distances;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setSpeeds(String speeds) {
        this.speeds = speeds;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        // Wraps steps, distances and calories in single quotes even though they are numbers,
        // matching the style of the string fields; a null distance prints as distances='null'.
        return "SportsBean{" +
                "steps='" + steps + '\'' +
                ", distances='" + distances + '\'' +
                ", speeds='" + speeds + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", calories='" + calories + '\'' +
                '}';
    }
}
