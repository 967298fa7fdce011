/*
 * Handles GATT-level events for a device and the result of a connect request. It forwards device
 * records, mark records, disconnects and cycle configuration to JS as events, and retries a failed
 * add connection up to three times. In the add-device chain, onGattConnect reports progress and
 * starts a connect whose R1SignCallback begins the signing steps. In the reconnect chain,
 * onConnected starts the gesture step with an R2CheckCallback wrapping this object. Retry state is
 * the module's add counter, read and written through static IotDevicesManagerModule helpers.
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
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MapUtils;

import java.util.Objects;

import app.ble.callback.ConnectionCallback;
import app.ble.callback.GattCallback;
import app.ble.exception.BleException;

//bindFailed
/**
 * Root of the bind chain. It holds the module, promise and request data that every later step
 * reads through its parent links. Progress runs 35, 45, 55, 60, 65, 75, 90 across the chain. After
 * connection it also forwards device events to JS.
 * <p>
 * Two chains build it: the add-device chain with the six-argument constructor (the
 * GattCallback side, from IotDevicesManagerModule.connectGatt), and the reconnect chain with
 * (ReconnectCallback, BleDevice) (the ConnectionCallback side, from
 * ReconnectCallback.onGattConnect). Each constructor leaves the other chain's fields null.
 */
class BindCallback implements ConnectionCallback, GattCallback {
    /**
     * Parent in the reconnect chain; onConnected and onConnectFailed read its module, mac and
     * promise.
     */
    final ReconnectCallback reconnect;
    /**
     * Device from the reconnect's GATT connect; R2CheckCallback reads its mac for the
     * pushAddScreen event.
     */
    final BleDevice device;
    final IotDevicesManagerModule module;
    final Promise promise;
    final String productId;
    /**
     * Used for the connect request, for battery reports and for each retry in the add chain.
     */
    final String mac;
    final RequestHeader header;
    /**
     * AddDeviceAuthCallback later calls params.isBound() to decide whether the server bind is
     * skipped.
     */
    final DeviceRequestParams params;

    BindCallback(ReconnectCallback reconnect, BleDevice device) {
        this.reconnect = reconnect;
        this.device = device;
        this.module = null;
        this.promise = null;
        this.productId = null;
        this.mac = null;
        this.header = null;
        this.params = null;
    }

    BindCallback(IotDevicesManagerModule module, Promise promise,
                 String productId, String mac, RequestHeader header, DeviceRequestParams params) {
        this.module = module;
        this.promise = promise;
        this.productId = productId;
        this.mac = mac;
        this.header = header;
        this.params = params;
        this.reconnect = null;
        this.device = null;
    }

    @Override
    public void onConnected() {
        // Returns before the gesture step when the module says this mac's connect must be
        // cancelled. Otherwise setGestureResult is sent with an R2CheckCallback built from this
        // object, and a non-null bind there selects its reconnect handling.
        if (IotDevicesManagerModule.callNeedCancelCurrentConnect(reconnect.module, reconnect.mac)) return;
        IotDevicesManagerModule.getManager(reconnect.module).setGestureResult(reconnect.mac, true, new R2CheckCallback(this));
    }

    @Override
    public void onConnectFailed(String code, String msg) {
        LogUtils.error(IotDevicesManagerModule.getTag(), "bindFailed:" + "code=" + code + "," + "reason=" + msg);
        // The connect-fail task is cancelled on the reconnect's mac and promise, not on this
        // object's own fields.
        IotDevicesManagerModule.callCancelConnectFailTask(reconnect.module, reconnect.mac, "bindFailed fail", reconnect.promise);
    }

    @Override
    public void onGattFailure(String event, String str) {
        // Failure details are sent as HeartRateEvent, with the event string as category and the
        // message as value.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("category", event);
        writableMap.putString("value", str);
        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("HeartRateEvent", writableMap);
    }

    @Override
    public void onGattConnect(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Reported before the connect request, so JS sees 35 even if the signing step later fails.
        IotDevicesManagerModule.callUploadProgress(module, 35);

        Logger.debug(IotDevicesManagerModule.getTag(), "@===》bindDevice start mac:" + mac);

        // connectDevice targets the add chain's mac field, not the mac of bleDevice.
        IotDevicesManagerModule.getManager(module).connectDevice(mac, new R1SignCallback(this));
    }

    @Override
    public void onGattRecord(String type, String event, String power, String timestamp, String trackID, String str1) {
        // Dial-change records go out only as ChangeDiaEvent and never reach the battery check.
        // Every other record goes out as DeviceBaseEvent with the same six keys.
        if ("ChangeDiaEvent".equals(type)) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("category", type);
            writableMap.putString("result", event);
            writableMap.putString("battery", power);
            writableMap.putString("status", timestamp);
            writableMap.putString("time", trackID);
            writableMap.putString("value", str1);
            IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ChangeDiaEvent", writableMap);
        } else {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("category", type);
            writableMap.putString("result", event);
            writableMap.putString("battery", power);
            writableMap.putString("status", timestamp);
            writableMap.putString("time", trackID);
            writableMap.putString("value", str1);
            IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("DeviceBaseEvent", writableMap);
            // 设备电量事件上报
            if (!TextUtils.isEmpty(type) && type.equals("battery")) {
                // The value sent under the status key (timestamp here) is passed as the battery
                // status, matching how the data listeners pass status.
                IotDevicesManagerModule.callEvenBattery(module, this.mac, power, timestamp);
            }
        }
    }

    @Override
    public void onGattRequest(BleDevice bleDevice, BleException exception) {
        Logger.debug(IotDevicesManagerModule.getTag(), "@===》connectBleDevice onConnectFail addNumber:" + IotDevicesManagerModule.getAddNumber(module));

        // 蓝牙未开启时直接失败
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            // Bluetooth off ends the add at once, and the retry counter is left unchanged.
            IotDevicesManagerModule.callCancelAddFailTask(module, "蓝牙未打开", promise);
            return;
        }

        // 如果超过3次，则需调用fail回调给到用户
        IotDevicesManagerModule.setAddNumber(module, IotDevicesManagerModule.getAddNumber(module) + 1);
        // The counter is raised before the check. From 0, failures one to three each retry, and
        // the fourth failure (count 4) cancels the add.
        if (IotDevicesManagerModule.getAddNumber(module) > 3) {
            IotDevicesManagerModule.callCancelAddFailTask(module, "connectBleDevice onConnectFail", promise);
        } else {
            // The retry passes the original productId, mac, promise, header and params, so the
            // attempt repeats with the same request.
            IotDevicesManagerModule.callConnectResult(module, this.productId, this.mac, promise, header, params);
        }
    }

    @Override
    public void onGattData(String type, Object data) {
        Logger.debug(IotDevicesManagerModule.getTag(), "receive mark records event.");
        // The data object is converted with MapUtils.toWritableMap and sent in any state.
        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("MarkRecordEvent", MapUtils.toWritableMap(data));
    }

    @Override
    public void onGattState(boolean isConnectSuccess, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Logger.debug(IotDevicesManagerModule.getTag(), "connect onDisConnected needGoRemove:" + WeatherSyncBleManager.isRunning);
        // While WeatherSyncBleManager.isRunning is true, the state change is ignored: no
        // ConnectEvent is sent and no task is cancelled.
        if (!WeatherSyncBleManager.isRunning) {
            WritableMap writableMap = Arguments.createMap();
            // The mac is sent lowercased with colons removed, e.g. AA:BB:CC:DD:EE:FF becomes
            // aabbccddeeff.
            writableMap.putString("mac", bleDevice.getMac().toLowerCase().replace(":", ""));
            writableMap.putBoolean("connected", isConnectSuccess);
            IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ConnectEvent", writableMap);

            // Runs for both connected and disconnected states, always with reason onDisConnected.
            IotDevicesManagerModule.callCancelAddFailTask(module, "onDisConnected", promise);
        }
    }

    @Override
    public void onGattResult(String bindCallback, Object t) {
        // Only FemaleConfigEvent is handled. Other categories, or a result that is not a
        // FemaleCycleConfig, produce no event.
        if (Objects.equals(bindCallback, "FemaleConfigEvent")) {
            // 女性周期配置相关
            Logger.debug(IotDevicesManagerModule.getTag(), "receive watch config event.");
            if (t instanceof FemaleCycleConfig) {
                WritableMap writableMap = Arguments.createMap();
                FemaleCycleConfig config = (FemaleCycleConfig) t;

                // ReconnectCallback.onGattResult builds a map with the same keys from the same
                // getters.
                writableMap.putBoolean("isPredictionOpen", config.isPredictionOpen());
                writableMap.putBoolean("notifySwitch", config.isNotifySwitch());
                writableMap.putBoolean("cycleStartSwitch", config.isCycleStartSwitch());
                writableMap.putInt("cycleStartNotifyBefore", config.getCycleStartNotifyBefore());

                writableMap.putBoolean("ovulationStartSwitch", config.isOvulationStartSwitch());
                writableMap.putInt("ovulationStartNotifyBefore", config.getOvulationStartNotifyBefore());

                writableMap.putBoolean("fertileStartSwitch", config.isFertileStartSwitch());
                writableMap.putInt("fertileStartNotifyBefore", config.getFertileStartNotifyBefore());

                writableMap.putInt("period", config.getPeriod());
                writableMap.putInt("cyclePeriod", config.getCyclePeriod());

                writableMap.putString("cycleStartDate", config.getCycleStartDate());
                writableMap.putString("cycleMarkStartDate", config.getCycleMarkStartDate());
                writableMap.putString("cycleMarkEndDate", config.getCycleMarkEndDate());

                IotReactPackage.reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("FemaleConfigEvent", writableMap);
            }
        }
    }
}
