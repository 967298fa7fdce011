/*
 * Reports a response string on success, or an error message on failure.
 */
package app.ble.callback;

public interface FailSuccessCallback {
    void onSuccess(String response);

    void onFail(String errorMessage);
}
