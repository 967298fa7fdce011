/*
 * Success carries one string, and failure carries two strings, str1 and str2.
 */
package app.ble.callback;

public interface StringResultCallback {
    void success(String str);
    void onFailure(String str1, String str2);
}
