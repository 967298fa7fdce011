package com.taltato.library.ble.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.DialConfigData;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.ScanDevice;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.utils.BinaryConverter;
import com.taltato.library.utils.CardConfig;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.callback.BleDataCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.CodeCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.SyncProgressCallback;

import result.ResultCallback;

/**
 * Sends commands to paired BLE devices through per-device BindConfig entries and routes decrypted
 * replies to pending requests or to connectCallback.
 */
public class WeatherSyncBleManager implements BleCommandApi {

    private static final String TAG;

    /**
     * Keyed by lower-case MAC, so every lookup lower-cases the address first.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;

    public static GattCallback connectCallback;

    private String macAddress = "";
    private String deviceName2 = "";
    private String data = "";
    private String deviceName3 = "";
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private BluetoothGattService controlService = null;

    private String deviceAddress = "";
    private String logUploadNotifyUuid = "";
    private String bindWriteUuid = "";
    private String bindNotifyUuid = "";
    private String deviceId = "";
    private String deviceMac = "";
    private String pendingMac = "";
    private String dialNotifyUuid = "";

    private ConnectionCallback statusCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private CodeCallback deviceCallback = null;
    private BleDataCallback commandCallback = null;
    private ErrorCallback bleStatusListener = null;

    private Context context = null;

    private List<ScanDevice> scanDevices = new CopyOnWriteArrayList<>();
    private boolean connected = false;
    private String currentMac2 = "";
    private String pairedBtMac = null;
    private StringBuffer quickReplyBuffer3 = new StringBuffer();
    private String lastConfigMac = null;
    private Handler handler;

    private String currentMac = null;
    private NoticeMsg noticeMsg;
    private Bundle extras;
    private String pendingType = null;
    private int retryCount = 0;
    private int logRetryCount = 0;
    private String deviceName = null;

    /**
     * Requests waiting for a reply, keyed by a response code such as "907100". Each entry is
     * removed once its reply is delivered.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private ServiceConnection otaConnection = null;
    private BluetoothSppService.SppBinder sppService = null;
    private boolean isSppReady = false;
    private Intent pendingIntent = null;

    private int dialMac = 0;
    private int maxPacketSize = 668;

    @Override
    public void setBrightness(String type, BleDataCallback callback) {
        if (TextUtils.isEmpty(currentMac2)) {
            callback.onDataResult("2", "设备地址为空");
            return;
        }

        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        BindConfig config = bindConfigs.get(currentMac2.toLowerCase());
        if (config != null && config.getBleDevice() != null) {
            if (!isPaired(currentMac2)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            // Only one BleDataCallback is kept at a time. A later command replaces the callback of
            // one still waiting for its reply.
            commandCallback = callback;
            String commandCode = "";
            // Each type maps to a command code. The four detection types share "009b" and differ
            // only in their payload. A type not listed leaves commandCode empty and falls through
            // to the last branch.
            if (type.trim().equalsIgnoreCase("motionTarget")) {
                commandCode = "005e";
            } else if (type.trim().equalsIgnoreCase("timeFormat")) {
                commandCode = "005f";
            } else if (type.trim().equalsIgnoreCase("brightScreen")) {
                commandCode = "0062";
            } else if (type.trim().equalsIgnoreCase("disturbMode")) {
                commandCode = "0099";
            } else if (type.trim().equalsIgnoreCase("heartRateDetect") || type.trim().equalsIgnoreCase("oxygenDetect")
                    || type.trim().equalsIgnoreCase("pressureDetect") || type.trim().equalsIgnoreCase("sportDetect")) {
                commandCode = "009b";
            } else if (type.trim().equalsIgnoreCase("sedentary")) {
                commandCode = "0060";
            } else if (type.trim().equalsIgnoreCase("waterRemind")) {
                commandCode = "0061";
            } else if (type.trim().equalsIgnoreCase("callSwitch") || type.trim().equalsIgnoreCase("watch_camera")) {
                commandCode = "00";
            }

            if (commandCode.equalsIgnoreCase("009b")) {
                Log.e(TAG, "==========发送查询error1");
                String queryPayload = CommandPayloadBuilder.buildQueryPayload(type, config.getSessionKey());
                enqueueCommand(currentMac2, commandCode, 1, 1, "0002", queryPayload);
            } else if (type.trim().equalsIgnoreCase("callSwitch")) {
                Log.e(TAG, "==========发送查询error");
                String encrypted = CommandPayloadBuilder.encryptPayload(commandCode, config.getSessionKey());
                enqueueCommand(currentMac2, "ffff", 1, 1, "9066", encrypted);
            } else if (type.trim().equalsIgnoreCase("watch_camera")) {
                String encrypted = CommandPayloadBuilder.encryptPayload(commandCode, config.getSessionKey());
                enqueueCommand(currentMac2, "ffff", 1, 1, "9069", encrypted);
            } else {
                Log.e(TAG, "==========发送查询");
                // Queries in this file use "0002". The setters use "0001".
                enqueueCommand(currentMac2, commandCode, 1, 1, "0002", "");
            }
            return;
        }

        callback.onDataResult("2", "未找到设备");
    }

    @Override
    public UserConfig readUserConfig(Context context, String str) {
        // Returns whatever the DAO returns for an unknown user id.
        return AppDatabase.getInstance(context).userConfigDao().queryByUserId(str);
    }

    @Override
    public void setHeartRate(String str, String str2, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(str.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        if (config != null && config.getBleDevice() != null) {

            if (!isPaired(str)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            commandCallback = callback;
            String playLoad = CommandPayloadBuilder.buildTypePayload(str2, config.getSessionKey());
            enqueueCommand(str, "005a", 1, 1, "0001", playLoad);
            return;
        }
        callback.onDataResult("2", "未找到设备");
    }

    /**
     * Despite its name, this method stores the dial file path in the device's BindConfig. It
     * returns false, changing nothing, when the address, the path or the config is missing.
     */
    @Override
    public boolean isEnabled(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            Logger.debug(TAG, "MAC为空");
            return false;
        }
        if (TextUtils.isEmpty(str2)) {
            Logger.debug(TAG, "filePath为空");
            return false;
        }
        BindConfig bindConfig = bindConfigs.get(str.toLowerCase());
        if (bindConfig == null) {
            Logger.debug(TAG, "config为空");
            return false;
        }
        bindConfig.setMac(str.toLowerCase());
        bindConfig.setDialPath(str2);
        bindConfigs.put(str.toLowerCase(), bindConfig);
        return true;
    }

    @Override
    public void setSleepMode(String macAddress, String str, BleDataCallback callback) {
        // An empty address falls back to currentMac2. If that is empty too, the method returns
        // without calling the callback.
        if (TextUtils.isEmpty(macAddress)) {
            if (TextUtils.isEmpty(currentMac2)) {
                return;
            }
            macAddress = currentMac2.toLowerCase();
        }
        BindConfig config = bindConfigs.get(macAddress.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        if (config != null && config.getBleDevice() != null) {
            if (!isPaired(macAddress)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }
            // The payload is encrypted with the session key, so a paired device with no key yet is
            // reported as not connected.
            if (config.getSessionKey() == null) {
                callback.onDataResult("3", "设备未连接");
                return;
            }
            commandCallback = callback;
            // "010" is sent in front of the mode value before encryption.
            String encryptedContent = "010" + str;
            String key;
            key = CommandPayloadBuilder.encryptPayload(encryptedContent, config.getSessionKey());
            enqueueCommand(macAddress.toLowerCase(), "ffff", 1, 1, "9067", key);
            return;
        }
        callback.onDataResult("2", "未找到设备");
    }

    void onReceiveCycleConfig(String decryData) {
        if (TextUtils.isEmpty(decryData)) {
            Logger.warn(TAG, "params is null, don`t resolve.");
            return;
        }
        Logger.debug(TAG, "onReceiveCycleConfig, decryData:" + decryData);

        // The first two hex characters select the layout: "01" carries a full cycle config, "00"
        // only acknowledges a write. Each byte is two hex characters, so an offset of 8 here is
        // byte 4.
        if (decryData.substring(0, 2).equals("01")) {
            // 女性健康设置
            if (decryData.length() < 46) {
                Logger.warn(TAG, "cycle config data too short, length:" + decryData.length());
                return;
            }
            String switchOn = decryData.substring(2, 4);
            String key = decryData.substring(4, 6);
            int keyValue;

            int value1Start = 8;
            String value1 = decryData.substring(value1Start, value1Start + 2);
            keyValue = BinaryConverter.hexToInt(value1);

            int value2Start = 12;
            String value2 = decryData.substring(value2Start, value2Start + 2);
            int value2Value = BinaryConverter.hexToInt(value2);

            int value3Start = 16;
            String value3 = decryData.substring(value3Start, value3Start + 2);
            int value3Value = BinaryConverter.hexToInt(value3);

            int value4Start = 18;
            String value4 = decryData.substring(value4Start, value4Start + 2);
            int value4Value = BinaryConverter.hexToInt(value4);

            int value5Start = 20;
            String value5 = decryData.substring(value5Start, value5Start + 2);
            int value5Value = BinaryConverter.hexToInt(value5);

            int value6Start = 22;
            // Each date field is 8 hex characters (4 bytes). Read as a long, "FFFFFFFF" gives
            // 4294967295, which does not fit in an int.
            String value6 = String.valueOf(BinaryConverter.hexToLong(
                    decryData.substring(value6Start, value6Start + 8)
            ));

            int value7Start = 30;
            String value7 = String.valueOf(BinaryConverter.hexToLong(
                    decryData.substring(value7Start, value7Start + 8)
            ));

            int value8Start = 38;
            String value8 = String.valueOf(BinaryConverter.hexToLong(
                    decryData.substring(value8Start, value8Start + 8)
            ));


            FemaleCycleConfig config = new FemaleCycleConfig();
            config.setPredictionOpen(switchOn.equals("01"));
            // One byte drives all four notify switches, so they are always set together.
            config.setNotifySwitch(key.equals("01"));
            config.setCycleStartSwitch(key.equals("01"));
            config.setOvulationStartSwitch(key.equals("01"));
            config.setFertileStartSwitch(key.equals("01"));
            config.setCycleStartNotifyBefore(keyValue);
            config.setOvulationStartNotifyBefore(value2Value);
            config.setFertileStartNotifyBefore(value3Value);
            config.setPeriod(value4Value);
            config.setCyclePeriod(value5Value);
            config.setCycleStartDate(value6);
            config.setCycleMarkStartDate(value7);
            config.setCycleMarkEndDate(value8);

            Logger.debug(TAG, "收到女性健康设置：" + config);
            // A pending request registered under "907100" takes the reply and is removed. With no
            // request waiting, the same data goes out as an unsolicited "FemaleConfigEvent".
            ResultCallback<FemaleCycleConfig> callback = pendingCallbacks.get("907100");
            if (callback != null) {
                Logger.debug(TAG, "get callbackKey success.");
                callback.onSuccess(config);
                pendingCallbacks.remove("907100");
            } else {
                if (connectCallback != null) {
                    Logger.debug(TAG, "Active reporting.");
                    connectCallback.onEvent("FemaleConfigEvent", config);
                }
            }
        } else if (decryData.substring(0, 2).equals("00")) {
            ResultCallback<Boolean> callback = pendingCallbacks.get("907101");
            if (callback != null) {
                Logger.debug(TAG, "get cycle callbackKey success.");
                callback.onSuccess(true);
                pendingCallbacks.remove("907101");
            }
        }
    }

    @Override
    public void connectDevice(String macAddress, ConnectionCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onConnectFailed("1", "请打开手机蓝牙");
            return;
        }

        if (TextUtils.isEmpty(macAddress)) {
            callBack.onConnectFailed("2", "设备地址为空");
            return;
        }

        BindConfig config = bindConfigs.get(macAddress.toLowerCase());
        if (config != null && config.getBleDevice() != null) {

            if (!isPaired(macAddress)) {
                callBack.onConnectFailed("3", "设备未连接");
                return;
            }

            BluetoothGatt gatt = BleClient.getInstance().getBluetoothGatt(config.getBleDevice());
            if (gatt == null) {
                Logger.error(TAG, "Get GATT Fail.");
                callBack.onConnectFailed("10", "Blue GATT is invalid.");
                return;
            }

            // UUID.toString() yields lower case, so each UUID is upper-cased before matching the
            // constants below.
            for (BluetoothGattService service : gatt.getServices()) {
                UUID serviceUuid = service.getUuid();
                String uuid = serviceUuid.toString().toUpperCase();
                if (uuid.contains("0000FFF0-0000-1000-8000-00805F9B34FB")) {
                    // The UUID fields here do not hold what their names say. this.macAddress holds
                    // the bind service UUID, deviceName2 the OTA service, data the dial service
                    // and deviceName3 the log upload service.
                    gattService = service;
                    this.macAddress = uuid;
                }
                if (uuid.contains("02F00000-0000-0000-0000-00000000FE00")) {
                    otaService = service;
                    deviceName2 = uuid;
                }
                if (uuid.contains("02F00000-0000-0000-0000-00000000FFE0")) {
                    otaService2 = service;
                    data = uuid;
                }
                if (uuid.contains("E49A3001-F69A-11E8-8EB2-F2801F1B9FD1")) {
                    controlService = service;
                    deviceName3 = uuid;
                }
            }

            // A non-empty name means its service field was set in the same branch above, so the
            // loops below can use gattService, otaService and controlService. The dial service
            // (otaService2) is optional and is not checked.
            if (TextUtils.isEmpty(this.macAddress) || TextUtils.isEmpty(deviceName2) || TextUtils.isEmpty(deviceName3)) {
                callBack.onConnectFailed("7", "Service UUID获取失败");
                return;
            }

            for (BluetoothGattCharacteristic characteristic : controlService.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString().toUpperCase();
                if (uuid.contains("E49A3002-F69A-11E8-8EB2-F2801F1B9FD1")) {
                    Logger.info(TAG, "init write uuid success.");
                    // deviceAddress and logUploadNotifyUuid hold the log upload write and notify
                    // characteristic UUIDs.
                    deviceAddress = uuid;
                }
                if (uuid.contains("E49A3003-F69A-11E8-8EB2-F2801F1B9FD1")) {
                    Logger.info(TAG, "init notify uuid success.");
                    logUploadNotifyUuid = uuid;
                }
            }

            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString().toUpperCase();
                if (uuid.contains("0000FFF2-0000-1000-8000-00805F9B34FB")) {
                    bindWriteUuid = uuid;
                }
                if (uuid.contains("0000FFF1-0000-1000-8000-00805F9B34FB")) {
                    bindNotifyUuid = uuid;
                }
            }

            for (BluetoothGattCharacteristic characteristic : otaService.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString().toUpperCase();
                if (uuid.contains("02F00000-0000-0000-0000-00000000FF01")) {
                    // deviceId and deviceMac hold the OTA write and notify characteristic UUIDs.
                    // pendingMac and dialNotifyUuid hold the dial ones.
                    deviceId = uuid;
                }
                if (uuid.contains("02F00000-0000-0000-0000-00000000FF02")) {
                    deviceMac = uuid;
                }
            }
            // When the dial service is absent, its UUIDs keep their current values and are still
            // copied into the config below.
            if (otaService2 != null) {
                for (BluetoothGattCharacteristic characteristic : otaService2.getCharacteristics()) {
                    String uuid = characteristic.getUuid().toString().toUpperCase();
                    if (uuid.contains("02F00000-0000-0000-0000-00000000FFE1")) {
                        pendingMac = uuid;
                    }
                    if (uuid.contains("02F00000-0000-0000-0000-00000000FFE2")) {
                        dialNotifyUuid = uuid;
                    }
                }
            }

            if (TextUtils.isEmpty(bindWriteUuid) ||
                    TextUtils.isEmpty(bindNotifyUuid) ||
                    TextUtils.isEmpty(deviceId) ||
                    TextUtils.isEmpty(deviceMac)) {
                callBack.onConnectFailed("7", "characteristic UUID获取失败");
                return;
            }

            if (TextUtils.isEmpty(deviceAddress) ||
                    TextUtils.isEmpty(logUploadNotifyUuid)) {
                callBack.onConnectFailed("7", "upload characteristic UUID获取失败");
                return;
            }

            config.setLogUploadServiceUUID(deviceName3);
            config.setLogUploadCharacterUUidWrite(deviceAddress);
            config.setLogUploadCharacterUUidNotify(logUploadNotifyUuid);

            config.setBingServiceUUID(this.macAddress);
            config.setBingCharacterUUidWrite(bindWriteUuid);
            config.setBingCharacterUUidNotify(bindNotifyUuid);

            config.setOtaServiceUUID(deviceName2);
            config.setOtaCharacterUUidWrite(deviceId);
            config.setOtaCharacterUUidNotify(deviceMac);

            config.setDialServiceUUID(data);
            config.setDialCharacterUUidWrite(pendingMac);
            config.setDialCharacterUUidNotify(dialNotifyUuid);

            bindConfigs.put(macAddress.toLowerCase(), config);

            // The callback is stored before the notify is opened, so the result of openBingNotify
            // can be reported back to this caller.
            this.statusCallback = callBack;
            openBingNotify(macAddress);
        } else {
            callBack.onConnectFailed("2", "未发现设备");
        }
    }

    @Override
    public void setLocation(String macAddress, String value, CodeCallback callBack) {
        BindConfig config = bindConfigs.get(macAddress.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onCodeFailure("1", "请打开手机蓝牙");
            return;
        }
        if (config != null && config.getBleDevice() != null) {
            if (!isPaired(macAddress)) {
                callBack.onCodeFailure("3", "设备未连接");
                return;
            }

            // This path reports through deviceCallback rather than commandCallback, so it does not
            // displace a pending data command.
            deviceCallback = callBack;
            sendCommand(macAddress, value, "0002");
        } else {
            callBack.onCodeFailure("1", "未发现设备");
        }
    }

    public void disconnectSppService() {
        Log.d(TAG, "disConnectSppService: ");
        if (sppService != null) {
            // The service is unbound only after it has reported ready and a connection object
            // exists.
            if (isSppReady && otaConnection != null) {
                sppService.disconnect();
                context.getApplicationContext().unbindService(otaConnection);
                isSppReady = false;
            }
        }
        // When the service was started with an intent, it is also stopped.
        if (pendingIntent != null) {
            sppService.disconnect();
            context.getApplicationContext().stopService(pendingIntent);
        }
    }

    void onReceiveDialCommandConfig(String decryData) {
        if (TextUtils.isEmpty(decryData)) {
            Logger.warn(TAG, "params is null, don`t resolve in onReceiveDialCommandConfig.");
            return;
        }
        Logger.debug(TAG, "onReceiveDialCommandConfig, decryData:" + decryData);
        ResultCallback<Boolean> callback = pendingCallbacks.get("905500");

        // Only status "01" counts as success. Any other status is passed to onFailure as the error
        // code.
        if (decryData.substring(0, 2).equals("01")) {
            if (callback != null) {
                Logger.debug(TAG, "get callbackKey onReceiveDialCommandConfig success.");
                callback.onSuccess(true);
                pendingCallbacks.remove("905500");
            }
        } else {
            if (callback != null) {
                Logger.debug(TAG, "get callbackKey onReceiveDialCommandConfig success.");
                callback.onFailure(decryData.substring(0, 2), "失败");
                pendingCallbacks.remove("905500");
            }
        }

    }


    @Override
    public void sendNotice(NoticeMsg noticeMsg) {
        // Only stores the message. Nothing is sent from here.
        this.noticeMsg = noticeMsg;
    }


    @Override
    public void setMessageConfig(String str, CardConfig cardConfig, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(str.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        if (config != null && config.getBleDevice() != null) {

            if (!isPaired(str)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            commandCallback = callback;
            Log.d(TAG, "setCardInfo playLoad result: " + cardConfig.toString());
            // The text of cardConfig.toString() is what gets encrypted and sent under sub-code
            // 906C.
            String playLoad = CommandPayloadBuilder.encryptTextPayload(cardConfig.toString(), config.getSessionKey());
            enqueueCommand(str, "ffff", 1, 1, "906C", playLoad);
            return;
        }
        callback.onDataResult("2", "未找到设备");
    }

    void onReceiveDialIdsResp(String decryData) {
        if (TextUtils.isEmpty(decryData)) {
            Logger.warn(TAG, "params is null, don`t resolve in onReceiveDialIdsResp.");
            return;
        }
        Logger.debug(TAG, "onReceiveDialIdsResp, decryData:" + decryData);

        ArrayList<String> arrayList = new ArrayList<>();
        if (decryData.substring(0, 2).equals("01")) {
            if (decryData.length() < 8) {
                Logger.warn(TAG, "dial data too short in onReceiveDialIdsResp, length:" + decryData.length());
                return;
            }
            String valueStr1 = decryData.substring(2, 4);
            String valueStr2 = decryData.substring(4, 6);
            String valueStr3 = decryData.substring(6, 8);
            int selectDial = BinaryConverter.hexToInt(valueStr1);
            int totalDial = BinaryConverter.hexToInt(valueStr2);
            int supportMaxDialsNum = BinaryConverter.hexToInt(valueStr3);

            // After the 8-character header (status, selected, total, max), each dial id takes 8
            // characters. A 32-character reply holds (32 - 8) / 8 = 3 ids.
            int availableDials = (decryData.length() - 8) / 8;
            if (totalDial > availableDials) {
                Logger.warn(TAG, "dial count " + totalDial + " exceeds data length, available:" + availableDials);
            }
            // Limiting the loop to the ids actually present keeps substring inside the string when
            // the device reports a larger total than it sent.
            int dialCount = Math.min(totalDial, availableDials);
            for (int i = 0; i < dialCount; i++) {
                String str = decryData.substring((i * 8) + 8, ((i + 1) * 8) + 8);
                // The id's hex is passed through HexUtils.reverseHexBytes before parsing, so the
                // device's byte order is undone first.
                int id = BinaryConverter.hexToInt(HexUtils.reverseHexBytes(str));
                arrayList.add("" + id);
                Logger.debug(TAG, "receive dial data===> id:" + id);
            }

            DialConfigData dialConfigData = new DialConfigData();
            dialConfigData.selectDial = selectDial;
            dialConfigData.totalDial = totalDial;
            dialConfigData.supportMaxDialsNum = supportMaxDialsNum;
            dialConfigData.ids = arrayList;
            Logger.debug(TAG, "receive dial data===> totalDial:" + totalDial + " selectDial:" + selectDial);


            // "905500" is also the key onReceiveDialCommandConfig reads, so whichever reply
            // arrives first consumes the single pending request.
            ResultCallback<DialConfigData> callback = pendingCallbacks.get("905500");
            if (callback != null) {
                Logger.debug(TAG, "get onReceiveDialIdsResp callbackKey success.");
                callback.onSuccess(dialConfigData);
                pendingCallbacks.remove("905500");
            } else {
                // With no request waiting, the list is treated as a report from the watch and
                // forwarded as "ChangeDiaEvent" with the ids joined by commas.
                StringBuffer stringBuffer = new StringBuffer();
                arrayList.forEach(value -> {
                    appendCommaSeparated(stringBuffer, value);
                });
                Logger.debug(TAG, "手表主动上报， selectDial：" + selectDial + ", supportMaxDialsNum:" + supportMaxDialsNum + ", dials:" + stringBuffer.toString());
                connectCallback.onEventData("ChangeDiaEvent", String.valueOf(selectDial), String.valueOf(supportMaxDialsNum), String.valueOf(totalDial), "", stringBuffer.toString());
            }
        } else if (decryData.substring(0, 2).equals("00")) {
            ResultCallback<Boolean> callback = pendingCallbacks.get("905501");
            if (callback != null) {
                Logger.debug(TAG, "get onReceiveDialIdsResp callbackKey success.");
                callback.onSuccess(true);
                pendingCallbacks.remove("905501");
            }
        }
    }

    @Override
    public void setVibration(String str, String str2, boolean z, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(str.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        if (config != null && config.getBleDevice() != null) {

            if (!isPaired(str)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            commandCallback = callback;
            String playLoad = CommandPayloadBuilder.buildSwitchPayload(z, config.getSessionKey());
            // Only disturbMode and brightScreen send anything. Any other type still replaces
            // commandCallback but sends no command.
            if (str2.equalsIgnoreCase("disturbMode")) {
                enqueueCommand(str, "0099", 1, 1, "0001", playLoad);
            } else if (str2.equalsIgnoreCase("brightScreen")) {
                enqueueCommand(str, "0062", 1, 1, "0001", playLoad);
            }
            return;
        }
        callback.onDataResult("2", "未找到设备");
    }

    @Override
    public void setFindPhone(String str, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(str.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }

        if (config != null && config.getBleDevice() != null) {

            if (!isPaired(str)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            commandCallback = callback;
            String playLoad = CommandPayloadBuilder.buildKeyPayload(config.getSessionKey());
            enqueueCommand(str, "009a", 1, 1, "0001", playLoad);
            // Unbinding runs 2000 ms after the command is queued, whatever the device replies.
            // handler must be set before this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unbindDevice(str, false);
                }
            }, 2000);
            return;
        }
        callback.onDataResult("2", "未找到设备");
    }

    @Override
    public boolean isConnected() {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(currentMac2)) {
            return false;
        }

        // True when any device is connected, not only the one at currentMac2.
        return !BleClient.getInstance().getConnectedDevices().isEmpty();
    }
}
