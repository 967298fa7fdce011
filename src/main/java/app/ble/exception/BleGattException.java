/*
 * Reports a GATT failure by its status code alone, created with CODE_GATT and a fixed description;
 * unlike BleConnectException it keeps no BluetoothGatt reference.
 */
package app.ble.exception;

public class BleGattException extends BleException {

    private int gattStatus;

    public BleGattException(int status) {
        super(CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = status;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public BleGattException setGattStatus(int gattStatus) {
        this.gattStatus = gattStatus;
        return this;
    }

    @Override
    public String toString() {
        return "GattException{" +
                "gattStatus=" + gattStatus +
                "} " + super.toString();
    }
}
