package blecallback;

import app.ble.exception.BleException;

/**
 * Outcome of a BleClient write: onWriteSuccess for each packet written (current of total, and the
 * packet's bytes), or onWriteFailure once.
 */
public abstract class SppDataCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
