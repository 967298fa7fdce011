package com.taltato.react_native_ntiot_v3;

import com.taltato.library.utils.Logger;

import app.ble.callback.StringResultCallback;

/**
 * Handles the result of the gesture step sent from K1Callback, and keeps k1 for later steps.
 */
class R2CheckCallback implements StringResultCallback {

    final K1Callback k1Callback;
    final String k1;

    R2CheckCallback(K1Callback k1Callback, String k1) {
        this.k1Callback = k1Callback;
        this.k1 = k1;
    }

    @Override
    public void success(String s) {
        BindCallback bindCallback = k1Callback.r2Callback.r1SignCallback.bindCallback;
        // The agree-fail task is cancelled first so it cannot fire after this step has passed.
        // Progress then moves to 75.
        IotDevicesManagerModule.callCancelAgreeFailTask(bindCallback.module, "", bindCallback.promise);
        IotDevicesManagerModule.callUploadProgress(bindCallback.module, 75);

        Logger.debug(IotDevicesManagerModule.getTag(), "@===》sendAuthRequset start mac:" + bindCallback.mac);

        IotDevicesManagerModule.getManager(bindCallback.module).setPairCallback(bindCallback.mac, new AuthCallback(this));
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        BindCallback bindCallback = k1Callback.r2Callback.r1SignCallback.bindCallback;
        // On failure both the agree task and the add task are cancelled, each with its own
        // message, using the same promise.
        IotDevicesManagerModule.callCancelAgreeFailTask(bindCallback.module, "超时没点同意", bindCallback.promise);
        IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "sendR2CheckResult fail", bindCallback.promise);
    }
}
