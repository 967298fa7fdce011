/*
 * Returns a response string, or a failure with a response and a message.
 */
package app.ble.callback;

public interface StringCallback {
    void onSuccess(String response);

    void onStringFailure(String response, String message);
}
