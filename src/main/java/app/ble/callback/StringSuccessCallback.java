/*
 * Returns a response string, or an error with a response and a message.
 */
package app.ble.callback;

public interface StringSuccessCallback {
    void success(String response);

    void onError(String response, String message);
}
