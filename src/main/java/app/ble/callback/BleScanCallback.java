/*
 * Streams scan results and found devices as a name and address, plus scan state, codes and errors.
 */
package app.ble.callback;

public interface BleScanCallback {
    void onScanResult(String name, String address);

    void onScanState(String deviceName, boolean isScanning);

    void onScanCode(int status);

    void onScanError(String message);

    void onScanFound(String name, String address);
}
