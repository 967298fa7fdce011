/*
 * Last reconnect-chain step for one mac, reached from AuthRequestCallback.onPairResult. Its result
 * callback marks the connect as successful, starts device-data listening through
 * DeviceBaseEventListener, stores the device's config in shared preferences under
 * DeviceMsgConnected, and asks JS for a time sync when BleStatusService.state is 1. Its state
 * callback clears the reconnecting flag and resolves the reconnect's promise. Module, promise,
 * params and k1 come from the ReconnectCallback at the head of the chain, reached through
 * authRequest.r2Check.bind.reconnect.
 */
package com.taltato.react_native_ntiot_v3;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.manager.WeatherSyncBleManager;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.DeviceConfigSave;

import org.json.JSONObject;

import app.ble.callback.BleScanCallback;

//设置监听结果
class ConnectedStepCallback implements BleScanCallback {
    final AuthRequestCallback authRequest;
    final String mac;

    ConnectedStepCallback(AuthRequestCallback authRequest, String mac) {
        this.authRequest = authRequest;
        this.mac = mac;
    }

    @Override
    public void onScanFound(String s, String s1) {
        // Failure path: the connect-fail task for this mac is cancelled on the reconnect's
        // promise.
        IotDevicesManagerModule.callCancelConnectFailTask(authRequest.r2Check.bind.reconnect.module, mac,
                "sendAuthResult fail", authRequest.r2Check.bind.reconnect.promise);
    }

    @Override
    public void onScanCode(int code) {

    }

    @Override
    public void onScanState(String s, boolean b) {
        Log.d(IotDevicesManagerModule.getTag(), "最后一步连接设备接口");
        // Cleared before the null check, so the flag resets even when there is no promise to
        // resolve.
        WeatherSyncBleManager.isReconnecting = false;
        // The reconnect chain can carry a null promise (ReconnectCallback.onGattFailure checks it
        // too), so the promise is resolved only when one exists.
        if (authRequest.r2Check.bind.reconnect.promise != null) {
            authRequest.r2Check.bind.reconnect.promise.resolve("");
        }
    }


    @Override
    public void onScanResult(String s, String s1) {
        //连接成功
        IotDevicesManagerModule.setConnectFail(authRequest.r2Check.bind.reconnect.module,false);
        // Cancelled with a success reason right after the connect-fail flag is cleared.
        IotDevicesManagerModule.callCancelConnectFailTask(authRequest.r2Check.bind
                .reconnect.module, mac, "connected success", authRequest.r2Check.bind.reconnect.promise);

        //监听数据上报接口
        IotDevicesManagerModule.getManager(authRequest.r2Check.bind.reconnect.module)
                .setSmartAlert(mac, true, new DeviceBaseEventListener(this));

        // 存储每次的连接设备mac和k1
        if (authRequest.r2Check.bind.reconnect.params != null) {
            // Built only when the reconnect has params, since color, pid and userId are read from
            // them; k1 comes from the reconnect.
            DeviceConfigSave deviceConfigSave = new DeviceConfigSave();
            deviceConfigSave.setDeviceId(mac);
            deviceConfigSave.setColor(authRequest.r2Check.bind.reconnect.params.getColor());
            deviceConfigSave.setK1(authRequest.r2Check.bind.reconnect.k1);
            deviceConfigSave.setPid(authRequest.r2Check.bind.reconnect.params.getPid());
            deviceConfigSave.setUserId(authRequest.r2Check.bind.reconnect.params.getUserId());

            // A null text would throw at isEmpty inside the try; the exception is caught, so an
            // empty object {} is written back.
            String previousJsonString = SpHelper.getInstance().getText(IotReactPackage.reactContext, "DeviceMsgConnected");
            JSONObject existingJson = new JSONObject();
            try {
                if (previousJsonString.isEmpty()) {
                    // Nothing stored yet: the result holds only this mac's entry.
                    existingJson.put(mac, deviceConfigSave.toJson());
                } else {
                    JSONObject previousJson = new JSONObject(previousJsonString);
                    // A stored object with a top-level deviceId key is kept under its own device id,
                    // next to the current mac entry.
                    if (previousJson.has("deviceId")) {
                        // The whole previous string is stored as a string value, not as a nested
                        // object.
                        existingJson.put(previousJson.getString("deviceId"), previousJsonString);
                        existingJson.put(mac, deviceConfigSave.toJson());
                    } else {
                        // A map of mac to config is reused as is. This mac's entry is added or
                        // replaced, so reconnecting the same mac overwrites only its own entry.
                        existingJson = previousJson;
                        existingJson.put(mac, deviceConfigSave.toJson());
                    }
                }
            } catch (Exception e) {
                // On a parse failure, existingJson keeps whatever was built so far (an empty
                // object if the previous text failed to parse), and it is still written below.
                e.printStackTrace();
            }
            // Written on every successful connect that has params, replacing the whole stored
            // value.
            SpHelper.getInstance().putString(IotReactPackage.reactContext, "DeviceMsgConnected", existingJson.toString());
            Log.d(IotDevicesManagerModule.getTag(), "=====>Json:" + existingJson.toString());
        }

        Log.d(IotDevicesManagerModule.getTag(), "前后台判断:" + BleStatusService.state);
        //processing synchronous time
        if (BleStatusService.state == 1) {
            // Sent only while state is 1; other states get no time-sync request.
            WritableMap wMap = Arguments.createMap();
            wMap.putString("category", "syncTime");
            IotReactPackage.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ExtendEvent", wMap);

        }
    }

    @Override
    public void onScanError(String error) {

    }
}
