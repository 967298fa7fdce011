package com.taltato.library.ble.manager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.ScanDevice;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.utils.BinaryConverter;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import blewrite.SppDataCallback;

import app.ble.callback.BleCommandApi;
import app.ble.callback.ContactListCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.SyncProgressCallback;
import blecallback.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;
    /**
     * Static, so all instances share it. The write thread holds back the head packet while it is
     * true.
     */
    private static boolean sending;
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    public static Future<Integer> taskFuture;
    public static Future<Integer> bleWriteFuture;
    public static ExecutorService bleExecutor;
    public static boolean dialCancelled;  // 为 true 时写队列线程停止
    private static int retryCount4 = 0; // 发送的重试次数
    private String deviceAddress = "";
    private String macAddress = "";
    private String lastCommand = null;
    private String scheduleMac = null;
    private String currentMac = "";
    private Bundle extras;
    private DataSyncCallback otaCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private ContactListCallback dialCallback = null;
    private ErrorCallback bleStatusListener = null;
    private Context context = null;
    private List<ScanDevice> scanDevices = new CopyOnWriteArrayList<>();
    private boolean syncing = false;
    private long lastActionTime = 0;
    private boolean scanning = false;
    private int replyCount = 0;
    private StringBuffer sendBuffer1 = new StringBuffer();
    private StringBuffer notifyBuffer = new StringBuffer();
    private StringBuffer sendBuffer2 = new StringBuffer();
    private StringBuffer buffer = new StringBuffer();
    private StringBuffer sendBuffer = new StringBuffer();
    private StringBuffer sendBuffer3 = new StringBuffer();
    private StringBuffer sendBuffer4 = new StringBuffer();
    private StringBuffer sendBuffer5 = new StringBuffer();
    private int deviceName = 1;
    private int retryCount3 = 0;
    private int retryCount2 = 0;
    private boolean bAddress = false;
    /**
     * Callbacks keyed by command code, such as "907201", with one callback per key.
     */
    private ConcurrentHashMap<String, ResultCallback> callbackMap = new ConcurrentHashMap<>();
    private int retryCount = 0;
    Future<?> future;
    private BluetoothSppService.SppBinder sppService = null;
    private LogUploadSppService.LocalBinder logUploadService = null;
    private boolean isAuthenticated = false;
    private String bingMac = null;
    private int dialMac = 0;
    private int maxPacketSize = 668;
    private int bondRetry = 0;
    private final Queue<String> commandQueue = new ConcurrentLinkedQueue<>();
    private boolean isBindingRequired = false;
    private String lastWriteMac = "";

    static long getLastActionTime(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.lastActionTime;
    }

    static StringBuffer getCityLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer5;
    }

    static void setSendRetry(WeatherSyncBleManager weatherSyncBleManager, int retryCount) {
        weatherSyncBleManager.retryCount2 = retryCount;
    }

    static void forwardSendWithRetry(WeatherSyncBleManager manager, String address, String macAddress, int count1, int count2, String services, String characteristic) {
        manager.sendWithDisconnectCheck(address, macAddress, count1, count2, services, characteristic);
    }

    private void resendDialData(String address, String service, Integer retryCount) throws Throwable {
        Logger.debug(TAG, "重试发送");
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            // Without otaCallback both failures here are silent. Code "1" means Bluetooth is off
            // and "2" means the device was not found.
            if (otaCallback != null) {
                otaCallback.onDataFailure("1", "请打开手机蓝牙");
            }
            return;
        }
        BindConfig bindConfig = bindConfigs.get(address.toLowerCase());
        if (bindConfig != null && bindConfig.getBleDevice() != null) {
            BleClient.getInstance().writeData(bindConfig.getBleDevice(), bindConfig.getDialServiceUUID(), bindConfig.getDialCharacterUUidWrite(), BinaryConverter.hexToBytes(service), false, new DialWriteCallback(this, service));

        } else if (otaCallback != null) {
            otaCallback.onDataFailure("2", "未发现设备");
        }
    }

    private void sendSessionKeyCommand(String mac) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (isPaired(mac)) {
            // Sent only when paired and the config has both a device and a session key. Otherwise
            // nothing is sent and no caller is told.
            if (bindConfig != null && bindConfig.getBleDevice() != null && bindConfig.getSessionKey() != null) {
                enqueueCommand(mac, "ffff", 1, 1, "9053", CommandPayloadBuilder.buildA5CrcPayloadDefault(bindConfig.getSessionKey()));
            }
        }
    }

    static int getReplyCount(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.replyCount;
    }

    static List getScanDevices(WeatherSyncBleManager manager) {
        return manager.scanDevices;
    }

    /**
     * Sets the instance flag syncing, not the static sending that isSending returns.
     */
    static void setSending(WeatherSyncBleManager manager, boolean b) {
        manager.syncing = b;
    }

    static void forwardSendHex(WeatherSyncBleManager manager, String address, String str2) {
        manager.sendDialNewData(address, str2);
    }

    private static void logDialRetryEnd(Throwable th) throws Throwable {
        Logger.debug(TAG, "onError,dial数据重试发送结束");
    }

    private BindConfig saveDeviceConfig2(String data, String key1, String sessionKey) {
        BindConfig config1 = bindConfigs.get(data.toLowerCase());
        // Without a bound config nothing is stored and null is returned.
        if (config1 == null) {
            Logger.debug(TAG, "config为空");
            return null;
        }
        DeviceConfig deviceConfig = new DeviceConfig();
        // Stored in lower case, matching the lower-case keys used for bindConfigs lookups.
        deviceConfig.setMac(data.toLowerCase());
        deviceConfig.setK1(key1);
        deviceConfig.setSessionKey(sessionKey);
        WeatherSyncBleManager manager = this;
        // The insert runs on the io scheduler and its result is logged on the main thread. This
        // method returns before the insert finishes.
        Flowable.fromCallable(() -> manager.insertDeviceConfig2(deviceConfig)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((sToast) -> {
            logUpdateId(sToast);
        });
        return config1;
    }

    static StringBuffer getOtaLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer4;
    }

    static boolean isDialInProgress(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bAddress;
    }

    static void setDialStatus(WeatherSyncBleManager weatherSyncBleManager, int bondRetry) {
        weatherSyncBleManager.bondRetry = bondRetry;
    }

    static void forwardSendBle(WeatherSyncBleManager manager, String address, String str2, int count1, int count2, String str3, String str4) {
        manager.writeDialValue(address, str2, count1, count2, str3, str4);
    }

    private static void emitString(String value, ObservableEmitter observableEmitter) throws Throwable {
        observableEmitter.onNext(value);
        observableEmitter.onComplete();
    }

    private void sendHexWithRetry(String address, String str) {
        try {
            WeatherSyncBleManager manager = this;
            // The source is resubscribed while shouldRetryOnError allows it, and each emitted
            // value triggers retrySend. Exceptions thrown while setting up the chain are only
            // printed.
            Observable.create(observableEmitter -> emitWriteError(observableEmitter)).retry((integer, th) -> manager.shouldRetryOnError(address, integer, th)).subscribe((integer) -> manager.retrySend(address, str, integer), (th) -> logRetryEnd(th));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    static StringBuffer getNotifyLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer2;
    }

    static StringBuffer getDialLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer3;
    }

    static void setDialRetry(WeatherSyncBleManager weatherSyncBleManager, int retryCount2) {
        weatherSyncBleManager.retryCount3 = retryCount2;
    }

    static void forwardSendDial(WeatherSyncBleManager manager, String address, String str) {
        manager.sendWithRetry(address, str);
    }

    private static void emitOne(ObservableEmitter observableEmitter) throws Throwable {
        observableEmitter.onNext(1);
        observableEmitter.onComplete();
    }

    private void sendCommand(String mac, String payload, String commandId) {
        enqueueCommand(mac, payload, 1, 1, commandId, "");
    }

    static StringBuffer getReadLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.notifyBuffer;
    }

    static StringBuffer getWriteLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer1;
    }

    static void setReconnecting(WeatherSyncBleManager weatherSyncBleManager, boolean z) {
        weatherSyncBleManager.scanning = z;
    }

    static void forwardSendEncoded(WeatherSyncBleManager manager, String address, String str2, int count1, int count2, String str3, String str4) {
        manager.sendDialValueDelayed(address, str2, count1, count2, str3, str4);
    }

    private boolean shouldRetry2(String str, Integer retryCount, Throwable th) throws Throwable {
        Log.d(TAG, "检测是否需要重试:" + bindConfigs.contains(str.toLowerCase()) + "发送状态：" + syncing);
        return bindConfigs.contains(str.toLowerCase()) && !syncing;
    }

    /**
     * Packs the frame and queues it only when the device is paired.
     */
    private void enqueueCommand(String str, String str2, int count1, int count2, String str3, String str4) {
        String packFrame = HealthDataParser.packFrame(str2, count1, count2, str3, str4);
        Logger.debug(TAG, "writeBleValue data mac：" + str.toUpperCase(Locale.ROOT));
        // setLastWriteMac can store null. It is reset to empty so the uppercase comparison below
        // cannot throw.
        if (lastWriteMac == null) {
            lastWriteMac = "";
        }
        Logger.debug(TAG, "writeBleValue data macs：" + lastWriteMac.toUpperCase(Locale.ROOT));
        Logger.debug(TAG, "writeBleValue data：" + packFrame);
        if (isPaired(str)) {
            // The MAC comparison ignores case. isBindingRequired is only ever set to true in this
            // method, never cleared.
            if (!this.isBindingRequired && !str.toUpperCase(Locale.ROOT).equals(lastWriteMac.toUpperCase(Locale.ROOT))) {
                this.isBindingRequired = true;
            }
            // Entries are "mac,frame", and the write thread splits them on the first comma.
            this.commandQueue.offer(str + "," + packFrame);
            startSendQueue();
            return;
        }
        // An unpaired device gets no callback; the command is only logged and dropped.
        Logger.warn(TAG, "蓝牙未连接");
    }

    static StringBuffer getAckLog(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendBuffer;
    }

    static BluetoothSppService.SppBinder getSppService(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sppService;
    }

    static void setLastWriteMac(WeatherSyncBleManager weatherSyncBleManager, String mac) {
        weatherSyncBleManager.lastWriteMac = mac;
    }

    static void forwardWriteValue(WeatherSyncBleManager manager, String address, String str2, int count1, int count2, String str3, String str4) {
        manager.writeValue(address, str2, count1, count2, str3, str4);
    }

    private void resendOtaData(String address, String hexMsg, Integer retryCount) throws Throwable {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            // Same failure codes as the dial resend: "1" for Bluetooth off, "2" for no device.
            // Both are silent without otaCallback.
            if (otaCallback != null) {
                otaCallback.onDataFailure("1", "请打开手机蓝牙");
            }
            return;
        }
        BindConfig bindConfig = bindConfigs.get(address.toLowerCase());
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            if (otaCallback != null) {
                otaCallback.onDataFailure("2", "未发现设备");
            }
            return;
        }
        BleClient.getInstance().writeData(bindConfig.getBleDevice(), bindConfig.getOtaServiceUUID(), bindConfig.getOtaCharacterUUidWrite(), BinaryConverter.hexToBytes(hexMsg), false, new OtaWriteCallback(this, hexMsg, address));
    }

    private void writeBleData(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, SppDataCallback bleWriteCallback) {
        // A missing device or callback means nothing is written. Empty UUIDs are only warned about
        // and the write still goes ahead.
        if (bleDevice != null && bleWriteCallback != null) {
            if (TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(writeUuid)) {
                Logger.warn(TAG, "uuid is invaild.");
            }
            BleClient.getInstance().writeData(bleDevice, serviceUuid, writeUuid, data, false, bleWriteCallback);
            return;
        }
        Logger.warn(TAG, "device is null.");
    }

    static StringBuffer getBuffer(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.buffer;
    }

    static String getOtaDeviceMac(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.lastCommand;
    }

    static void setOtaProgress(WeatherSyncBleManager weatherSyncBleManager, int retryCount) {
        weatherSyncBleManager.retryCount = retryCount;
    }

    static String getLogTag() {
        return TAG;
    }

    private static void logRetryFailure(Throwable th) throws Throwable {
        Logger.debug(TAG, "onError,重试发送结束");
    }

    private void sendWithRetry2(String mac, String str) {
        WeatherSyncBleManager manager = this;
        // The source is resubscribed while shouldRetryDial returns true for the attempt count and
        // error. Once it returns false, the error ends in logDialRetryEnd.
        Observable.create(observableEmitter -> emitOnNext(observableEmitter)).retry((integer, th) -> manager.shouldRetryDial(mac, integer, th)).subscribe((integer) -> manager.resendDialData(mac, str, integer), (th) -> logDialRetryEnd(th));
    }

    static String getSppMac(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bingMac;
    }

    static boolean isServiceReady(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.isAuthenticated;
    }

    static void setDialInProgress(WeatherSyncBleManager weatherSyncBleManager, boolean z) {
        weatherSyncBleManager.bAddress = z;
    }

    static boolean isSending() {
        return sending;
    }

    private static void pause() throws Throwable {
        Thread.sleep(10L);
    }

    private void sendWithDisconnectCheck(String mac, String str2, int count1, int count2, String str3, String str4) {
        String packFrameWithCheck = HealthDataParser.packFrameWithCheck(str2, count1, count2, str3, str4);
        // otaCallback must be set here. It is used without a null check when Bluetooth is off, and
        // the send is still attempted afterwards.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            Logger.debug(TAG, "disblueconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect", 0L, 0L, 0);
        }
        sendWithRetry2(mac, packFrameWithCheck);
    }

    static ErrorCallback getOtaCallback2(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bleStatusListener;
    }

    static String getDialDeviceMac(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.scheduleMac;
    }

    static void setSppService(WeatherSyncBleManager weatherSyncBleManager, BluetoothSppService.SppBinder sppBinder) {
        weatherSyncBleManager.sppService = sppBinder;
    }

    static int getRetryCount() {
        return retryCount4;
    }

    private void startWriteQueueThread() {
        // bleExecutor must be set before this runs. Only the latest future is kept, in the static
        // bleWriteFuture that all instances share.
        bleWriteFuture = bleExecutor.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    while (true) {
                        // Runs until the queue is empty or dialCancelled is set. The returned
                        // Integer is null on every path.
                        if (!getWriteQueue(WeatherSyncBleManager.this).isEmpty()) {
                            if (!WeatherSyncBleManager.dialCancelled) {
                                // Three failed sends drop the head packet unsent, so one packet
                                // cannot hold the queue forever. The static counter read by
                                // getRetryCount is what gates this.
                                if (WeatherSyncBleManager.getRetryCount() >= 3) {
                                    Logger.debug(WeatherSyncBleManager.getLogTag(), "发送了三次都失败了直接发送下一个");
                                    getWriteQueue(WeatherSyncBleManager.this).poll();
                                    WeatherSyncBleManager.setSyncing(false);
                                    WeatherSyncBleManager.setDialRetryCount(0);
                                } else {
                                    String currentPacket = ((String) getWriteQueue(WeatherSyncBleManager.this).peek());
                                    // peek leaves the packet at the head while it is being sent.
                                    // In this loop it is taken off only when the retry limit is
                                    // hit, Bluetooth is off or the device is missing.
                                    if (!WeatherSyncBleManager.isSending() && currentPacket != null && !currentPacket.isEmpty()) {
                                        // 队列元素格式为 "mac,数据"
                                        String mac_ = currentPacket.substring(0, currentPacket.indexOf(","));
                                        // Only the first comma splits the entry, so the frame part
                                        // may hold commas but the MAC must not.
                                        String data = currentPacket.substring(currentPacket.indexOf(",") + 1);
                                        Logger.debug(WeatherSyncBleManager.getLogTag(), "发送开始" + mac_ + "=======" + data);
                                        if (!BleClient.getInstance().isBluetoothEnabled()) {
                                            if (WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this).onFailure("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this).onFailure("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this).onFailure("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this).onFailure("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getScanCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getScanCallback(WeatherSyncBleManager.this).onScanFound("1","请打开手机蓝牙");
                                            }

                                            if (WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this).onDataResult("1", "请打开手机蓝牙");
                                            }
                                            getWriteQueue(WeatherSyncBleManager.this).poll();
                                        }
                                        BindConfig bindConfig = WeatherSyncBleManager.bindConfigs.get(mac_.toLowerCase());
                                        if (bindConfig.getBleDevice() == null) {
                                            if (WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this).onFailure("2", "未发现设备");
                                            }
                                            getWriteQueue(WeatherSyncBleManager.this).poll();
                                        }
                                        WeatherSyncBleManager.forwardHexMsg(WeatherSyncBleManager.this, bindConfig, mac_, data);
                                    } else {
                                        Logger.debug(WeatherSyncBleManager.getLogTag(), "正在发送或者值为null" + WeatherSyncBleManager.isSending() + "====" + currentPacket);
                                    }
                                }
                                // The 50 ms pause keeps the loop from spinning while the head
                                // packet is still in flight.
                                Thread.sleep(50L);
                            } else {
                                // On cancel the task cancels its own future with interrupt and
                                // then leaves the loop. Packets still queued stay in place.
                                if (WeatherSyncBleManager.bleExecutor != null && !WeatherSyncBleManager.bleExecutor.isShutdown()) {
                                    if (WeatherSyncBleManager.bleWriteFuture != null) {
                                        WeatherSyncBleManager.bleWriteFuture.cancel(true);
                                        WeatherSyncBleManager.bleWriteFuture = null;
                                        Logger.debug("writeBLENewData", "future close");
                                    }
                                    Logger.debug("writeBLENewData", "线程阻塞关闭");
                                }
                                // Cleared here so the next thread started by startWriteQueueThread
                                // is not stopped at once.
                                WeatherSyncBleManager.dialCancelled = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    Logger.debug(WeatherSyncBleManager.getLogTag(), "queue 队列为空");
                    return null;
                } catch (Exception e) {
                    Logger.debug(WeatherSyncBleManager.getLogTag(), "ERROR mSingleThreadExecutorBle:" + e.getMessage());
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    private void sendAndCheckConnection(String str, String str2, int count1, int count2, String str3, String str4) {
        String packFrameWithCheck = HealthDataParser.packFrameWithCheck(str2, count1, count2, str3, str4);
        // otaCallback must be set here. It is used without a null check when Bluetooth is off, and
        // the send is still attempted afterwards.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            Logger.debug(TAG, "disblueconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect", 0L, 0L, 0);
        }
        sendDialNewData(str, packFrameWithCheck);
    }

    @Override
    public void setAlarmState(String mac, DataSyncCallback callBack) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        // Checks run in this order: Bluetooth, then a known device, then pairing. The first
        // failure is reported and nothing is sent.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataFailure("1", "请打开手机蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callBack.onDataFailure("1", "未发现设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onDataFailure("3", "设备未连接");
            return;
        }
        // otaCallback is replaced only after the three checks pass, so a rejected call leaves the
        // previous listener in place.
        this.otaCallback = callBack;
        String fireVersion = CommandPayloadBuilder.buildFirmwareCrcPayload(bindConfig.getSessionKey());
        // An empty payload is reported with code "2" and nothing is queued.
        if (TextUtils.isEmpty(fireVersion)) {
            callBack.onDataFailure("2", "内容为空");
            return;
        }
        Logger.debug(TAG, "firmVersionPlayload:" + fireVersion);
        enqueueCommand(mac, "ffff", 1, 1, "8006", fireVersion);
    }

    @Override
    public void setContactSync(String mac, List<String> contactList, ResultCallback callback) {
        // With no MAC the current device is used. If there is none either, the call returns
        // without calling back.
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac)) {
                return;
            }
            mac = currentMac.toLowerCase();
        }
        String playLoad;
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, callback)) {
            Logger.error(TAG, "setWorldClock, ble connect status is invalid.");
            return;
        }
        // Only one callback per command key is kept, so a second call replaces the earlier
        // caller's callback in this map.
        if (this.callbackMap.containsKey("907201")) {
            this.callbackMap.remove("907201");
        }
        this.callbackMap.put("907201", callback);
        // A null or empty list sends the fixed payload "0100" instead of a list.
        if (contactList == null || contactList.size() == 0) {
            playLoad = CommandPayloadBuilder.buildDisturbPayload("0100", bindConfig.getSessionKey());
            Logger.info(TAG, "reply count 0, playload:0100, encryPlayload:" + playLoad);
            enqueueCommand(mac, "ffff", 1, 1, "906f", playLoad);
        } else {
            int totalCount = contactList.size();
            String dataSum = BinaryConverter.intToHex(totalCount);
            Logger.info(TAG, " TaskConfigs totalCount:" + totalCount + ", HexString:" + dataSum);
            StringBuffer sb = new StringBuffer();
            // The payload is "01", then the hex count, then one field per id.
            sb.append("01").append(dataSum);
            for (int i = 0; i < contactList.size(); i++) {
                // Each entry must be a decimal integer string, or parseInt throws after the
                // callback is already registered. Ids become 4 hex digits with bytes reversed,
                // e.g. 300 -> 012c -> 2c01.
                String resultString = HexUtils.reverseHexBytes(CommandPayloadBuilder.padLeft(BinaryConverter.intToHex(Integer.parseInt(contactList.get(i)))
                        , 4));
                Logger.debug(TAG, "cityId：" + resultString);
                sb.append(resultString);
            }
            playLoad = CommandPayloadBuilder.buildDisturbPayload(sb.toString(), bindConfig.getSessionKey());
            enqueueCommand(mac, "ffff", 1, 1, "906f", playLoad);
        }
    }

    public void sendReplyResult(String result) {
        // Every early return here is silent apart from the log, since this method has no callback
        // to report through.
        if (TextUtils.isEmpty(currentMac) || TextUtils.isEmpty(result)) {
            Logger.debug(TAG, "mac or result is empty.");
            return;
        }
        BindConfig bindConfig = bindConfigs.get(currentMac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            Logger.debug(TAG, "bluetooth is close.");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            Logger.error(TAG, "config is null.");
            return;
        }
        if (!isPaired(currentMac)) {
            Logger.debug(TAG, "device disconnect.");
            return;
        }
        Logger.debug(TAG, "notify watch send reply result:" + result);
        // Sent to currentMac rather than to an address given by the caller.
        String playload = CommandPayloadBuilder.buildDisturbPayload(result, bindConfig.getSessionKey());
        enqueueCommand(currentMac, "ffff", 1, 1, "906E", playload);
    }
}
