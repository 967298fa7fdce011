/*
 * Describes one marked date range identified by a key, with an int update state and an update
 * time. The start, end and update time are all strings, and this class does not parse or compare
 * them, so an end before the start is stored unchanged.
 */
package com.taltato.library.ble.bean;

/**
 * 标记实体类
 *
 */
public class MarkRecord {
    /**
     * 该条数据的key
     */
    private String key;
    /**
     * 该条数据的更新状态
     */
    private int updateFlag;
    /**
     * 该条数据的更新操作时间
     */
    private String updateTime;
    /**
     * 标记起始日期
     */
    private String startTime;
    /**
     * 标记终止日期
     */
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Every string field is quoted and updateFlag is not, so a fresh record prints key='null'
        // and updateFlag=0.
        return "MarkRecord{" +
                "key='" + key + '\'' +
                ", updateFlag=" + updateFlag +
                ", updateTime='" + updateTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
