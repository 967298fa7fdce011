/*
 * Receives device data records once a reconnect has completed, as set up by
 * ConnectedStepCallback.onScanResult. Battery records go to the module in every state, using the
 * mac held by the ConnectedStepCallback and the module from the reconnect at the head of the
 * chain. Only onDataRecord does any work; the other four callbacks are empty.
 */
package com.taltato.react_native_ntiot_v3;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.service.BleStatusService;

import app.ble.callback.BleDataCallback;

//前后台判断
class DeviceBaseEventListener implements BleDataCallback {
    final ConnectedStepCallback connectedStep;

    DeviceBaseEventListener(ConnectedStepCallback connectedStep) {
        this.connectedStep = connectedStep;
    }

    @Override
    public void onDataResult(String category, String result) {

    }
    @Override
    public void onDataCode(int code) {
    }

    // 前台时把上报数据转发给 JS，电量事件另行处理
    @Override
    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
        // With any state other than 1, nothing is sent to JS, but the battery branch below still
        // runs.
        if (BleStatusService.state == 1) {
            WritableMap wMap = Arguments.createMap();
            wMap.putString("category", category);
            wMap.putString("result", result);
            wMap.putString("battery", battery);
            wMap.putString("status", status);
            wMap.putString("time", time);
            wMap.putString("value", value);

            IotReactPackage.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("DeviceBaseEvent", wMap);
        }

        // Outside the state check, so battery levels reach the module even when state is not 1. A
        // null or empty category skips the call.
        if (!TextUtils.isEmpty(category) && category.equals("battery")) {
            IotDevicesManagerModule.callEvenBattery(connectedStep.authRequest.r2Check.bind.reconnect.module, connectedStep.mac, battery, status);
        }
    }

    @Override
    public void onDataError(String msg) {
    }

    @Override
    public void onDataList(String[] strArr) {
    }
}
