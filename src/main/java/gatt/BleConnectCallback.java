package gatt;

import android.bluetooth.BluetoothGatt;

import com.taltato.library.ble.bean.BleDevice;

import app.ble.exception.BleException;

/**
 * Outcome of BleClient.connect: success comes once the device's services are discovered, and a
 * link that was up reports its end through onDisConnected (isActive when BleClient.disconnect asked
 * for it).
 */
public abstract class BleConnectCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActive, BleDevice bleDevice, BluetoothGatt gatt, int status);
}
