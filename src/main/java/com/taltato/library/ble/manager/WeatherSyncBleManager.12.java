package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.health.connect.client.records.ExerciseRoute;
import androidx.health.connect.client.records.ExerciseRouteResult;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.Record;
import com.alibaba.fastjson.JSON;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DailyTargetBean;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.WorldClockDst;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.CodeConverter;
import com.taltato.library.health.connect.HealthConnectWriter;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import app.ble.callback.BleCommandApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.DataSyncCallback;
import metadata.RecordMetadata;
import result.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {

    private static final String TAG = "WeatherSyncBleManager";

    private Bundle extras;
    private String deviceName3 = "";
    private BindConfig currentConfig;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private BluetoothGattService controlService = null;

    private String deviceAddress = "";
    private String serviceUuid = "";
    private String bindWriteUuid = "";
    private String bindNotifyUuid = "";
    private String deviceId = "";
    private String deviceMac = "";
    private DataSyncCallback otaCallback = null;
    private BleDataCallback commandCallback = null;

    /**
     * 设备地址
     */
    private String currentMac2 = "";

    private StringBuffer sendBuffer1 = new StringBuffer();
    private StringBuffer notifyBuffer = new StringBuffer();

    private StringBuffer buffer = new StringBuffer();
    private StringBuffer ackLog = new StringBuffer();


    private StringBuffer otaBuffer = new StringBuffer();
    private StringBuffer quickReplyBuffer = new StringBuffer();
    private StringBuffer dialLog = new StringBuffer();
    private StringBuffer worldClockBuffer = new StringBuffer();
    private StringBuffer contactBuffer = new StringBuffer();

    /**
     * Defaults to 1, and setWorldClock recomputes it before each chunked send.
     */
    private int chunkCount = 1;
    private boolean dialInProgress = false;
    /**
     * Static and volatile, so the flag is shared across instances and visible across threads.
     */
    public static volatile boolean isReconnecting = false;

    /**
     * Keyed by the reply code string each request registers. Entries are replaced by the next
     * request using the same key.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private LogUploadSppService.LocalBinder logUploadService = null;

    private boolean isSppConnected = false;
    private boolean isSppReady = false;

    private Intent pendingIntent = null;
    private boolean isAuthenticated = false;
    private String lastCommand2 = null;
    private boolean isPaired = false;

    // 存储多设备连接信息
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    private int dialMac = 0;
    private static int retryCount4;
    private static boolean isPaused;
    private int maxPacketSize = 668;

    /**
     * A single thread, so scheduled tasks run one at a time.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    Future<?> future;
    /**
     * Thread-safe queue of pending commands. clearAll empties it, but only while Bluetooth is on.
     */
    private final Queue<String> commandQueue = new ConcurrentLinkedQueue<>();
    private boolean isBindingRequired = false;
    private String currentMac3 = "";


    @Override
    public boolean isBound(String fileName, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.debug(TAG, "filePath为空");
            return false;
        }

        File cacheFile = new File(filePath);

        // The file is deleted when it exists. True only means the file existed; the result of
        // delete is not checked. fileName is not used.
        if (cacheFile.exists()) {
            cacheFile.delete();
            return true;
        }
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public boolean isSupported(Context ctx) {
        // Reports only whether the GPS location provider is enabled.
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public List<BleDevice> getDevices() {
        // Returns null, not an empty list, when Bluetooth is off, so callers must handle null.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            // 蓝牙未开启
            return null;
        }
        return BleClient.getInstance().getConnectedDevices();
    }

    @Override
    public void clearAll() {
        LogUtils.debug(TAG, "disConnectAllDevice");
        // With Bluetooth off, nothing is reset, including the command queue and retry state.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return;
        }
        isReconnecting = false;
        currentMac2 = "";
        // Devices are disconnected before the device list is cleared.
        BleClient.getInstance().disconnectAllDevice();
        BleClient.getInstance().clearDevices();
        commandQueue.clear();
        retryCount4 = 0;
        isPaused = false;
    }


    @Override
    public void setCallConfig(Context context, String key, boolean isOpen, String mac) {
        LogUtils.debug(TAG, "type:" + key + " value:" + isOpen);
        if ("callRemind".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateCallRemind(isOpen, mac);
        } else if ("timeFormat".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateTimeFormat(isOpen, mac);
        } else if ("sedentary".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateSedentary(isOpen, mac);
        } else if ("waterRemind".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateWaterRemind(isOpen, mac);
        } else if ("disturbMode".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateDisturbMode(isOpen, mac);
        } else if ("heartRateDetect".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateHeartRateDetect(isOpen, mac);
        } else if ("oxygenDetect".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateOxygenDetect(isOpen, mac);
        } else if ("brightScreen".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateBrightScreen(isOpen, mac);
        } else if ("chatGptVoice".equalsIgnoreCase(key.trim())) {
            AppDatabase.getInstance(context).configDao().updateBrightScreen(isOpen, mac);
        }
    }

    @Override
    public void clearBattery(String mac) {
        Log.d(TAG, "dbRemoveK1 mBleDevices:" + MapUtils.toJson(WeatherSyncBleManager.bindConfigs));
        // currentMac3 is overwritten even when the new value is empty, and the empty case then
        // stops before any database work.
        currentMac3 = mac;
        isBindingRequired = false;
        if (TextUtils.isEmpty(currentMac3)) return;
        DeviceConfig deviceConfig = new DeviceConfig();
        // The address is lowercased to match the lowercase keys used for device lookups in this
        // class.
        deviceConfig.setMac(currentMac3.toLowerCase());
        // The database update runs on the IO scheduler, and the result is logged on the main
        // thread.
        Flowable.fromCallable(() -> {
                    // 在IO线程更新数据库
                    return updateDeviceConfig(deviceConfig);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  // 回到主线程
                .subscribe(WeatherSyncBleManager::logUpdateResult); // 处理结果
    }


    @Override
    public void setTimeRange(int highRate, int lowRate, int averageRate) {
        // Every failure path returns silently, because this method has no callback.
        if (TextUtils.isEmpty(currentMac2)) {
            return;
        }
        BindConfig bindConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            return;
        }

        if (!isConnected(currentMac2)) {
            return;
        }

        // 设置 实时心率的最大，最小，均值
        String encryPlayLoad = CommandPayloadBuilder.buildHeartRateRangePayload(highRate, lowRate, averageRate, bindConfig.getSessionKey());
        enqueueCommand(currentMac2, "00a1", 1, 1, "0001", encryPlayLoad);
    }

    @Override
    public void setAppNotify(String packageName, String on, BleDataCallback callback) {
        // With no current device, this returns without calling the callback. The other failures
        // report code "1", "2" or "3".
        if (TextUtils.isEmpty(currentMac2)) {
            return;
        }
        String mac = currentMac2.toLowerCase();
        BindConfig bindConfig = bindConfigs.get(mac);
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        if (!isConnected(mac)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }

        // A zero is prefixed to the flag, so "1" becomes "01".
        on = "0" + on;

        commandCallback = callback;
        String timeFormatPlayLoad = CommandPayloadBuilder.buildTimeFormatPayload(on, bindConfig.getSessionKey());
        LogUtils.debug(TAG, "timeFormatPlayLoad:" + timeFormatPlayLoad);
        enqueueCommand(mac, "005f", 1, 1, "0001", timeFormatPlayLoad);
    }


    @Override
    public void setStyle(String style, String data, boolean on, String status, BleDataCallback callback) {

        if (TextUtils.isEmpty(currentMac2)) {
            callback.onDataResult("2", "设备地址为空");
            return;
        }

        BindConfig bindConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        if (!isConnected(currentMac2)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }

        commandCallback = callback;

        String timeFormatPlayLoad = CommandPayloadBuilder.buildSportSwitchPayload(data, on, status, bindConfig.getSessionKey());
        enqueueCommand(currentMac2, "009b", 1, 1, "0001", timeFormatPlayLoad);
    }

    @Override
    public void setMusic(String title, String artist, BleDataCallback callback) {

    }

    @Override
    public void setLocationConfig(LocationConfig config, String deviceAddress, ResultCallback callback) {
        // An empty address falls back to the current device. With no current device either, this
        // returns without calling the callback.
        if (TextUtils.isEmpty(deviceAddress)) {
            if (TextUtils.isEmpty(currentMac2)) {
                return;
            } else {
                deviceAddress = currentMac2.toLowerCase();
            }
        }

        BindConfig bindConfig = bindConfigs.get(deviceAddress.toLowerCase());
        // Readiness is checked with the caller's callback before the bindConfig lookup result is
        // used.
        if (!checkDeviceReady(deviceAddress, callback)) {
            LogUtils.warn(TAG, "startSendGpsToDevice, ble connect status is invalid.");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onResult("2", "未找到设备");
            return;
        }
        if (pendingCallbacks.containsKey("907701")) {
            pendingCallbacks.remove("907701");
        }
        // The 8-digit field holds timestamps up to 0xffffffff.
        String timestampHex = CommandPayloadBuilder.padLeft(Long.toHexString(config.getTimeStamp()), 8);
        LogUtils.info(TAG, "bindLocationService time:" + config.getTimeStamp());

        double longitude = config.getmLongitude();
        // Degrees are scaled by 1e7 and truncated to int. 1.5 gives 15000000, which is "e4e1c0"
        // and is padded to 8 digits. A negative value such as -1.5 gives the two's-complement
        // "ff1b1e40", which is already 8 digits. An int covers about ±214.7 degrees, so any valid
        // longitude or latitude fits.
        int int_longitude = (int) (longitude * 1E07);
        String hex_longitude = Integer.toHexString(int_longitude);
        LogUtils.info(TAG, "bindLocationService 经度7Int:" + hex_longitude);

        double latitude = config.getmLatitude();
        int int_latitude = (int) (latitude * 1E07);
        String hex_latitude = Integer.toHexString(int_latitude);
        LogUtils.info(TAG, "bindLocationService 纬度7Int:" + hex_latitude);

        hex_longitude = CommandPayloadBuilder.padLeft(hex_longitude, 8);
        hex_latitude = CommandPayloadBuilder.padLeft(hex_latitude, 8);
        String timestampHex1 = timestampHex;
        String longitudeHex = hex_longitude;
        String latitudeHex = hex_latitude;
        // The payload is timestamp, then longitude, then latitude, each 8 hex digits, 24 in total,
        // before encryption.
        String playLoadHex = timestampHex1 + longitudeHex + latitudeHex;
        // The callback is registered before the command is queued, so a reply handled under
        // "907701" can find it. A newer call replaces the callback of an earlier, unanswered call.
        pendingCallbacks.put("907701", callback);
        String encryPlayLoad = CommandPayloadBuilder.encryptPayload(playLoadHex, bindConfig.getSessionKey());

        LogUtils.verbose(TAG, "startSendGpsToDevice playLoad:" + playLoadHex + ", encryPlayLoad:" + encryPlayLoad);

        enqueueCommand(deviceAddress, "ffff", 1, 1, "9077", encryPlayLoad);
    }

    @Override
    public void setLocationMode(String mac, ResultCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) {
                callback.onResult("2", "设备地址为空");
                return;
            } else {
                mac = currentMac2.toLowerCase();
            }
        }

        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, callback)) {
            LogUtils.warn(TAG, "getFemaleCycleConfig, ble connect status is invalid.");
            return;
        }
        // 同步的callback
        if (pendingCallbacks.containsKey("907100")) {
            pendingCallbacks.remove("907100");
        }
        pendingCallbacks.put("907100", callback);
        String playLoad = "00";
        String encryPlayLoad = CommandPayloadBuilder.encryptPayload(playLoad, bindConfig.getSessionKey());
        LogUtils.verbose(TAG, "getFemaleCycleConfig playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);

        enqueueCommand(mac, "ffff", 1, 1, "9071", encryPlayLoad);
    }

    @Override
    public void setBatteryInfo(String type, String deviceAddress, DataSyncCallback callback) {
        this.otaCallback = callback;
        // dialInProgress is reset before dialNotify starts at 0. type is not used.
        this.dialInProgress = false;

        dialNotify(deviceAddress, 0);
    }

    @Override
    public void setHandedness(String handed, ResultCallback callBack) {
        Log.d(TAG, "MAC===>:" + handed);
        // An empty argument falls back to the current device's address. With no current device,
        // this returns without calling the callback.
        if (TextUtils.isEmpty(handed)) {
            if (TextUtils.isEmpty(currentMac2)) {
                return;
            } else {
                handed = currentMac2.toLowerCase();
            }
        }
        String mac = handed;
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, callBack)) {
            LogUtils.warn(TAG, "getWorldClock, ble connect status is invalid.");
            return;
        }

        if (pendingCallbacks.containsKey("906f00")) {
            pendingCallbacks.remove("906f00");
        }
        pendingCallbacks.put("906f00", callBack);
        String playLoad = "00";

        String encryPlayLoad = CommandPayloadBuilder.encryptPayload(playLoad, bindConfig.getSessionKey());
        LogUtils.verbose(TAG, "getWorldClock playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);

        // The world-clock buffer is emptied before the request, so the replies collected for it
        // start from nothing.
        worldClockBuffer.setLength(0);

        // 906f00 开始获取世界时间列表
        enqueueCommand(mac, "ffff", 1, 1, "906f", encryPlayLoad);
    }

    @Override
    public void setWorldClock(String mac, List<WorldClockDst> worldClockList, ResultCallback callBack) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) {
                return;
            } else {
                mac = currentMac2.toLowerCase();
            }
        }
        String deviceAddress = mac;
        BindConfig bindConfig = bindConfigs.get(deviceAddress.toLowerCase());

        if (!checkDeviceReady(deviceAddress, callBack)) {
            LogUtils.warn(TAG, "setWorldClockDst, ble connect status is invalid.");
            return;
        }

        if (pendingCallbacks.containsKey("907201")) {
            pendingCallbacks.remove("907201");
        }
        pendingCallbacks.put("907201", callBack);
        // A null or empty list does not use the chunked path. It sends the fixed payload "0100"
        // under "9083" and leaves contactBuffer and chunkCount untouched.
        if (worldClockList == null || worldClockList.size() == 0) {
            String encryPlayLoad = CommandPayloadBuilder.encryptPayload("0100", bindConfig.getSessionKey());
            LogUtils.verbose(TAG, "reply count 0, playload:0100, encryPlayload:" + encryPlayLoad);
            enqueueCommand(deviceAddress, "ffff", 1, 1, "9083", encryPlayLoad);
            return;
        }

        try {
            int totalCount = worldClockList.size();
            String hexString = ByteUtils.intToHex(totalCount);
            LogUtils.verbose(TAG, " worldClockList totalCount:" + totalCount + ", HexString:" + hexString);
            // contactBuffer starts with the entry count, and each entry appends idHex, dstHex,
            // start and end. Old content is cleared first so a previous list never leaks into this
            // one.
            this.contactBuffer.setLength(0);
            this.contactBuffer.append(hexString);
            for (int i = 0; i < worldClockList.size(); i++) {
                WorldClockDst worldClockDst = worldClockList.get(i);
                LogUtils.debug(TAG, "worldClockDst:" + MapUtils.toJson(worldClockDst));

                // Integer.parseInt throws on a non-numeric id, dst, start or end. The catch below
                // logs it, no packets are sent, and the callback stays registered under "907201"
                // without being called here.
                String idHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(Integer.parseInt(worldClockDst.id)), 4);
                idHex = HexUtils.reverseHexBytes(idHex);

                int dst = Integer.parseInt(worldClockDst.dst);

                // A negative offset is masked to its 16-bit two's-complement form so it fits the
                // 4-digit field: -60 becomes 0xffc4 (65476).
                if (dst < 0) {
                    dst = dst & 0xFFFF;
                }

                String dstHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(dst), 4);
                dstHex = HexUtils.reverseHexBytes(dstHex);

                String start = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(Integer.parseInt(worldClockDst.start)), 8);
                start = HexUtils.reverseHexBytes(start);

                String end = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(Integer.parseInt(worldClockDst.end)), 8);
                end = HexUtils.reverseHexBytes(end);

                String dstClock = idHex + dstHex + start + end;
                LogUtils.debug(TAG, "dstClock:" + idHex + "," + dstHex + "," + start + "," + end);
                contactBuffer.append(dstClock);
            }
            // Number of 398-character chunks, rounded up: 800 hex characters give 800 / 398 = 2
            // with 4 left over, so 3 chunks. sendWorldClockPackets reads this field, so it must be
            // set first.
            chunkCount = this.contactBuffer.toString().length() / 398;
            if (this.contactBuffer.toString().length() % 398 != 0) {
                chunkCount++;
            }
            sendWorldClockPackets(deviceAddress, bindConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "e:" + e);
        }
    }

    @Override
    public void setRingtone(String voiceName, BleDataCallback callback) {

        if (TextUtils.isEmpty(currentMac2)) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        BindConfig bindConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        if (!isConnected(currentMac2)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }

        commandCallback = callback;

        String getHealthPlayLoad = CommandPayloadBuilder.buildHealthPayload(bindConfig.getSessionKey());

        LogUtils.debug(TAG, "getHealthPlayLoad:" + getHealthPlayLoad);
        enqueueCommand(currentMac2.toLowerCase(), "ffff", 1, 1, "9059", getHealthPlayLoad);
    }

    @Override
    public void setPinCode(String lan, String code, BleDataCallback callback) {
        // Any exception, including a null lan, is caught and only printed, so the callback may
        // never be called.
        try {
            BindConfig bindConfig = bindConfigs.get(lan.toLowerCase());
            if (!BleClient.getInstance().isBluetoothEnabled()) {
                callback.onDataResult("1", "未开启蓝牙");
                return;
            }
            if (bindConfig == null || bindConfig.getBleDevice() == null) {
                callback.onDataResult("2", "未找到设备");
                return;
            }

            if (!isConnected(lan)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            // An empty code returns silently after the connection checks have passed.
            if (code == null || TextUtils.isEmpty(code)) {
                return;
            }
            LogUtils.info(TAG, "lan:" + code);
            String encryPlayLoad = CommandPayloadBuilder.buildLanguagePayload(code, bindConfig.getSessionKey());
            LogUtils.info(TAG, "lan:" + encryPlayLoad);
            enqueueCommand(lan, "ffff", 1, 1, "9058", encryPlayLoad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCalendar(String lan, BleDataCallback callback) {
        // Delegates to findDevice with the fixed argument "01".
        findDevice(lan, "01", callback);
    }

    @Override
    public void setWeatherUnit(String code, BleDataCallback callBack) {
        // The JSON is parsed before the device checks, so a failed parse fails even when no device
        // is connected.
        DailyTargetBean dailyTargetBean = JSON.parseObject(code, DailyTargetBean.class);
        if (TextUtils.isEmpty(currentMac2)) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }

        BindConfig bindConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }

        if (!isConnected(currentMac2)) {
            callBack.onDataResult("3", "设备未连接");
            return;
        }

        commandCallback = callBack;


        String targetPlayloadToCMF = CommandPayloadBuilder.buildDailyTargetPayload(dailyTargetBean.steps, dailyTargetBean.distance, dailyTargetBean.calory, dailyTargetBean.activityTargetTime, dailyTargetBean.moderateToHighIntensity, dailyTargetBean.stand, dailyTargetBean.stepAchievedWarnSwitch, dailyTargetBean.distanceAchievedWarnSwitch, dailyTargetBean.caloryAchievedWarnSwitch, dailyTargetBean.activityAchievedWarnSwitch, dailyTargetBean.moderateAchievedWarnSwitch, dailyTargetBean.standAchievedWarnSwitch, bindConfig.getSessionKey());
        LogUtils.debug(TAG, "version:" + dailyTargetBean.version);
        // Version 1 replaces the full daily-target payload with a payload built from steps,
        // distance and calories only. A NumberFormatException there is reported as code "5".
        if (dailyTargetBean.version == 1) {
            try {
                targetPlayloadToCMF = CommandPayloadBuilder.buildStepTargetPayload(dailyTargetBean.steps, dailyTargetBean.distance, dailyTargetBean.calory, bindConfig.getSessionKey());
            } catch (NumberFormatException e) {
                LogUtils.debug(TAG, "setSportTarget2 exception:" + e.getMessage());
                callBack.onDataResult("5", "invalid params");
                return;
            }
        }
        LogUtils.debug(TAG, "targetPlayloadToCMF:" + targetPlayloadToCMF);
        enqueueCommand(currentMac2, "005e", 1, 1, "0001", targetPlayloadToCMF);
    }

    @Override
    public void deleteDevice(String key) {
        LogUtils.info("cancelReconnectTask", "取消定时回连：" + key);
        // The pending task is cancelled with interruption allowed, and the field is cleared so a
        // later cancel does nothing. The key is only logged.
        if (!scheduler.isShutdown() && future != null) {
            future.cancel(true);
            future = null;
            LogUtils.debug("writeBleData", "future close");
        }
    }

    @Override
    public void setCamera(String flag, BleDataCallback callback) {
        BindConfig bindConfig = bindConfigs.get(flag.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        if (!isConnected(flag)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callback;

        enqueueCommand(flag, "009f", 1, 1, "0002", "");
    }

    @Override
    public int[] readSteps(Context context, String path) {
        return FileUtils.getImageSize(context, path);
    }

    @Override
    public void removeAccount(String name) {
    }

    @Override
    public void setLocationList(String strsportData, List<LocationConfig> listLocation) {
        LogUtils.verbose(TAG, "insertGpsToHealth=sportData:" + strsportData + ",listLocation:" + listLocation.size());
        // strsportData is read by fixed character offsets and must be at least 60 characters long,
        // or substring throws. The start time comes from characters 0–8 and the end time from
        // 52–60, both byte-reversed. The sport type comes from characters 12–14.
        long startTime = ByteUtils.hexToLong(HexUtils.reverseHexBytes(strsportData.substring(0, 8)));
        int sportType = ByteUtils.hexToInt(strsportData.substring(12, 14));
        long endTime = ByteUtils.hexToLong(HexUtils.reverseHexBytes(strsportData.substring(52, 60)));
        List<ExerciseRoute.Location> locations = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (LocationConfig l : listLocation) {
            long time = l.getTimeStamp();
            // Only points inside the half-open range [startTime, endTime) are kept, and only the
            // first point for each timestamp. Timestamps are epoch seconds.
            if (time >= startTime && time < endTime && !times.contains(time)) {
                times.add(time);
                LogUtils.verbose(TAG, "insertGpsToHealth=location:" + time + ",lat:" + l.getmLatitude() + ",lon:" + l.getmLongitude());
                locations.add(new ExerciseRoute.Location(Instant.ofEpochSecond(time), l.getmLatitude(), l.getmLongitude(), null, null, null));
            }
        }
        // If no point qualifies, the session record is still inserted with an empty route.
        ExerciseRoute mLocations = new ExerciseRoute(locations);
        // 用路线创建 ExerciseRouteResult
        ExerciseRouteResult.Data routeData = new ExerciseRouteResult.Data(
                mLocations
        );
        // The device's sport type code is mapped by CodeConverter to the value stored in the
        // exercise record.
        int code = CodeConverter.INSTANCE.convert(sportType);

        ExerciseSessionRecord record = new ExerciseSessionRecord(
                Instant.ofEpochSecond(startTime),
                null,
                Instant.ofEpochSecond(endTime),
                null,
                code,
                null,
                null,
                RecordMetadata.EMPTY,
                Collections.emptyList(),
                Collections.emptyList(), routeData
        );
        LogUtils.verbose(TAG, "insertGpsToHealth=time:" + startTime + "->" + endTime + ",type:" + sportType);
        List<Record> records = new ArrayList<>();
        records.add(record);
        HealthConnectWriter.INSTANCE.insertRecords(records, "EXERCISE");
    }

}
