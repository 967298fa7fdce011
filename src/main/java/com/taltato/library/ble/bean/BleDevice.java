package com.taltato.library.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan or connected by the BLE client. The mac and name are copied when it is
 * made, so the bean can be serialised (MapUtils.toJson) without the Android device object.
 */
public class BleDevice {
    private transient BluetoothDevice device;
    private String mac;
    private String name;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
        this.mac = device.getAddress();
        this.name = device.getName();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
