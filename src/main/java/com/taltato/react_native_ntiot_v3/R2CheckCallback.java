package com.taltato.react_native_ntiot_v3;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.service.BleStatusService;

import app.ble.callback.StringResultCallback;

//sendR2CheckResult
class R2CheckCallback implements StringResultCallback {
    final BindCallback bind;

    R2CheckCallback(BindCallback bind) {
        this.bind = bind;
    }


    @Override
    public void success(String result) {
        // Stop if this connect was cancelled while the check ran. Otherwise hand on to pairing
        // with a new AuthRequestCallback.
        if (IotDevicesManagerModule.callNeedCancelCurrentConnect(
                bind.reconnect.module, bind.reconnect.mac)) return;
        IotDevicesManagerModule.getManager(bind.reconnect.module).setPairCallback(bind.reconnect.mac, new AuthRequestCallback(this));
    }

    @Override
    public void onFailure(String code, String msg) {
        // Code "13" sets the reset flag and, while state is 1, asks JS for the add screen with
        // isBound true. Every other code ends as a plain check failure.
        if ("13".equals(code)) {
            IotDevicesManagerModule.setReset(bind.reconnect.module, true);

            if (BleStatusService.state == 1) {
                WritableMap wMap = Arguments.createMap();
                // Needs bind.device and params non-null. The mac is lowercased with colons
                // removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
                wMap.putString("mac", bind.device.getMac().toLowerCase().replace(":", ""));
                wMap.putString("pid", bind.reconnect.params.getPid());
                wMap.putString("color", bind.reconnect.params.getColor());
                wMap.putString("category", "pushAddScreen");
                wMap.putBoolean("isBound", true);

                DeviceManager.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("ExtendEvent", wMap);
            }
            IotDevicesManagerModule.callCancelConnectFailTask(bind.reconnect.module, bind.reconnect.mac, "pushAddScreen",
                    bind.reconnect.promise);
        } else {
            IotDevicesManagerModule.callCancelConnectFailTask(bind.reconnect.module, bind.reconnect.mac, "sendR2CheckResult fail",
                    bind.reconnect.promise);
        }
    }
}
