/*
 * Receives the server's answer to the addDevice request sent by AddDeviceAuthCallback and settles
 * the add on the chain root's promise. A failure cancels the add-fail task with reason "addDevice
 * fail". A success clears the add-fail flag, cancels the task with a success reason and resolves
 * the promise with an empty string.
 */
package com.taltato.react_native_ntiot_v3;

import android.util.Log;

import app.ble.callback.FailSuccessCallback;

//addDevice
class AddDeviceBindCallback implements FailSuccessCallback {
    /**
     * The module and promise are reached through
     * addDeviceAuth.bind.
     */
    final AddDeviceAuthCallback addDeviceAuth;

    AddDeviceBindCallback(AddDeviceAuthCallback addDeviceAuth) {
        this.addDeviceAuth = addDeviceAuth;
    }

    @Override
    public void onFail(String code) {
        Log.d(IotDevicesManagerModule.getTag(), "绑定失败：" + code);
        IotDevicesManagerModule.callCancelAddFailTask(addDeviceAuth.bind.module,
                "addDevice fail", addDeviceAuth.bind.promise);
    }

    @Override
    public void onSuccess(String ss) {
        IotDevicesManagerModule.setAddFail(addDeviceAuth.bind.module, false);
        IotDevicesManagerModule.callCancelAddFailTask(addDeviceAuth.bind.module,
                "addDeviceSuccess", addDeviceAuth.bind.promise);
        Log.d(IotDevicesManagerModule.getTag(), "获取成功ss：" + ss);
        addDeviceAuth.bind.promise.resolve("");
    }
}
