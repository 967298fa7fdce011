/*
 * Plain mutable bean whose setters and getters store and return fields unchecked; bound starts
 * false and every String starts null until set. mac has a setter but no getter, so toString is the
 * only place in this class that reads it.
 */
package com.taltato.library.ble.bean;

/**
 * The device part of a bind request (mac, product id, colour, user, type, place), stored with
 * Utils.saveDeviceRequestParams and read back for the server calls after the bind.
 */
public class DeviceRequestParams {
    private String mac;
    private String pid;
    private String color;
    private String userId;
    private String type;
    private String placeId;
    private boolean bound;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset pid prints as
        // pid='null'.
        return "DeviceRequestParams{mac='" + mac + "', pid='" + pid + "', color='" + color + "', userId='" + userId
                + "', type='" + type + "', placeId='" + placeId + "', bound=" + bound + "}";
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getType() {
        return type;
    }

    public String getPlaceId() {
        return placeId;
    }

    public boolean isBound() {
        return bound;
    }
}
