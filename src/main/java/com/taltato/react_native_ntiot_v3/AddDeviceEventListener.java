/*
 * Forwards device data records reported after an add to JS as DeviceBaseEvent, with each of the
 * six strings under its own key. Battery records are also passed to the module, using the mac held
 * by the owning AddDeviceAuthCallback. Only onDataRecord does any work; the other four callbacks
 * are empty.
 */
package com.taltato.react_native_ntiot_v3;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.ble.callback.BleDataCallback;

class AddDeviceEventListener implements BleDataCallback {
    final AddDeviceAuthCallback addDeviceAuth;

    AddDeviceEventListener(AddDeviceAuthCallback addDeviceAuth) {
        this.addDeviceAuth = addDeviceAuth;
    }

    @Override
    public void onDataResult(String category, String result) {

    }
    @Override
    public void onDataCode(int code) {
    }

    @Override
    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
        WritableMap wMap = Arguments.createMap();
        wMap.putString("category", category);
        wMap.putString("result", result);
        wMap.putString("battery", battery);
        wMap.putString("status", status);
        wMap.putString("time", time);
        wMap.putString("value", value);

        // Emitted for every record whatever BleStatusService.state is, unlike
        // DeviceBaseEventListener, which forwards only while state is 1.
        IotReactPackage.reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("DeviceBaseEvent", wMap);

        // TextUtils.isEmpty covers null, so a null or empty category skips the battery call. The
        // battery argument carries the level and status carries the status.
        if (!TextUtils.isEmpty(category) && category.equals("battery")) {
            IotDevicesManagerModule.callEvenBattery(addDeviceAuth.bind.module, addDeviceAuth.mac, battery, status);
        }
    }

    @Override
    public void onDataError(String msg) {
    }

    @Override
    public void onDataList(String[] strArr) {
    }
}
