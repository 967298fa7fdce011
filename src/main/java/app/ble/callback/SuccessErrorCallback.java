/*
 * Returns a result string, or an error string named fieldName.
 */
package app.ble.callback;

public interface SuccessErrorCallback {
    void success(String result);

    void onErrorMessage(String fieldName);
}
