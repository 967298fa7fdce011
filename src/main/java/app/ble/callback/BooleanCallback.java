/*
 * Carries one boolean result and has no separate failure method.
 */
package app.ble.callback;

public interface BooleanCallback {
    void onBooleanResult(boolean result);
}
