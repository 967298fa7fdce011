/*
 * Receives GATT events: connection state and connect results with the raw BluetoothGatt and an int
 * status, data and results as Objects keyed by address, six-string records, and failures either as
 * a BleException with its BleDevice or as code and message strings.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.taltato.library.ble.bean.BleDevice;

import app.ble.exception.BleException;

public interface GattCallback {
    void onGattState(boolean isConnected, BleDevice device, BluetoothGatt gatt, int status);

    void onGattData(String deviceAddress, Object data);

    void onGattResult(String deviceAddress, Object data);

    void onGattConnect(BleDevice device, BluetoothGatt gatt, int status);

    void onGattRecord(String sensorType, String value1, String value2, String value3, String value4, String value5);

    void onGattRequest(BleDevice device, BleException exception);

    void onGattFailure(String errorCode, String errorMessage);
}
