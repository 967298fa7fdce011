/*
 * Gives an int code, or on failure a string code and a location.
 */
package app.ble.callback;

public interface CodeCallback {
    void onCodeResult(int code);
    void onCodeFailure(String code, String location);
}
