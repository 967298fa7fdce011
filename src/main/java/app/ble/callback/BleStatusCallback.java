/*
 * Reports an int status, a device name with its status, or a bond state with a message.
 */
package app.ble.callback;

public interface BleStatusCallback {
    void onStatusCode(int status);

    void onStatusResult(String deviceName, String status);

    void onStatusMessage(int bondState, String message);
}
