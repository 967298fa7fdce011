/*
 * Takes one error string; setLanguage pairs it with a ResultCallback for success.
 */
package app.ble.callback;

public interface ErrorCallback {
    void onError(String error);
}
