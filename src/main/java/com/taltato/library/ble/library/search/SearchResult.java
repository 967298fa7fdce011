package com.taltato.library.ble.library.search;

import android.bluetooth.BluetoothDevice;

/**
 * One device found by BluetoothClient.search, with the raw advertisement record (LE scan) or an
 * empty record (classic discovery).
 */
public class SearchResult {
    public BluetoothDevice device;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
