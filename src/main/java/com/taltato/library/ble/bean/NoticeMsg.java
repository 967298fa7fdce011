/*
 * Holds the notification settings: a master toggle, a screen-on flag and a list of package names.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeMsg implements Serializable {

    /**
     * 通知开关
     */
    boolean totalToggle;

    /**
     * 屏幕是否亮屏提醒
     */
    boolean screenOnOff;

    /**
     * 包名列表
     */
    List<String> packageName;


    public List<String> getPackageName() {
        return packageName;
    }

    public boolean isScreenOnOff() {
        return screenOnOff;
    }

    public boolean isTotalToggle() {
        return totalToggle;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so adding to it later changes what
     * getPackageName returns; the list is null until this is called.
     */
    public void setPackageName(List<String> packageName) {
        this.packageName = packageName;
    }

    public void setScreenOnOff(boolean screenOnOff) {
        this.screenOnOff = screenOnOff;
    }

    public void setTotalToggle(boolean totalToggle) {
        this.totalToggle = totalToggle;
    }

}
