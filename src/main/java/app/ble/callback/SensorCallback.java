/*
 * Reports a response string, or a failure with a device address and message.
 */
package app.ble.callback;

public interface SensorCallback {
    void onSuccess(String response);

    void onSensorFailure(String deviceAddress, String errorMessage);
}
