/*
 * Reports bond state as a boolean, a named bind result, or a bind error.
 */
package app.ble.callback;

public interface BleBindCallback {
    void onBindState(boolean bondState);

    void onBindResult(String name, String message);

    void onBindError(String message);
}
