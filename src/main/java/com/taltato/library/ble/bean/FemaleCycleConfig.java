/*
 * Holds the menstrual-cycle settings as plain mutable state: a prediction toggle, a master
 * notification switch, three per-event switches each paired with a lead time in days, the period
 * length and cycle length, and three dates kept as strings. Nothing here checks values or links
 * fields to each other. For example, turning notifySwitch off leaves cycleStartSwitch as it was,
 * so code reading this object must combine the master and per-event switches itself. A new
 * instance starts with every switch false, every count 0 and every date null until the setters are
 * called.
 */
package com.taltato.library.ble.bean;

/**
 * 经期设置实体类
 *
 */
public class FemaleCycleConfig {
    /**
     * 是否打开经期预测功能
     */
    boolean isPredictionOpen;

    /**
     * 是否打开经期预测消息通知总开关
     */
    boolean notifySwitch;

    /**
     * 是否打开下次月经开始是否通知
     */
    boolean cycleStartSwitch;

    /**
     * 月经开始提前天数
     */
    int cycleStartNotifyBefore;

    /**
     * 是否打开排卵期开始是否通知
     */
    boolean ovulationStartSwitch;

    /**
     * 排卵期开始提前天数
     */
    int ovulationStartNotifyBefore;

    /**
     * 是否打开易孕期开始是否通知
     */
    boolean fertileStartSwitch;

    /**
     * 易孕期开始提前天数
     */
    int fertileStartNotifyBefore;

    /**
     * 经期时长
     */
    int period;

    /**
     * 经期周期
     */
    int cyclePeriod;

    /**
     * 经期开始日期
     */
    String cycleStartDate;

    /**
     * 最近一次标记的起始日期
     */
    String cycleMarkStartDate;

    /**
     * 最近一次标记的终止日期
     */
    String cycleMarkEndDate;

    /**
     * Dates come back as the exact strings that were set; this class does not parse them, so their
     * format is whatever the setter received.
     */
    public String getCycleMarkEndDate() {
        return cycleMarkEndDate;
    }

    public String getCycleMarkStartDate() {
        return cycleMarkStartDate;
    }

    public int getCyclePeriod() {
        return cyclePeriod;
    }

    public String getCycleStartDate() {
        return cycleStartDate;
    }

    /**
     * The lead time is returned unchanged with no lower or upper bound applied, so a negative or
     * oversized value set earlier comes back as is.
     */
    public int getCycleStartNotifyBefore() {
        return cycleStartNotifyBefore;
    }

    public int getFertileStartNotifyBefore() {
        return fertileStartNotifyBefore;
    }

    public int getOvulationStartNotifyBefore() {
        return ovulationStartNotifyBefore;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isCycleStartSwitch() {
        return cycleStartSwitch;
    }

    public boolean isFertileStartSwitch() {
        return fertileStartSwitch;
    }

    public boolean isNotifySwitch() {
        return notifySwitch;
    }

    public boolean isOvulationStartSwitch() {
        return ovulationStartSwitch;
    }

    /**
     * The field keeps its is prefix while the setter drops it, so the boolean property pair is
     * isPredictionOpen and setPredictionOpen.
     */
    public boolean isPredictionOpen() {
        return isPredictionOpen;
    }

    public void setCycleMarkEndDate(String cycleMarkEndDate) {
        this.cycleMarkEndDate = cycleMarkEndDate;
    }

    public void setCycleMarkStartDate(String cycleMarkStartDate) {
        this.cycleMarkStartDate = cycleMarkStartDate;
    }

    /**
     * Stores the cycle length with no check against period, so a cycle shorter than the period is
     * accepted.
     */
    public void setCyclePeriod(int cyclePeriod) {
        this.cyclePeriod = cyclePeriod;
    }

    public void setCycleStartDate(String cycleStartDate) {
        this.cycleStartDate = cycleStartDate;
    }

    public void setCycleStartNotifyBefore(int cycleStartNotifyBefore) {
        this.cycleStartNotifyBefore = cycleStartNotifyBefore;
    }

    public void setCycleStartSwitch(boolean cycleStartSwitch) {
        this.cycleStartSwitch = cycleStartSwitch;
    }

    public void setFertileStartNotifyBefore(int fertileStartNotifyBefore) {
        this.fertileStartNotifyBefore = fertileStartNotifyBefore;
    }

    public void setFertileStartSwitch(boolean fertileStartSwitch) {
        this.fertileStartSwitch = fertileStartSwitch;
    }

    public void setNotifySwitch(boolean notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

    public void setOvulationStartNotifyBefore(int ovulationStartNotifyBefore) {
        this.ovulationStartNotifyBefore = ovulationStartNotifyBefore;
    }

    public void setOvulationStartSwitch(boolean ovulationStartSwitch) {
        this.ovulationStartSwitch = ovulationStartSwitch;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPredictionOpen(boolean predictionOpen) {
        isPredictionOpen = predictionOpen;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes but numbers and booleans are not, so an unset date
        // prints as cycleStartDate='null', which tells it apart from an empty string printed as
        // ''.
        return "FemaleCycleConfig{" +
                "isPredictionOpen=" + isPredictionOpen +
                ", notifySwitch=" + notifySwitch +
                ", cycleStartSwitch=" + cycleStartSwitch +
                ", cycleStartNotifyBefore=" + cycleStartNotifyBefore +
                ", ovulationStartSwitch=" + ovulationStartSwitch +
                ", ovulationStartNotifyBefore=" + ovulationStartNotifyBefore +
                ", fertileStartSwitch=" + fertileStartSwitch +
                ", fertileStartNotifyBefore=" + fertileStartNotifyBefore +
                ", period=" + period +
                ", cyclePeriod=" + cyclePeriod +
                ", cycleStartDate='" + cycleStartDate + '\'' +
                ", cycleMarkStartDate='" + cycleMarkStartDate + '\'' +
                ", cycleMarkEndDate='" + cycleMarkEndDate + '\'' +
                '}';
    }
}
