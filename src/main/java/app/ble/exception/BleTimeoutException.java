/*
 * Reports a timeout with code CODE_TIMEOUT and a fixed description.
 */
package app.ble.exception;

public class BleTimeoutException extends BleException {

    public BleTimeoutException() {
        super(CODE_TIMEOUT, "Timeout Exception Occurred!");
    }

}
