package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.LogData;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.library.BleLibrary;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.ParserConstants;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import q2.BleNotifyCallback;
import q2.MessageReplyCallback;
import q2.SppDataCallback;

import app.ble.exception.BleException;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.IntCallback;
import app.ble.callback.SendDataCallback;

import t2.ResultCallback;

/**
 * BLE device manager: notify channels, command writes and parsing of device responses.
 */
public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;
    public static GattCallback connectCallback;
    /**
     * Lookups lower-case the MAC first, so entries must be stored under lower-case keys or they
     * are never found.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    /**
     * Static, so one pause flag covers every write; writeWithRetry sets it before each write and
     * the write callbacks clear it.
     */
    private static boolean isPaused;
    private Handler handler;
    private Bundle bundle;
    private BindConfig currentBindConfig;
    Future<?> future;
    private String deviceName = "";
    private String deviceName2 = "";
    private String deviceName3 = "";
    private BluetoothGattService bindGattService = null;
    private BluetoothGattService dialGattService = null;
    private BluetoothGattService logGattService = null;
    private BluetoothGattService notifyGattService = null;
    private ConnectionCallback cmdHandler = null;
    private BleConnectCallback keyCallback = null;
    private ArrayCallback notifyCallback = null;
    private DataSyncCallback otaCallback = null;
    private SendDataCallback dataCallback = null;
    private BleDataCallback commandCallback = null;
    private Context context = null;
    private String currentMac = "";
    private long lastTime = 0L;
    private int packageIndex = 1;
    private String currentCommand = null;
    private StringBuffer receiveBuffer = new StringBuffer();
    private StringBuffer messageBuffer = new StringBuffer();
    private QuickMessageBean quickMessage = new QuickMessageBean();
    private String cachedName = null;
    private String cachedValue = null;
    private String cachedType = null;
    private int cachedIndex = 0;
    private int cachedCount = 0;
    private String cachedResult = null;
    private BleLibrary bleLibrary = null;
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();
    private int logRetryCount = 0;
    private ServiceConnection logConnection = null;
    private LogUploadSppService.LocalBinder logUploadService = null;
    private boolean isSppConnected = false;
    private String cachedMac = null;
    private int cachedStatus = 0;
    private CompositeDisposable disposables = new CompositeDisposable();
    private String cachedKey = null;
    private int cachedLength = 0;
    private int cachedVersion = 1;
    /**
     * Counts every openDialNotify call, including ones that return early because Bluetooth is off
     * or no device is found.
     */
    int dialNotifyCount = 0;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final WeatherSyncBleManager instance = new WeatherSyncBleManager();

        static WeatherSyncBleManager getInstance() {
            return instance;
        }
    }

    /**
     * Static accessors like this one let the nested and anonymous callback classes reach private
     * members of the manager.
     */
    static void accessInitMtu(WeatherSyncBleManager manager, String mac, BleDevice device, int retryCount,
                              BindConfig config, BluetoothGatt gatt, int count, GattCallback callback) {
        manager.initMtu(mac, device, retryCount, config, gatt, count, callback);
    }

    /**
     * Acts only when both the binder and the connection are set, and nulls them afterwards, so a
     * second call does nothing.
     */
    private void disconnectLogSppService() {
        LogUtils.debug(TAG, "disConnectLogSppService");
        if (logUploadService != null && logConnection != null) {
            logUploadService.stopConnect();
            context.getApplicationContext().unbindService(logConnection);
            logUploadService = null;
            logConnection = null;
            isSppConnected = false;
        }
    }

    static BleLibrary accessBleLibrary(WeatherSyncBleManager manager) {
        return manager.bleLibrary;
    }

    static StringBuffer accessMessageBuffer(WeatherSyncBleManager manager) {
        return manager.messageBuffer;
    }

    static void accessHandleQueryResponse(WeatherSyncBleManager manager, String data) {
        manager.handleQueryResponse(data);
    }

    static BleDataCallback accessCommandCallback(WeatherSyncBleManager manager) {
        return manager.commandCallback;
    }

    static void accessSetCurrentCommand(WeatherSyncBleManager manager, String command) {
        manager.currentCommand = command;
    }

    static void accessHandleSettingResponse(WeatherSyncBleManager manager, String data) {
        manager.handleSettingResponse(data);
    }

    /**
     * Does nothing while Bluetooth is off; otherwise devices are disconnected before the manager
     * is destroyed.
     */
    public static void disconnectBles() {
        Log.d(TAG, "disconnectBles: ");
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            return;
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    static CompositeDisposable accessDisposables(WeatherSyncBleManager manager) {
        return manager.disposables;
    }

    static void accessSetPackageIndex(WeatherSyncBleManager manager, int index) {
        manager.packageIndex = index;
    }

    static void accessHandleEventResponse(WeatherSyncBleManager manager, String data) {
        manager.handleEventResponse(data);
    }

    public static WeatherSyncBleManager getInstance() {
        // The missing callback is only logged; the instance is returned either way.
        if (connectCallback == null) {
            Log.d(TAG, "mConnectCallBack is null 3");
        }
        return InstanceHolder.getInstance();
    }

    /**
     * A payload starting with "01" is a list of records; any other payload is treated as the
     * answer to a set request.
     */
    private void onReceiveMarkRecords(String msg) {
        String tag = TAG;
        if (TextUtils.isEmpty(msg)) {
            LogUtils.error(tag, "params is null, don`t resolve.");
            return;
        }

        LogUtils.debug(tag, "onReceiveMarkRecords, decryData:" + msg);
        if (msg.startsWith("01")) {
            List<MarkRecord> markRecords = new ArrayList<MarkRecord>();
            // Parsing starts after the two-char "01" prefix.
            int i = 2;
            // Each record takes 34 hex chars: update time, key, update flag, start time, end time.
            while (i < msg.length() - 33) {
                String subData = msg.substring(i, i + 34);
                LogUtils.debug(TAG, "i==" + i + " subData:" + subData);
                // 分理出单条mark记录，并进行解析。
                MarkRecord markRecord = new MarkRecord();
                markRecord.setUpdateTime(String.valueOf(ByteUtils.hexToLong(subData.substring(0, 8))));
                markRecord.setKey(String.valueOf(ByteUtils.hexToLong(subData.substring(8, 16))));
                markRecord.setUpdateFlag(ByteUtils.hexToInt(subData.substring(16, 18)));
                markRecord.setStartTime(String.valueOf(ByteUtils.hexToLong(subData.substring(18, 26))));
                markRecord.setEndTime(String.valueOf(ByteUtils.hexToLong(subData.substring(26, 34))));
                LogUtils.debug(tag, "get record>>" + markRecord);
                // Times were turned into decimal strings above, so "0" means a zero field; any
                // record with a zero time is skipped.
                if (markRecord.getStartTime().equals("0") || markRecord.getEndTime().equals("0") || markRecord.getUpdateTime().equals("0")) {
                    LogUtils.debug(tag, "invalid data, continue.");
                    i += 34;
                    continue;
                }
                markRecords.add(markRecord);
                i += 34;
            }

            // A waiting request callback takes priority and is used once; without one, the records
            // go to connectCallback as an unsolicited event, and with neither they are dropped. An
            // empty list is still delivered.
            ResultCallback callback = this.pendingCallbacks.get("908900");
            if (callback != null) {
                callback.onSuccess(MapUtils.toMap(markRecords));
                this.pendingCallbacks.remove("908900");
            } else if (connectCallback != null) {
                LogUtils.debug(TAG, "Active reporting.");
                connectCallback.onGattData("MarkRecordEvent", markRecords);
            }
        } else {
            LogUtils.debug(tag, "set mark records result:" + msg);
            // Any non-"01" payload answers the pending "908901" request with true; its content is
            // only logged.
            ResultCallback callback = this.pendingCallbacks.get("908901");
            if (callback != null) {
                callback.onSuccess(true);
                this.pendingCallbacks.remove("908901");
            }
        }
    }

    static BindConfig accessCurrentBindConfig(WeatherSyncBleManager manager) {
        return manager.currentBindConfig;
    }

    static void accessSetCachedResult(WeatherSyncBleManager manager, String result) {
        manager.cachedResult = result;
    }

    static void accessHandleDeviceInfoResponse(WeatherSyncBleManager manager, String data) {
        manager.handleDeviceInfoResponse(data);
    }

    /**
     * Layout in hex chars: "01" prefix, source 2-4, flag byte 4-6, timestamp 6-14, title length in
     * bytes 14-16, title, then content. At least 16 chars are needed before the title length can
     * be read.
     */
    private void onReceiveNotifyReply(BindConfig config, String decryData) {
        if (!TextUtils.isEmpty(decryData) && config != null) {
            if (decryData.startsWith("01") && decryData.length() >= 16) {
                String msgSource = decryData.substring(2, 4);
                String lastFlag = decryData.substring(4, 6);
                // Low bit: more packets follow; high nibble: packet index.
                int count = ByteUtils.hexToInt(lastFlag) & 1;
                int index = (ByteUtils.hexToInt(lastFlag) & 0xf0) >> 4;
                String tag = TAG;
                LogUtils.debug(tag, "msgSource :" + msgSource + ", lastFlag:" + lastFlag + ", count:" + count + ", index:" + index);
                String timeStamp = decryData.substring(6, 14);
                String titleLengthHex = decryData.substring(14, 16);
                int titleLength = ByteUtils.hexToInt(titleLengthHex);
                // The title length counts bytes, so it is doubled for hex chars: length 0x05 puts
                // the content start at 16 + 10 = 26.
                int msgStartIndex = titleLength * 2 + 16;
                // Rejects a title that would run past the end of the data, which would make the
                // substring calls below throw.
                if (titleLength < 0 || msgStartIndex > decryData.length()) {
                    LogUtils.error(tag, "receive invalid notify response:" + decryData);
                    return;
                }
                String titleHex = decryData.substring(16, msgStartIndex);
                String msgContent = decryData.substring(msgStartIndex);
                LogUtils.debug(tag,
                        "timeStamp:" + timeStamp + ", titleLengthHexStr" + titleLengthHex + ", titleLength:" + titleLength
                        + ", msgStartIndex:" + msgStartIndex + ", titleHex:" + titleHex);
                LogUtils.info(tag, "msg content:" + msgContent);
                // Index 0 always starts a new message and discards any partly assembled one.
                if (index == 0) {
                    quickMessage = new QuickMessageBean();
                    quickMessage.setMsgSource(msgSource);
                    quickMessage.setTitle(titleHex);
                    quickMessage.setTime(timeStamp);
                    quickMessage.setMessageContent(msgContent);
                } else if (msgSource.equals(quickMessage.getMsgSource()) && titleHex.equals(quickMessage.getTitle())
                        && timeStamp.equals(quickMessage.getTime())) {
                    LogUtils.debug(tag, "save msg content");
                    quickMessage.setMessageContent(quickMessage.getMessageContent() + msgContent);
                } else {
                    // A packet from a different message drops the assembled one, clears its
                    // pending callback, and answers the device with "02" instead of continuing.
                    LogUtils.warn(tag, "receive different message notify reply.");
                    String key = quickMessage.getMsgSource() + quickMessage.getTitle() + quickMessage.getTime();
                    quickMessage = null;
                    if (pendingCallbacks.containsKey(key)) {
                        pendingCallbacks.remove(key);
                    }
                    String replyData = CommandPayloadBuilder.encryptPayload("02", config.getSessionKey());
                    sendCommand(currentMac, "ffff", 1, 1, "906E", replyData);
                    return;
                }
                // More packets are due: any earlier timeout message 16 is replaced, so only one
                // timer is live and each packet restarts the QUICK_MESSAGE_TIMEOUT wait.
                if (count == 1) {
                    if (handler.hasMessages(16)) {
                        handler.removeMessages(16);
                    }
                    Message message = new Message();
                    message.what = 16;
                    message.obj = config;
                    handler.sendMessageDelayed(message, ParserConstants.QUICK_MESSAGE_TIMEOUT);
                } else {
                    // Final packet: the timeout is cancelled before the callback is looked up.
                    if (handler.hasMessages(16)) {
                        handler.removeMessages(16);
                    }
                    LogUtils.debug(tag, "all notify reply data:" + quickMessage.getMessageContent());
                    LogUtils.debug(tag, "\u89e3\u7801\u540e\u6d88\u606f:" + ByteUtils.hexToString(quickMessage.getMessageContent()));
                    // The key is upper-cased, so notifyCallbacks must be registered with
                    // upper-case keys. The callback is left in the map after use.
                    String key = (quickMessage.getMsgSource() + quickMessage.getTitle() + quickMessage.getTime()).toUpperCase();
                    LogUtils.debug(tag, "\u53d6\u51fa\u56de\u8c03\uff0c KEY\u503c:" + key);
                    ResultCallback callback = notifyCallbacks.get(key);
                    if (callback != null) {
                        LogUtils.debug(tag, "get key success.");
                        callback.onSuccess(quickMessage);
                        // Only reply callbacks also send the "00" result back to the device.
                        if (callback instanceof MessageReplyCallback) {
                            sendQuickReplyResult("00");
                        }
                    } else {
                        // With no registered callback, the device is answered with "03".
                        String replyData = CommandPayloadBuilder.encryptPayload("03", config.getSessionKey());
                        sendCommand(currentMac, "ffff", 1, 1, "906E", replyData);
                    }
                }
            } else {
                LogUtils.error(TAG, "receive invalid notify response:" + decryData);
            }
            return;
        }
        LogUtils.error(TAG, "params is null, dont resolve.");
    }

    static String accessCurrentMac(WeatherSyncBleManager manager) {
        return manager.currentMac;
    }

    static void accessSetCachedIndex(WeatherSyncBleManager manager, int index) {
        manager.cachedIndex = index;
    }

    static void accessHandleStatusResponse(WeatherSyncBleManager manager, String data, boolean flag) {
        manager.handleStatusResponse(data, flag);
    }

    /**
     * isPaused stays true until a success, or until a failure with retries left; after the last
     * failure it is not cleared here.
     */
    private void writeWithRetry(final BindConfig bindConfig, final String mac, final String package1) {
        isPaused = true;
        BleManager.getInstance().write(bindConfig.getBleDevice(),
                bindConfig.getBingServiceUUID(), bindConfig.getBingCharacterUUidWrite(),
                ByteUtils.hexToBytes(package1), false,
                new SppDataCallback() {
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        LogUtils.debug(WeatherSyncBleManager.accessTag(), "onWriteFailure:" + exception.toString());
                        // The retry counter is static and shared by all writes; only a success
                        // resets it to 0.
                        WeatherSyncBleManager.accessSetDialRetry(WeatherSyncBleManager.accessDialRetry() + 1);
                        if (WeatherSyncBleManager.accessDialRetry() < 3) {
                            LogUtils.debug(WeatherSyncBleManager.accessTag(),
                                    "onWriteFailure:\u5f00\u59cb\u91cd\u8bd5\u53d1\u9001,\u7b2c" + WeatherSyncBleManager.accessDialRetry()
                                    + "\u6b21\u53d1\u9001\u5931\u8d25");
                            // Clearing the pause lets the queue write again. The queue head is
                            // polled only on success, so the failed packet is still first in line.
                            WeatherSyncBleManager.accessSetPaused(false);
                        } else {
                            // After three failures every registered callback gets the same "-6"
                            // failure, whichever request was in flight.
                            LogUtils.debug(WeatherSyncBleManager.accessTag(),
                                    "onWriteFailure:" + WeatherSyncBleManager.accessDialRetry() + "\u6b21\u91cd\u8bd5\u4e4b\u540e\u4ecd\u7136\u5931\u8d25");
                            if (WeatherSyncBleManager.accessCmdHandler(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessCmdHandler(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessAlarmCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessAlarmCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessBindCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessBindCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessKeyCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessKeyCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessAuthCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessAuthCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessNotifyCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessNotifyCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessOtaCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessOtaCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessDataCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessDataCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessDeviceCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessDeviceCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessDialCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessDialCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this).onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                        }
                    }

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        LogUtils.debug(WeatherSyncBleManager.accessTag(), "write success, current: " + current
                                + " total: " + total);
                        // The head of the write queue is removed only here, after a confirmed
                        // write.
                        WeatherSyncBleManager.accessWriteQueue(WeatherSyncBleManager.this).poll();
                        WeatherSyncBleManager.accessSetPaused(false);
                        WeatherSyncBleManager.accessSetDialRetry(0);
                        if (justWrite != null) {
                            String s = ByteUtils.bytesToHex(justWrite, false);
                            // Hex chars 6-10 and 18-22 are bytes 3-4 and 9-10 of the packet; chars
                            // 18-22 need at least 11 bytes, or substring throws.
                            String target = s.substring(6, 10);
                            String cmd = s.substring(18, 22);
                            LogUtils.debug(WeatherSyncBleManager.accessTag(), "write success defaultValue: " + "cmd:" + cmd);
                            if (target.equalsIgnoreCase("ffff")) {
                                // For target "ffff", results are reported only when the last chunk
                                // is written (current == total), not per chunk.
                                if (current == total) {
                                    if ("8047".equals(cmd)) {
                                        if (WeatherSyncBleManager.accessAlarmCallback(WeatherSyncBleManager.this) != null) {
                                            WeatherSyncBleManager.accessAlarmCallback(WeatherSyncBleManager.this).onResult(true);
                                        }
                                    } else if ("804a".equals(cmd)) {
                                        if (WeatherSyncBleManager.accessBindCallback(WeatherSyncBleManager.this) != null) {
                                            WeatherSyncBleManager.accessBindCallback(WeatherSyncBleManager.this).success("true");
                                        }
                                    } else if ("804d".equals(cmd) && WeatherSyncBleManager.accessAuthCallback(WeatherSyncBleManager.this) != null) {
                                        WeatherSyncBleManager.accessAuthCallback(WeatherSyncBleManager.this).onEvent("AuthResult", true);
                                    }
                                }
                            } else if ("0066".equalsIgnoreCase(target)) {
                                if ("0001".equalsIgnoreCase(cmd) && WeatherSyncBleManager.accessDialCallback(WeatherSyncBleManager.this) != null) {
                                    WeatherSyncBleManager.accessDialCallback(WeatherSyncBleManager.this).onSuccess("true");
                                }
                            } else if ("005d".equalsIgnoreCase(target)) {
                                if ("0002".equalsIgnoreCase(cmd) && WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this) != null) {
                                    WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this).onResult(1);
                                }
                            } else if ("005f".equalsIgnoreCase(target) && "0001".equalsIgnoreCase(cmd)
                                    && WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.accessCommandCallback(WeatherSyncBleManager.this).onResult(1);
                            }
                        }
                    }
                });
    }

    static int accessCachedLength(WeatherSyncBleManager manager) {
        return manager.cachedLength;
    }

    static void accessSetCachedName(WeatherSyncBleManager manager, String name) {
        manager.cachedName = name;
    }

    static void accessHandleHealthResponse(WeatherSyncBleManager manager, String data) {
        manager.handleHealthResponse(data);
    }

    private void openDialNotify(String mac, int type) {
        dialNotifyCount++;
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            DataSyncCallback syncCallback = otaCallback;
            if (syncCallback != null) {
                syncCallback.onFail("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        Log.d(TAG, "DialNotify: type:" + type);
        // currentBindConfig is replaced even when the lookup finds nothing.
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        currentBindConfig = config;
        if (config != null && config.getBleDevice() != null) {
            // Both the dial service and the notify characteristic must be known before
            // notifications are enabled; otherwise the failure code is "1".
            if (config.getDialServiceUUID() != null && config.getDialCharacterUUidNotify() != null) {
                BleManager.getInstance().enableNotify(config.getBleDevice(), config.getDialServiceUUID(), config.getDialCharacterUUidNotify(),
                        new DialNotifyCallback(this, type, mac, config));
                return;
            }
            otaCallback.onFail("1", "Dial\u901a\u9053\u6253\u5f00\u5931\u8d25");
            return;
        }
        otaCallback.onFail("2", "dial\u672a\u53d1\u73b0\u8bbe\u5907");
    }

    static String accessCachedKey(WeatherSyncBleManager manager) {
        return manager.cachedKey;
    }

    static void accessSetCachedCount(WeatherSyncBleManager manager, int count) {
        manager.cachedCount = count;
    }

    static void accessHandleSyncResponse(WeatherSyncBleManager manager, String data) {
        manager.handleSyncResponse(data);
    }

    private void retrySession(String mac, int count, IntCallback callback) {
        // Incremented on every attempt and reset to 0 on success or after giving up, so at most
        // three attempts are made: failures at counts 1 and 2 retry, count 3 stops.
        logRetryCount++;
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            DataSyncCallback syncCallback = otaCallback;
            if (syncCallback != null) {
                syncCallback.onFail("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        LogUtils.debug(TAG, "openLogUploadNotify");
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        currentBindConfig = bindConfig;
        if (bindConfig != null && bindConfig.getBleDevice() != null) {
            if (bindConfig.getLogUploadServiceUUID() != null && bindConfig.getLogUploadCharacterUUidNotify() != null) {
                BleManager.getInstance().enableNotify(bindConfig.getBleDevice(), bindConfig.getLogUploadServiceUUID(),
                        bindConfig.getLogUploadCharacterUUidNotify(), new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.debug(WeatherSyncBleManager.accessTag(), "Log Upload Notify \u6253\u5f00\u6210\u529f");
                        WeatherSyncBleManager.accessSetLogRetryCount(WeatherSyncBleManager.this, 0);
                        // Message 11 carries the caller's count in arg1 and the config as obj;
                        // message 12 on final failure carries only the count.
                        WeatherSyncBleManager.accessHandler(WeatherSyncBleManager.this).obtainMessage(11, count, -1, bindConfig).sendToTarget();
                        // The log writer is started and given the callback before the first
                        // command is sent, so the earliest data packets have somewhere to go.
                        WatchLogManager.getInstance().start(WeatherSyncBleManager.accessContext(WeatherSyncBleManager.this));
                        WatchLogManager.getInstance().setUploadLogCallback(callback);
                        WeatherSyncBleManager.accessWriteBleData(WeatherSyncBleManager.this, bindConfig.getBleDevice(),
                                bindConfig.getLogUploadServiceUUID(), bindConfig.getLogUploadCharacterUUidWrite(),
                                WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this).getCommand(),
                                new LogSessionCallback(bindConfig));
                        WeatherSyncBleManager manager = WeatherSyncBleManager.this;
                        // The state moves forward right after its command is written; replies are
                        // then filed under the new state's name.
                        WeatherSyncBleManager.accessSetLogState(manager, WeatherSyncBleManager.accessLogState(manager).next());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        int length = data.length;
                        byte[] endResponse = ParserConstants.LOG_END_RESPONSE;
                        // The length check stops copyOfRange from padding a short packet with
                        // zeros, which could make it match the end marker.
                        if (length >= endResponse.length && Arrays.equals(Arrays.copyOfRange(data, 0, endResponse.length), endResponse)) {
                            LogUtils.info(WeatherSyncBleManager.accessTag(), "receive end response, switch next State.");
                            // SLEEP is the last state: an end response there stops the log writer
                            // and sends nothing more.
                            if (WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this) == LogSessionState.SLEEP) {
                                LogUtils.info(WeatherSyncBleManager.accessTag(), "already in Last State, notify finish.");
                                WatchLogManager.getInstance().stop();
                                return;
                            }
                            WeatherSyncBleManager manager = WeatherSyncBleManager.this;
                            WeatherSyncBleManager.accessSetLogState(manager, WeatherSyncBleManager.accessLogState(manager).next());
                            LogUtils.debug(WeatherSyncBleManager.accessTag(),
                                    "not in End State, send next cmd:" + WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this).getName() + "CMD:"
                                    + ByteUtils.bytesToHex(WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this).getCommand(), false));
                            WeatherSyncBleManager.accessWriteBleData(WeatherSyncBleManager.this, bindConfig.getBleDevice(),
                                    bindConfig.getLogUploadServiceUUID(), bindConfig.getLogUploadCharacterUUidWrite(),
                                    WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this).getCommand(),
                                    new LogSessionCallback(bindConfig));
                        } else {
                            LogUtils.debug(WeatherSyncBleManager.accessTag(), "save data.");
                            int dataLength = data.length;
                            byte[] dataHeader = ParserConstants.LOG_DATA_HEADER;
                            // Only packets starting with LOG_DATA_HEADER are checked and stripped;
                            // those of 8 bytes or fewer are dropped, and packets without the
                            // header are stored unchanged.
                            if (dataLength >= dataHeader.length && Arrays.equals(Arrays.copyOfRange(data, 0, dataHeader.length), dataHeader)) {
                                if (data.length <= 8) {
                                    LogUtils.error(WeatherSyncBleManager.accessTag(), "invalid data length.");
                                    return;
                                }
                                data = ReceiveDataParser.stripMarkers(data);
                            }
                            LogData logData = new LogData();
                            logData.setLogData(data);
                            // The file name is taken from the current state, so each state's data
                            // goes into its own log.
                            logData.setFileName(WeatherSyncBleManager.accessLogState(WeatherSyncBleManager.this).getName());
                            WatchLogManager.getInstance().writeLog(logData);
                        }
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // While attempts remain, a failed notify simply runs the whole session
                        // setup again with the same arguments.
                        if (WeatherSyncBleManager.accessLogRetryCount(WeatherSyncBleManager.this) < 3) {
                            WeatherSyncBleManager.accessRetrySession(WeatherSyncBleManager.this, mac, count, callback);
                        } else {
                            LogUtils.debug(WeatherSyncBleManager.accessTag(),
                                    "Log Upload Notify \u6253\u5f00\u5931\u8d25, exception:" + exception.toString());
                            WeatherSyncBleManager.accessSetLogRetryCount(WeatherSyncBleManager.this, 0);
                            WeatherSyncBleManager.accessHandler(WeatherSyncBleManager.this).obtainMessage(12, count, -1).sendToTarget();
                        }
                    }
                });
                return;
            }
            otaCallback.onFail("1", "\u65e5\u5fd7\u4e0a\u62a5\u901a\u9053\u6253\u5f00\u5931\u8d25");
            return;
        }
        otaCallback.onFail("2", "\u672a\u53d1\u73b0\u8bbe\u5907");
    }

    static Context accessContext(WeatherSyncBleManager manager) {
        return manager.context;
    }

    static void accessSetCachedValue(WeatherSyncBleManager manager, String value) {
        manager.cachedValue = value;
    }

    static void accessHandleRecordResponse(WeatherSyncBleManager manager, String data) {
        manager.handleRecordResponse(data);
    }

    /**
     * Failure codes match the other open methods: "1" when Bluetooth is off, "2" when no config or
     * device exists for the MAC. Both are reported only if cmdHandler is set.
     */
    private void openBindNotify(String mac) {
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            ConnectionCallback callback = cmdHandler;
            if (callback != null) {
                callback.onFail("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config != null && config.getBleDevice() != null) {
            // The bind channel uses openNotify, not enableNotify, and needs no UUID check beyond
            // the config lookup.
            BleManager.getInstance().openNotify(config.getBleDevice(), config.getBingServiceUUID(), config.getBingCharacterUUidNotify(),
                    new BindNotifyCallback(this, config, mac));
            return;
        }
        ConnectionCallback callback = cmdHandler;
        if (callback != null) {
            callback.onFail("2", "\u672a\u53d1\u73b0\u8bbe\u5907");
        }
    }

    static int accessCachedVersion(WeatherSyncBleManager manager) {
        return manager.cachedVersion;
    }

    static void accessSetCachedType(WeatherSyncBleManager manager, String type) {
        manager.cachedType = type;
    }

    static void accessHandleConfigResponse(WeatherSyncBleManager manager, BindConfig config) {
        manager.handleConfigResponse(config);
    }
}
