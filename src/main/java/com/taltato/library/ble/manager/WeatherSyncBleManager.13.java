package com.taltato.library.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.LocationSdkService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.CodeConverter;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.health.connect.HealthConnectManager;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CardConfig;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.FileCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.SyncProgressCallback;

import spp.NegotiationCallback;

import result.ResultCallback;

/**
 * Commands for a watch, keyed by MAC in the static bindConfigs map with lowercase keys. Most
 * methods check, in order, Bluetooth on ("1"), config present ("2") and paired ("3"), then store
 * the caller's callback in a field, so a newer call replaces an older one's callback. Code "11"
 * means a payload could not be built.
 */
public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;
    /**
     * Static, so the reconnect guard is shared by every instance.
     */
    public static volatile boolean isReconnecting;
    /**
     * Static, so every instance shares the same bound devices. Keys are lowercase MACs.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    private Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    Future<?> future;
    private String macAddress = "";
    private String data = "";
    private String bindData = "";
    private String pendingMac = "";
    private BluetoothGattService gattService = null;
    private String bindNotifyUuid = "";
    private String writeUuid = "";
    private String notifyUuid = "";
    private String serviceUuid = "";
    private String deviceVersion = "";
    private ConnectionCallback statusCallback = null;
    private StringResultCallback connectCallback2 = null;
    private BleConnectCallback authCallback = null;
    private BleScanCallback authResultCallback = null;
    private DataSyncCallback otaCallback = null;
    private NegotiationCallback sppOtaCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private FileCallback reminderCallback = null;
    private BleDataCallback commandCallback = null;
    private Context context = null;
    private String currentMac2 = "";
    private String pairedBtMac = null;
    private StringBuffer otaBuffer = new StringBuffer();
    private StringBuffer recvBuffer = new StringBuffer();
    private StringBuffer cityLog = new StringBuffer();
    private StringBuffer contactBuffer = new StringBuffer();
    private StringBuffer dialBuffer = new StringBuffer();
    private int receiveCount = 0;
    private int receiveTotal = 0;
    private StringBuffer sportBuffer = new StringBuffer();
    private StringBuffer alarmBuffer = new StringBuffer();
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks =
            new ConcurrentHashMap<>();
    private LogUploadSppService.ServiceCallback logUploadCallback = null;
    private String contactChunk = null;
    private int dialIndex = 0;
    private String dialDeviceMac = null;
    private String bingMac = null;
    private int retryCount = 0;
    private int sendIndex = 0;
    private int maxPacketSize = 668;
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private int reconnectCount = 0;

    /**
     * A success sends command 8049 with the Bluetooth-name payload built from K1. A failure sends
     * 804a with error code "01". Either is sent one second later to config.getMac(), and the reply
     * is expected through connectCallback2.
     */
    @Override
    public void setGestureResult(String mac, boolean isSuccess, StringResultCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onFailure("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendR2CheckResult mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config == null) {
            callBack.onFailure("2", "未发现设备");
        } else if (!isPaired(mac)) {
            callBack.onFailure("3", "设备未连接");
        } else {
            this.connectCallback2 = callBack;
            if (isSuccess) {
                String playLoad32 = CommandPayloadBuilder.buildBluetoothNamePayload(context, config.getK1());
                LogUtils.info(TAG, "playLoad32:" + playLoad32);
                LogUtils.debug(TAG, "getK1=mac:" + mac + ",config:" + config.getK1());
                // An empty payload is reported as "11", and nothing is sent.
                if (TextUtils.isEmpty(playLoad32)) {
                    callBack.onFailure("11", "加密出错");
                } else {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            WeatherSyncBleManager.sendSppPackage(WeatherSyncBleManager.this, config.getMac(), "ffff", 1, 1, "8049", playLoad32);
                        }
                    }, 1000);
                }
            } else {
                LogUtils.info(TAG, "R2检验失败");
                String playLoadFail = CommandPayloadBuilder.errorCodeText("01");
                LogUtils.info(TAG, "playLoadFail:" + playLoadFail);
                if (TextUtils.isEmpty(playLoadFail)) {
                    callBack.onFailure("11", "加密出错");
                } else {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            WeatherSyncBleManager.sendSppPackage(WeatherSyncBleManager.this, config.getMac(), "ffff", 1, 1, "804a", playLoadFail);
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void setNotifyEnabled(String mac, boolean switcher, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = callback;
            String cmd = "9069";
            // "0101" switches the setting on and "0100" switches it off. The payload is built with
            // the session key.
            String playLoad = CommandPayloadBuilder.buildDisturbPayload(switcher ? "0101" : "0100", config.getSessionKey());
            enqueueCommand(currentMac2, "ffff", 1, 1, cmd, playLoad);
        }
    }

    public void findDevice(String mac, String type, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = callback;
            String playLoad = CommandPayloadBuilder.buildFindDevicePayload(type, config.getSessionKey());
            LogUtils.info(TAG, "findDevice mac:" + mac);
            enqueueCommand(mac, "005d", 1, 1, "0001", playLoad);
        }
    }

    @Override
    public DeviceConfig readDeviceConfig(Context context, String mac) {
        return AppDatabase.getInstance(context).deviceConfigDao().findByMac(mac);
    }

    @Override
    public void setAlarmList(String mac, List<AlarmClockConfig> alarmClockConfigs, BleDataCallback callback) {
        String mac2 = mac.toLowerCase();
        BindConfig config = bindConfigs.get(mac2);
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            LogUtils.info(TAG, "alarmClockConfigs:" + MapUtils.toJson(alarmClockConfigs));
            this.commandCallback = callback;
            enqueueCommand(mac, "0063", 1, 1, "0001", CommandPayloadBuilder.buildAlarmClockPayload(alarmClockConfigs, config.getSessionKey()));
        }
    }

    @Override
    public void clearAlarm(final String mac) {
        // Reconnect is skipped when BleStatusService.state is 1 or the device is still paired.
        // Otherwise one periodic task is started whose first run comes 8 seconds from now.
        if (BleStatusService.state == 1) {
            Log.e(TAG, "不执行后台重连");
        } else if (isPaired(mac)) {
            Log.d(TAG, "设备未断连");
        } else {
            try {
                // The scheduler is created again only when it is null. Scheduling on one that was
                // shut down throws, and the exception is caught below.
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                // Cancelling any earlier task keeps at most one reconnect loop per manager.
                // cancel(true) also interrupts a tick that is running.
                if (future != null) {
                    future.cancel(true);
                    future = null;
                }
                // Retry the reconnect every 8 seconds until one attempt is in flight
                future = scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        LogUtils.info(WeatherSyncBleManager.getTag(), "=======>开始定时回连了xxx:" + WeatherSyncBleManager.isReconnecting);
                        // The task only ever sets isReconnecting to true. Until something else
                        // clears it, every later tick does nothing.
                        if (!WeatherSyncBleManager.isReconnecting) {
                            WeatherSyncBleManager.isReconnecting = true;
                            WeatherSyncBleManager bleManager = WeatherSyncBleManager.this;
                            bleManager.requestToken(mac, Utils.getRequest(WeatherSyncBleManager.getContext(bleManager), Utils.requestHeaderKey),
                                    Utils.getDeviceParam(WeatherSyncBleManager.getContext(WeatherSyncBleManager.this), Utils.deviceParamKey),
                                    null);
                        }
                    }
                }, 8, 8, TimeUnit.SECONDS);
            } catch (Exception e) {
                Log.d(TAG, "createFailTask start error:" + e.getMessage());
            }
        }
    }

    @Override
    public void setPassword(String sportData, String filePath) {
        LogUtils.info(TAG, "syncThirdSport " + sportData + "," + filePath);
        // sportData is a hex string of at least 60 characters, or these substrings throw.
        // Characters 0-8 are the start time in epoch seconds, read after reversing its byte order,
        // so "78563412" becomes 0x12345678 (305419896).
        long startTime = ByteUtils.hexToLong(HexUtils.reverseHexBytes(sportData.substring(0, 8)));
        // Characters 8-12 are parsed but the value is discarded. It only fails fast on a short
        // string.
        ByteUtils.hexToLong(HexUtils.reverseHexBytes(sportData.substring(8, 12)));
        int sportType = ByteUtils.hexToInt(sportData.substring(12, 14));
        // Characters 52-60 are the end time, read in the same reversed byte order as the start
        // time.
        long endTime = ByteUtils.hexToLong(HexUtils.reverseHexBytes(sportData.substring(52, 60)));
        // The upload gets everything from character 8 on, so the leading start-time field is
        // dropped.
        ReceiveDataParser.uploadDataToStrava(this.context, sportData.substring(8), startTime, sportType);
        int type = CodeConverter.INSTANCE.convert(sportType);
        // Both times are epoch seconds. The zone offsets are passed as null.
        ExerciseSessionRecord record = new ExerciseSessionRecord(Instant.ofEpochSecond(startTime), null, Instant.ofEpochSecond(endTime), null, type);
        LogUtils.info(TAG, "ExerciseSessionRecord " + startTime + "," + endTime + "," + type);
        List listRecord = new ArrayList<>();
        listRecord.add(record);
        HealthConnectManager.INSTANCE.insertRecords(listRecord, "EXERCISE");
    }

    @Override
    public boolean isReady() {
        String string = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        Log.e(TAG, "WatchNotificationService is isNotificationOpenning");
        // This is a substring match against the secure setting's listener list.
        if (!string.contains(WatchNotificationService.class.getName())) {
            return false;
        }
        // Every successful check also toggles the listener component, so calling this repeatedly
        // rebinds the service each time.
        toggleNotificationService();
        return true;
    }

    @Override
    public void setSleepData(long startTime, long totalTimes, String sportType, long calory, long steps, long distance, BleDataCallback callback) {
        // Only currentMac2 is used here. An empty one fails with "2" before Bluetooth is even
        // checked.
        if (TextUtils.isEmpty(this.currentMac2)) {
            callback.onDataResult("2", "设备地址为空");
            return;
        }
        BindConfig config = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(this.currentMac2)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = callback;
            String playLoad = CommandPayloadBuilder.buildSportRecordPayload(startTime, totalTimes, sportType, calory, steps, distance, config.getSessionKey());
            enqueueCommand(this.currentMac2, "0057", 1, 1, "0001", playLoad);
        }
    }

    @Override
    public void saveDevice(Context context, String pid, String path) {
        FileUtils.saveFile(context, pid, path, "custom");
    }

    @Override
    public void queryFile(String sportType, String sportStatus, String mac, FileCallback callback) {
        Log.d(TAG, "MAC===>111:" + mac);
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        // The sport callback is registered before any check, so it stays set even when this call
        // reports an error.
        LocationSdkService.getInstance().setSportNotifyCallBack(callback);
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onFileError("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onFileError("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onFileError("3", "设备未连接");
        } else {
            this.reminderCallback = callback;
            Log.d(TAG, "MAC====>onGetSportLink:" + this.otaBuffer.toString());
            if (sportStatus.equals("05")) {
                // Flush the buffered sport link data before the session ends
                if (this.otaBuffer.toString().length() > 0) {
                    String head = this.otaBuffer.substring(0, 12);
                    String body = this.otaBuffer.substring(12);
                    ReceiveDataParser.parseReceivePlayHeartData(this.context, head, body, this.reminderCallback);
                }
                // The buffer is cleared on every "05", even when it was empty.
                this.otaBuffer.setLength(0);
            }
            // sportType must be a decimal string or parseInt throws. It is re-encoded as hex, so
            // sportType "10" with status "05" gives "010a05".
            String playLoad = "01" + CommandPayloadBuilder.padLeft(Integer.toHexString(Integer.parseInt(sportType)), 2) + sportStatus;
            String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "checkSportLinkage playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(mac, "ffff", 1, 1, "9076", encryPlayLoad);
        }
    }

    @Override
    public void setStepGoal(String mac, ResultCallback callback) {
        BindConfig config;
        // If both mac and currentMac2 are empty, the method returns without calling the callback.
        if (!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(this.currentMac2)) {
            if (TextUtils.isEmpty(mac)) {
                mac = this.currentMac2.toLowerCase();
            }
            String str = mac;
            config = bindConfigs.get(str.toLowerCase());
            if (!checkDeviceReady(str, callback)) {
                LogUtils.error(TAG, "ble connect status is invalid.");
                return;
            }
            // Only one pending callback is held per key, so a second request replaces the first
            // caller's callback.
            if (this.pendingCallbacks.containsKey("907400")) {
                this.pendingCallbacks.remove("907400");
            }
            this.pendingCallbacks.put("907400", callback);
            enqueueCommand(str, "ffff", 1, 1, "9074", CommandPayloadBuilder.buildDisturbPayload("00", config.getSessionKey()));
        }
    }

    // Disabling and re-enabling the component makes the system rebind the notification listener
    public void toggleNotificationService() {
        try {
            Log.e(TAG, "WatchNotificationService is toggleNotificationListenerService");
            PackageManager pm = this.context.getPackageManager();
            // State 2 is COMPONENT_ENABLED_STATE_DISABLED and state 1 is ENABLED. Flag 1 is
            // DONT_KILL_APP, so the app process survives the toggle. The disable must come before
            // the enable.
            pm.setComponentEnabledSetting(new ComponentName(this.context.getApplicationContext(), WatchNotificationService.class), 2, 1);
            pm.setComponentEnabledSetting(new ComponentName(this.context.getApplicationContext(), WatchNotificationService.class), 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPhoneNumber(String mac, String value, final ResultCallback callback) {
        BindConfig config;
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                callback.onFailure("2", "设备地址为空");
                return;
            }
            mac = this.currentMac2;
        }
        String str = mac.toLowerCase();
        Log.d(TAG, "getChatGptSupport start1");
        config = bindConfigs.get(str);
        // The readiness check runs before the config lookup is tested, so a missing config is
        // reported only for a ready device.
        if (!checkDeviceReady(str, callback)) {
            LogUtils.error(TAG, "setChatGptStatus, ble connect status is invalid.");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onFailure("2", "未找到设备");
        } else {
            String cmd = "908a";
            // The pending callback is keyed by the command plus the requested state
            final String str2 = cmd + (!value.equalsIgnoreCase("00") ? "01" : "00");
            if (this.pendingCallbacks.containsKey(str2)) {
                this.pendingCallbacks.remove(str2);
            }
            this.pendingCallbacks.put(str2, callback);
            String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(value, config.getSessionKey());
            LogUtils.debug(TAG, "setChatGptStatus playLoad:" + value + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(str, "ffff", 1, 1, cmd, encryPlayLoad);
        }
    }

    @Override
    public void setFitness(String mac, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = callback;
            // The payload is the string form of CardConfig(0).
            CardConfig cardList = new CardConfig(0);
            Log.d(TAG, "getCardInfo playLoad result: " + cardList.toString());
            enqueueCommand(mac, "ffff", 1, 1, "906C", CommandPayloadBuilder.buildDisturbSwitchPayload(cardList.toString(), config.getSessionKey()));
        }
    }

    @Override
    public void setHeartAlert(String mac, ResultCallback callback) {
        BindConfig config;
        Log.d(TAG, "getWorldClockDst MAC===>:" + mac);
        if (!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(this.currentMac2)) {
            if (TextUtils.isEmpty(mac)) {
                mac = this.currentMac2.toLowerCase();
            }
            String str = mac;
            config = bindConfigs.get(str.toLowerCase());
            if (!checkDeviceReady(str, callback)) {
                LogUtils.error(TAG, "getWorldClockDst, ble connect status is invalid.");
                return;
            }
            if (this.pendingCallbacks.containsKey("908300")) {
                this.pendingCallbacks.remove("908300");
            }
            this.pendingCallbacks.put("908300", callback);
            String playLoad = "00";
            String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "getWorldClockDst playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            // The reply is collected in alarmBuffer, so it is emptied before each new request.
            this.alarmBuffer.setLength(0);
            enqueueCommand(str, "ffff", 1, 1, "9083", encryPlayLoad);
        }
    }

    @Override
    public void setSmartAlert(String mac, boolean isConnecting, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else {
            // During connection the connect and auth callbacks are dropped, so only
            // commandCallback stays registered for the time sync.
            if (isConnecting) {
                this.connectCallback2 = null;
                this.authCallback = null;
                this.authResultCallback = null;
            }
            this.commandCallback = callback;
            sendTimeSync(mac, config);
        }
    }

    /**
     * Only the sedentary and call reminder flags in the in-memory config are updated. No command
     * is sent and callback is never invoked.
     */
    @Override
    public void setMacAddress(String mac, String configs, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
        } else if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
        } else {
            this.commandCallback = callback;
            UserConfig userConfig = (UserConfig) MapUtils.fromJson(configs, new TypeToken<UserConfig>() {
            }.getType());
            LogUtils.info(TAG, "setAllMsgSwitch userConfig:" + MapUtils.toJson(userConfig));
            config.setSedentaryRemindFlag(userConfig.isSedentaryRemind());
            config.setCallRemindFlag(userConfig.isCallRemind());
            LogUtils.info(TAG, "setAllMsgSwitch config:" + MapUtils.toJson(config));
            bindConfigs.put(mac.toLowerCase(), config);
        }
    }

    @Override
    public void bindDeviceAccount(Context context, String pid, String mac, NegotiationCallback sppOtaCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            sppOtaCallback.onResult("1", "请打开手机蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            LogUtils.info(TAG, "ota test 未发现设备");
            // Here "1" covers both Bluetooth being off and no config being found.
            sppOtaCallback.onResult("1", "未发现设备");
        } else if (!isPaired(mac)) {
            LogUtils.info(TAG, "ota test 设备未连接");
            sppOtaCallback.onResult("3", "设备未连接");
        } else {
            LogUtils.info(TAG, "ota test consultSppParams not bonded createBond：mac:" + mac);
            this.sppOtaCallback = sppOtaCallback;
            LogUtils.info(TAG, "ota test consultSppParams  mPairedBTMac:" + this.pairedBtMac);
            boolean isGetBond = false;
            // A stored pairedBtMac takes priority. Otherwise the classic address is derived from
            // the BLE mac and upper-cased, since getRemoteDevice rejects lower-case addresses.
            if (!TextUtils.isEmpty(this.pairedBtMac)) {
                isGetBond = isBonded(this.pairedBtMac);
                this.bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(this.pairedBtMac);
            } else {
                isGetBond = isBonded(MacUtils.toClassicMac(mac).toUpperCase());
                this.bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(MacUtils.toClassicMac(mac).toUpperCase());
            }
            try {
                if (!isGetBond) {
                    // createBond(int transport) is hidden, so it is called by reflection
                    Method method = BluetoothDevice.class.getMethod("createBond", new Class[]{Integer.TYPE});
                    LogUtils.info(TAG, "ota test pairingDevice not bonded createBond：" + method.getName());
                    method.setAccessible(true);
                    // If createBond returns false, the OTA notify path is taken instead. If it
                    // returns true, the SPP link is opened without waiting for bonding to finish.
                    if (!((Boolean) method.invoke(this.bluetoothDevice, new Object[]{1})).booleanValue()) {
                        LogUtils.info(TAG, "ota test openOtaNotify");
                        openOtaNotify(mac, 1);
                    } else {
                        LogUtils.info(TAG, "ota test 连接SPP");
                        connectOtaSppService(context, mac, true);
                    }
                } else {
                    LogUtils.info(TAG, "ota test 连接SPP");
                    connectOtaSppService(context, mac, true);
                }
            } catch (Exception e) {
                LogUtils.info(TAG, "ota test error" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
