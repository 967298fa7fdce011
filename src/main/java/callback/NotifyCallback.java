package callback;

import app.ble.exception.BleException;

/**
 * Outcome of BleClient.openNotify/enableNotify, then every notification of that characteristic
 * through onCharacteristicChanged.
 */
public abstract class NotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
