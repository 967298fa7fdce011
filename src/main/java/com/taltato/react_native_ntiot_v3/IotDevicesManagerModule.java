/*
 * Bridges JS calls to a Bluetooth device command API and runs two multi-step flows with timeouts:
 * adding a device and reconnecting to one. The add flow runs bindDevicePresence, then
 * manager.requestDevice, then at progress 15 setR1AndR1Sign and connectGatt with BindCallback. The
 * reconnect flow starts from reConnectDevicePresence, or from goReconnect when Bluetooth comes
 * back on, then runs manager.requestToken, checkVersion and connectGatt with ReconnectCallback.
 * Each flow has a watchdog task on one scheduled thread, a one-shot latch (isAddFail,
 * isConnectFail) so only the first failure call rejects or disconnects, and a user-cancel marker
 * (cancelAdd, lastConnectingMac). The package-level static helpers at the end let the two callback
 * classes drive these same fields and exit paths.
 */
package com.taltato.react_native_ntiot_v3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.DialConfigData;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.WorldClockDst;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.manager.BleClient;
import com.taltato.library.ble.manager.WeatherSyncBleManager;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.LocationSdkService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.ApiUrls;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.BreakValue;
import com.taltato.library.utils.CardConfig;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.DeviceConfigSave;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.QuickCardItem;
import com.taltato.library.utils.QuickReplyConfig;
import com.taltato.library.utils.SetCustomDialProps;
import com.taltato.library.utils.TaskConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import negotiation.NegotiationCallback;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleBindCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import app.ble.callback.BleScanResultCallback;
import app.ble.callback.BleStatusCallback;
import app.ble.callback.CodeCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.ContactListCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.ErrorOnlyCallback;
import app.ble.callback.FileCallback;
import app.ble.callback.FirmwareCallback;
import app.ble.callback.IntCallback;
import app.ble.callback.SensorCallback;
import app.ble.callback.StateCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.StringSuccessCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.TokenCallback;
import app.ble.callback.UpdateCallback;

import result.ResultCallback;

/**
 * React Native bridge that JS finds as RNIotDevicesManager. Most methods pass their arguments to
 * the shared BleCommandApi and settle the JS promise from the manager callback. Data that arrives
 * repeatedly goes to JS as RCTDeviceEventEmitter events instead. The add and reconnect flows share
 * state with other components through WeatherSyncBleManager.isReconnecting,
 * WeatherSyncBleManager.isRunning and BleStatusService.state.
 */
public class IotDevicesManagerModule extends ReactContextBaseJavaModule {

    /**
     * Shared command object from WeatherSyncBleManager.getInstance().init. Most JS calls and both
     * connection flows go through it, and getManager at the end hands the same instance to the
     * bind and reconnect callback classes, so they all act on one set of connections.
     */
    private final BleCommandApi manager;
    /**
     * Log tag shared with the callback classes through getTag, so their log lines sort together
     * with this module's.
     */
    private static final String TAG = "IotDevicesManagerModule";
    /**
     * Timer kinds for createFailTask. addDevice arms the 60-second add timer, connectDevice the
     * 15-second connect timer and agreeDevice the 24-second agree timer. Any other value arms
     * nothing.
     */
    private static final int addDevice = 1;
    private static final int connectDevice = 2;

    private static final int agreeDevice = 3;
    /**
     * Step counters for the add and connect flows. bindDevicePresence resets addNumber to zero,
     * and goReconnect and the token success path reset connectNumber. The callback classes read
     * and write them through the getter and setter pairs at the end of the class.
     */
    private int addNumber = 0;
    private int connectNumber = 0;
    /**
     * One thread runs all timeout tasks, so the three timers fire one after another off the main
     * thread. Each Future field below holds at most one pending task of its kind, because
     * createFailTask cancels the previous one before scheduling a new one.
     */
    ScheduledExecutorService singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
    Future<?> futureTask; // add
    Future<?> futureConnectTask; // connect
    /**
     * Only cancelAgreeFailTask and the agree branch of createFailTask touch this future.
     * cancelAddFailTask stops futureTask alone and leaves a pending agree timer in place.
     */
    Future<?> futureAgreeTask; // agree

    /**
     * Set by cancelAddTask and cleared only when a new bind starts. While it is true, each later
     * progress report ends the add flow through uploadProgress instead of reaching JS.
     */
    private boolean cancelAdd = false;
    /**
     * One-shot report latch for the add flow. True means the failure has not been reported yet.
     * The first cancelAddFailTask call that finds it true rejects or disconnects and flips it to
     * false, so later failure calls of the same flow only clear flags and stop the timer.
     */
    private boolean isAddFail = true;
    /**
     * Same latch for the connect flow. bindDevicePresence sets it to false on purpose before
     * calling cancelConnectFailTask, so that call only stops a pending connect timer and does not
     * disconnect or reject anything.
     */
    private boolean isConnectFail = true;
    /**
     * Consulted only for a pushAddScreen failure: while it is true, that failure neither
     * disconnects nor rejects. It is set from outside through setReset. It returns to false after
     * one handled connect failure, or when reConnectDevicePresence starts.
     */
    private boolean isReset = false;
    /**
     * Mac the user asked to stop, recorded by cancelConnectProgress. Connect steps compare against
     * it in needCancelCurrentConnect. The empty default means no cancel is pending, and a match is
     * consumed by resetting it to empty.
     */
    private String lastConnectingMac = "";

    /**
     * 初始化
     */
    public IotDevicesManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.e(TAG, "注册广播IotDevicesManagerModule初始化");
        // init binds the shared manager to this React context. The listener registered next is
        // active from construction, so adapter changes are handled for as long as the module
        // exists.
        manager = WeatherSyncBleManager.getInstance().init(reactContext);
        // 蓝牙状态回调
        manager.scanDevices(reactContext, new BleScanResultCallback() {

            @Override
            public void onResultCode(int state) {
                // Receives Bluetooth adapter state codes. Only STATE_OFF and STATE_ON trigger work
                // here. Intermediate turning-on or turning-off codes only reach JS through the
                // event at the end of this method.
                LogUtils.info(TAG, "bluetoothState=state:" + state + ",isActive:" + BleStatusService.state);
                // Bluetooth off: the notification loop flag drops first, then the socket side,
                // then the BLE client, and the foreground notification switches to the
                // disconnected text. isReconnecting is cleared last, so a bind or reconnect is not
                // refused as busy once the adapter is back.
                if (state == BluetoothAdapter.STATE_OFF) {
                    //通知 WatchNotificationService 停止通讯
                    WatchNotificationService.isRunning = false;

                    //关闭 socket 连接
                    WeatherSyncBleManager.getInstance().disconnectSppService();
                    //关闭蓝牙 manager
                    BleClient.getInstance().close();
                    //更新前台服务的通知状态
                    String noti_content = IotReactPackage.reactContext.getResources().getString(R.string.notification_disconnected);
                    // The empty ReconnectCallback means no action is attached to this notification
                    // update on the adapter-off path.
                    BleStatusService.getInstance().updateNotification(noti_content, false, new callback.ReconnectCallback() {
                        @Override
                        public void onReconnect(boolean bluetoothOff) {
                        }
                    });
                    WeatherSyncBleManager.isReconnecting = false;
                } else if (state == BluetoothAdapter.STATE_ON) {
                    // 蓝牙打开后主动重连一次
                    if (BleStatusService.state == 0) {
                        // The module reconnects on its own only while BleStatusService.state is
                        // 0. When it is 1, the event below goes to JS instead. The saved device
                        // may be null, which goReconnect ignores.
                        BleStatusService bsService = BleStatusService.getInstance();
                        DeviceConfigSave deviceConfigSave = bsService.getMatchingDevice(IotReactPackage.reactContext);
                        goReconnect(deviceConfigSave);
                    }
                }
                // JS receives the raw state code only while BleStatusService.state is 1.
                if (BleStatusService.state == 1) {
                    // The payload carries only stateCode, the raw Android BluetoothAdapter state
                    // value, so JS compares it against the adapter STATE_* constants.
                    WritableMap params = Arguments.createMap();
                    params.putInt("stateCode", state);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothEvent", params);
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice) {

            }

            @Override
            public void onDeviceError(BluetoothDevice bluetoothDevice, int code, String reason) {
                LogUtils.info(TAG, "disConnected===> " + code);
                // A device error clears the busy flag, so a later bind or reconnect is not refused
                // with device is connecting.
                WeatherSyncBleManager.isReconnecting = false;
                if (BleStatusService.state == 1) {
                    WritableMap params = Arguments.createMap();
                    params.putInt("stateCode", code);
                    // The reason text travels under the address key, next to the numeric code
                    // under stateCode. JS receives it only while BleStatusService.state is 1.
                    params.putString("address", reason);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothEvent", params);
                }
            }
        });
    }

    /**
     * Ends the add flow. isRunning and isReconnecting are cleared on every call, even when the
     * latch is already closed. On the first call with a promise, the promise is rejected with
     * defaultStr as its message. On the first call without one (user cancel, or progress after a
     * cancel), all connections are dropped instead. The add timer is cancelled last in both cases,
     * so an early failure also stops the 60-second rejection.
     */
    private void cancelAddFailTask(String defaultStr, Promise promise) {

        LogUtils.error("deviceAddError", "添加流程失败打印：" + defaultStr + "isAddFail:" + isAddFail);
        WeatherSyncBleManager.isRunning = false;
        WeatherSyncBleManager.isReconnecting = false;

        if (isAddFail) {
            isAddFail = false;
            if (promise != null) {
                promise.reject("", defaultStr);
            } else {
                //添加流程结束，断开manager实例对应的所有socket连接
                Log.d(TAG, "@@disConnectAllDevice cancelAddFailTask:" + isAddFail);
                disConnectAllDevice();
            }
        }
        // 关闭定时任务
        if (!singleThreadScheduledPool.isShutdown()) {
            if (futureTask != null) {
                futureTask.cancel(true);
                futureTask = null;
                LogUtils.info("writeBleData", "future close");
            }

        }
    }

    /**
     * Only stops the pending 24-second agree timer. Unlike the add and connect exits, it changes
     * no flag and rejects nothing; both arguments appear only in the log line.
     */
    private void cancelAgreeFailTask(String defaultStr, Promise promise) {

        LogUtils.error("deviceAgreeError", "同意流程失败打印：" + defaultStr + "isAddFail:" + isAddFail);

        // 关闭定时任务
        if (!singleThreadScheduledPool.isShutdown()) {
            if (futureAgreeTask != null) {
                futureAgreeTask.cancel(true);
                futureAgreeTask = null;
                LogUtils.info("writeBleData", "future close");
            }

        }
    }

    /**
     * Ends a connect attempt for connectMac. The latched branch first checks whether the user
     * cancelled this mac, then clears its alarm, then drops all connections and rejects with
     * defaultStr. onDisConnected skips the cancel check and clearAlarm. pushAddScreen skips them
     * as well, and while isReset is true it also skips the disconnect and the reject. The connect
     * timer is stopped at the end.
     */
    private void cancelConnectFailTask(String connectMac, String defaultStr, Promise promise) {
        LogUtils.error("deviceConnectError", "连接流程失败打印：" + defaultStr + ",isConnecting:" + WeatherSyncBleManager.isReconnecting);
        WeatherSyncBleManager.isReconnecting = false;

        // Trace for bindDevicePresence: it passes needAddDeviceCancel with the latch already
        // false, so this block is skipped and only the busy-flag reset and the timer cancel at the
        // bottom run. goReconnect passes a null promise, so its failures only disconnect.
        if (isConnectFail) {

            isConnectFail = false;

            if (!defaultStr.equals("onDisConnected")) {
                if (!defaultStr.equals("pushAddScreen")) {
                    // A cancelled mac returns here and skips the timer block at the bottom. This
                    // is harmless because needCancelCurrentConnect has already disconnected the
                    // device and cancelled futureConnectTask itself.
                    if (needCancelCurrentConnect(connectMac)) {
                        return;
                    }
                    // The alarm for this mac is cleared only on ordinary failures. Disconnect and
                    // pushAddScreen failures keep it.
                    manager.clearAlarm(connectMac);
                }
            }

            if (defaultStr.equals("pushAddScreen")) {
                // While isReset is true, a pushAddScreen failure leaves the connections up and
                // does not reach JS.
                if (!isReset) {

                    //断开manager实例对应的所有socket连接
                    Log.d(TAG, "@@disConnectAllDevice cancelConnectFailTask:" + isReset);
                    disConnectAllDevice();
                    if (promise != null) {
                        // Exceptions from the cancel check or the reject are caught and logged, so
                        // the isReset reset and the timer cancel below still run.
                        try {
                            // This is the only cancel check on the pushAddScreen path: a mac the
                            // user cancelled is disconnected quietly instead of rejected.
                            if (needCancelCurrentConnect(connectMac)) {
                                return;
                            }
                            LogUtils.info(TAG, "promise not null, do reject.");
                            promise.reject("", defaultStr);
                        } catch (Exception e) {
                            LogUtils.error(TAG, "Exception message:" + e.getMessage());
                        }
                    }
                }
            } else {
                Log.d(TAG, "@@disConnectAllDevice cancelConnectFailTask:" + isReset);
                disConnectAllDevice();
                if (promise != null) {
                    try {
                        // Checked again just before rejecting, so an attempt the user cancelled is
                        // never rejected to JS, even after the teardown above.
                        if (needCancelCurrentConnect(connectMac)) {
                            return;
                        }
                        LogUtils.info(TAG, "promise not null, do reject.");
                        promise.reject("", defaultStr);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "Exception message:" + e.getMessage());
                    }
                }
            }
            // isReset covers a single handled failure. It is cleared here, so the next
            // pushAddScreen failure tears down and rejects normally.
            if (isReset) {
                isReset = false;
            }

        }

        // 关闭定时任务
        if (!singleThreadScheduledPool.isShutdown()) {
            if (futureConnectTask != null) {
                futureConnectTask.cancel(true);
                futureConnectTask = null;
                LogUtils.info("writeBleData", "future close");
            }

        }
    }

    /**
     * Zeroes the two per-device sync markers. Keys are the prefix plus the mac exactly as passed,
     * for example LAST_SYNC_TIME plus aabbccddeeff. A differently cased mac would write a separate
     * key.
     */
    private void clearDataByMac(String Mac) {
        SpHelper.getInstance().putLong(getReactApplicationContext(),
                "LAST_SYNC_TIME" + Mac, 0l);
        SpHelper.getInstance().putLong(getReactApplicationContext(),
                "LAST_SYNC_STEP" + Mac, 0l);
    }

    /**
     * Starts the GATT connection for the add flow. BindCallback receives this module plus the
     * random, header and params it needs for later steps. The boolean is connectGatt's own start
     * result; false sends the caller to cancelAddFailTask with connectBleDevice fail.
     */
    private boolean connectResult(String ramdom1, String macAddress, Promise promise, RequestHeader requestHeader, DeviceRequestParams bindDevicePararm) {
        boolean result = manager.connectGatt(macAddress, new BindCallback(this, promise, ramdom1, macAddress, requestHeader, bindDevicePararm));
        return result;
    }

    /**
     * Arms one watchdog per flow kind. A new one first cancels the old task of the same kind, so
     * repeated flow starts never leave two timers of one kind. Each task runs on the pool thread
     * after 60, 15 or 24 seconds unless a cancel method removes it first. A scheduling exception
     * is caught and logged, and the flow then runs without a timeout.
     */
    private void createFailTask(Promise promise, int type, String macAddress) {
        try {
            if (singleThreadScheduledPool == null) {
                singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
            }
            if (type == addDevice) {
                if (this.futureTask != null) {
                    this.futureTask.cancel(true);
                }
                this.futureTask = singleThreadScheduledPool.schedule(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // A timeout clears only the busy flag before rejecting the add promise
                        // with the add-failed message.
                        WeatherSyncBleManager.isReconnecting = false;
                        promise.reject("", "添加失败");
                        return null;
                    }
                }, 60, TimeUnit.SECONDS);
            } else if (type == connectDevice) {
                if (this.futureConnectTask != null) {
                    this.futureConnectTask.cancel(true);
                }
                // The 15-second connect watchdog. needCancelCurrentConnect and
                // cancelConnectFailTask cancel it when the attempt ends earlier.
                this.futureConnectTask = singleThreadScheduledPool.schedule(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        WeatherSyncBleManager.isReconnecting = false;
                        Log.d(TAG, "@@disConnectAllDevice futureConnectTask");
                        // All devices are dropped before rejecting: their close is queued on the
                        // main thread, ahead of any connect JS starts after the failure.
                        disConnectAllDevice();
                        promise.reject("", "连接失败");
                        return null;
                    }
                }, 15, TimeUnit.SECONDS);
            } else if (type == agreeDevice) {
                if (this.futureAgreeTask != null) {
                    this.futureAgreeTask.cancel(true);
                }
                this.futureAgreeTask = singleThreadScheduledPool.schedule(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // The latch is reopened first, so cancelAddFailTask takes its full path
                        // for this timeout: it clears the busy flags, rejects, and stops the add
                        // timer.
                        isAddFail = true;
                        cancelAddFailTask("sendR2CheckResult fail", promise);
                        promise.reject("", "同意超时");
                        return null;
                    }
                }, 24, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Log.d(TAG, "createFailTask start error:" + e.getMessage());
        }
    }

    /**
     * Posts a BatteryEvent on EventBus from a hex battery value and a status string. It is called
     * from findDevice, getBattery and sendCurrentTime, and through callEvenBattery. Nothing is
     * posted when the mac or battery text is empty.
     */
    private void evenBattery(String Mac, String batteryValue, String status) {

        //获取充电状态
        boolean isCharging = false;
        // Any non-empty status other than 00 (case ignored) counts as charging. For example, 01
        // gives true, while 00 or an empty status gives false.
        if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("00")) {
            isCharging = true;
        } else {
            isCharging = false;
        }

        String deviceType = null;
        LogUtils.info(TAG, "===>mac:" + Mac + " 16进制battery:" + batteryValue + " status:" + status + " isCharging:" + isCharging);
        if (!TextUtils.isEmpty(Mac) && !TextUtils.isEmpty(batteryValue)) {
            if (manager != null) {
                BindConfig deviceConfig = manager.readBindConfig(Mac);
                // readBindConfig must return an object for this mac, because getPid is called on
                // it directly. An empty pid leaves deviceType null in the event.
                if (!TextUtils.isEmpty(deviceConfig.getPid())) {
                    deviceType = deviceConfig.getPid();
                }
            }
            LogUtils.info(TAG, "===>pid:" + deviceType);
            // The battery text is read as hex: 5A becomes 90 and 64 becomes 100. Text that is not
            // valid hex makes parseInt throw NumberFormatException out of this method. The mac is
            // upper-cased for subscribers.
            EventBus.getDefault().post(new BatteryEvent(Mac.toUpperCase(), Integer.parseInt(batteryValue, 16), isCharging, deviceType));
        }
    }

    /**
     * Returns true when the user has cancelled the attempt for this mac through
     * cancelConnectProgress, after tearing the attempt down. Connect steps call it before each
     * stage and stop when it returns true.
     */
    private boolean needCancelCurrentConnect(String mac) {
        LogUtils.info(TAG, "check if need return not connect");
        Log.d(TAG, "lastConnectingMac :====>needCancelCurrentConnect:" + mac);

        // An empty mac returns false before the comparison. Otherwise it would equal the empty
        // default of lastConnectingMac and trigger a disconnect with no cancel pending.
        if ("".equals(mac)) {
            return false;
        } else {
            Log.d(TAG, "lastConnectingMac :" + lastConnectingMac + ",mac:" + mac);
            LogUtils.info(TAG, "lastConnectingMac :" + lastConnectingMac + ",mac:" + mac);
        }

        // A match means the user cancelled this attempt. The device is disconnected, and
        // lastConnectingMac is emptied so a later attempt for the same mac can proceed. The busy
        // flag clears and the connect timer is stopped, so the timer cannot reject afterwards.
        if (lastConnectingMac.equals(mac)) {
            disConnectDevice(mac);
            lastConnectingMac = "";

            WeatherSyncBleManager.isReconnecting = false;
            // 连接取消后关闭定时任务
            if (!singleThreadScheduledPool.isShutdown()) {
                if (futureConnectTask != null) {
                    futureConnectTask.cancel(true);
                    futureConnectTask = null;
                    LogUtils.info("writeBleData", "future close");
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Reports one add-flow step to JS, or ends the flow if the user has cancelled. In that case
     * cancelAddFailTask runs with a null promise: on its first call it drops all connections, and
     * no event is emitted.
     */
    private void uploadProgress(int progress) {
        LogUtils.info(TAG, "add device progress:" + progress);

        if (cancelAdd) {
            isAddFail = true;
            cancelAddFailTask("screen back cancel add", null);
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putInt("progress", progress);
        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("BindDeviceProgressEvent", params);
    }

    @Override
    public String getName() {
        // JS looks the module up under this exact string, so renaming it breaks every lookup on
        // the JS side.
        return "RNIotDevicesManager";
    }


    /**
     * 连接设备
     */
    @ReactMethod
    public void bindDevice(String mac, Promise promise) {
        // Plain connect with no timer, latch or busy flag. An empty mac rejects with code 2.
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        manager.connectDevice(mac, new ConnectionCallback() {
            @Override
            public void onConnected() {
                // Resolves the string true, not a boolean. Failures pass the manager's code and
                // message through unchanged.
                promise.resolve(Boolean.toString(true));
            }

            @Override
            public void onConnectFailed(String code, String msg) {
                promise.reject(code , msg);
            }
        });
    }

    /**
     * 绑定设备
     */
    @ReactMethod
    public void bindDevicePresence(String mac, ReadableMap requestHeader, Promise promise) {

        // Only one bind or reconnect runs at a time. This call rejects only the new promise and
        // leaves the running flow's state and timer untouched.
        if (WeatherSyncBleManager.isReconnecting) {
            LogUtils.error("deviceAddError", "添加流程失败打印：device is connecting");
            promise.reject("", "device is connecting");
            return;
        }

        // Start of the add flow. The add latch, the cancel flag and the counter are reset before
        // anything else can fail, so any failure below gets reported.
        isAddFail = true; cancelAdd = false; addNumber = 0;

        LogUtils.info(TAG, "@===》bindDevicePresence ===============");
        WeatherSyncBleManager.isReconnecting = true;
        // 添加流程添加定时任务
        createFailTask(promise, addDevice, mac);

        // The connect latch is closed first, so the next call only stops a pending connect timer
        // from an earlier reconnect. With isConnectFail false, cancelConnectFailTask skips the
        // cancel check, clearAlarm, the disconnect and the reject.
        isConnectFail = false;
        cancelConnectFailTask("", "needAddDeviceCancel", null);

        RequestHeader bindRequestHeader = new RequestHeader();
        // An empty baseUrl selects ApiUrls.defaultBaseUrl. Either way, the URL in use is then
        // cached under the Url key.
        String baseUrl = requestHeader.getString("baseUrl");
        if (!baseUrl.isEmpty()) {
            Log.d(TAG, "get baseUrl:" + baseUrl);
            ApiUrls.getInstance().setCustomBaseUrl(baseUrl);
        } else {
            ApiUrls.getInstance().setCustomBaseUrl(ApiUrls.defaultBaseUrl);
        }

        // 存入Url缓存
        SpHelper.getInstance().putString(IotReactPackage.reactContext, "Url",
                ApiUrls.getInstance().getCustomBaseUrl());

        // All steps below share one try. A failure in any of them, including a rethrown save
        // error, ends the add through cancelAddFailTask with exception error, which rejects on the
        // first call.
        try {
            // JS header keys map to request headers: clientId, jwtToken, ntKeyId and nttoken. The
            // reconnect flow sends the same set without clientId.
            bindRequestHeader.setXNTClientId(requestHeader.getString("clientId").toString());
            bindRequestHeader.setXJwtToken(requestHeader.getString("jwtToken").toString());
            bindRequestHeader.setXNTKeyId(requestHeader.getString("ntKeyId").toString());
            bindRequestHeader.setXNTJwtToken(requestHeader.getString("nttoken").toString());
            DeviceRequestParams bindDevicePararm = new DeviceRequestParams();
            bindDevicePararm.setMac(mac);
            // pid, type and placeId come from the same map as the headers and describe the device
            // being added.
            bindDevicePararm.setPid(requestHeader.getString("pid").toString());
            bindDevicePararm.setType(requestHeader.getString("type").toString());
            bindDevicePararm.setPlaceId(requestHeader.getString("placeId").toString());
            // color is optional. A null color becomes an empty string, so the saved record and the
            // request params never carry null.
            if (requestHeader.getString("color") != null) {
                bindDevicePararm.setColor(requestHeader.getString("color").toString());
            } else {
                bindDevicePararm.setColor("");
            }

            // The device record is saved under DeviceMsg with the mac as deviceId and an empty K1.
            // reConnectDevicePresence writes the same key, so whichever flow started last owns the
            // record.
            DeviceConfigSave deviceConfigSave = new DeviceConfigSave();
            deviceConfigSave.setDeviceId(mac);
            deviceConfigSave.setColor(bindDevicePararm.getColor());
            deviceConfigSave.setK1("");
            deviceConfigSave.setPid(bindDevicePararm.getPid());
            deviceConfigSave.setUserId(bindDevicePararm.getUserId());
            SpHelper.getInstance().putString(IotReactPackage.reactContext, "DeviceMsg",
                    deviceConfigSave.toJson());

            // isBound is copied from the JS map into the request params without any check here.
            bindDevicePararm.setBound(requestHeader.getBoolean("isBound"));

            LogUtils.info(TAG, "====>下发参数requestHeader: " + bindRequestHeader.toString());
            LogUtils.info(TAG, "====>下发参数bindDevicePararm: " + bindDevicePararm.toString());
            try {
                // A failed save is rethrown as RuntimeException, so the outer catch reports the
                // add failure instead of sending a request that was never stored.
                Utils.saveRequestHeader(IotReactPackage.reactContext, Utils.requestHeaderKey, bindRequestHeader);
                Utils.saveDeviceRequestParams(IotReactPackage.reactContext, Utils.deviceParamKey, bindDevicePararm);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            LogUtils.info(TAG, "@===》bindDevicePresence start");
            // Failures reported by the device side arrive through onStatusResult and end the flow
            // through cancelAddFailTask.
            manager.requestDevice(mac, bindRequestHeader, bindDevicePararm, new BleStatusCallback() {
                @Override
                public void onStatusResult(String code, String reason) {
                    LogUtils.info(TAG, "@===》bindDevicePresence failure code:" + code + " reason:" + reason);
                    cancelAddFailTask("bindDevicePresence fail", promise);
                }

                @Override
                public void onStatusCode(int code) {

                }

                @Override
                public void onStatusMessage(int updatingProgress, String result) {
                    LogUtils.info(TAG, "@===》bindDevicePresence updatingProgress:" + updatingProgress);
                    // Progress goes to JS first. If the user has cancelled, uploadProgress has
                    // already ended the flow, and the return below only stops further work.
                    uploadProgress(updatingProgress);
                    if (cancelAdd) {
                        return;
                    }
                    // Step 15 carries the server answer. result is JSON whose data field holds a
                    // second JSON text with random and sign. Every other progress value is only
                    // forwarded to JS.
                    if (updatingProgress == 15) {
                        JSONObject jsonObject = (JSONObject) JSONObject.parse(result);// 将字符串转化为json对象
                        JSONObject jsonObject1 = (JSONObject) JSONObject.parse(jsonObject.getString("data"));
                        String ramdom1 = jsonObject1.getString("random");
                        String ramdom1Sign = jsonObject1.getString("sign");
                        // The mac, random and sign are checked in that order. Each missing value
                        // ends the flow with its own message, so JS can tell which one was absent.
                        if (TextUtils.isEmpty(mac)) {
                            cancelAddFailTask("mac is null", promise);
                            return;
                        }
                        if (TextUtils.isEmpty(ramdom1)) {
                            cancelAddFailTask("random1 is null", promise);
                            return;
                        }
                        if (TextUtils.isEmpty(ramdom1Sign)) {
                            cancelAddFailTask("ramdom1Sign is null", promise);
                            return;
                        }
                        //设置r1
                        LogUtils.info(TAG, "@===》setR1AndR1Sign start");
                        // The pid, mac, random and sign go to the manager. Only on true does the
                        // flow report 30 and open the GATT connection; false ends it with
                        // setR1AndR1Sign fail.
                        if (manager.setR1AndR1Sign(bindDevicePararm.getPid(), mac, ramdom1
                                , ramdom1Sign)) {
                            //连接设备
                            uploadProgress(30);
                            // The 30 report can itself end the flow if the user cancelled in the
                            // meantime, so the connection is not started after a cancel.
                            if (cancelAdd) {
                                return;
                            }
                            LogUtils.info(TAG, "@===》connectResult start");
                            boolean result1 = connectResult(ramdom1, mac, promise, bindRequestHeader, bindDevicePararm);
                            if (!result1) {
                                cancelAddFailTask("connectBleDevice fail", promise);
                            }
                        } else {
                            cancelAddFailTask("setR1AndR1Sign fail", promise);
                        }
                    }
                }

            });
        } catch (Exception error) {
            // Reached by a missing field in the JS map, a rethrown save error or any exception
            // while setting up the request. The flow ends with exception error.
            cancelAddFailTask("exception error", promise);
            LogUtils.error(TAG, "bindDevicePresence exception:" + error.getMessage());
        }
    }


    /**
     * 取消当前添加任务
     */
    @ReactMethod
    public void cancelAddTask(String mac) {
        // User cancel of the add. The latch is reopened so cancelAddFailTask, given a null
        // promise, drops all connections, and cancelAdd stops later progress reports from reaching
        // JS.
        cancelAdd = true;
        isAddFail = true;
        cancelAddFailTask("screen back cancel add", null);
        // The agree timer is stopped here as well, because cancelAddFailTask only touches the add
        // timer.
        cancelAgreeFailTask("screen back cancel add", null);
    }


    /**
     * 取消当前设备连接
     */
    @ReactMethod
    public void cancelConnectProgress(String mac, Promise promise) {
        // The cancel is only recorded here. The running attempt notices it on its next
        // needCancelCurrentConnect check, which disconnects that mac. The promise resolves at
        // once, before the attempt has stopped.
        lastConnectingMac = mac;
        promise.resolve(null);
    }


    /**
     * 取消扫描
     */
    @ReactMethod
    public void cancelScan() {
        // Calls manager.release and returns nothing to JS.
        manager.release();
    }

    /**
     * 取消远程参数协商
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void cancelSppUpdate(String mac, String type, Promise promise) {
        if (manager != null) {
            // onResult resolves with the code and onFailure rejects. onSuccess, onProgress and
            // onEvent are empty, so a cancel emits no UpdateEvent.
            manager.cancelSppUpdate(IotReactPackage.reactContext, mac, type, new NegotiationCallback() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }


                @Override
                public void onProgress(String category, long progress, int totalLen) {


                }

                @Override
                public void onEvent(String category) {
                }

                @Override
                public void onResult(int code) {
                    promise.resolve(code);
                }
            });
        }
    }

    @ReactMethod
    public void checkContactName(String contactsArr, Promise promise) {
        // contactsArr is passed as raw text. success resolves with the manager's result string,
        // and onError rejects with its code and message.
        manager.checkContactName(contactsArr, new StringSuccessCallback() {
            @Override
            public void onError(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void success(String result) {
                promise.resolve(result);
            }


        });
    }


    /**
     * 查询设备是否支持存储k1
     */
    @ReactMethod
    public void checkDbStoreK1(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            Log.e(TAG, "设备地址为空");
        }
        // The query uses the lower-cased mac. onSuccess resolves the result text and
        // onSensorFailure rejects.
        manager.checkDbStoreK1(mac.toLowerCase(), new SensorCallback() {
            @Override
            public void onSensorFailure(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onSuccess(String result) {
                promise.resolve(result);
            }
        });
    }

    /**
     * 校验EPO文件是否完整
     */
    @ReactMethod
    public void checkEpoDataComplete(String mac, String filePath, Promise promise) {
        // An empty path rejects with code 4. A failed check also rejects with code 4, so JS tells
        // the two apart by the message.
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4", "path为空");
            return;
        }
        Log.e("epoFile", "path：" + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            Log.e("epoFile", "文件存在：" + file.length());
        } else {
            Log.e("epoFile", "文件不存在");
        }
        // The existence check above only logs. The result depends only on checkEpoDataComplete returning
        // "1".
        if("1".equals(manager.checkEpoDataComplete(mac,filePath))){
            promise.resolve(Boolean.toString(true));
        }else{
            promise.reject("4", "文件校验失败");
        }

    }

    // 运动联动
    @ReactMethod
    public void checkSportLinkage(String mac, String fileType, String fileName, Promise promise) {
        if (manager != null) {
            // One call yields three streams. File lists go out as DeviceBaseEvent, status as
            // SportLinkDataEvent with sportLinkData set to status, and live values as
            // SportLinkDataEvent with sportLinkData set to data. onSuccess resolves and
            // onFileError rejects.
            manager.checkSportLinkage(mac, fileType, fileName, new FileCallback() {
                @Override
                public void onFileList(String category, String result, String[] data) {
                    // A null data array would throw on data.length. The catch logs it, so this
                    // callback never throws back into the manager.
                    try {
                        Log.e(TAG, "test:dataUpload:" + data.length);
                        WritableMap params = Arguments.createMap();
                        params.putString("category", category);
                        params.putString("result", result);
                        params.putString("value", MapUtils.toJson(data));
                        Log.e(TAG, "test:dataUpload2");
                        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("DeviceBaseEvent", params);
                    } catch (Exception e) {
                        Log.e(TAG, "error:" + e.getMessage());
                    }
                }

                @Override
                public void onFileProgress(String status) {
                    try {
                        WritableMap params = Arguments.createMap();
                        // sportLinkData holds the literal word status here; the actual status text
                        // goes in sportStatus.
                        params.putString("sportLinkData", "status");
                        params.putString("sportStatus", status);
                        Log.e(TAG, "test:sportStatusUpload");
                        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("SportLinkDataEvent", params);
                    } catch (Exception e) {
                        Log.e(TAG, "error:" + e.getMessage());
                    }

                }

                @Override
                public void onFileError(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onFileResult(String hr, String calory, String sportTime) {
                    WritableMap params = Arguments.createMap();
                    params.putString("sportLinkData", "data");

                    // Heart rate, calories and sport time are forwarded as the strings received,
                    // with no parsing.
                    params.putString("heartValue", hr);
                    params.putString("calorie", calory);
                    params.putString("sportValue", sportTime);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("SportLinkDataEvent", params);
                }

                @Override
                public void onSuccess(Object data) {

                    LogUtils.info(TAG, "checkSportLinkage success.");
                    promise.resolve(data);
                }
            });
        }

    }

    /**
     * 表盘指令下发
     */
    @ReactMethod
    public void commandDialsOrder(String mac, String commandType, String commandContent, Promise promise) {
        // commandType selects the channel. Types 0, 1 and 2 go through setOtaInfo, and types 3 and
        // 4 go through setSmsConfig with DialEvent progress. Any other value makes no call.
        Log.d(TAG, "commandDialsOrder mac：" + mac + " type:" + commandType + " data:" + commandContent);
        if (manager != null) {
            if (commandType.equals("0") || commandType.equals("1") || commandType.equals("2")) {
                manager.setOtaInfo(mac, commandType, commandContent, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.info(TAG, "get config fail.");
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.info(TAG, "get config success.");
                        // Type 0 is a query. Only a DialConfigData result resolves, as a map of
                        // selectDial, totalDial, supportMaxDialsNum and an ids array.
                        if (commandType.equals("0")) {
                            if (result instanceof DialConfigData) {
                                WritableMap params = Arguments.createMap();
                                DialConfigData dialData = (DialConfigData) result;

                                params.putInt("selectDial", dialData.selectDial);
                                params.putInt("totalDial", dialData.totalDial);
                                params.putInt("supportMaxDialsNum", dialData.supportMaxDialsNum);
                                WritableArray idArr = Arguments.createArray();
                                for (String id : dialData.ids) {
                                    idArr.pushString(id);
                                    LogUtils.info(TAG, "id:" + id);
                                }
                                params.putArray("ids", idArr);
                                LogUtils.info(TAG, "promise resolve");
                                promise.resolve(params);
                            }
                        } else if (commandType.equals("1") || commandType.equals("2")) {
                            // Types 1 and 2 resolve the number 1, whatever the result object
                            // holds.
                            promise.resolve(1);
                        }
                    }

                });
            } else if (commandType.equals("4") || commandType.equals("3")) {
                manager.setSmsConfig(mac, commandType, commandContent, new SyncProgressCallback() {
                    @Override
                    public void onSyncDone(int result) {

                    }

                    @Override
                    public void onSyncProgress(String type, long index, long totalLen, int status) {

                        Log.e(TAG, "进度=======s：" + index);
                        WritableMap params = Arguments.createMap();
                        params.putString("type", type);
                        // Progress values are longs cast to int, because WritableMap has no long
                        // setter. Values above Integer.MAX_VALUE would wrap.
                        params.putInt("totalLen", (int) totalLen);
                        params.putInt("progress", (int) index);
                        params.putInt("status", status);
                        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                        ).emit("DialEvent", params);
                    }

                    @Override
                    public void onSyncFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSyncCode(int code) {
                        // onSyncCode ends the call with 1 and ignores the code it receives.
                        // onSyncDone does nothing.
                        promise.resolve(1);
                    }
                });
            }

        }
    }


    /**
     * 参数协商
     *
     * @param mac         设备mac
     * @param type        参数协商
     * @param promise     返回值
     */
    @ReactMethod
    public void consultSppParams(String mac, String type, Promise promise) {
        if (manager != null) {
            // onSuccess resolves the negotiated data and onFailure rejects. onEvent sends each
            // category to JS as an UpdateEvent without progress fields, while onProgress and
            // onResult do nothing.
            manager.consultSppParams(IotReactPackage.reactContext, mac, type, new NegotiationCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(data);
                }

                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onProgress(String category, long progress, int totalLen) {

                }

                @Override
                public void onEvent(String category) {
                    WritableMap params = Arguments.createMap();
                    params.putString("category", category);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("UpdateEvent", params);
                }

                @Override
                public void onResult(int result) {

                }
            });
        }
    }

    /**
     * 删除设备文件
     */
    @ReactMethod
    public void deleteFile(String mac, String fileName, Promise promise) {
        // The deletion is carried out by manager.isBound(mac, filePath). true resolves the string
        // true, and false rejects with code 5.
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("4" , "path为空");
            return;
        }
        String filePath = fileName;
        if (manager.isBound(mac, filePath)) {
            promise.resolve(Boolean.toString(true));
        } else {
            promise.reject("5" , "删除失败");
        }
    }

    /**
     * 断开所有连接
     */
    @ReactMethod
    public void disConnectAllDevice() {
        // Exposed to JS, and also the teardown used by the add and connect failure paths.
        // manager.clearAll drops every connection, so a failure for one device disconnects the
        // others too.
        manager.clearAll();
    }

    @ReactMethod
    public void disConnectDevice(String mac) {
        // An empty mac is only logged. No promise is involved, so JS gets no feedback either way.
        if (TextUtils.isEmpty(mac)) {
            Log.e(TAG, "设备地址为空");
            return;
        }
        if (manager != null) {
            manager.disConnectDevice(mac);
        }

    }

    /**
     * 寻找设备
     */
    @ReactMethod
    public void findDevice(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The request runs through manager.setCalendar. onDataCode resolves its number as a
        // string. Records go to JS as DeviceBaseEvent, and a battery record also posts a
        // BatteryEvent through evenBattery.
        manager.setCalendar(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String charStatus, String time, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", charStatus);
                params.putString("time", time);
                params.putString("value", value);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("DeviceBaseEvent", params);
                // Only the category battery triggers evenBattery, with charStatus as its charging
                // field.
                if(!TextUtils.isEmpty(category)){
                    if(category.equals("battery")){
                        evenBattery(mac, battery,  charStatus);
                    }
                }

            }

            @Override
            public void onDataList(String[] result) {

            }

            @Override
            public void onDataError(String batteryValue) {

            }
        });
    }

    /**
     * 设置画廊表盘开始同步
     */
    @ReactMethod
    public void galleryStart(String mac, String category, String baseUrl, String jsonObject, ReadableArray listData, Promise promise) {
        // category is checked before mac. Both checks reject with code 2 and the same
        // empty-address message.
        if (TextUtils.isEmpty(category)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        ArrayList<SetCustomDialProps> listMaps = null;
        // listData is optional. When present, its text is parsed by MapUtils.parseJson into
        // SetCustomDialProps items; when absent, null goes to the manager.
        if (listData != null) {
            String tag = TAG;
            Log.e(tag, "param is null ");
            Type type = new TypeToken<ArrayList<SetCustomDialProps>>() {
            }.getType();
            listMaps = (ArrayList<SetCustomDialProps>) MapUtils.parseJson(listData.toString(), type);
            Log.e(tag, "param is null:" + listMaps.size());
            Log.e(tag, "param is null:" + listData.toString());
        }

        // category is lower-cased before sending. Progress goes out as DialEvent in the same shape
        // as commandDialsOrder's. onSyncCode resolves the code and onSyncDone is ignored.
        manager.galleryStart(mac, category.toLowerCase(), baseUrl, jsonObject, listMaps, new SyncProgressCallback() {
            @Override
            public void onSyncDone(int result) {

            }

            @Override
            public void onSyncProgress(String type, long index, long totalLen, int status) {

                LogUtils.info(TAG, "galleryStart progress=======>" + index);
                WritableMap params = Arguments.createMap();
                params.putString("type", type);
                params.putInt("totalLen", (int) totalLen);
                params.putInt("progress", (int) index);
                params.putInt("status", status);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("DialEvent", params);
            }

            @Override
            public void onSyncFailure(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onSyncCode(int code) {
                promise.resolve(code);
            }
        });
    }

    /**
     * 获取能力数据
     */
    @ReactMethod
    public void getAbilityData(String mac, String type, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4" , "value 为空");
            return;
        }
        // The request goes through manager.setLocation with the given type. onCodeResult resolves
        // the integer and onCodeFailure rejects.
        manager.setLocation(mac, type, new CodeCallback() {
            @Override
            public void onCodeFailure(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onCodeResult(int result) {
                promise.resolve(result);

            }
        });
    }

    /**
     * 获取闹钟
     */
    @ReactMethod
    public void getAlarmClock(String mac, Promise promise) {
        if (manager != null) {
            // Alarm records stream to JS as ClockEvent. The final answer arrives through
            // onDataError, whose string resolves the promise, while onDataResult rejects.
            manager.getAlarmClock(mac, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {

                }

                @Override
                public void onDataRecord(String category, String result, String battery, String i, String mTime, String value) {
                    WritableMap params = Arguments.createMap();
                    params.putString("category", category);
                    params.putString("result", result);
                    params.putString("battery", battery);
                    params.putString("status", i);
                    params.putString("time", mTime);
                    params.putString("value", value);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("ClockEvent", params);
                }

                @Override
                public void onDataError(String obj) {
                    promise.resolve(obj);
                }

                @Override
                public void onDataList(String[] val) {

                }


            });

        }

    }


    /**
     * 获取所有连接的蓝牙设备
     */
    @ReactMethod
    public void getAllConnectedDevice(Promise promise) {
        // Returns connected devices as MapUtils.toJson text of plain macs. For example,
        // AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
        List<BleDevice> list = manager.getAllConnectedDevice();
        List<String> devices = new ArrayList<>();

        // A null list resolves the serialized empty list, while an empty list rejects with code 2
        // below. JS therefore sees two different answers for no devices.
        if (list == null) {
            promise.resolve(MapUtils.toJson(devices));
            return;
        }

        if (list.size() > 0) {
            devices.clear();
            for (int i = 0; i < list.size(); i++) {
                // Lower-casing and removing colons gives each mac the same form the JS side passes
                // back in other calls.
                devices.add(list.get(i).getMac().toLowerCase().replace(":", ""));
            }
            promise.resolve(MapUtils.toJson(devices));
        } else {
            promise.reject("2" , "没有连接的蓝牙设备");
        }
    }


    /**
     * 获取电量
     */
    @ReactMethod
    public void getBattery(String mac, Promise promise) {

        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        manager.getBattery(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
            }

            // Battery records are handled as in findDevice: DeviceBaseEvent for JS, plus a
            // BatteryEvent through evenBattery.
            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
                LogUtils.info(TAG, "getBattery category:" + category + " result:" + result + " battery:" + battery + " status:" + status);

                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("DeviceBaseEvent", params);
                if(!TextUtils.isEmpty(category)){
                    if(category.equals("battery")){
                        evenBattery(mac, battery,  status);
                    }
                }

            }


            @Override
            public void onDataError(String battery) {

            }

            @Override
            public void onDataList(String[] val) {
                // This array callback settles the promise, with the values as JSON text; onDataCode
                // and onDataError are ignored.
                promise.resolve(MapUtils.toJson(val));
            }
        });

    }

    /**
     * 获取蓝牙开关状态
     */
    @ReactMethod
    public void getBleSwitchStatus(Promise promise) {
        // The state comes from manager.registerCallback. onStateResult resolves the boolean, and
        // onStateFailure does nothing.
        manager.registerCallback(new StateCallback() {
            @Override
            public void onStateResult(boolean state) {
                promise.resolve(state);
            }

            @Override
            public void onStateFailure(String code, String message) {
            }


        });
    }


    /**
     * 获取卡片信息
     */
    @ReactMethod
    public void getCardInfo(String mac, Promise promise) {
        if (manager != null) {
            // onDataList resolves the values joined by colons, and onDataResult rejects. The
            // record and code callbacks are ignored.
            manager.getCardInfo(mac, new BleDataCallback() {

                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);

                }

                @Override
                public void onDataCode(int img) {

                }


                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }

                @Override
                public void onDataError(String s) {

                }

                @Override
                public void onDataList(String[] strings) {
                    Log.d(TAG, "getCardInfo callbackData: datas:" + strings.toString());

                    // The values are joined with colons and no trailing separator. For example,
                    // [1, 0, 3] gives 1:0:3, and an empty array gives an empty string.
                    StringBuffer resultA = new StringBuffer();
                    for (int i = 0; i < strings.length; i++) {
                        String val = strings[i];
                        if (i == 0) {
                            resultA.append(val);
                        } else {
                            resultA.append(":");
                            resultA.append(val);
                        }
                    }

                    promise.resolve(resultA.toString());
                }

            });
        }
    }

    @ReactMethod
    public void getChatGptSupport(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (manager != null) {
            // The query goes through manager.setLanguage with two callbacks. The ResultCallback
            // settles the promise, and the ErrorCallback streams each data string to JS as an
            // event with a single data field.
            manager.setLanguage(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "getChatGptSupport success.");

                    promise.resolve(result);
                }


            }, new ErrorCallback() {
                @Override
                public void onError(String data) {
                    LogUtils.info(TAG, "getChatGptSupport event success.");

                    WritableMap params = Arguments.createMap();
                    params.putString("data", data);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("ChatGptEvent", params);
                }

            });
        }

    }

    /**
     * 获取颜色
     */
    @ReactMethod
    public void getColors(String mac, Promise promise) {
        if (manager != null) {
            // Synchronous: the int array comes back at once and resolves as MapUtils.toJson text.
            int[] result = manager.getColors(IotReactPackage.reactContext, mac);
            promise.resolve(MapUtils.toJson(result));
        }
    }

    /**
     * 获取联系人
     */
    @ReactMethod
    public void getContacts(String mac, Promise promise) {
        if (manager != null) {
            // The contact answer arrives through onDataError, whose string resolves, while
            // onDataResult rejects. The other callbacks are ignored.
            manager.getContacts(mac, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int s) {

                }

                @Override
                public void onDataRecord(String s, String s1, String s2, String s3, String s4, String s5) {

                }

                @Override
                public void onDataError(String o) {
                    promise.resolve(o);
                }

                @Override
                public void onDataList(String[] val) {

                }

            });
        }
    }


    /**
     * 获取当前活力分
     */
    @ReactMethod
    public void getCurrentVitalityScore(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (manager != null) {
            // An empty mac rejects with code 2 before the manager is asked. The result object is
            // passed to JS as received.
            manager.getCurrentVitalityScore(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    promise.resolve(result);
                }

            });
        }
    }

    /**
     * 获取设备配置信息
     */
    @ReactMethod
    public void getDeviceConfig(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "mac is null");
            return;
        }
        if (manager == null) {
            promise.reject("2", "manager is null");
            return;
        }
        // Reads the stored DeviceConfig synchronously. The object resolves as MapUtils.toJson
        // text, and null rejects with code 4.
        DeviceConfig deviceConfig = manager.getDeviceConfig(IotReactPackage.reactContext, mac);
        if (deviceConfig != null) {
            promise.resolve(MapUtils.toJson(deviceConfig));
        } else {
            promise.reject("4", "failed");
        }
    }


    /**
     * 获取表盘变更状态
     */
    @ReactMethod
    public void getDialChangeData(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // Records stream as ChangeDiaEvent, and onDataList resolves the value array as
        // MapUtils.toJson text.
        manager.getDialChangeData(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("ChangeDiaEvent", params);

            }

            @Override
            public void onDataError(String s) {

            }

            @Override
            public void onDataList(String[] val) {
                promise.resolve(MapUtils.toJson(val));
            }

        });
    }

    /**
     * 获取经期助手-配置
     */
    @ReactMethod
    public void getFemaleCycleConfig(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (manager != null) {
            manager.getFemaleCycleConfig(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    LogUtils.info(TAG, "get config fail:" + message);
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "get config success.");
                    // Only a FemaleCycleConfig result resolves. It becomes a map with the same
                    // keys setFemaleCycleConfig reads, so JS can send back what it received.
                    if (result instanceof FemaleCycleConfig) {
                        WritableMap params = Arguments.createMap();
                        FemaleCycleConfig config = (FemaleCycleConfig) result;
                        params.putBoolean("isPredictionOpen", config.isPredictionOpen());
                        params.putBoolean("notifySwitch", config.isNotifySwitch());
                        params.putBoolean("cycleStartSwitch", config.isCycleStartSwitch());
                        params.putInt("cycleStartNotifyBefore", config.getCycleStartNotifyBefore());
                        params.putBoolean("ovulationStartSwitch", config.isOvulationStartSwitch());
                        params.putInt("ovulationStartNotifyBefore", config.getOvulationStartNotifyBefore());
                        params.putBoolean("fertileStartSwitch", config.isFertileStartSwitch());
                        params.putInt("fertileStartNotifyBefore", config.getFertileStartNotifyBefore());
                        params.putInt("period", config.getPeriod());
                        params.putInt("cyclePeriod", config.getCyclePeriod());
                        params.putString("cycleStartDate", config.getCycleStartDate());
                        params.putString("cycleMarkStartDate", config.getCycleMarkStartDate());
                        params.putString("cycleMarkEndDate", config.getCycleMarkEndDate());
                        promise.resolve(params);
                    }

                }
            });

        }
    }

    /**
     * 获取固件版本
     */
    @ReactMethod
    public void getFirmwareVersion(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }

        // The mac is lower-cased before the request. onSuccess resolves the version string, and
        // the code, status and progress callbacks are ignored.
        manager.getFirmwareVersion(mac.toLowerCase(), new DataSyncCallback() {
            @Override
            public void onDataFailure(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int total) {
            }

            @Override
            public void onDataStatus(int result) {
            }


            @Override
            public void onDataProgress(String category, long progress, long totalLen, int status) {


            }

            @Override
            public void onSuccess(String version) {
                promise.resolve(version);

            }
        });

    }

    /**
     * 健康守护状态
     */
    @ReactMethod
    public void getHealtKeepMonitor(String mac, Promise promise) {
        if (manager != null) {
            // onDataList resolves the first four values concatenated, and onDataResult rejects.
            manager.getHealtKeepMonitor(mac, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {

                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }


                @Override
                public void onDataError(String obj) {

                }

                @Override
                public void onDataList(String[] datas) {
                    Log.d(TAG, "callbackData: datas:" + datas);

                    // The first four values are joined with no separator. For example, [1, 0, 1,
                    // 1] gives 1011. An array shorter than four throws
                    // ArrayIndexOutOfBoundsException in this callback.
                    String commandResult = datas[0] + datas[1] + datas[2] + datas[3];

                    promise.resolve(commandResult);

                }

            });
        }
    }

    /**
     * 获取初始手表睡眠目标
     */
    @ReactMethod
    public void getInitialSleepGoalFromWatch(String mac, Promise promise) {
        if (manager != null) {
            manager.getInitialSleepGoalFromWatch(mac, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Only an Integer result resolves, as a plain int.
                    if (result instanceof Integer) {
                        LogUtils.info(TAG, "get goal success：" + ((Integer) result).intValue());
                        promise.resolve(((Integer) result).intValue());
                    }
                }


                @Override
                public void onFailure(String code, String event) {
                    promise.reject(code, event);
                }
            });
        }

    }

    @ReactMethod
    public void getMarkRecords(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (manager != null) {
            // An empty mac rejects with code 2 first. The result object is passed through
            // unchanged.
            manager.getMarkRecords(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    LogUtils.info(TAG, "getMarkRecords fail:" + code + ", message:" + message);
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "getMarkRecords success");
                    promise.resolve(result);
                }
            });
        }
    }


    @ReactMethod
    public void getParamSetting(String mac, Promise promise) {
        // An empty mac rejects here with code 4 and a generic empty-parameter message, not the
        // code 2 most other calls use.
        if (TextUtils.isEmpty(mac)) {
            promise.reject("4" , "参数为空");
            return;
        }
        manager.getParamSetting(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {

            }


            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {
                // The array resolves as MapUtils.toJson text.
                promise.resolve(MapUtils.toJson(vitalitys));
            }
        });
    }

    @ReactMethod
    public void getPhoneContactList(String mac, Promise promise) {
        manager.getPhoneContactList(mac, new ContactListCallback() {
            @Override
            public void onContactList(List<ContactConfig> i) {
                // The ContactConfig list resolves as MapUtils.toJson text, and onContactFailure
                // rejects.
                promise.resolve(MapUtils.toJson(i));
            }

            @Override
            public void onContactFailure(String code, String message) {
                promise.reject(code, message);
            }
        });
    }

    @ReactMethod
    public void getQrcodeInfo(String mac, String road, Promise promise) {
        if (manager != null) {
            // Synchronous: the manager returns the text at once, and it is resolved as is.
            String result = manager.getQrcodeInfo(mac, road, IotReactPackage.reactContext);
            promise.resolve(result);
        }
    }

    /**
     * 获取快捷卡片列表
     */
    @ReactMethod
    public void getQuickCardList(String mac, Promise promise) {
        if (manager != null) {
            // The result object from the manager is resolved unchanged, and failures reject with
            // the manager's code.
            manager.getQuickCardList(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "getQuickCardList success.");
                    promise.resolve(result);

                }

            });
        }
    }

    /**
     * 获取快速回复
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void getQuickReplies(String mac, Promise promise) {
        if (manager != null) {
            // Same pattern as getQuickCardList: the result object is passed through, and failures
            // reject.
            manager.getQuickReplies(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "getQuickReplies success.");
                    promise.resolve(result);
                }

            });
        }
    }


    @ReactMethod
    public void getSnNumber(String mac, Promise promise) {
        if (manager != null) {
            // success resolves the serial text, and onUpdateFailure rejects.
            manager.getSnNumber(mac, new UpdateCallback() {

                @Override
                public void success(String result) {
                    LogUtils.info(TAG, "upload SN:" + result);
                    promise.resolve(result);

                }

                @Override
                public void onUpdateFailure(String code, String message) {
                    promise.reject(code, message);

                }
            });
        }
    }


    /**
     * 任务提醒
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void getTaskReminder(String mac, Promise promise) {
        if (manager != null) {
            // The ResultCallback settles the promise. The ErrorOnlyCallback streams data strings
            // to JS as TaskReminderEvent.
            manager.getTaskReminder(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {

                    LogUtils.info(TAG, "getTaskReminder success.");
                    promise.resolve(result);
                }

            }, new ErrorOnlyCallback() {
                @Override
                public void onErrorOnly(String data) {
                    WritableMap params = Arguments.createMap();
                    params.putString("data", data);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("TaskReminderEvent", params);
                }

            });
        }
    }

    @ReactMethod
    public void getUserConfig(String userId, Promise promise) {
        if (manager == null) {
            promise.reject("2", "manager is null");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            promise.reject("2", "userId is null");
            return;
        }
        // Reads the stored UserConfig synchronously. The object resolves as MapUtils.toJson text,
        // and null rejects with code 4.
        UserConfig userConfig = manager.getUserConfig(IotReactPackage.reactContext, userId);
        if (userConfig != null) {
            promise.resolve(MapUtils.toJson(userConfig));
        } else {
            promise.reject("4", "failed");
        }
    }

    /**
     * 获取世界时钟
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void getWorldClock(String mac, Promise promise) {
        if (manager != null) {
            // The result object is resolved unchanged.
            manager.getWorldClock(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {

                    LogUtils.info(TAG, "getWorldClock success.");
                    promise.resolve(result);
                }

            });
        }
    }

    @ReactMethod
    public void getWorldClockDst(String mac, Promise promise) {
        if (manager != null) {
            // The query runs through manager.setHeartAlert. Its result object resolves unchanged.
            manager.setHeartAlert(mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {

                    LogUtils.info(TAG, "getWorldClockDst success.");
                    promise.resolve(result);
                }

            });
        }
    }

    /**
     * Reconnects to a saved device without JS, as the constructor does when Bluetooth comes back
     * on. It uses the K1 stored in the record instead of fetching one, arms no timer and passes
     * null promises, so failures only tear down connections through cancelConnectFailTask. A null
     * record does nothing.
     */
    public void goReconnect(DeviceConfigSave deviceConfigSave) {
        if (deviceConfigSave != null) {
            Log.d(TAG, "deviceConfigSave:" + deviceConfigSave.toString());
            String macAddress = deviceConfigSave.getDeviceId();
            String pid = deviceConfigSave.getPid();
            String k1 = deviceConfigSave.getK1();
            // The connect latch opens and the step counter resets before the attempt, as on the
            // token success path, so this attempt's first failure is acted on.
            isConnectFail = true; connectNumber = 0;
            LogUtils.info(TAG, "@=====>setKeyAndSessionKey start mac:" + macAddress);
            // checkVersion takes the saved pid, mac and K1 with an empty user key. false ends the
            // attempt as setKeyAndSessionKey fail.
            boolean setKeyResult = manager.checkVersion(pid, macAddress, k1, "");
            if (setKeyResult) {
                LogUtils.info(TAG, "@=====>reConnectResult start mac:" + macAddress);
                // A null promise, header and params go to ReconnectCallback, because this path has
                // no JS caller waiting.
                boolean result = reConnectResult(macAddress, null, null, null, k1);
                if (!result) {
                    cancelConnectFailTask(macAddress, "connectBleDevice fail", null);
                }
            } else {
                cancelConnectFailTask(macAddress, "setKeyAndSessionKey fail", null);
            }
        }


    }

    /**
     * 健康功能控制
     *
     * @param mac          设备mac
     * @param healthDevice 血氧或心率
     * @param status       开关
     * @param value        血氧、心率数值
     */
    @ReactMethod
    public void healthFunction(String mac, String healthDevice, boolean status, String value, Promise promise) {
        if (TextUtils.isEmpty(healthDevice)) {
            promise.reject("4" , "参数为空");
            return;
        }
        // Only healthDevice is checked. mac and value pass through as received, and onDataCode
        // resolves its number as a string.
        manager.healthFunction(mac, healthDevice, status, value, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 初始化语音工具
     */
    @ReactMethod
    public void initSpeechUtility() {
        if (manager != null) {
            // Passes the React context to the manager and returns nothing to JS.
            manager.initSpeechUtility(IotReactPackage.reactContext);
        }
    }

    /**
     * 插入地点到健康
     *
     * @param data 地点信息
     */
    @ReactMethod
    public void insertGpsToHealth(String mac, ReadableArray data, Promise promise) {
        if (manager != null) {
            Type type = new TypeToken<ArrayList<LocationConfig>>() {
            }.getType();
            // Resolves true as soon as the list is handed over, because insertGpsToHealth reports no
            // result. syncThirdSport and uploadStrava resolve the same way.
            List<LocationConfig> configList = (ArrayList<LocationConfig>) MapUtils.parseJson(data.toString(), type);
            manager.insertGpsToHealth(mac, configList);
            promise.resolve(true);
        }
    }

    /**
     * 设备是否连接
     */
    @ReactMethod
    public void isDeviceConnect(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The answer is manager.isPaired for this mac, resolved as a boolean.
        boolean result = manager.isPaired(mac);
        promise.resolve(result);
    }

    /**
     * 设备是否连接中
     */
    @ReactMethod
    public void isDeviceConnecting(Promise promise) {
        // Asks the manager about the connection state in general, without a mac.
        boolean connectStatus = manager.isConnected();
        LogUtils.info(TAG, "isDeviceConnecting connectStatus:" + connectStatus);
        promise.resolve(connectStatus);
    }

    @ReactMethod
    public void isFileExists(String filePath, Promise promise) {
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4", "filePath为空");
            return;
        }
        // Checks the path on the phone's file system, not on the device.
        File file = new File(filePath);
        promise.resolve(file.exists());
    }

    /**
     * GPS是否开启
     */
    @ReactMethod
    public void isGpsEnabled(Promise promise) {
        if (manager != null) {
            // A missing manager resolves false instead of rejecting.
            boolean result = manager.isGpsEnabled(IotReactPackage.reactContext);
            promise.resolve(result);
        } else {
            promise.resolve(false);
        }
    }

    /**
     * 通知是否打开
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void isNotificationOpenning(String mac, Promise promise) {
        // The answer comes from manager.isNotificationOpenning, which takes no mac, so it is the
        // same for every device.
        boolean isReady = manager.isNotificationOpenning();
        promise.resolve(isReady);

    }

    @ReactMethod
    public void onDestory() {
        if (manager != null) {
            // Calls manager.stopScan. No promise is involved.
            manager.stopScan();
        }
    }


    /**
     * 打开通知
     */
    @ReactMethod
    public void openNotification(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The mac is only checked, not passed: manager.openNotification takes no device, and the
        // promise resolves null right after the call.
        manager.openNotification();
        promise.resolve(null);
    }

    /**
     * 打开关闭相机功能
     *
     * @param mac          设备mac
     * @param switchStatus 状态
     */
    @ReactMethod
    public void openOrCloseCamera(String mac, String switchStatus, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(switchStatus)) {
            promise.reject("4" , "type为空");
            return;
        }
        // onDataCode resolves the int, and onDataError values go to JS as PhotoEvent without
        // settling the promise.
        manager.openOrCloseCamera(mac, switchStatus, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve(img);
            }

            @Override
            public void onDataError(String type) {
                WritableMap params = Arguments.createMap();
                params.putString("type", type);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("PhotoEvent", params);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataList(String[] type) {

            }

        });

    }

    /**
     * 参数协商
     *
     * @param mac     设备mac
     * @param type    参数协商
     */
    @ReactMethod
    public void paramsNegotiate(String mac, String type, Promise promise) {
        if (TextUtils.isEmpty(type)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // type is required and lower-cased; an empty type rejects with code 2. Progress goes to JS
        // as UpdateEvent with category, progress, totalLen and status.
        manager.paramsNegotiate(mac, type.toLowerCase(), new DataSyncCallback() {

            @Override
            public void onDataFailure(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int total) {
            }

            // Both onDataStatus and onSuccess resolve, with an int and with the result string
            // respectively.
            @Override
            public void onDataStatus(int result) {
                promise.resolve(result);
            }


            @Override
            public void onDataProgress(String type, long index, long totalLen, int status) {
                WritableMap params = Arguments.createMap();
                params.putString("category", type);
                params.putInt("progress", (int) index);
                params.putInt("totalLen", (int) totalLen);
                params.putInt("status", status);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("UpdateEvent", params);
            }

            @Override
            public void onSuccess(String result) {
                promise.resolve(result);
            }
        });

    }

    @ReactMethod
    public void pushNothingX(String identity, Promise promise) {
        // Calls AppUtils.openSmartCenter and resolves null without waiting. identity is not passed
        // on.
        AppUtils.openSmartCenter(IotReactPackage.reactContext);
        promise.resolve(null);
    }


    /**
     * 查询未上传的数据
     */
    @ReactMethod
    public void queryDataNotUpload(String mac, Promise promise) {

        // The mac is lower-cased. Each batch goes to JS as DeviceBaseEvent with the batch type as
        // category and the array as MapUtils.toJson text under value.
        manager.queryDataNotUpload(mac.toLowerCase(), new ArrayCallback() {
            @Override
            public void onArrayResult(String type, String macAddress, String[] data) {
                try {
                    Log.e(TAG, "test:dataUpload:" + data.length);
                    WritableMap params = Arguments.createMap();
                    params.putString("category", type);
                    params.putString("result", macAddress);
                    params.putString("value", MapUtils.toJson(data));
                    Log.e(TAG, "test:dataUpload2");
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("DeviceBaseEvent", params);
                } catch (Exception e) {
                    Log.e(TAG, "error:" + e.getMessage());
                }
            }

            @Override
            public void onArrayCode(int status) {
                Log.e(TAG, "test:dataUpload2:status");
                // onArrayCode resolves with its status, and onArrayFailure rejects.
                promise.resolve(status);
            }


            @Override
            public void onArrayFailure(String code, String message) {
                promise.reject(code, message);
            }
        });

    }

    @ReactMethod
    public void queryWorkoutDetect(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // Either onDataCode, as a number in a string, or onDataList, as MapUtils.toJson text, can
        // resolve this call.
        manager.queryWorkoutDetect(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] datas) {
                promise.resolve(MapUtils.toJson(datas));
            }
        });
    }

    /**
     * Reconnects a bound device on JS request. It saves the request, fetches K1 through
     * requestToken, loads it with checkVersion and opens GATT with ReconnectCallback, all under
     * the 15-second connect timer. Failures go through cancelConnectFailTask with this promise.
     */
    @ReactMethod
    public void reConnectDevicePresence(String mac, ReadableMap requestHeader, Promise promise) {

        // A new request drops any pushAddScreen exemption left from an earlier attempt.
        isReset = false;
        Log.d(TAG, "lastConnectingMac S:" + lastConnectingMac + ",mac:" + mac);
        // The busy flag only blocks a repeat for the mac that was last cancelled. A request for
        // any other mac clears the flag and proceeds, even while another attempt is running.
        if (!mac.equals(lastConnectingMac)) {
            WeatherSyncBleManager.isReconnecting = false;
        }

        if (WeatherSyncBleManager.isReconnecting) {
            LogUtils.info(TAG, "正在回连中，不做新操作");
            return;
        }
        // a new flow: its first failure is reported, as bindDevicePresence re-arms isAddFail
        isConnectFail = true;
        // A device the manager already reports as paired gets an immediate GATT connect with an
        // empty key and this promise. The token path below still runs afterwards.
        if (manager.isPaired(mac)) {
            reConnectResult(mac, promise, null, null, "");
        }
        LogUtils.info(TAG, "@=====>reConnectDevicePresence========");
        WeatherSyncBleManager.isReconnecting = true;
        // 连接流程添加定时任务
        createFailTask(promise, connectDevice, mac);

        RequestHeader bindRequestHeader = new RequestHeader();
        // An empty baseUrl selects the default, and the chosen URL is cached under Url, as in
        // bindDevicePresence.
        String baseUrl = requestHeader.getString("baseUrl");
        if (!baseUrl.isEmpty()) {
            Log.d(TAG, "get baseUrl:" + baseUrl);
            ApiUrls.getInstance().setCustomBaseUrl(baseUrl);
        } else {
            ApiUrls.getInstance().setCustomBaseUrl(ApiUrls.defaultBaseUrl);
        }
        // 存入Url缓存
        SpHelper.getInstance().putString(IotReactPackage.reactContext, "Url",
                ApiUrls.getInstance().getCustomBaseUrl());

        try {
            // Reconnect sends no clientId but adds userId, which also goes into the saved
            // DeviceMsg record.
            bindRequestHeader.setXJwtToken(requestHeader.getString("jwtToken").toString());
            bindRequestHeader.setXNTKeyId(requestHeader.getString("ntKeyId").toString());
            bindRequestHeader.setXNTJwtToken(requestHeader.getString("nttoken").toString());
            DeviceRequestParams bindDevicePararm = new DeviceRequestParams();
            bindDevicePararm.setMac(mac);
            bindDevicePararm.setPid(requestHeader.getString("pid").toString());
            bindDevicePararm.setUserId(requestHeader.getString("userId").toString());
            if (requestHeader.getString("color") != null) {
                bindDevicePararm.setColor(requestHeader.getString("color").toString());
            } else {
                bindDevicePararm.setColor("");
            }

            DeviceConfigSave deviceConfigSave = new DeviceConfigSave();
            deviceConfigSave.setDeviceId(mac);
            deviceConfigSave.setColor(bindDevicePararm.getColor());
            deviceConfigSave.setK1("");
            deviceConfigSave.setPid(bindDevicePararm.getPid());
            deviceConfigSave.setUserId(bindDevicePararm.getUserId());
            SpHelper.getInstance().putString(IotReactPackage.reactContext, "DeviceMsg",
                    deviceConfigSave.toJson());

            Log.d(TAG, "====>下发参数requestHeader: " + bindRequestHeader.toString());
            Log.d(TAG, "====>bindDevicePararm: " + bindDevicePararm.toString());

            try {
                Utils.saveRequestHeader(IotReactPackage.reactContext, Utils.requestHeaderKey, bindRequestHeader);
                Utils.saveDeviceRequestParams(IotReactPackage.reactContext, Utils.deviceParamKey, bindDevicePararm);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            LogUtils.info(TAG, "@=====>reConnectDevicePresence start");
            // requestToken passes the device key K1 to success; onTokenError forwards intermediate
            // steps to JS.
            manager.requestToken(mac, bindRequestHeader, bindDevicePararm, new TokenCallback() {

                @Override
                public void onTokenFailure(String code, String message) {

                    // The latch reopens so this token failure is rejected even if an earlier step
                    // of the same attempt closed it.
                    isConnectFail = true;
                    cancelConnectFailTask(mac, "getKey fail", promise);

                }

                @Override
                public void success(String result) {

                    // A cancel recorded before the key arrived stops the attempt here, before any
                    // key is loaded or connection opened.
                    if (needCancelCurrentConnect(mac)) {
                        return;
                    }
                    // The latch and counter are reset before loading the key, so the GATT stage
                    // starts from a clean state.
                    isConnectFail = true;
                    connectNumber = 0;
                    LogUtils.info(TAG, "@=====>setKeyAndSessionKey start mac:" + mac);
                    LogUtils.info(TAG, "====>K1 reconnect received");
                    // result is the K1 from the server. It goes to checkVersion with the pid from
                    // JS and an empty user key.
                    boolean setKeyResult = manager.checkVersion(bindDevicePararm.getPid(), mac, result, "");
                    if (setKeyResult) {
                        LogUtils.info(TAG, "@=====>reConnectResult start mac:" + mac);
                        // The same promise, header and params reach ReconnectCallback, so later
                        // stages can settle this promise.
                        boolean connectResult = reConnectResult(mac, promise, bindRequestHeader, bindDevicePararm, result);
                        if (!connectResult) {
                            cancelConnectFailTask(mac, "connectBleDevice fail", promise);
                        }
                    } else {
                        cancelConnectFailTask(mac, "setKeyAndSessionKey fail", promise);
                    }
                }

                @Override
                public void onTokenError(String evnet) {

                    Log.d(TAG, "开始动画了没:" + evnet);
                    // Events reach JS as ExtendEvent only while BleStatusService.state is 1,
                    // and never for an attempt the user cancelled.
                    if (BleStatusService.state == 1) {
                        if (needCancelCurrentConnect(mac)) {
                            return;
                        }
                        Log.d(TAG, "开始动画了没 BleStatusService.isActive:" + BleStatusService.state);
                        WritableMap params = Arguments.createMap();
                        params.putString("category", evnet);
                        IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                        ).emit("ExtendEvent", params);
                    }
                }
            });
        } catch (Exception error) {
            // Covers a missing map field and a rethrown save error. The attempt ends with
            // exception fail and the promise is rejected.
            cancelConnectFailTask(mac, "exception fail", promise);

            LogUtils.error(TAG, "reConnectDevicePresence exception: " + error.getMessage());
        }
    }

    /**
     * Opens GATT for a reconnect. ReconnectCallback carries this module and the promise, header,
     * params and K1 for later stages. The result is connectGatt's start result, which callers
     * treat as a failure when false.
     */
    public boolean reConnectResult(String macAddress, Promise promise, RequestHeader requestHeader
            , DeviceRequestParams bindDevicePararm, String k1) {
        boolean result = manager.connectGatt(macAddress, new ReconnectCallback(this, macAddress, promise,
                requestHeader, bindDevicePararm, k1));
        return result;
    }

    /**
     * 调用react本地方法上报js错误
     *
     * @param errorName      错误名称
     * @param errorMessage   错误信息
     * @param componentStack 组件栈
     */
    @ReactMethod
    public void reportJsError(String errorName, String errorMessage, String componentStack) {
        // Sends a JS error to Crashlytics as custom keys plus a log line, then raises it as a
        // native crash.
        LogUtils.info(TAG, "Js Error report, errorMessage:" + errorMessage);
        LogUtils.info(TAG, "Js Error report, componentStack:" + componentStack);
        // Nothing is reported only when all three texts are empty; any single non-empty one is
        // enough.
        if (TextUtils.isEmpty(errorName) && TextUtils.isEmpty(errorMessage) && TextUtils.isEmpty(componentStack)) {
            LogUtils.warn(TAG, "params is invalid.");
            return;
        }
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        String logMsg = "JsErrorName:" + errorName + ", JsErrorMessage:" + errorMessage + ", JsComponentStack:" + componentStack;
        // The keys are set before the crash, so the report carries the JS error name, message and
        // component stack.
        firebaseCrashlytics.setCustomKey("js_component_stack", componentStack);
        firebaseCrashlytics.setCustomKey("js_error_message", errorMessage);
        firebaseCrashlytics.setCustomKey("js_error_name", errorName);
        firebaseCrashlytics.log(logMsg);

        // 在主线程抛出异常
        new Handler(Looper.getMainLooper()).post(() -> {
            // Throwing inside a posted Runnable leaves the exception uncaught on the main thread,
            // which ends the process. The log line below runs first, because post only queues the
            // Runnable.
            throw new JsErrorException(errorMessage);
        });
        LogUtils.info(TAG, "Js Error report end.");
    }

    /**
     * 发送上传日志命令
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void requestLogUpload(String mac, Promise promise) {
        if (manager != null) {
            // onCodeResult resolves the state, and onLabelResult rejects with its code and
            // message.
            manager.requestLogUpload(IotReactPackage.reactContext, mac, new IntCallback() {
                @Override
                public void onLabelResult(String code, String msg) {
                    promise.reject(code, msg);
                }

                @Override
                public void onCodeResult(int state) {
                    promise.resolve(state);
                }
            });
        }
    }

    /**
     * 重置设备
     */
    @ReactMethod
    public void resetDevice(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The request runs through manager.setFindPhone. onDataCode resolves its number as a
        // string.
        manager.setFindPhone(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] datas) {

            }
        });
    }

    /**
     * 保存用户配置
     */
    @ReactMethod
    public void saveUserConfig(String config, Promise promise) {
        if (TextUtils.isEmpty(config)) {
            promise.reject("4", "data is null");
            return;
        }
        // Hands the raw config text to the manager and resolves null at once, without a result
        // from the manager.
        manager.saveUserConfig(IotReactPackage.reactContext, config);
        promise.resolve(null);
    }

    /**
     * 扫描设备
     *
     * @param keywords 搜索设备需要的标识名称
     */
    @ReactMethod
    public void scanBLEDevice(String keywords, Promise promise) {
        // Each device found streams to JS as ScanEvent with mac, pid, name (from module) and
        // color. onFirmwareError resolves with its string and onFirmwareResult rejects, so the
        // promise marks the end of the scan.
        manager.scanBLEDevice(keywords, new FirmwareCallback() {
            @Override
            public void onFirmwareResult(String id, String name) {
                promise.reject(id, name);
            }

            @Override
            public void onFirmwareError(String name) {
                promise.resolve(name);

            }

            @Override
            public void onFirmwareInfo(String mac, String pid, String module, String color) {
                WritableMap params = Arguments.createMap();
                params.putString("mac", mac);
                params.putString("pid", pid);
                params.putString("name", module);
                params.putString("color", color);

                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("ScanEvent", params);
            }
        });
    }

    /**
     * 发送授权
     *
     * @param mac     设备地址
     */
    @ReactMethod
    public void sendAuthRequest(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The request runs through manager.setPairCallback. onPairResult sends SendAuthEvent and
        // then resolves the boolean, onAddressResult rejects, and onDeviceState is ignored.
        manager.setPairCallback(mac, new BleConnectCallback() {
            @Override
            public void onDeviceState(boolean isSuccess, BleDevice deviceInfo) {
            }

            @Override
            public void onAddressResult(String id, String deviceAddress) {
                promise.reject(id, deviceAddress);
            }

            @Override
            public void onPairResult(String mac, boolean pid, String authMac, String authPid) {
                WritableMap params = Arguments.createMap();
                params.putString("category", mac);
                params.putBoolean("result", pid);
                params.putString("authMac", authMac);
                params.putString("authPid", authPid);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("SendAuthEvent", params);
                promise.resolve(pid);
            }
        });
    }

    /**
     * 发送授权同步
     *
     * @param mac     设备地址
     */
    @ReactMethod
    public void sendAuthResult(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        manager.setScanCallback(mac, new BleScanCallback() {
            @Override
            public void onScanState(String value, boolean result) {
                // Two event streams share this call: AuthResultEvent with a boolean result, and
                // SyncTimeEvent with a string value. The promise resolves with the auth result.
                WritableMap params = Arguments.createMap();
                params.putString("category", value);
                params.putBoolean("result", result);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("AuthResultEvent", params);
                promise.resolve(result);
            }

            @Override
            public void onScanCode(int code) {
                // onScanCode also resolves, with its int, and onScanFound rejects. onScanError is
                // ignored.
                promise.resolve(code);
            }

            @Override
            public void onScanResult(String value, String message) {
                WritableMap params = Arguments.createMap();
                params.putString("category", value);
                params.putString("value", message);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("SyncTimeEvent", params);
            }

            @Override
            public void onScanFound(String code, String obj) {
                promise.reject(code, obj);
            }

            @Override
            public void onScanError(String message) {
            }
        });
    }

    /**
     * 设备时间同步(手机时间)
     */
    @ReactMethod
    public void sendCurrentTime(String mac, boolean value, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // The time sync runs through manager.setSmartAlert with value. Records are handled as in
        // getBattery, including BatteryEvent for battery records.
        manager.setSmartAlert(mac, value, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("DeviceBaseEvent", params);
                if(!TextUtils.isEmpty(category)){
                    if(category.equals("battery")){
                        evenBattery(mac, battery,  status);
                    }
                }
            }


            @Override
            public void onDataError(String batteryValue) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 发送天气
     *
     * @param mac     设备mac
     * @param data    天气信息
     */
    @ReactMethod
    public void sendNewWeather(String mac, String data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            promise.reject("4" , "data为空");
            return;
        }
        // The weather text goes through manager.setCustomDial with the flag true. sendWeather uses
        // the same call with false.
        manager.setCustomDial(mac, data, true, new StringCallback() {
            @Override
            public void onStringFailure(String code, String message) {
                LogUtils.error(TAG, "weather error, reason:" + message);
                promise.reject(code, message);

            }

            @Override
            public void onSuccess(String jsonResult) {
                promise.resolve(jsonResult);
            }

        });
    }

    /**
     * 发送R1和R1签名
     *
     * @param mac     设备mac
     */
    @ReactMethod
    public void sendR1AndSign(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // Runs through manager.setPhoneConfig. onBindError strings go to JS as NotifyR2DataEvent,
        // onBindState resolves and onBindResult rejects.
        manager.setPhoneConfig(mac, new BleBindCallback() {
            @Override
            public void onBindError(String id) {
                WritableMap params = Arguments.createMap();
                params.putString("data", id);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("NotifyR2DataEvent", params);
            }

            @Override
            public void onBindState(boolean result) {
                promise.resolve(result);
            }

            @Override
            public void onBindResult(String mac, String name) {
                promise.reject(mac, name);
            }
        });
    }

    /**
     * 发送R2校验结果
     *
     * @param mac     设备mac
     * @param flag    boolean
     */
    @ReactMethod
    public void sendR2CheckResult(String mac, boolean flag, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        // Runs through manager.setGestureResult with flag. success resolves the string true, not
        // the mac it receives.
        manager.setGestureResult(mac, flag, new StringResultCallback() {

            @Override
            public void success(String mac) {
                promise.resolve(Boolean.toString(true));
            }


            @Override
            public void onFailure(String code, String reason) {
                promise.reject(code, reason);
            }
        });


    }


    /**
     * 设置久坐喝水提醒
     *
     * @param mac        设备mac
     * @param type       类型
     * @param offonState 是否开启
     * @param remark     标签
     */
    @ReactMethod
    public void sendSedenWaterReminder(String mac, String type, boolean offonState, String remark, ReadableMap data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4" , "参数为空");
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            promise.reject("4" , "参数为空");
            return;
        }
        Log.d(TAG, "sendSedenWaterReminder startTime:" + data.getString("startTime"));
        Log.d(TAG, "sendSedenWaterReminder endTime:" + data.getString("endTime"));
        // startTime and endTime come from the data map as strings and are passed as a BreakValue,
        // without any parsing here.
        BreakValue breakValue = new BreakValue(data.getString("startTime"), data.getString("endTime"));
        manager.sendSedenWaterReminder(mac, type, offonState, remark, breakValue, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {
            }

            @Override
            public void onDataError(String i) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }


        });
    }

    /**
     * 发送当前天气信息
     *
     * @param mac     设备mac
     * @param data    天气信息
     */
    @ReactMethod
    public void sendWeather(String mac, String data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            promise.reject("4", "data为空");
            return;
        }
        // Same channel as sendNewWeather with the flag false. Failures are logged and rejected
        // with the manager's code.
        manager.setCustomDial(mac, data, false, new StringCallback() {
            @Override
            public void onStringFailure(String code, String message) {
                LogUtils.error(TAG, "weather error, reason:" + message);
                promise.reject(code, message);

            }

            @Override
            public void onSuccess(String jsonResult) {
                promise.resolve(jsonResult);
            }

        });
    }

    /**
     * 设置闹钟列表
     *
     * @param mac     设备地址
     * @param data    闹钟
     */
    @ReactMethod
    public void setAlarmClock(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            // A non-empty array is parsed into AlarmClockConfig items. A null or empty array sends
            // null to the manager instead of an empty list.
            if (data != null && data.size() != 0) {
                Type type = new TypeToken<ArrayList<AlarmClockConfig>>() {
                }.getType();
                List<AlarmClockConfig> configList = (ArrayList<AlarmClockConfig>) MapUtils.parseJson(data.toString(), type);
                Log.e(TAG, "AlarmClockConfig configList: " + MapUtils.toJson(configList));
                manager.setAlarmList(mac, configList, new BleDataCallback() {
                    @Override
                    public void onDataResult(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onDataCode(int img) {
                        promise.resolve(img);
                    }

                    @Override
                    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                    }

                    @Override
                    public void onDataError(String nothingRing) {

                    }

                    @Override
                    public void onDataList(String[] vitalitys) {

                    }
                });
            } else {
                manager.setAlarmList(mac, null, new BleDataCallback() {
                    @Override
                    public void onDataResult(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onDataCode(int img) {
                        promise.resolve(img);
                    }

                    @Override
                    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                    }

                    @Override
                    public void onDataError(String nothingRing) {

                    }

                    @Override
                    public void onDataList(String[] vitalitys) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }


    /**
     * 设置所有消息类型开关
     *
     * @param mac     设备地址
     * @param data    开关
     */
    @ReactMethod
    public void setAllMsgSwitch(String mac, String data, Promise promise) {
        Log.d(TAG, "setAllMsgSwitch: configs:" + data);
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            promise.reject("4" , "配置信息为空");
            return;
        }
        // The configuration text is passed as received. onDataCode resolves its number as a
        // string.
        manager.setAllMsgSwitch(mac, data, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 设置来电提醒
     *
     * @param mac       设备地址
     * @param macStatus 开关
     */
    @ReactMethod
    public void setCallRemind(String mac, boolean macStatus, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // Resolves the int itself, while setCallSwitch resolves the same kind of code as a string.
        manager.setCallRemind(mac, macStatus, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve(img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void onDataError(String nothingRing) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 修改来电提醒
     *
     * @param mac            设备地址
     * @param isCallReminder 开关
     */
    @ReactMethod
    public void setCallSwitch(String mac, boolean isCallReminder, Promise promise) {
        // Has no mac check. onDataCode resolves its number as a string.
        manager.setCallSwitch(mac, isCallReminder, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 设置卡片信息
     */
    @ReactMethod
    public void setCardInfo(String mac, boolean value, int cardType, String msg, Promise promise) {
        if (manager != null) {
            // The card config is built with constructor argument 1, then value, cardType and
            // message. The answer arrives as a colon-joined list, as in getCardInfo.
            CardConfig cardConfig = new CardConfig(1);
            cardConfig.setValue(value);
            cardConfig.setCardType(cardType);
            cardConfig.setMessage(msg);
            manager.setCardInfo(mac, cardConfig, new BleDataCallback() {

                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }


                @Override
                public void onDataError(String vitalitys) {

                }

                @Override
                public void onDataList(String[] strings) {
                    Log.d(TAG, "setCardInfo callbackData: datas:" + strings.toString());

                    StringBuffer resultA = new StringBuffer();
                    for (int i = 0; i < strings.length; i++) {
                        String val = strings[i];
                        if (i == 0) {
                            resultA.append(val);
                        } else {
                            resultA.append(":");
                            resultA.append(val);
                        }
                    }
                    promise.resolve(resultA.toString());
                }
            });
        }
    }

    /**
     * 设置打开ChatGpt状态
     *
     * @param mac     设备mac
     * @param status  状态
     */
    @ReactMethod
    public void setChatGptStatus(String mac, String status, Promise promise) {
        if (manager != null) {
            // Forwards status. onSuccess resolves the manager's result object, and onFailure
            // rejects.
            manager.setChatGptStatus(mac, status, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "setChatGptStatus success.");
                    promise.resolve(result);
                }

            });
        }
    }


    /**
     * 设置常用运动类型
     *
     * @param mac   设备mac
     * @param data  运动类型
     */
    @ReactMethod
    public void setCommonSportsType(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            // The array is parsed into Integer sport codes and sent as a list.
            List<Integer> sportsType = (ArrayList<Integer>) MapUtils.parseJson(data.toString(), type);
            Log.e(TAG, "sportsType:" + MapUtils.toJson(sportsType));
            manager.setCommonSportsType(mac, sportsType, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                    promise.resolve(img);
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }

                @Override
                public void onDataError(String nothingRing) {

                }

                @Override
                public void onDataList(String[] vitalitys) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 设置联系人列表
     *
     * @param mac     设备地址
     * @param data    联系人列表
     */
    @ReactMethod
    public void setContacts(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            // A non-empty array is parsed into ContactConfig items for setContactConfig. A null or
            // empty one sends null instead of an empty list.
            if (data != null && data.size() != 0) {

                Type type = new TypeToken<ArrayList<ContactConfig>>() {
                }.getType();
                List<ContactConfig> configList = (ArrayList<ContactConfig>) MapUtils.parseJson(data.toString(), type);
                Log.e(TAG, "ContactConfig:" + MapUtils.toJson(configList));
                manager.setContactConfig(mac, configList, new BleDataCallback() {
                    @Override
                    public void onDataResult(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onDataCode(int img) {
                        promise.resolve(img);
                    }

                    @Override
                    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                    }

                    @Override
                    public void onDataError(String nothingRing) {

                    }

                    @Override
                    public void onDataList(String[] vitalitys) {

                    }
                });
            } else {
                manager.setContactConfig(mac, null, new BleDataCallback() {
                    @Override
                    public void onDataResult(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onDataCode(int img) {
                        promise.resolve(img);
                    }

                    @Override
                    public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                    }

                    @Override
                    public void onDataError(String nothingRing) {

                    }

                    @Override
                    public void onDataList(String[] vitalitys) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置每日目标
     *
     * @param steps
     * @param distance
     * @param calory
     */
    @ReactMethod
    public void setDailyTarget(String steps, String distance, String calory, Promise promise) {

        // All three targets are required as strings and are checked in order. Each empty value
        // rejects with code 4 and its own name.
        if (TextUtils.isEmpty(steps)) {
            promise.reject("4" , "steps为空");
            return;

        }
        if (TextUtils.isEmpty(distance)) {
            promise.reject("4" , "distance为空");
            return;

        }
        if (TextUtils.isEmpty(calory)) {
            promise.reject("4" , "calory为空");
            return;

        }
        manager.setDailyTarget(steps, distance, calory, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve(img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String nothingRing) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 设置每日目标到CMF
     */
    @ReactMethod
    public void setDailyTargetToCMF(String dailyTargetBean, Promise promise) {
        LogUtils.info(TAG, "dailyTargetBean:" + dailyTargetBean);
        // Null and empty input are checked together and reject with code 14, not the code 4 used
        // by the other validators here.
        if (dailyTargetBean == null || dailyTargetBean.isEmpty()) {
            promise.reject("14", "dailyTarget is null or ''");
            return;
        }
        manager.setDailyTargetToCMF(dailyTargetBean, new BleDataCallback() {
            @Override
            public void onDataResult(String type, String code) {
                promise.reject(type, code);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve(img);

            }


            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 修改画廊表盘属性
     */
    @ReactMethod
    public void setDialChangeData(String mac, String value, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (TextUtils.isEmpty(value)) {
            promise.reject("4" , "参数为空");
            return;

        }
        // Both mac and value are required. onDataCode resolves its number as a string.
        manager.setDialChangeData(mac, value, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }


            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

        });
    }


    /**
     * 设置表盘文件路径
     *
     * @param mac      地址
     * @param fileName 路径
     */
    @ReactMethod
    public void setDialFilePath(String mac, String fileName, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("4" , "path为空");
            return;
        }
        String filePath = fileName;
        // The path is handed over through manager.isEnabled(mac, filePath). true resolves the
        // string true, and false rejects with code 4.
        if (manager.isEnabled(mac, filePath)) {
            promise.resolve(Boolean.toString(true));
        } else {
            promise.reject("4" , "path设置失败");
        }
    }


    @ReactMethod
    public void setFemaleCycleConfig(String mac, ReadableMap data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        // Reads the same keys getFemaleCycleConfig produces: booleans for switches, ints for
        // offsets and lengths, and strings for dates.
        FemaleCycleConfig femaleCycleConfig = new FemaleCycleConfig();
        femaleCycleConfig.setPredictionOpen(data.getBoolean("isPredictionOpen"));
        femaleCycleConfig.setNotifySwitch(data.getBoolean("notifySwitch"));
        femaleCycleConfig.setCycleStartSwitch(data.getBoolean("cycleStartSwitch"));
        femaleCycleConfig.setCycleStartNotifyBefore(data.getInt("cycleStartNotifyBefore"));
        femaleCycleConfig.setOvulationStartSwitch(data.getBoolean("ovulationStartSwitch"));
        femaleCycleConfig.setOvulationStartNotifyBefore(data.getInt("ovulationStartNotifyBefore"));
        femaleCycleConfig.setFertileStartSwitch(data.getBoolean("fertileStartSwitch"));
        femaleCycleConfig.setFertileStartNotifyBefore(data.getInt("fertileStartNotifyBefore"));
        femaleCycleConfig.setPeriod(data.getInt("period"));
        femaleCycleConfig.setCyclePeriod(data.getInt("cyclePeriod"));

        femaleCycleConfig.setCycleStartDate(data.getString("cycleStartDate"));
        femaleCycleConfig.setCycleMarkStartDate(data.getString("cycleMarkStartDate"));
        femaleCycleConfig.setCycleMarkEndDate(data.getString("cycleMarkEndDate"));
        LogUtils.info(TAG, "setFemaleCycleConfig Configs:" + femaleCycleConfig.toString());

        if (manager != null) {
            manager.setFemaleCycleConfig(mac, femaleCycleConfig, new ResultCallback() {

                @Override
                public void onSuccess(Object data) {
                    LogUtils.info(TAG, "set female config success.");
                    // Resolves true on success.
                    promise.resolve(Boolean.TRUE);

                }

                @Override
                public void onFailure(String type, String code) {
                    LogUtils.info(TAG, "set female config Fail.");
                    promise.reject(type, code);
                }

            });
        }
    }


    @ReactMethod
    public void setHealtKeepMonitor(String mac, ReadableMap healthConfig, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        Log.d(TAG, "setHealtKeepMonitor staticHeartRateHigh:" + healthConfig.getDouble("staticHeartRateHigh"));
        Log.d(TAG, "setHealtKeepMonitor staticHeartRateLow:" + healthConfig.getDouble("staticHeartRateLow"));
        Log.d(TAG, "setHealtKeepMonitor sportHeartRateHigh:" + healthConfig.getDouble("sportHeartRateHigh"));
        Log.d(TAG, "setHealtKeepMonitor staticBloodOxyLow:" + healthConfig.getDouble("staticBloodOxyLow"));

        // JS numbers arrive as doubles and are truncated by the cast. For example, 120.7 becomes
        // 120 and 94.9 becomes 94.
        int staticHeartRateHigh = (int) healthConfig.getDouble("staticHeartRateHigh");
        int staticHeartRateLow = (int) healthConfig.getDouble("staticHeartRateLow");
        int sportHeartRateHigh = (int) healthConfig.getDouble("sportHeartRateHigh");
        int staticBloodOxyLow = (int) healthConfig.getDouble("staticBloodOxyLow");

        if (manager != null) {
            manager.setHealtKeepMonitor(mac, staticHeartRateHigh, staticHeartRateLow, sportHeartRateHigh, staticBloodOxyLow, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                    promise.resolve(img);
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }


                @Override
                public void onDataError(String vitalitys) {

                }

                @Override
                public void onDataList(String[] vitalitys) {

                }
            });
        }
    }

    /**
     * 设置K1
     */
    @ReactMethod
    public void setKeyAndSessionKey(String mac, String k1, String userKey, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (TextUtils.isEmpty(k1)) {
            promise.reject("4" , "Key为空");
            return;

        }
        // The pid is empty here, while the connect flows pass the device pid and an empty user
        // key. true resolves true, and false rejects with code 5.
        boolean result = manager.checkVersion("", mac, k1, userKey);
        if (result == true) {
            promise.resolve(true);
        } else {
            promise.reject("5" , "设置秘钥错误");
        }
    }


    /**
     * 设置语言
     *
     * @param mac      设备地址
     * @param language 语言
     */
    @ReactMethod
    public void setLanguageType(String mac, String language, Promise promise) {

        if (manager != null) {
            // onDataCode resolves the int itself. The language text is passed as received.
            manager.setLanguageType(mac, language, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                    promise.resolve(img);
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }

                @Override
                public void onDataError(String vitalitys) {

                }

                @Override
                public void onDataList(String[] vitalitys) {

                }
            });
        }
    }

    @ReactMethod
    public void setLengthUnit(String mac, String value, Promise promise) {
        if (manager != null) {
            // Same pattern as setLanguageType, with value passed as received.
            manager.setLengthUnit(mac, value, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                    promise.resolve(img);
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }


                @Override
                public void onDataError(String vitalitys) {

                }

                @Override
                public void onDataList(String[] vitalitys) {

                }
            });
        }
    }

    @ReactMethod
    public void setMarkRecords(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        Type type = new TypeToken<ArrayList<MarkRecord>>() {
        }.getType();
        // The array is parsed into MarkRecord items and logged before sending. onSuccess resolves
        // the manager's data.
        List<MarkRecord> configList = (ArrayList<MarkRecord>) MapUtils.parseJson(data.toString(), type);
        LogUtils.info(TAG, "setMarkRecords:" + MapUtils.toJson(configList));
        if (manager != null) {
            manager.setMarkRecords(mac, configList, new ResultCallback() {

                @Override
                public void onSuccess(Object data) {
                    LogUtils.info(TAG, "setMarkRecords success.");
                    promise.resolve(data);
                }

                @Override
                public void onFailure(String type, String code) {
                    LogUtils.info(TAG, "setMarkRecords fail：" + type + " message:" + code);
                    promise.reject(type, code);
                }

            });
        }
    }

    @ReactMethod
    public void setMessageSwitch(String mac, String value, Promise promise) {
        if (TextUtils.isEmpty(value)) {
            promise.reject("4" , "data为空");
            return;

        }
        Log.d(TAG, "setMessageSwitch: data：" + value);
        // The JSON text becomes a NoticeMsg handed to manager.setMessageSwitch. The promise
        // resolves null right after, without a result, and mac is not passed on.
        NoticeMsg noticeMsg = MapUtils.fromJson(value, NoticeMsg.class);
        LogUtils.info(TAG, "setMessageSwitch noticeMsg:" + MapUtils.toJson(noticeMsg));
        manager.setMessageSwitch(noticeMsg);
        promise.resolve(null);
    }


    /**
     * 设置消息类型开关
     *
     * @param flag        开/关
     */
    @ReactMethod
    public void setMsgSwitch(String mac, String packageName, boolean flag, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (TextUtils.isEmpty(packageName)) {
            promise.reject("4" , "type为空");
            return;
        }

        // Runs through the four-argument manager.setAppNotify with the package name and flag.
        // onDataCode resolves a string.
        manager.setAppNotify(mac, packageName, flag, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);

            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);

            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {


            }

            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }


    @ReactMethod
    public void setOtaFilePath(String mac, String type, String filePath, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4" , "path为空");
            return;

        }
        // The path string is passed with type to manager.setOtaFilePath. true resolves the string
        // true, and false rejects with code 4.
        if (manager.setOtaFilePath(mac, filePath, type)) {
            promise.resolve(Boolean.toString(true));
        } else {
            promise.reject("4" , "path设置失败");
        }

    }


    /**
     * 设置手机设备运动数据
     */
    @ReactMethod
    public void setPhoneSportData(double startTime, double endTime, String type, double step, double calorie, double distance, Promise promise) {
        if (TextUtils.isEmpty(type)) {
            promise.reject("4" , "参数为空");
            return;

        }
        // JS numbers arrive as doubles and are cast to long, which drops any fraction before the
        // manager sees them.
        manager.setPhoneSportData((long) startTime, (long) endTime, type, (long) calorie, (long) step, (long) distance, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);

            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void onDataError(String type) {

                // onDataError values go to JS as PhoneEvent and do not settle the promise.
                WritableMap params = Arguments.createMap();
                params.putString("type", type);
                IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                ).emit("PhoneEvent", params);
            }


            @Override
            public void onDataList(String[] vitalitys) {

            }
        });

    }

    /**
     * 设置快捷卡片列表
     *
     * @param data    卡片列表
     */
    @ReactMethod
    public void setQuickCardList(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            // A non-empty array is parsed into QuickCardItem items. A null or empty one sends
            // null, and the result object resolves in both cases.
            if (data != null && data.size() != 0) {
                Type type = new TypeToken<ArrayList<QuickCardItem>>() {
                }.getType();
                List<QuickCardItem> configList = (ArrayList<QuickCardItem>) MapUtils.parseJson(data.toString(), type);
                Log.e(TAG, "setQuickCardList configList: " + MapUtils.toJson(configList));
                manager.setQuickCards(mac, configList, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        promise.resolve(result);
                    }
                });
            } else {
                LogUtils.info(TAG, "reply array is empty.");
                manager.setQuickCards(mac, null, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        promise.resolve(result);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置快捷回复
     *
     * @param mac          设备mac
     * @param replies      replies
     */
    @ReactMethod
    public void setQuickReply(String mac, ReadableArray replies, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            if (replies != null && replies.size() != 0) {
                Type type = new TypeToken<ArrayList<QuickReplyConfig>>() {
                }.getType();
                List<QuickReplyConfig> configList = (ArrayList<QuickReplyConfig>) MapUtils.parseJson(replies.toString(), type);
                LogUtils.info(TAG, "QuickReplyConfig configList: " + MapUtils.toJson(configList));
                manager.setQuickReply(mac, configList, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.info(TAG, "setQuickReply fail.");
                        promise.reject(code, message);
                    }


                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.info(TAG, "setQuickReply success.");
                        // Non-empty replies resolve true, while the empty-list branch resolves the
                        // manager's result object.
                        promise.resolve(true);
                    }

                });
            } else {
                LogUtils.info(TAG, "reply array is empty.");
                manager.setQuickReply(mac, null, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        promise.resolve(result);

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void setR1AndR1Sign(String mac, String r1, String r2, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (TextUtils.isEmpty(r1)) {
            promise.reject("4" , "R1为空");
            return;

        }
        if (TextUtils.isEmpty(r2)) {
            promise.reject("4" , "R1签名为空");
            return;

        }
        // The pid is passed empty. The third argument is the R1 signature, as the empty-value
        // message says. true resolves the string true.
        boolean result = manager.setR1AndR1Sign("", mac, r1, r2);
        if (result == true) {
            promise.resolve(Boolean.toString(true));
        } else {
            promise.reject("5" , "R1和R1签名错误");
        }
    }


    @ReactMethod
    public void setRequestParams(ReadableMap requestHeader) {
        try {
            // Stores three tokens under the UserInfo key. No promise is involved; a missing field
            // is caught and logged.
            RequestHeader bindRequestHeader = new RequestHeader();
            bindRequestHeader.setXJwtToken(requestHeader.getString("jwtToken").toString());
            bindRequestHeader.setXNTJwtToken(requestHeader.getString("nttoken").toString());
            bindRequestHeader.setXNTKeyId(requestHeader.getString("ntKeyId").toString());
            SpHelper.getInstance().putString(IotReactPackage.reactContext, "UserInfo", bindRequestHeader.toJson());
        } catch (Exception error) {
            LogUtils.error(TAG, "setRequestParams error:" + error.getMessage());
        }
    }

    /**
     * 给手表提供睡眠目标
     *
     * @param mac     设备mac
     * @param goalMs  目标时间
     */
    @ReactMethod
    public void setSleepGoalToWatch(String mac, int goalMs, Promise promise) {
        if (manager != null) {
            manager.setSleepGoalToWatch(mac, goalMs, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    LogUtils.warn(TAG, "set sleep goal fail, code:" + code + ", reason:" + message);
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.warn(TAG, "set sleep goal success.");
                    // Only a Boolean result resolves, as a plain boolean.
                    if (result instanceof Boolean) {
                        promise.resolve(((Boolean) result).booleanValue());
                    }
                }

            });

        }

    }


    @ReactMethod
    public void setTaskReminder(String mac, ReadableArray data, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;
        }
        try {
            // A non-empty array is parsed into TaskConfig items for setTaskList. A null or empty
            // one sends null.
            if (data != null && data.size() != 0) {
                Type type = new TypeToken<ArrayList<TaskConfig>>() {
                }.getType();
                List<TaskConfig> configList = (ArrayList<TaskConfig>) MapUtils.parseJson(data.toString(), type);
                Log.e(TAG, "TaskConfig configList: " + MapUtils.toJson(configList));
                manager.setTaskList(mac, configList, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        promise.resolve(result);
                    }
                });
            } else {
                LogUtils.info(TAG, "reply array is empty.");
                manager.setTaskList(mac, null, new ResultCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        promise.reject(code, message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        promise.resolve(result);

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void setTemperatureUnit(String mac, String type, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        if (manager != null) {
            // onDataCode resolves the int itself, as in setLengthUnit.
            manager.setTemperatureUnit(mac, type, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onDataCode(int img) {
                    promise.resolve(img);
                }

                @Override
                public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

                }


                @Override
                public void onDataError(String vitalitys) {

                }

                @Override
                public void onDataList(String[] vitalitys) {

                }
            });
        }
    }

    @ReactMethod
    public void setTimeFormat(String mac, String type, Promise promise) {
        // Runs through the three-argument manager.setAppNotify with the format type. onDataCode
        // resolves the int.
        manager.setAppNotify(mac, type, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve(img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }


    @ReactMethod
    public void setUserInfo(String mac, String height, String weight, String age, String sex, Promise promise) {
        // height, weight, age and sex are each required as strings and are checked in order. mac
        // is passed unchecked.
        if (TextUtils.isEmpty(height)) {
            promise.reject("4" , "height为空");
            return;

        }
        if (TextUtils.isEmpty(weight)) {
            promise.reject("4" , "weight为空");
            return;

        }
        if (TextUtils.isEmpty(age)) {
            promise.reject("4" , "age为空");
            return;

        }
        if (TextUtils.isEmpty(sex)) {
            promise.reject("4" , "sex为空");
            return;

        }
        manager.setUserInfo(mac, height, weight, age, sex, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 设置世界时钟
     *
     * @param mac     设备mac
     * @param data    世界时钟列表
     */
    @ReactMethod
    public void setWorldClock(String mac, ReadableArray data, Promise promise) {
        if (manager != null) {
            try {
                // A non-empty array is parsed as a list of strings and sent through
                // manager.setContactSync. A null or empty one sends null.
                if (data != null && data.size() != 0) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    List<String> configList = (ArrayList<String>) MapUtils.parseJson(data.toString(), type);
                    Log.e(TAG, "TaskConfig configList: " + MapUtils.toJson(configList));
                    manager.setContactSync(mac, configList, new ResultCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            promise.reject(code, message);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            promise.resolve(result);
                        }
                    });
                } else {
                    LogUtils.info(TAG, "reply array is empty.");
                    manager.setContactSync(mac, null, new ResultCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            promise.reject(code, message);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            promise.resolve(result);

                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    @ReactMethod
    public void setWorldClockDst(String mac, ReadableArray data, Promise promise) {
        Log.d(TAG, "setWorldClockDst readableArray " + data.size());
        if (manager != null) {
            try {
                // An empty array sends null through manager.setWorldClock. Otherwise the items are
                // parsed into WorldClockDst entries and sent.
                if (data.size() == 0) {
                    LogUtils.info(TAG, "reply array is empty.");
                    manager.setWorldClock(mac, null, new ResultCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            promise.reject(code, message);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            promise.resolve(result);

                        }
                    });
                } else {
                    Type type = new TypeToken<ArrayList<WorldClockDst>>() {
                    }.getType();
                    List<WorldClockDst> configList = (ArrayList<WorldClockDst>) MapUtils.parseJson(data.toString(), type);
                    Log.e(TAG, "TaskConfig configList: " + MapUtils.toJson(configList));
                    manager.setWorldClock(mac, configList, new ResultCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            promise.reject(code, message);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            promise.resolve(result);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始发送EPO文件
     */
    @ReactMethod
    public void startEpoFileSend(String mac, String fileName, Promise promise) {
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("4" , "path为空");
            return;

        }
        if (manager != null) {
            // Runs through manager.setMusicConfig with the file name. Progress goes to JS as
            // EpoEvent, and onResultDone resolves its flag as a string.
            manager.setMusicConfig(mac, fileName, new SyncResultCallback() {
                @Override
                public void onResultProgress(String type, long index, long totalLen, int sextype) {
                    WritableMap params = Arguments.createMap();
                    params.putString("category", type);
                    params.putInt("totalLen", (int) totalLen);
                    params.putInt("progress", (int) index);
                    params.putInt("status", sextype);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("EpoEvent", params);
                }

                @Override
                public void onResultDone(int flag) {
                    promise.resolve("" + flag);
                }

                @Override
                public void onResultCode(int resultFlag) {
                }

                @Override
                public void onResultFailure(String msg, String type) {
                    // Rejects with msg only; the type argument is not forwarded.
                    promise.reject("" + msg);
                }

            });
        }
    }

    /**
     * 发送定位信息
     */
    @ReactMethod
    public void startSendGpsToDevice(ReadableMap requestHeader, String mac, Promise promise) {
        if (manager != null) {
            LocationConfig configGps = new LocationConfig();
            // timeStamp arrives as a string and is parsed to long, so non-numeric text throws
            // NumberFormatException here. Latitude and longitude arrive as doubles.
            configGps.setTimeStamp(Long.parseLong(requestHeader.getString("timeStamp").toString()));
            configGps.setmLatitude(requestHeader.getDouble("latitude"));
            configGps.setmLongitude(requestHeader.getDouble("longitude"));

            Log.d(TAG, "startSendGpsToDevice 1:" + requestHeader.getString("timeStamp").toString());
            Log.d(TAG, "startSendGpsToDevice 2:" + requestHeader.getDouble("latitude"));
            Log.d(TAG, "startSendGpsToDevice 3:" + requestHeader.getDouble("longitude"));

            manager.startSendGpsToDevice(configGps, mac, new ResultCallback() {
                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onSuccess(Object result) {
                    LogUtils.info(TAG, "startSendGpsToDevice success.");
                    promise.resolve(result);
                }

            });
        }
    }

    /**
     * 开启语音
     */
    @ReactMethod
    public void startSpeak(String mac) {
        if (manager != null) {
            // Forwards the mac to manager.startSpeak. No promise is involved.
            manager.startSpeak(mac);
        }
    }

    /**
     * 开始SPP升级
     */
    @ReactMethod
    public void startSppUpdate(String mac, String showMap, String isUpdate, Promise promise) {
        if (manager != null) {
            // Progress goes to JS as UpdateEvent with category, progress cast to int, and status.
            // onSuccess resolves the data.
            manager.startSppUpdate(IotReactPackage.reactContext, mac, showMap, isUpdate, new NegotiationCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(data);
                }

                @Override
                public void onFailure(String code, String message) {
                    promise.reject(code, message);
                }

                @Override
                public void onEvent(String category) {
                }

                @Override
                public void onProgress(String category, long progress, int status) {
                    WritableMap params = Arguments.createMap();
                    params.putString("category", category);
                    params.putInt("progress", (int) progress);
                    params.putInt("status", status);
                    IotReactPackage.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class
                    ).emit("UpdateEvent", params);
                }

                @Override
                public void onResult(int result) {

                }
            });
        }
    }

    @ReactMethod
    public void stopFindDevice(String mac, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        // onDataCode resolves its number as a string, and onDataResult rejects.
        manager.stopFindDevice(mac, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    /**
     * 关闭语音
     */
    @ReactMethod
    public void stopSpeak() {
        if (manager != null) {
            // Calls manager.stopSpeak without a mac.
            manager.stopSpeak();
        }
    }

    /**
     * 打开关闭勿扰功能
     *
     * @param mac          设备mac
     * @param switchStatus 开关
     */
    @ReactMethod
    public void switchDisturbMode(String mac, String readData, boolean switchStatus, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        // readData is passed with the switch state. onDataCode resolves its number as a string.
        manager.switchDisturbMode(mac, readData, switchStatus, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    @ReactMethod
    public void switchOpenCamera(String mac, boolean isOpenCamera, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        // Same pattern as switchDisturbMode, with the camera switch flag.
        manager.switchOpenCamera(mac, isOpenCamera, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);
            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }


    /**
     * 打开关闭运动检测
     *
     * @param mac          设备mac
     * @param switchStatus 状态
     */
    @ReactMethod
    public void switchWorkoutDetect(String mac, boolean switchStatus, Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2" , "设备地址为空");
            return;

        }
        // Same pattern as the other switch calls. onDataCode resolves a string.
        manager.switchWorkoutDetect(mac, switchStatus, new BleDataCallback() {
            @Override
            public void onDataResult(String code, String message) {
                promise.reject(code, message);
            }

            @Override
            public void onDataCode(int img) {
                promise.resolve("" + img);

            }

            @Override
            public void onDataRecord(String category, String result, String battery, String status, String time, String value) {

            }


            @Override
            public void onDataError(String vitalitys) {

            }

            @Override
            public void onDataList(String[] vitalitys) {

            }
        });
    }

    @ReactMethod
    public void syncHeartRateData(int start, int end, int state) {
        if (manager != null) {
            // The three ints go to manager.setTimeRange with no result returned to JS.
            manager.setTimeRange(start, end, state);
        }
    }

    /**
     * 运动数据实时显示
     */
    @ReactMethod
    public void syncSportDataToNotify(ReadableMap requestHeader, String mac, Promise promise) {
        if (manager != null) {
            final String kilometre = requestHeader.getString("distanceKm");
            final String calories = requestHeader.getString("calorie");
            final String time = requestHeader.getString("totalSportTime");
            // The three strings go to LocationSdkService.updateNotification unchanged; nothing is
            // sent through the manager here.
            LocationSdkService.getInstance().updateNotification(kilometre, calories, time);
            Log.d(TAG, "syncSportDataToNotify 1:" + kilometre);
            Log.d(TAG, "syncSportDataToNotify 2:" + calories);
            Log.d(TAG, "syncSportDataToNotify 3:" + time);
            promise.resolve(null);

        }
    }

    /**
     * 同步运动
     *
     * @param mac     设备mac
     * @param sport   运动类型
     */
    @ReactMethod
    public void syncThirdSport(String mac, String sport, Promise promise) {
        if (manager != null) {
            // The sport text is handed over through manager.setPassword, and true resolves without
            // waiting.
            manager.setPassword(mac, sport);
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void unBindDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            Log.e(TAG, "设备地址为空");
        }
        // The manager gets the upper-cased mac here, while other calls pass it as given or
        // lower-cased.
        manager.unBindDevice(mac.toUpperCase());
    }

    @ReactMethod
    public void unRegisterReceiver() {
        if (manager != null) {
            // Calls manager.startScan with the React context and returns nothing.
            manager.startScan(IotReactPackage.reactContext);
        }
    }

    public void unregister(Context application) {
        if (manager != null) {
            // Java-only form of unRegisterReceiver taking the caller's context.
            manager.startScan(application);
        }
    }

    /**
     * 更新用户配置
     *
     * @param type   类型
     * @param isOpen
     * @param userId
     */
    @ReactMethod
    public void updateUserConfig(String type, boolean isOpen, String userId, Promise promise) {
        // type and userId are required. The update is stored through the manager, and the promise
        // resolves null without a result.
        if (TextUtils.isEmpty(type)) {
            promise.reject("4" , "type为空");
            return;

        }
        if (TextUtils.isEmpty(userId)) {
            promise.reject("4" , "userId为空");
            return;

        }
        if (manager == null) {
            promise.reject("4" , "manager is null");
            return;
        }
        manager.updateUserConfig(IotReactPackage.reactContext, type, isOpen, userId);
        promise.resolve(null);
    }

    /**
     * 上传Strava数据
     *
     * @param type  类型
     * @param data  数据
     */
    @ReactMethod
    public void uploadStrava(Integer type, String data, Promise promise) {
        if (manager != null) {
            manager.uploadStrava(type, data);
            promise.resolve(true);
        }
    }

    // Access for the bind and reconnect chain classes of this package.
    static BleCommandApi getManager(IotDevicesManagerModule module) {
        return module.manager;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Goes through the cancelAdd check, so a progress report from a callback class can also end
     * the add flow.
     */
    static void callUploadProgress(IotDevicesManagerModule module, int progress) {
        module.uploadProgress(progress);
    }

    static void callCancelAddFailTask(IotDevicesManagerModule module, String defaultStr, Promise promise) {
        module.cancelAddFailTask(defaultStr, promise);
    }

    static void callCancelAgreeFailTask(IotDevicesManagerModule module, String defaultStr, Promise promise) {
        module.cancelAgreeFailTask(defaultStr, promise);
    }

    static void callCancelConnectFailTask(IotDevicesManagerModule module, String connectMac, String defaultStr, Promise promise) {
        module.cancelConnectFailTask(connectMac, defaultStr, promise);
    }

    /**
     * Lets the callback classes stop at a user cancel with the same teardown the token path uses.
     */
    static boolean callNeedCancelCurrentConnect(IotDevicesManagerModule module, String mac) {
        return module.needCancelCurrentConnect(mac);
    }

    static boolean callConnectResult(IotDevicesManagerModule module, String ramdom1, String macAddress, Promise promise,
                                     RequestHeader requestHeader, DeviceRequestParams bindDevicePararm) {
        return module.connectResult(ramdom1, macAddress, promise, requestHeader, bindDevicePararm);
    }

    static void callCreateFailTask(IotDevicesManagerModule module, Promise promise, int type, String macAddress) {
        module.createFailTask(promise, type, macAddress);
    }

    static void callEvenBattery(IotDevicesManagerModule module, String mac, String batteryValue, String status) {
        module.evenBattery(mac, batteryValue, status);
    }

    static void callClearDataByMac(IotDevicesManagerModule module, String mac) {
        module.clearDataByMac(mac);
    }

    /**
     * The counters are plain ints read and written from callback threads; the module resets them
     * at the start of each flow.
     */
    static int getAddNumber(IotDevicesManagerModule module) {
        return module.addNumber;
    }

    static void setAddNumber(IotDevicesManagerModule module, int addNumber) {
        module.addNumber = addNumber;
    }

    static int getConnectNumber(IotDevicesManagerModule module) {
        return module.connectNumber;
    }

    static void setConnectNumber(IotDevicesManagerModule module, int connectNumber) {
        module.connectNumber = connectNumber;
    }

    /**
     * Lets a callback class reopen a latch before reporting a failure, so the next cancel call
     * rejects or disconnects, as the agree timer does for isAddFail.
     */
    static void setAddFail(IotDevicesManagerModule module, boolean isAddFail) {
        module.isAddFail = isAddFail;
    }

    static void setConnectFail(IotDevicesManagerModule module, boolean isConnectFail) {
        module.isConnectFail = isConnectFail;
    }

    /**
     * Sets the pushAddScreen exemption consulted by cancelConnectFailTask for the next handled
     * connect failure.
     */
    static void setReset(IotDevicesManagerModule module, boolean isReset) {
        module.isReset = isReset;
    }
}
