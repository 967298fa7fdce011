/*
 * A Room entity that holds one user's profile and the watch toggles, keyed by userId.
 * UserConfigDao reads and writes whole rows of it and flips single toggle columns. Room maps each
 * private field through its getter and setter pair. Profile values are free strings with no format
 * checked here, and every toggle starts false on a new object.
 */
package com.taltato.library.ble.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The user's profile and the watch settings switched from the app, one row per userId.
 */
@Entity
public class UserConfig {
    /**
     * The primary key. An insert through UserConfigDao with a userId already stored replaces that
     * whole row.
     */
    @PrimaryKey
    @NonNull
    private String userId = "";
    /**
     * Profile fields may be null, and Room stores null for any that are not set.
     */
    private String phoneNum;
    private String emailAddr;
    private String userName;
    private String gender;
    private String birthday;
    /**
     * Height and weight are kept as strings, so this class enforces no unit or range on them.
     */
    private String height;
    private String weight;
    private String avatars;
    /**
     * Room stores each boolean below as an integer column holding 0 or 1. That is why
     * UserConfigDao can set any one of them with a single UPDATE on its column.
     */
    private boolean callRemind;
    private boolean timeFormat;
    private boolean sedentaryRemind;
    private boolean waterRemind;
    private boolean disturbMode;
    private boolean heartRateDetect;
    private boolean oxygenDetect;
    private boolean brightScreen;

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public boolean isCallRemind() {
        return callRemind;
    }

    public void setCallRemind(boolean callRemind) {
        this.callRemind = callRemind;
    }

    public boolean isTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(boolean timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isSedentaryRemind() {
        return sedentaryRemind;
    }

    public void setSedentaryRemind(boolean sedentaryRemind) {
        this.sedentaryRemind = sedentaryRemind;
    }

    public boolean isWaterRemind() {
        return waterRemind;
    }

    public void setWaterRemind(boolean waterRemind) {
        this.waterRemind = waterRemind;
    }

    public boolean isDisturbMode() {
        return disturbMode;
    }

    public void setDisturbMode(boolean disturbMode) {
        this.disturbMode = disturbMode;
    }

    public boolean isHeartRateDetect() {
        return heartRateDetect;
    }

    public void setHeartRateDetect(boolean heartRateDetect) {
        this.heartRateDetect = heartRateDetect;
    }

    public boolean isOxygenDetect() {
        return oxygenDetect;
    }

    public void setOxygenDetect(boolean oxygenDetect) {
        this.oxygenDetect = oxygenDetect;
    }

    public boolean isBrightScreen() {
        return brightScreen;
    }

    public void setBrightScreen(boolean brightScreen) {
        this.brightScreen = brightScreen;
    }
}
