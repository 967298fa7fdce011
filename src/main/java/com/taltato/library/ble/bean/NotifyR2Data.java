/*
 * Groups a MAC address string with the values r2 and r2Sign, all plain strings stored without
 * checks.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class NotifyR2Data implements Serializable {
    private String mac;
    private String r2;
    private String r2Sign;

    public String getMac() {
        return this.mac;
    }

    public String getR2() {
        return this.r2;
    }

    public String getR2Sign() {
        return this.r2Sign;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setR2(String r2) {
        this.r2 = r2;
    }

    public void setR2Sign(String r2Sign) {
        this.r2Sign = r2Sign;
    }

    @Override
    public String toString() {
        // Prints all three fields in single quotes, so a missing value shows as 'null'.
        return "NotifyR2Data{mac='" + this.mac + '\'' + ", r2='" + this.r2 + '\'' + ", r2Sign='" + this.r2Sign + '\'' + '}';
    }
}
