/*
 * Handles the outcome of fetching K1 in the binding chain. On success it sets progress to 60 and
 * asks the manager's checkVersion to apply K1 for the product id and the MAC taken from the R2
 * data. If that returns true, it moves progress to 65, creates a fail task and calls
 * setGestureResult with an R2CheckCallback that carries K1. If checkVersion returns false, or the
 * fetch fails, it cancels the add task.
 */
package com.taltato.react_native_ntiot_v3;

import android.util.Log;

import com.taltato.library.ble.bean.NotifyR2Data;
import com.taltato.library.utils.Logger;

import app.ble.callback.FailSuccessCallback;

class K1Callback implements FailSuccessCallback {
    final R2Callback r2Callback;
    final NotifyR2Data data;

    K1Callback(R2Callback r2Callback, NotifyR2Data data) {
        this.r2Callback = r2Callback;
        this.data = data;
    }

    @Override
    public void onSuccess(String k1) {
        BindCallback bindCallback = r2Callback.r1SignCallback.bindCallback;
        Log.d(IotDevicesManagerModule.getTag(), "notify 获取成功");

        Logger.debug(IotDevicesManagerModule.getTag(), "====>K1 bind");
        IotDevicesManagerModule.callUploadProgress(bindCallback.module, 60);

        Logger.debug(IotDevicesManagerModule.getTag(), "@===》setKeyAndSessionKey start mac:" + bindCallback.mac);

        // K1设置给设备
        if (IotDevicesManagerModule.getManager(bindCallback.module).checkVersion(bindCallback.params.getPid(), data.getMac(),
                k1, "")) {
            IotDevicesManagerModule.callUploadProgress(bindCallback.module, 65);
            // The fail task is created before setGestureResult starts the next step, using the
            // promise, 3 and the MAC as given.
            IotDevicesManagerModule.callCreateFailTask(bindCallback.module, bindCallback.promise, 3, bindCallback.mac);

            Logger.debug(IotDevicesManagerModule.getTag(), "@===》sendR2CheckResult start mac:" + bindCallback.mac);
            IotDevicesManagerModule.getManager(bindCallback.module).setGestureResult(bindCallback.mac, true, new R2CheckCallback(this, k1));
        } else {
            IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "setKeyAndSessionKey fail", bindCallback.promise);
        }
    }

    @Override
    public void onFail(String error) {
        BindCallback bindCallback = r2Callback.r1SignCallback.bindCallback;
        IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "getConfirmationUrl fail", bindCallback.promise);
    }
}
