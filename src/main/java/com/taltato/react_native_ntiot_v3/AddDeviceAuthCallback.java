/*
 * Finishes the add-device chain. It reads module, promise, header and params from the BindCallback
 * at the chain's root, reached through the auth, R2 check, K1, R2 and R1 links. If params say the
 * device is already bound, it resolves the promise directly. Otherwise it calls
 * RemoteApi.addDevice and leaves the outcome to AddDeviceBindCallback. It also registers
 * AddDeviceEventListener for device data and asks JS for a time sync while BleStatusService.state
 * is 1.
 */
package com.taltato.react_native_ntiot_v3;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.HmacSigner;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.utils.LogUtils;

import app.ble.callback.BleScanCallback;

//sendAuthResult
class AddDeviceAuthCallback implements BleScanCallback {
    final AuthCallback auth;
    final String mac;
    final String version;
    final BindCallback bind;

    AddDeviceAuthCallback(AuthCallback auth, String mac, String version) {
        this.auth = auth;
        // Cached once, so every callback below reaches the root's module, promise, header and
        // params without walking the five links again.
        this.bind = auth.r2CheckCallback.k1Callback.r2Callback.r1SignCallback.bindCallback;
        this.mac = mac;
        this.version = version;
    }

    //addDeviceFail
    @Override
    public void onScanFound(String s, String s1) {
        // Failure path: the add-fail task is cancelled with this reason, using the root's promise.
        IotDevicesManagerModule.callCancelAddFailTask(bind.module,
                "sendAuthResult fail", bind.promise);
    }

    @Override
    public void onScanCode(int code) {

    }

    @Override
    public void onScanState(String s3, boolean b) {
        // Progress 95 follows the 90 reported earlier in the chain; onScanError reports 100.
        IotDevicesManagerModule.callUploadProgress(bind.module, 95);

        Log.d(IotDevicesManagerModule.getTag(), "最后一步添加设备接口");
        LogUtils.debug(IotDevicesManagerModule.getTag(), "@===》sendAuthResult authResult" + " mac:" + mac + " type:" + s3 + " result:" + b);
        // Runs before either branch, so the module's data for this mac is cleared whether the add
        // ends locally or on the server.
        IotDevicesManagerModule.callClearDataByMac(bind.module, mac);
        // Already bound: no server call is made. The add-fail flag is cleared, the fail task is
        // cancelled with a success reason, and the promise is resolved with an empty string.
        if (bind.params.isBound()) {
            IotDevicesManagerModule.setAddFail(bind.module, false);
            IotDevicesManagerModule.callCancelAddFailTask(bind.module, "addDeviceSuccess", bind.promise);
            bind.promise.resolve("");
        } else {
            bind.header.setContentType("application/json");
            // The device name is a fixed prefix plus characters 10 and 11 of mac; for a
            // 12-character mac with no separators such as AABBCCDDEEFF that gives FF, and a mac
            // shorter than 12 characters throws StringIndexOutOfBoundsException. The signature is
            // computed from mac followed by the root's mac, with the root's mac also passed as the
            // second argument. The callback gets this object so it can settle the same promise.
            RemoteApi.getInstance().addDevice(mac, bind.params.getPlaceId(),
                    AppUtils.getModel(), "Android", version, bind.params.getType(),
                    mac, "CMF WATCH_" + mac.substring(10, 12), bind.params.getColor(),
                    HmacSigner.hmacSha256Base64((mac + bind.mac), bind.mac),
                    bind.header, new AddDeviceBindCallback(this));
        }
    }

    @Override
    public void onScanResult(String s1, String s2) {
        IotDevicesManagerModule.getManager(bind.module).setSmartAlert(mac, true, new AddDeviceEventListener(this));

        // The time-sync request goes to JS only when BleStatusService.state is 1; any other state
        // skips it.
        if (BleStatusService.state == 1) {
            WritableMap wMap = Arguments.createMap();
            wMap.putString("category", "syncTime");
            IotReactPackage.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ExtendEvent", wMap);
        }
    }

    @Override
    public void onScanError(String s4) {
        IotDevicesManagerModule.callUploadProgress(bind.module, 100);
    }
}
