/*
 * A one-method callback that receives a response string on success.
 */
package app.ble.callback;

public interface SuccessOnlyCallback {
    void success(String response);
}
