package com.taltato.library.ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ble.callback.BleScanResultCallback;

/**
 * Bluetooth broadcasts the manager registers in scanDevices: the adapter state goes to
 * onResultCode, an ACL link that comes up to onDeviceFound, and one that drops to onDeviceError
 * with the disconnected state and the device's address.
 */
public class BleReceiver extends BroadcastReceiver {
    private final BleScanResultCallback callback;

    public BleReceiver(BleScanResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            callback.onResultCode(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            callback.onDeviceFound(device);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && device != null) {
            callback.onDeviceError(device, BluetoothProfile.STATE_DISCONNECTED, device.getAddress());
        }
    }
}
