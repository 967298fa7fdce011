/*
 * Signals a completed connection, or a failure with a string code and message.
 */
package app.ble.callback;

public interface ConnectionCallback {
    void onConnected();

    void onConnectFailed(String code, String message);
}
