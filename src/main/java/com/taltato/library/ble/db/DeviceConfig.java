package com.taltato.library.ble.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The keys kept for one bound watch: K1 from binding and the session key, by lower-case mac.
 */
@Entity
public class DeviceConfig {
    @PrimaryKey
    @NonNull
    private String mac = "";
    private String K1;
    private String sessionKey;

    @NonNull
    public String getMac() {
        return mac;
    }

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    public String getK1() {
        return K1;
    }

    public void setK1(String k1) {
        this.K1 = k1;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
