/*
 * Same shape as SuccessOnlyCallback but a distinct type, so the two are not interchangeable.
 */
package app.ble.callback;

public interface SuccessOnlyCallback2 {
    void success(String response);
}
