package com.taltato.library.ble.bean;

/**
 * The daily targets JS sets (JSON): the values, whether the watch warns when each is reached, and
 * the version of the target frame the watch takes.
 */
public class DailyTargetBean {
    public String steps;
    public String distance;
    public String calory;
    public String activityTargetTime;
    public String moderateToHighIntensity;
    public String stand;
    public boolean stepAchievedWarnSwitch;
    public boolean distanceAchievedWarnSwitch;
    public boolean caloryAchievedWarnSwitch;
    public boolean activityAchievedWarnSwitch;
    public boolean moderateAchievedWarnSwitch;
    public boolean standAchievedWarnSwitch;
    public int version;
}
