/*
 * Reports the pairing outcome with a code and message, device readiness with its BleDevice, and
 * address results.
 */
package app.ble.callback;

import com.taltato.library.ble.bean.BleDevice;

public interface BleConnectCallback {
    void onPairResult(String address, boolean paired, String code, String message);

    void onDeviceState(boolean ready, BleDevice bleDevice);

    void onAddressResult(String address, String message);
}
