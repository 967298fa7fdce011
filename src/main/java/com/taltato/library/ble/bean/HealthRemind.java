/*
 * Carries the health alert thresholds as plain ints: high and low resting heart rate, a heart rate
 * during activity, a low value for the pressure reading and a low resting blood-oxygen level. The
 * setters store numbers as given and never compare the pair, so a low resting rate above the high
 * one is kept. Unset thresholds read as 0.
 */
package com.taltato.library.ble.bean;

/**
 * 健康提醒实体类
 *
 */
public class HealthRemind {
    /**
     * 心率高于该值通知
     */
    int  highRestingRate;
    /**
     * 心率低于该值通知
     */
    int  lowRestingRate;
    /**
     * 运动时心率
     */
    int  highActiveRate;
    /**
     * 低于该值提醒
     */
    int  lowPressure;
    /**
     * 血氧低于该值提醒
     */
    int  lowRestingOxygen;

    public int getHighActiveRate() {
        return highActiveRate;
    }

    public int getHighRestingRate() {
        return highRestingRate;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public int getLowRestingOxygen() {
        return lowRestingOxygen;
    }

    public int getLowRestingRate() {
        return lowRestingRate;
    }

    public void setHighActiveRate(int highActiveRate) {
        this.highActiveRate = highActiveRate;
    }

    public void setHighRestingRate(int highRestingRate) {
        this.highRestingRate = highRestingRate;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setLowRestingOxygen(int lowRestingOxygen) {
        this.lowRestingOxygen = lowRestingOxygen;
    }

    public void setLowRestingRate(int lowRestingRate) {
        this.lowRestingRate = lowRestingRate;
    }
}
