/*
 * Reports a boolean state, or a result or failure as two strings.
 */
package app.ble.callback;

public interface DeviceCallback {
    void onDeviceState(boolean connected);

    void onDeviceResult(String connected, String message);

    void onDeviceFailure(String connected, String message);
}
