package com.taltato.library.ble.bean;

/**
 * A device a scan reported, with the product id and colour read from its advertisement.
 */
public class ScanDevice {
    private String mac;
    private String name;
    private String pid;
    private String color;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
