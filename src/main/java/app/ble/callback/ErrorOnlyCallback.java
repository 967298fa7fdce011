/*
 * Takes a single string; getTaskReminder pairs it with a ResultCallback for success.
 */
package app.ble.callback;

public interface ErrorOnlyCallback {
    void onErrorOnly(String str);
}
