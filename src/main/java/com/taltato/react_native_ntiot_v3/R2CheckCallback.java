/*
 * In both chains, success moves on to the pair step through setPairCallback. The add-device chain
 * reports progress 75 and waits in AuthCallback. The reconnect chain first checks whether its
 * connect must be cancelled and then waits in AuthRequestCallback. On failure, the add-device
 * chain cancels both the agree and add tasks. The reconnect chain treats code 13 specially: it
 * marks a reset and, when state is 1, sends pushAddScreen to JS.
 */
package com.taltato.react_native_ntiot_v3;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.utils.Logger;

import app.ble.callback.StringResultCallback;

//sendR2CheckResult
/**
 * Handles the result of the gesture step sent from K1Callback, and keeps k1 for later steps.
 * <p>
 * The reconnect chain builds it from BindCallback.onConnected with (BindCallback); the add-device
 * chain from K1Callback with (K1Callback, k1). Each constructor leaves the other chain's fields
 * null, and bind == null selects the add-device chain's handling.
 */
class R2CheckCallback implements StringResultCallback {
    final BindCallback bind;

    final K1Callback k1Callback;
    /**
     * Read from this object by the later add-device steps; it is null in the reconnect chain.
     */
    final String k1;

    R2CheckCallback(BindCallback bind) {
        this.bind = bind;
        this.k1Callback = null;
        this.k1 = null;
    }

    R2CheckCallback(K1Callback k1Callback, String k1) {
        this.k1Callback = k1Callback;
        this.k1 = k1;
        this.bind = null;
    }


    @Override
    public void success(String result) {
        if (bind == null) {
            // Module, promise and mac come from the chain root, reached through k1Callback,
            // r2Callback and r1SignCallback.
            BindCallback bindCallback = k1Callback.r2Callback.r1SignCallback.bindCallback;
            // The agree task is cancelled here with an empty reason; onFailure cancels it with a
            // non-empty reason.
            IotDevicesManagerModule.callCancelAgreeFailTask(bindCallback.module, "", bindCallback.promise);
            IotDevicesManagerModule.callUploadProgress(bindCallback.module, 75);

            Logger.debug(IotDevicesManagerModule.getTag(), "@===》sendAuthRequset start mac:" + bindCallback.mac);

            // The AuthCallback holds this object, so later steps walk back through it to k1 and
            // the root.
            IotDevicesManagerModule.getManager(bindCallback.module).setPairCallback(bindCallback.mac, new AuthCallback(this));
            return;
        }
        // A connect that the module says must be cancelled stops here, before the pair step.
        if (IotDevicesManagerModule.callNeedCancelCurrentConnect(
                bind.reconnect.module, bind.reconnect.mac)) return;
        IotDevicesManagerModule.getManager(bind.reconnect.module).setPairCallback(bind.reconnect.mac, new AuthRequestCallback(this));
    }

    @Override
    public void onFailure(String code, String msg) {
        if (bind == null) {
            BindCallback bindCallback = k1Callback.r2Callback.r1SignCallback.bindCallback;
            // Failure cancels two tasks in order, agree first and then add, both on the same
            // promise.
            IotDevicesManagerModule.callCancelAgreeFailTask(bindCallback.module, "超时没点同意", bindCallback.promise);
            IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "sendR2CheckResult fail", bindCallback.promise);
            return;
        }
        // The code is compared as a string; any other code, including null, takes the plain
        // failure branch.
        if ("13".equals(code)) {
            // The reset flag is set whatever the state is, before the event and before the cancel.
            IotDevicesManagerModule.setReset(bind.reconnect.module, true);

            if (BleStatusService.state == 1) {
                WritableMap wMap = Arguments.createMap();
                // The mac is sent lowercased with colons removed; pid and color are read from the
                // reconnect's params.
                wMap.putString("mac", bind.device.getMac().toLowerCase().replace(":", ""));
                wMap.putString("pid", bind.reconnect.params.getPid());
                wMap.putString("color", bind.reconnect.params.getColor());
                wMap.putString("category", "pushAddScreen");
                wMap.putBoolean("isBound", true);

                IotReactPackage.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("ExtendEvent", wMap);
            }
            // The connect is ended with reason pushAddScreen whether or not the event was sent.
            IotDevicesManagerModule.callCancelConnectFailTask(bind.reconnect.module, bind.reconnect.mac, "pushAddScreen",
                    bind.reconnect.promise);
        } else {
            IotDevicesManagerModule.callCancelConnectFailTask(bind.reconnect.module, bind.reconnect.mac, "sendR2CheckResult fail",
                    bind.reconnect.promise);
        }
    }
}
