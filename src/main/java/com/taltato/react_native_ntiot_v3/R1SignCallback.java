/*
 * Reacts to the BLE connection attempt of the binding chain. On connect it clears
 * WeatherSyncBleManager.isRunning, reports progress 45 and calls setPhoneConfig for the MAC with
 * an R2Callback for the next step. On connection failure it cancels the add task with the
 * BindCallback's promise.
 */
package com.taltato.react_native_ntiot_v3;

import com.taltato.library.ble.manager.WeatherSyncBleManager;
import com.taltato.library.utils.Logger;

import app.ble.callback.ConnectionCallback;

class R1SignCallback implements ConnectionCallback {
    final BindCallback bindCallback;

    R1SignCallback(BindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public void onConnected() {
        WeatherSyncBleManager.isRunning = false;
        IotDevicesManagerModule.callUploadProgress(bindCallback.module, 45);

        Logger.debug(IotDevicesManagerModule.getTag(), "@===》sendR1AndSign start mac:" + bindCallback.mac);

        IotDevicesManagerModule.getManager(bindCallback.module).setPhoneConfig(bindCallback.mac, new R2Callback(this));
    }

    @Override
    public void onConnectFailed(String mac, String connectError) {
        IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "bindFailed fail", bindCallback.promise);
    }
}
