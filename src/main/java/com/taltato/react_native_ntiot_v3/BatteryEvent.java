package com.taltato.react_native_ntiot_v3;

/**
 * A battery reading of a watch, posted on the EventBus: the MAC (upper case), the level in
 * percent, whether it charges, and the product id (null when unknown).
 */
public class BatteryEvent {
    private String mac;
    private int battery;
    private boolean isCharging;
    private String pid;

    public BatteryEvent(String mac, int battery, boolean isCharging, String pid) {
        this.mac = mac;
        this.battery = battery;
        this.isCharging = isCharging;
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
