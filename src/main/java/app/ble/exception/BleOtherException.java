/*
 * Wraps a caller-supplied description under the code CODE_OTHER.
 */
package app.ble.exception;

public class BleOtherException extends BleException {

    public BleOtherException(String description) {
        super(CODE_OTHER, description);
    }

}
