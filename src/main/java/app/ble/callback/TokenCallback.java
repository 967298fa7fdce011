/*
 * Delivers a token string, or fails through either a two-string or a one-string error method.
 */
package app.ble.callback;

public interface TokenCallback {
    void success(String token);

    void onTokenFailure(String message, String str);

    void onTokenError(String message);
}
