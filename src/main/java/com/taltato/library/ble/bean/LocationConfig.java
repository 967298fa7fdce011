/*
 * Keeps position and motion readings as primitives that start at zero. update copies six readings
 * from an android Location, and reset zeroes the same six. timeStamp is changed only through its
 * own setter, so it keeps its value across both update and reset.
 */
package com.taltato.library.ble.bean;

import android.location.Location;

import java.io.Serializable;

public class LocationConfig implements Serializable {

    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private long timeStamp = 0;
    private double mAltitude = 0.0;
    private float mSpeed = 0.0f;
    private float mBearing = 0.0f;
    private float mAccuracy = 0.0f;

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getmAccuracy() {
        return mAccuracy;
    }

    public double getmAltitude() {
        return mAltitude;
    }

    public float getmBearing() {
        return mBearing;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    /**
     * Zero is also the starting value, so after reset a reader cannot tell a cleared position from
     * the point at latitude 0 and longitude 0; timeStamp is left untouched here.
     */
    public void reset() {
        this.mLatitude = 0.0;
        this.mLongitude = 0.0;
        this.mAltitude = 0.0;
        this.mAccuracy = 0.0f;
        this.mBearing = 0.0f;
        this.mSpeed = 0.0f;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setmAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public void setmBearing(float mBearing) {
        this.mBearing = mBearing;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    /**
     * Reads every value at call time, so later changes to that Location object do not reach this
     * copy; a null argument throws NullPointerException on the first getter call.
     */
    public void update(Location location) {
        this.mLatitude = location.getLatitude();
        this.mLongitude = location.getLongitude();
        this.mAltitude = location.getAltitude();
        this.mAccuracy = location.getAccuracy();
        this.mBearing = location.getBearing();
        this.mSpeed = location.getSpeed();
    }

}
