/*
 * Receives the result of an MTU request: a failure exception, or the new MTU.
 */
package blecallback;

import app.ble.exception.BleException;

/**
 * Outcome of BleClient.setMtu.
 */
public abstract class MtuCallback {

    public abstract void onSetMtuFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
