/*
 * Returns a result string on success, or an error message.
 */
package app.ble.callback;

public interface TextCallback {
    void success(String result);

    void onTextError(String errorMessage);
}
