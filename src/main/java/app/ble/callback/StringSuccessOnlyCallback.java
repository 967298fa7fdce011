/*
 * A success-only callback with one string; it has no failure method.
 */
package app.ble.callback;

public interface StringSuccessOnlyCallback {
    void success(String response);
}
