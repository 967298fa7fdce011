/*
 * Reports a boolean state, or a failure with an address and a code.
 */
package app.ble.callback;

public interface StateCallback {
    void onStateResult(boolean state);

    void onStateFailure(String deviceAddress, String code);
}
