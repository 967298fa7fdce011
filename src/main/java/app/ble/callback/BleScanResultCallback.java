/*
 * Passes found BluetoothDevice objects, a bare int code, or a per-device error code with a
 * message.
 */
package app.ble.callback;

import android.bluetooth.BluetoothDevice;

public interface BleScanResultCallback {
    void onDeviceFound(BluetoothDevice bluetoothDevice);

    void onResultCode(int errorCode);
    void onDeviceError(BluetoothDevice bluetoothDevice, int errorCode, String errorMessage);
}
