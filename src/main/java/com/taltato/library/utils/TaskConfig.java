/*
 * Stores one task: an id, an on/off switch, a date string, a completion flag, a repeat period
 * string, a message and an int repeat type. It is a mutable bean, filled either through setters
 * after the no-argument constructor or all at once by the seven-argument constructor. Nothing here
 * checks the fields or links them to one another.
 */
package com.taltato.library.utils;

public class TaskConfig {
    /**
     * Leaves the strings null, both flags false and repeatType 0.
     */
    public TaskConfig() {
    }

    private String id;
    /**
     * 开关状态true 打开，false关闭
     */
    private boolean switcher;
    /**
     * 时间信息
     */
    private String selectDate;
    /**
     * 完成状态  true 已完成  false 未完成
     */
    private boolean isComplete;
    /**
     * 事件重复周期
     */
    private String  repeatPriod;
    /**
     * 任务信息
     */
    private String taskMsg;
    /**
     * 事件类型
     */
    private int repeatType;

    public String getId() {
        return id;
    }

    /**
     * repeatPriod (a string) and repeatType (an int) are independent; this class never derives one
     * from the other.
     */
    public String getRepeatPriod() {
        return repeatPriod;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public String getTaskMsg() {
        return taskMsg;
    }

    /**
     * The getter isComplete and the setter setComplete give this field the bean property name
     * complete.
     */
    public boolean isComplete() {
        return isComplete;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRepeatPriod(String repeatPriod) {
        this.repeatPriod = repeatPriod;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public void setTaskMsg(String taskMsg) {
        this.taskMsg = taskMsg;
    }

    /**
     * repeatType is printed inside quotes even though it is an int, for example repeatType='2'.
     */
    @Override
    public String toString() {
        return "TaskConfig{" +
                "id='" + id + '\'' +
                ", switcher=" + switcher +
                ", selectDate='" + selectDate + '\'' +
                ", isComplete=" + isComplete +
                ", repeatPriod='" + repeatPriod + '\'' +
                ", taskMsg='" + taskMsg + '\'' +
                ", repeatType='" + repeatType + '\'' +
                '}';
    }

    /**
     * The parameters follow the field order. The two booleans sit in the second and fourth
     * positions, so the compiler does not catch them being passed swapped.
     */
    public TaskConfig(String id, boolean switcher, String selectDate, boolean isComplete, String repeatPriod, String taskMsg, int repeatType) {
        this.id = id;
        this.switcher = switcher;
        this.selectDate = selectDate;
        this.isComplete = isComplete;
        this.repeatPriod = repeatPriod;
        this.taskMsg = taskMsg;
        this.repeatType = repeatType;
    }
}
