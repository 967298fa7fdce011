/*
 * Carries a failed GATT connection as a BleException created with code CODE_GATT, holding both the
 * GATT status integer and the BluetoothGatt object it came from; the setters return this so calls
 * can be chained.
 */
package app.ble.exception;

import android.bluetooth.BluetoothGatt;

public class BleConnectException extends BleException {

    private int gattStatus;
    private BluetoothGatt gatt;

    public BleConnectException(BluetoothGatt gatt, int status) {
        super(CODE_GATT, "Gatt Exception Occurred! ");
        this.gatt = gatt;
        this.gattStatus = status;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public BleConnectException setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
        return this;
    }

    public BleConnectException setGattStatus(int gattStatus) {
        this.gattStatus = gattStatus;
        return this;
    }

    @Override
    public String toString() {
        // Prints this class's two fields first, then appends the base class text with its code and
        // description.
        return "ConnectException{" +
                "gattStatus=" + gattStatus +
                ", bluetoothGatt=" + gatt +
                "} " + super.toString();
    }
}
