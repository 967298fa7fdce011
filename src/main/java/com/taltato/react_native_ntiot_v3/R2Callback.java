/*
 * Handles the bind callbacks of the chain; onBindError is the one that continues it. It sets
 * progress to 55, switches the shared header to form encoding and parses its string argument as
 * JSON into NotifyR2Data. It then calls RemoteApi.fetchK1 with the device MAC, product id, R2, R2
 * signature, app version and header, continuing in a K1Callback. onBindResult instead cancels the
 * add task.
 */
package com.taltato.react_native_ntiot_v3;

import android.content.pm.PackageManager;

import com.taltato.library.ble.bean.NotifyR2Data;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MapUtils;

import app.ble.callback.BleBindCallback;

class R2Callback implements BleBindCallback {
    final R1SignCallback r1SignCallback;

    R2Callback(R1SignCallback r1SignCallback) {
        this.r1SignCallback = r1SignCallback;
    }

    @Override
    public void onBindResult(String r2, String r2Sign) {
        BindCallback bindCallback = r1SignCallback.bindCallback;
        IotDevicesManagerModule.callCancelAddFailTask(bindCallback.module, "bindDevice fail", bindCallback.promise);
    }

    @Override
    public void onBindState(boolean currentState) {

    }

    @Override
    public void onBindError(String bindError) {
        BindCallback bindCallback = r1SignCallback.bindCallback;
        IotDevicesManagerModule.callUploadProgress(bindCallback.module, 55);

        // The header object belongs to the BindCallback, so this content type also applies to any
        // later request that uses bindCallback.header.
        bindCallback.header.setContentType("application/x-www-form-urlencoded");

        NotifyR2Data data = MapUtils.fromJson(bindError, NotifyR2Data.class);
        data.getR2Sign();
        data.getR2();
        Logger.debug(IotDevicesManagerModule.getTag(), "sign:" + data.getR2());
        Logger.debug(IotDevicesManagerModule.getTag(), "sign2:" + data.getR2Sign());
        Logger.debug(IotDevicesManagerModule.getTag(), "@===》Check R2 and R2 signature to get the value of K1 from the server start mac:" + bindCallback.mac);

        // This literal is kept only if the package lookup throws NameNotFoundException. Otherwise
        // the installed versionName replaces it.
        String appVersionName = "3.1.7";
        try {
            appVersionName = IotReactPackage.reactContext.getPackageManager().getPackageInfo(IotReactPackage.reactContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug(IotDevicesManagerModule.getTag(), "appVersionName:" + appVersionName);

        RemoteApi.getInstance().fetchK1(data.getMac(), bindCallback.productId,
                data.getR2(), data.getR2Sign(),
                appVersionName, bindCallback.header, new K1Callback(this, data));
    }
}
