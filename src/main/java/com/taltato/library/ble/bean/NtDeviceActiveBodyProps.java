/*
 * Carries six string properties for a device-activation body: project name, a pseudo user id,
 * platform, events, network type and items. The only constructor takes all six, so an instance
 * cannot be created empty, and setters can replace any of them afterwards.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class NtDeviceActiveBodyProps implements Serializable {
    private String events;
    private String items;
    private String network_type;
    private String platform;
    private String project_name;
    private String user_pseudo_id;

    /**
     * Arguments come in the order project_name, user_pseudo_id, platform, events, network_type,
     * items, which differs from the field order above; since all six are strings, swapped
     * arguments still compile.
     */
    public NtDeviceActiveBodyProps(String project_name, String user_pseudo_id, String platform, String events, String network_type, String items) {
        this.project_name = project_name;
        this.user_pseudo_id = user_pseudo_id;
        this.platform = platform;
        this.events = events;
        this.network_type = network_type;
        this.items = items;
    }

    public String getEvents() {
        return this.events;
    }

    public String getItems() {
        return this.items;
    }

    public String getNetwork_type() {
        return this.network_type;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getProject_name() {
        return this.project_name;
    }

    public String getUser_pseudo_id() {
        return this.user_pseudo_id;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setUser_pseudo_id(String user_pseudo_id) {
        this.user_pseudo_id = user_pseudo_id;
    }
}
