/*
 * Entry of the reconnect chain for a device. It carries module, mac, promise, header, params and
 * k1 for every later step. On GATT connect it starts connectDevice with a BindCallback built from
 * this object and the device, leading through the gesture and pair steps to ConnectedStepCallback.
 * It forwards device records, mark records, cycle configuration, failures and connection changes
 * to JS; records and connection changes are forwarded only when BleStatusService.state is 1. A
 * failed connect is retried through module.reConnectResult up to three times, counted by the
 * module's connect counter.
 */
package com.taltato.react_native_ntiot_v3;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.manager.BleClient;
import com.taltato.library.ble.manager.WeatherSyncBleManager;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;

import java.util.Objects;

import app.ble.callback.GattCallback;
import app.ble.exception.BleException;

//onGattRequest重连
class ReconnectCallback implements GattCallback {
    final IotDevicesManagerModule module;
    final String mac;
    /**
     * May be null; onGattFailure and ConnectedStepCallback.onScanState check it before use.
     */
    final Promise promise;
    final RequestHeader header;
    /**
     * ConnectedStepCallback reads color, pid and userId from it when saving the device config, and
     * skips saving if it is null.
     */
    final DeviceRequestParams params;
    /**
     * Saved with the device config by ConnectedStepCallback and passed on unchanged to each retry.
     */
    final String k1;

    ReconnectCallback(IotDevicesManagerModule module, String mac, Promise promise, RequestHeader header, DeviceRequestParams params, String k1) {
        this.module = module;
        this.mac = mac;
        this.promise = promise;
        this.header = header;
        this.params = params;
        this.k1 = k1;
    }

    @Override
    public void onGattFailure(String mac, String msg) {
        // HeartRateEvent is sent only when a promise is set. The mac parameter shadows the field
        // and is sent as the category.
        if (promise != null) {
            WritableMap wMap = Arguments.createMap();
            wMap.putString("category", mac);
            wMap.putString("value", msg);

            IotReactPackage.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("HeartRateEvent", wMap);
        }
    }

    @Override
    public void onGattConnect(BleDevice device, BluetoothGatt gatt, int status) {
        // connectDevice uses the mac field, not the device's address. The BindCallback keeps this
        // object as its reconnect parent, along with the device.
        IotDevicesManagerModule.getManager(module).connectDevice(mac, new BindCallback(ReconnectCallback.this, device));
    }

    @Override
    public void onGattRecord(String category, String result, String battery, String status, String time, String value) {
        // 表盘跳转
        if ("ChangeDiaEvent".equals(category)) {
            // Dial-change records go to JS only when state is 1 and never reach the battery check.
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
                        .emit("ChangeDiaEvent", wMap);
            }

        } else {
            LogUtils.debug(IotDevicesManagerModule.getTag(), "BleStatusService.isActive===>RE:" + BleStatusService.state);
            // Other records are sent as DeviceBaseEvent only in state 1.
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

            // Battery is reported in every state, as in DeviceBaseEventListener.
            if (!TextUtils.isEmpty(category) && category.equals("battery")) {
                IotDevicesManagerModule.callEvenBattery(module, mac, battery, status);
            }
        }
    }

    @Override
    public void onGattRequest(BleDevice device, BleException exception) {
        // Bluetooth off ends the reconnect at once without counting it as an attempt.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            IotDevicesManagerModule.callCancelConnectFailTask(module, mac, "蓝牙未打开", promise);
            return;
        }
        // The counter is read, raised and stored before the check. From 0, attempts one to three
        // retry, and the fourth failure (count 4) ends with callCancelConnectFailTask.
        int connectTime = IotDevicesManagerModule.getConnectNumber(module);
        connectTime += 1;
        IotDevicesManagerModule.setConnectNumber(module, connectTime);
        if (IotDevicesManagerModule.getConnectNumber(module) > 3) {
            IotDevicesManagerModule.callCancelConnectFailTask(module, mac, "connectBleDevice onConnectFail", promise);
            return;
        }
        // The retry passes the same mac, promise, header, params and k1 that this object holds.
        module.reConnectResult(mac, promise, header, params, k1);
    }

    @Override
    public void onGattData(String mac, Object result) {
        // Mark records are forwarded in any state, unlike the records in onGattRecord.
        LogUtils.debug(IotDevicesManagerModule.getTag(), "receive mark records event.");

        WritableMap markMap = MapUtils.toWritableMap(result);
        IotReactPackage.reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("MarkRecordEvent", markMap);
    }

    @Override
    public void onGattState(boolean b, BleDevice device, BluetoothGatt gatt, int status) {
        LogUtils.debug(IotDevicesManagerModule.getTag(), "re connect onDisConnected needGoRemove:" + WeatherSyncBleManager.isRunning + " BleStatusService.isActive:" +  BleStatusService.state);
        // Both conditions are needed: state 1 and no running weather sync. Otherwise nothing is
        // emitted and the connect-fail task is left alone.
        if (BleStatusService.state == 1 && !WeatherSyncBleManager.isRunning) {
            WritableMap statusMap = Arguments.createMap();
            // The device's mac is sent lowercased with colons removed, e.g. AA:BB:CC:DD:EE:FF
            // becomes aabbccddeeff; the cancel below uses the mac field.
            statusMap.putString("mac", device.getMac().toLowerCase().replace(":", ""));
            statusMap.putBoolean("connected", b);
            IotReactPackage.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ConnectEvent", statusMap);

            // Runs for both connected and disconnected states, with reason onDisConnected.
            IotDevicesManagerModule.callCancelConnectFailTask(module, mac, "onDisConnected", promise);
        }
    }

    @Override
    public void onGattResult(String category, Object result) {
        // Same keys as BindCallback.onGattResult; like mark records, it is sent without a state
        // check. Other categories, or a result that is not a FemaleCycleConfig, produce no event.
        if (Objects.equals(category, "FemaleConfigEvent")) {
            LogUtils.debug(IotDevicesManagerModule.getTag(), "receive watch config event.");
            if (result instanceof FemaleCycleConfig) {
                WritableMap resultMap = Arguments.createMap();
                FemaleCycleConfig femaleConfig = (FemaleCycleConfig) result;
                resultMap.putBoolean("isPredictionOpen", femaleConfig.isPredictionOpen());
                resultMap.putBoolean("notifySwitch", femaleConfig.isNotifySwitch());
                resultMap.putBoolean("cycleStartSwitch", femaleConfig.isCycleStartSwitch());
                resultMap.putInt("cycleStartNotifyBefore", femaleConfig.getCycleStartNotifyBefore());
                resultMap.putBoolean("ovulationStartSwitch", femaleConfig.isOvulationStartSwitch());
                resultMap.putInt("ovulationStartNotifyBefore", femaleConfig.getOvulationStartNotifyBefore());
                resultMap.putBoolean("fertileStartSwitch", femaleConfig.isFertileStartSwitch());
                resultMap.putInt("fertileStartNotifyBefore", femaleConfig.getFertileStartNotifyBefore());
                resultMap.putInt("period", femaleConfig.getPeriod());
                resultMap.putInt("cyclePeriod", femaleConfig.getCyclePeriod());
                resultMap.putString("cycleStartDate", femaleConfig.getCycleStartDate());
                resultMap.putString("cycleMarkStartDate", femaleConfig.getCycleMarkStartDate());
                resultMap.putString("cycleMarkEndDate", femaleConfig.getCycleMarkEndDate());

                IotReactPackage.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("FemaleConfigEvent", resultMap);
            }
        }
    }
}
