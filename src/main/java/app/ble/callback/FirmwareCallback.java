/*
 * Delivers four firmware strings, a shorter two-string result, or an error string.
 */
package app.ble.callback;

public interface FirmwareCallback {
    void onFirmwareInfo(String version, String firmwareName, String firmwareVersion, String firmwareSignature);

    void onFirmwareResult(String version, String firmwareName);

    void onFirmwareError(String firmwareError);
}
