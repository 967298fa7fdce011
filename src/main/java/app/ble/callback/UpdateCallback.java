/*
 * Returns a versionInfo string on success, or an error type with a message.
 */
package app.ble.callback;

public interface UpdateCallback {
    void success(String versionInfo);

    void onUpdateFailure(String errorType, String message);
}
