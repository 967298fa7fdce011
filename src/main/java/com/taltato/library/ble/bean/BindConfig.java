/*
 * Holds per-device session state as plain fields whose accessors store and return values without
 * checks or conversion. Apart from mtu and the two buffers, every field starts null and both flags
 * start false until a setter runs, so a getter read before its setter returns null. The two
 * StringBuffers are created with the object and have no setters, so one instance of each lives as
 * long as this config and callers grow or empty it in place through the getters. Nothing here
 * enforces an order of calls.
 */
package com.taltato.library.ble.bean;

/**
 * What the manager keeps per bound device (WeatherSyncBleManager.bindConfigs, keyed by the lower-case
 * MAC without colons): identity, the keys of the session, the GATT service and characteristic UUIDs
 * of the bind, OTA, dial and log-upload channels, the negotiated MTU, and two buffers that collect
 * the hex of reply frames until a whole reply has arrived.
 * The MTU starts at 23, the ATT default, until the device has negotiated a larger one.
 */
public class BindConfig {
    /**
     * Stored exactly as passed: setMac does no lowercasing or colon stripping.
     */
    private String mac;
    private String pid;
    private String color;
    /**
     * k1 and sessionKey are kept as the strings handed in; this class does no encoding or key
     * derivation.
     */
    private String k1;
    private String sessionKey;
    /**
     * random1 and its signature sit side by side; nothing here checks that random1Sign belongs to
     * random1.
     */
    private String random1;
    private String random1Sign;
    private String random3;
    /**
     * At the default of 23, an ATT write carries at most 20 value bytes, since the ATT header
     * takes 3.
     */
    private int mtu = 23;
    private BleDevice bleDevice;
    /**
     * Never replaced, since there is no setter; callers change this same buffer in place through
     * getStringBuffer.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * A second buffer, so OTA reply fragments and other reply fragments build up separately
     * instead of mixing in one string.
     */
    private StringBuffer otaBuffer = new StringBuffer();
    /**
     * otaPath and dialPath are stored as given; this class neither checks nor opens the files.
     */
    private String otaPath;
    private String dialPath;
    private boolean callRemindFlag;
    private boolean sedentaryRemindFlag;
    /**
     * Each channel has one service UUID plus a write and a notify characteristic UUID, all plain
     * strings that stay null until set.
     */
    private String bingServiceUUID;
    private String bingCharacterUUidWrite;
    private String bingCharacterUUidNotify;
    private String otaServiceUUID;
    private String otaCharacterUUidWrite;
    private String otaCharacterUUidNotify;
    private String dialServiceUUID;
    private String dialCharacterUUidWrite;
    private String dialCharacterUUidNotify;
    private String logUploadServiceUUID;
    private String logUploadCharacterUUidWrite;
    private String logUploadCharacterUUidNotify;

    public String getMac() {
        return mac;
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

    public void setColor(String color) {
        this.color = color;
    }

    public String getK1() {
        return k1;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRandom1() {
        return random1;
    }

    public void setRandom1(String random1) {
        this.random1 = random1;
    }

    public String getRandom1Sign() {
        return random1Sign;
    }

    public void setRandom1Sign(String random1Sign) {
        this.random1Sign = random1Sign;
    }

    public void setRandom3(String random3) {
        this.random3 = random3;
    }

    /**
     * Returns 23 until setMtu runs, for example for a device that never negotiated a larger MTU.
     */
    public int getMtu() {
        return mtu;
    }

    /**
     * Stores any value, including one below 23; no range check is made.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Returns the live buffer, not a copy, so appends through it are seen by every later caller.
     */
    public StringBuffer getStringBuffer() {
        return stringBuffer;
    }

    public StringBuffer getOtaBuffer() {
        return otaBuffer;
    }

    public String getOtaPath() {
        return otaPath;
    }

    public void setOtaPath(String otaPath) {
        this.otaPath = otaPath;
    }

    public String getDialPath() {
        return dialPath;
    }

    public void setDialPath(String dialPath) {
        this.dialPath = dialPath;
    }

    public boolean isCallRemindFlag() {
        return callRemindFlag;
    }

    public void setCallRemindFlag(boolean callRemindFlag) {
        this.callRemindFlag = callRemindFlag;
    }

    public void setSedentaryRemindFlag(boolean sedentaryRemindFlag) {
        this.sedentaryRemindFlag = sedentaryRemindFlag;
    }

    public String getBingServiceUUID() {
        return bingServiceUUID;
    }

    public void setBingServiceUUID(String bingServiceUUID) {
        this.bingServiceUUID = bingServiceUUID;
    }

    public String getBingCharacterUUidWrite() {
        return bingCharacterUUidWrite;
    }

    public void setBingCharacterUUidWrite(String bingCharacterUUidWrite) {
        this.bingCharacterUUidWrite = bingCharacterUUidWrite;
    }

    public String getBingCharacterUUidNotify() {
        return bingCharacterUUidNotify;
    }

    public void setBingCharacterUUidNotify(String bingCharacterUUidNotify) {
        this.bingCharacterUUidNotify = bingCharacterUUidNotify;
    }

    public String getOtaServiceUUID() {
        return otaServiceUUID;
    }

    public void setOtaServiceUUID(String otaServiceUUID) {
        this.otaServiceUUID = otaServiceUUID;
    }

    public String getOtaCharacterUUidWrite() {
        return otaCharacterUUidWrite;
    }

    public void setOtaCharacterUUidWrite(String otaCharacterUUidWrite) {
        this.otaCharacterUUidWrite = otaCharacterUUidWrite;
    }

    public String getOtaCharacterUUidNotify() {
        return otaCharacterUUidNotify;
    }

    public void setOtaCharacterUUidNotify(String otaCharacterUUidNotify) {
        this.otaCharacterUUidNotify = otaCharacterUUidNotify;
    }

    public String getDialServiceUUID() {
        return dialServiceUUID;
    }

    public void setDialServiceUUID(String dialServiceUUID) {
        this.dialServiceUUID = dialServiceUUID;
    }

    public String getDialCharacterUUidWrite() {
        return dialCharacterUUidWrite;
    }

    public void setDialCharacterUUidWrite(String dialCharacterUUidWrite) {
        this.dialCharacterUUidWrite = dialCharacterUUidWrite;
    }

    public String getDialCharacterUUidNotify() {
        return dialCharacterUUidNotify;
    }

    public void setDialCharacterUUidNotify(String dialCharacterUUidNotify) {
        this.dialCharacterUUidNotify = dialCharacterUUidNotify;
    }

    public String getLogUploadServiceUUID() {
        return logUploadServiceUUID;
    }

    public void setLogUploadServiceUUID(String logUploadServiceUUID) {
        this.logUploadServiceUUID = logUploadServiceUUID;
    }

    public String getLogUploadCharacterUUidWrite() {
        return logUploadCharacterUUidWrite;
    }

    public void setLogUploadCharacterUUidWrite(String logUploadCharacterUUidWrite) {
        this.logUploadCharacterUUidWrite = logUploadCharacterUUidWrite;
    }

    public String getLogUploadCharacterUUidNotify() {
        return logUploadCharacterUUidNotify;
    }

    public void setLogUploadCharacterUUidNotify(String logUploadCharacterUUidNotify) {
        this.logUploadCharacterUUidNotify = logUploadCharacterUUidNotify;
    }
}
