/*
 * A single method that passes a file name and a data string together.
 */
package app.ble.callback;

public interface SimpleCallback {
    void onSimpleResult(String fileName, String data);
}
