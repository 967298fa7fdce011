package com.taltato.library.utils;

/**
 * The time window of a drink reminder, as JS gives it: start and end in minutes of the day, as text.
 */
public class BreakValue {
    private final String startTime;
    private final String endTime;

    public BreakValue(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
