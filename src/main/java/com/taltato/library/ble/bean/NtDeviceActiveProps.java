/*
 * Holds three string values, auth, timestamp and is_test, which are set together through the
 * constructor.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class NtDeviceActiveProps implements Serializable {
    private String auth;
    private String is_test;
    private String timestamp;

    /**
     * The order is auth, timestamp, is_test, not the field order; timestamp and is_test are
     * strings, so the caller formats them before passing them in.
     */
    public NtDeviceActiveProps(String auth, String timestamp, String is_test) {
        this.auth = auth;
        this.timestamp = timestamp;
        this.is_test = is_test;
    }

    public String getAuth() {
        return this.auth;
    }

    public String getIs_test() {
        return this.is_test;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
