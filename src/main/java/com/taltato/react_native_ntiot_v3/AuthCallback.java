/*
 * Handles the connection step of the device-binding chain. A pair result sets progress to 90 and
 * registers an AddDeviceAuthCallback for that MAC with the manager's scan callback. An address
 * result cancels the add task with "sendAuthRequset fail". The held R2CheckCallback is used only
 * to walk back through the chain to the BindCallback's module and promise.
 */
package com.taltato.react_native_ntiot_v3;

import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.utils.Logger;

import app.ble.callback.BleConnectCallback;

class AuthCallback implements BleConnectCallback {

    final R2CheckCallback r2CheckCallback;

    AuthCallback(R2CheckCallback r2CheckCallback) {
        this.r2CheckCallback = r2CheckCallback;
    }

    @Override
    public void onAddressResult(String mac, String keyState) {
        BindCallback bindCallback = r2CheckCallback.k1Callback.r2Callback.r1SignCallback.bindCallback;
        IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "sendAuthRequset fail", bindCallback.promise);
    }

    @Override
    public void onPairResult(String type, boolean isFirstTime, String mac, String keyState) {
        BindCallback bindCallback = r2CheckCallback.k1Callback.r2Callback.r1SignCallback.bindCallback;
        IotDevicesManagerModule.callUploadProgress(bindCallback.module, 90);

        Logger.debug(IotDevicesManagerModule.getTag(), "@===》sendAuthResult start mac:" + mac);

        // The keyState from the pair result goes into the next callback along with this instance,
        // so the next step can still reach the same BindCallback.
        IotDevicesManagerModule.getManager(bindCallback.module).setScanCallback(mac, new AddDeviceAuthCallback(this, mac, keyState));
    }

    @Override
    public void onDeviceState(boolean currentState, BleDevice device) {

    }
}
