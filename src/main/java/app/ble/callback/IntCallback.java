/*
 * Gives an int code, or a device id paired with a label string.
 */
package app.ble.callback;

public interface IntCallback {
    void onCodeResult(int code);
    void onLabelResult(String deviceId, String label);
}
