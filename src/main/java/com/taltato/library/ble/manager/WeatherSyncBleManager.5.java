package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.location.Location;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.BleDeviceWriteError;
import com.taltato.library.ble.utils.TextToSpeechManager;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.LogUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import listener.NegotiationCallback;

import result.ResultCallback;

import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleBindCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.BleStatusCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.NamedItem;
import app.ble.callback.BleScanCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.TokenCallback;

import app.ble.callback.SyncProgressCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;

    public static ExecutorService bleExecutor;

    public static ExecutorService dialExecutor;

    public static Future<Integer> connectFuture;

    public static Future<Integer> bleWriteFuture;


    public static ConcurrentHashMap<String, BindConfig> bindConfigs;

    private MediaController mediaController;

    private String macAddress = "";

    private String deviceName2 = "";

    private String data = "";

    private String deviceName3 = "";

    private BluetoothGattService gattService = null;

    private ConnectionCallback statusCallback = null;

    private StringResultCallback connectCallback2 = null;

    private BleConnectCallback authCallback = null;

    private BleScanCallback authResultCallback = null;

    private NegotiationCallback sppOtaCallback = null;

    private SyncProgressCallback dataCallback3 = null;

    private SyncResultCallback epoCallback = null;

    private BleBindCallback alarmCallback = null;

    private StringCallback dialCallback2 = null;

    private BleDataCallback commandCallback = null;

    private BleStatusCallback dataCallback = null;

    private TokenCallback deviceConnectCallback = null;

    private Context context = null;

    private boolean connected = false;

    private String currentMac = "";

    private String pairedBtMac = null;

    private boolean isConnecting = false;

    private long fileLength = 0L;

    private BindConfig currentConfig;

    private int connectState = 1;

    private String dialCmd = null;

    private String lastMac = null;

    private String epoFilePath = null;

    private StringBuffer quickReplyBuffer = new StringBuffer();

    private int quickReplyIndex = 0;

    private StringBuffer markBuffer = new StringBuffer();

    private int packetIndex = 1;

    private int packetCount = 1;

    private StringBuffer contactBuffer = new StringBuffer();

    private int chunkCount = 1;

    private int sequenceNo = 1;

    private String cachedPayload = null;

    private String bindMac = null;

    private int frameCount = 0;

    private int sentFrames = 0;

    private String lastCommand = null;

    private String currentMac2 = null;

    private String pendingType = null;

    private String deviceName = null;

    private int connectRetries = 0;

    private boolean dialInProgress = false;

    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private volatile AtomicInteger notifyCount = new AtomicInteger(0);

    private int logUploadCount = 0;

    private BluetoothSppService.SppBinder sppService = null;

    private LogUploadSppService.LocalBinder logUploadService = null;

    private boolean isPaired = false;

    private String contactChunk = null;

    private int dialRetry = 0;

    private Bundle extras;

    private String bingMac = null;

    private int pendingFlagA = 0;

    private int dialMac = 0;

    private int maxPacketSize = 668;

    private CompositeDisposable disposables = new CompositeDisposable();
    private int bondRetry = 0;

    private int chunkIndex = 1;

    private boolean isDisconnecting = false;

    private final Queue<String> commandQueue = new ConcurrentLinkedQueue<>();

    private boolean isBindingRequired = false;

    private NamedItem bleCallbackHolder;

    private String currentMac3 = "";

    private Location location = null;

    private Handler handler;

    /**
     * Always sends the first weather packet. For the one pid checked below, a second packet built
     * from the same WeatherInfo with the other flag follows 50 ms later through handler, so
     * handler must be set before this is called.
     */
    private void sendWeather(final BindConfig finalBindConfig, String cmdValue) {
        // 第一包
        WeatherInfo info = new Gson().fromJson(cmdValue, WeatherInfo.class);
        // The pid is set before either payload is built, so both packets carry the same pid.
        info.setPid(finalBindConfig.getPid());
        String value = buildWeatherPayload(info, true);
        String payloadValue = CommandPayloadBuilder.encryptPayload(value, finalBindConfig.getSessionKey());

        enqueueCommand(finalBindConfig.getMac(), "ffff", 1, 1, "906b", payloadValue);
        // The constant is compared against the pid exactly as a string, so a pid with different
        // formatting or padding does not get the second packet.
        if ("2195045234".equals(finalBindConfig.getPid())) {
            // 第二发
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String payloadValue2 = CommandPayloadBuilder.encryptPayload(buildWeatherPayload(info, false), finalBindConfig.getSessionKey());
                    enqueueCommand(finalBindConfig.getMac(), "0066", 1, 1, "0001", payloadValue2);
                }
            }, 50);
        }
    }

    /**
     * The payload is random1 followed directly by its signature, with no separator. When either is
     * empty, code "4" is reported to alarmCallback.
     */
    private void sendRandom1AndSign(BindConfig bindConfig) {
        String random1 = bindConfig.getRandom1();
        String random1Sign = bindConfig.getRandom1Sign();
        if (TextUtils.isEmpty(random1) || TextUtils.isEmpty(random1Sign)) {
            if (alarmCallback != null) {
                alarmCallback.onBindResult("4", "未发现R1或R1的签名");
                return;
            }
        }
        LogUtils.debug(TAG, "random1AndSignPlayLoad:" + random1 + " " + random1Sign);
        String value = random1 + random1Sign;
        enqueueCommand(bindConfig.getMac(), "ffff", 1, 1, "8047", value);
    }

    /**
     * Every value gets a comma after it, including the last, so the buffer always ends with a
     * trailing comma.
     */
    private static void appendWithComma(StringBuffer buffer, String value) {
        buffer.append(value + ",");
    }

    /**
     * Appends one record as fixed-width hex fields in a fixed order: updateTime, key, updateFlag,
     * startTime, endTime. The order is the layout the device reads, so it must not be changed.
     */
    private static void appendMarkRecord(StringBuffer buffer, MarkRecord record) {
        LogUtils.debug(TAG, "markRecord:" + record.toString());
        String updateTime = ByteUtils.longToHex(Long.valueOf(record.getUpdateTime()), 8);
        // An empty key is encoded as 0. Any other key must be decimal digits, or Long.valueOf
        // throws NumberFormatException.
        String key = ByteUtils.longToHex(Long.valueOf(record.getKey().equals("") ? "0" : record.getKey()), 8);
        String updateFlag = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(record.getUpdateFlag()), 2);
        String startTime = ByteUtils.longToHex(Long.valueOf(record.getStartTime()), 8);
        String endTime = ByteUtils.longToHex(Long.valueOf(record.getEndTime()), 8);
        LogUtils.debug(TAG, "updateTime:" + updateTime + ", key:" + key + ", updateFlag:" + updateFlag + ", startTime:" + startTime + ", endTime:" + endTime);
        buffer.append(updateTime);
        buffer.append(key);
        buffer.append(updateFlag);
        buffer.append(startTime);
        buffer.append(endTime);
    }

    /**
     * Each call sends at most one chunk of markBuffer, so the caller has to call again until the
     * buffer is empty. For example, 1000 buffered chars go out as 398, 398 and 204, and a fourth
     * call fires the completion callback.
     */
    private void sendTaskReminderPkg(String mac, BindConfig config) {
        LogUtils.debug(TAG, "sendTaskReminderPkg total count:" + packetIndex + ", current Index:" + quickReplyIndex);
        LogUtils.debug(TAG, "sendTaskReminderPkg:" + markBuffer.toString());
        String totalPackageStr = markBuffer.toString();
        // 每包最多发送 398 个字符，剩余部分留在缓冲区等待下一包
        if (totalPackageStr.length() > 398) {
            // The "01" prefix is added to every chunk before encryption, so the plaintext per
            // frame is at most 400 chars.
            String playLoad = "01" + totalPackageStr.substring(0, 398);
            String encryPlayLoad = CommandPayloadBuilder.encryptPackage(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "totalPakageStr > MTU, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(mac, "ffff", packetIndex, packetCount, "9072", encryPlayLoad);
            packetCount++;
            String remaining = totalPackageStr.substring(398);
            markBuffer.setLength(0);
            markBuffer.append(remaining);
        } else if (totalPackageStr.length() > 0) {
            String playLoad = "01" + totalPackageStr;
            String encryPlayLoad = CommandPayloadBuilder.encryptPackage(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "totalPakageStr > 0, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(mac, "ffff", packetIndex, packetCount, "9072", encryPlayLoad);
            // The counters reset as soon as the last chunk is queued, before the empty-buffer call
            // that completes the transfer, so a new transfer can start from 1 right away.
            packetCount = 1;
            packetIndex = 1;
            markBuffer.setLength(0);
        } else {
            LogUtils.debug(TAG, "send all quick reply data finish.");
            // The key is the command code plus "01". The callback must be registered under exactly
            // this key, and it is removed after firing so it runs only once.
            ResultCallback callback = pendingCallbacks.get("9072" + "01");
            if (callback != null) {
                callback.onSuccess(new Boolean(true));
                pendingCallbacks.remove("9072" + "01");
            }
        }
    }

    /**
     * Same chunking as the task reminders, but uses contactBuffer, chunkCount and sequenceNo. Here
     * sequenceNo is the counter that grows per chunk.
     */
    private void sendWorldClockDstPkg(String mac, BindConfig config) {
        LogUtils.debug(TAG, "sendWorldClockDstPkg total count:" + chunkCount + ", current Index:" + sequenceNo);
        LogUtils.debug(TAG, "sendWorldClockDstPkg:" + contactBuffer.toString());
        String totalPackageStr = contactBuffer.toString();
        // 每包最多发送 398 个字符，剩余部分留在缓冲区等待下一包
        if (totalPackageStr.length() > 398) {
            String playLoad = "01" + totalPackageStr.substring(0, 398);
            String encryPlayLoad = CommandPayloadBuilder.encryptPackage(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "totalPackageStr > MTU, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(mac, "ffff", chunkCount, sequenceNo, "9083", encryPlayLoad);
            sequenceNo++;
            String remaining = totalPackageStr.substring(398);
            contactBuffer.setLength(0);
            contactBuffer.append(remaining);
        } else if (totalPackageStr.length() > 0) {
            String playLoad = "01" + totalPackageStr;
            String encryPlayLoad = CommandPayloadBuilder.encryptPackage(playLoad, config.getSessionKey());
            LogUtils.debug(TAG, "totalPackageStr > 0, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(mac, "ffff", chunkCount, sequenceNo, "9083", encryPlayLoad);
            sequenceNo = 1;
            chunkCount = 1;
            contactBuffer.setLength(0);
        } else {
            LogUtils.debug(TAG, "send all dst data finish.");
            ResultCallback callback = pendingCallbacks.get("9083" + "01");
            if (callback != null) {
                callback.onSuccess(new Boolean(true));
                pendingCallbacks.remove("9083" + "01");
            }
        }
    }

    /**
     * bindConfigs is keyed by lower-cased address, hence the toLowerCase here. The dial notify is
     * only enabled when a dial service UUID is configured. Any failure is logged and otherwise
     * ignored.
     */
    private void enableNotifyCharacteristics(String device) {
        try {
            BindConfig bindConfig = bindConfigs.get(device.toLowerCase());
            if (bindConfig == null || bindConfig.getBleDevice() == null) {
                return;
            }
            BleClient.getInstance().enableNotify(bindConfig.getBleDevice(), bindConfig.getOtaServiceUUID(), bindConfig.getOtaCharacterUUidNotify());
            if (bindConfig.getDialServiceUUID() != null) {
                BleClient.getInstance().enableNotify(bindConfig.getBleDevice(), bindConfig.getDialServiceUUID(), bindConfig.getDialCharacterUUidNotify());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry only while the device is still bound and not yet connected. shouldRetry below applies
     * the same rule and differs only in the logger it uses.
     */
    private boolean shouldRetryOnError(String deviceSn, Integer errorCode, Throwable throwable) throws Throwable {
        LogUtils.debug(TAG, "检测是否需要重试:" + bindConfigs.containsKey(deviceSn.toLowerCase()) + "发送状态：" + connected);
        return (bindConfigs.containsKey(deviceSn.toLowerCase()) && !connected);
    }

    /**
     * With Bluetooth off, code "1" goes to every registered callback and nothing is written.
     * deviceSn must be a key in bindConfigs, because config is dereferenced without a null check.
     */
    private void retrySend(String deviceSn, String value, Integer errorCode) throws Throwable {
        LogUtils.debug(TAG, "重试发送 开始");
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            if (statusCallback != null) {
                statusCallback.onConnectFailed("1", "请打开手机蓝牙");
            }
            if (alarmCallback != null) {
                alarmCallback.onBindResult("1", "请打开手机蓝牙");
            }
            if (connectCallback2 != null) {
                connectCallback2.onFailure("1", "请打开手机蓝牙");
            }
            if (authCallback != null) {
                authCallback.onAddressResult("1", "请打开手机蓝牙");
            }
            if (authResultCallback != null) {
                authResultCallback.onScanFound("1", "请打开手机蓝牙");
            }
            if (commandCallback != null) {
                commandCallback.onDataResult("1", "请打开手机蓝牙");
            }
            return;
        }
        BindConfig config = bindConfigs.get(deviceSn.toLowerCase());
        // A missing BleDevice is reported as "2" to statusCallback only.
        if (config.getBleDevice() == null) {
            if (statusCallback != null) {
                statusCallback.onConnectFailed("2", "未发现设备");
            }
            return;
        }
        BleClient.getInstance().writeCharacteristic(
                config.getBleDevice(),
                config.getBingServiceUUID(),
                config.getBingCharacterUUidWrite(),
                ByteUtils.hexToBytes(value),
                false,
                new WriteResultCallback(this, value)
        );
    }

    /**
     * sppService must already be bound, and hexSppStr must be an even-length hex string.
     */
    private void writeSppMessage(String hexSppStr) {
        byte[] bytes = ByteUtils.hexToBytes(hexSppStr);
        sppService.write(bytes);
    }

    private Integer insertDeviceConfig(DeviceConfig deviceConfig) throws Exception {
        return AppDatabase.getInstance(context).deviceConfigDao().insert(deviceConfig);
    }

    private static void logUpdateId(Integer result) throws Throwable {
        LogUtils.debug(TAG, "update data ID:" + result.toString());
    }

    private Long insertUserConfig(UserConfig userConfig) throws Exception {
        return AppDatabase.getInstance(context).userConfigDao().insert(userConfig);
    }

    private static void logInsertUserId(Long userId) throws Throwable {
        LogUtils.debug(TAG, "数据库插入用户数据userId:" + userId.toString() + " thread: " + Thread.currentThread().getName());
    }

    private int handleEpoProgress(String data3Str, final String dataCmd) {
        int dataLen = 0;
        try {
            String playLoad = CommandPayloadBuilder.decryptPayload(data3Str, currentConfig.getSessionKey());

            // The decrypted layout is 8 hex chars of offset, then 8 of segment length, then the
            // progress. For example, "00000400" "000000f4" "1e" gives offset 1024, length 244 and
            // progress 30.
            String offsetLenStr = playLoad.substring(0, 8);
            String dataLenStr = playLoad.substring(8, 16);
            String progressStr = playLoad.substring(16);

            // offsetLenStr
            int offsetLen = ByteUtils.hexToInt(offsetLenStr);
            // dataLenStr 每包数据长度
            dataLen = ByteUtils.hexToInt(dataLenStr);
            // 当前进度
            int currentProgress = ByteUtils.hexToInt(progressStr);
            // dataCmd decides which file the segment is read from: dialCmd for "updating",
            // epoFilePath for "sendEpoAction" and lastMac for "dialing". Any other value leaves
            // contactChunk as it was.
            if ("updating".equals(dataCmd)) {
                sppOtaCallback.onProgress(dataCmd, currentProgress, 0);
                // 取对应的包的数据
                contactChunk = FileUtils.readSegment(context, dialCmd, offsetLen, dataLen);
            } else if ("sendEpoAction".equals(dataCmd)) {
                if (epoCallback != null)
                    epoCallback.onResultProgress(dataCmd, currentProgress, fileLength, 0);
                // 取对应的包的数据
                contactChunk = FileUtils.readSegment(context, epoFilePath, offsetLen, dataLen);
            } else if ("dialing".equals(dataCmd)) {
                Log.e(TAG, "进度========：" + currentProgress);
                dataCallback3.onSyncProgress(dataCmd, currentProgress, fileLength, 0);
                contactChunk = FileUtils.readSegment(context, lastMac, offsetLen, dataLen);
            }
            Log.d(TAG, "offsetLen:" + offsetLen + " dataLen:" + dataLen + " progress:" + currentProgress);
            Log.d(TAG, "sppFrameSendLen:" + pendingFlagA + " sppSegmentLen:" + dataLen);
            // 判断需要几包数据发送
            if (dataLen % pendingFlagA == 0) {
                dialRetry = dataLen / pendingFlagA;
            } else {
                dialRetry = dataLen / pendingFlagA + 1;
            }
            Log.d(TAG, "epoTotal:" + dialRetry);
        } catch (Exception e) {
            Log.e(TAG, "EPO ERROR:" + e.getMessage());
            e.printStackTrace();
        }
        // Returns 0 if decryption or parsing throws before the length is read.
        return dataLen;
    }

    /**
     * 消息解密并进行处理响应
     */
    private void handleConsultResult(String bleStr, String cipher) {
        int resCode = CommandPayloadBuilder.parseConsultContent(bleStr, cipher);
        LogUtils.debug(TAG, "consultContent：" + resCode);
        if (!dialInProgress) {
            if (resCode == 1) {
                if (sppOtaCallback != null) {
                    sppOtaCallback.onSuccess("1");
                }
            } else if (resCode == 10) {
                if (sppOtaCallback != null) {
                    sppOtaCallback.onSuccess("10");
                }
            } else if (resCode == 11) {
                dialInProgress = true;
                if (sppOtaCallback != null) {
                    sppOtaCallback.onSuccess("11");
                }
            } else if (resCode == 12) {
                if (sppOtaCallback != null) {
                    sppOtaCallback.onSuccess("12");
                }
            }
        } else {
            dialInProgress = false;
            if (sppOtaCallback != null) {
                sppOtaCallback.onFinished("NegotiationEnd");
            }
        }
    }

    /**
     * Replaces the singleton's speech callback with handlers that only log, so any callback set
     * earlier on the manager stops receiving events.
     */
    private void initSpeech(Context context) {
        Log.d(TAG, "setSpeechParam: ");
        // 获取唯一的TextToSpeechManager实例
        TextToSpeechManager ttsManager = TextToSpeechManager.getInstance();
        textToSpeech = ttsManager.getTextToSpeech();
        TextToSpeechManager.getInstance().setCallback(new TextToSpeechManager.SpeechProgressCallback() {
            @Override
            public void onDone2(String utteranceId) {
                Log.d(TAG, "initSpeak onDone s:" + utteranceId);
            }

            @Override
            public void onStart2(String utteranceId) {
                Log.d(TAG, "initSpeak onStart s:" + utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                Log.d(TAG, "initSpeak onError s:" + utteranceId);
            }
        });
    }

    private TextToSpeech textToSpeech;

    private static void logRetryEnd(Throwable throwable) throws Throwable {
        LogUtils.debug(TAG, "onError,重试发送结束");
    }

    /**
     * Cancels any running connectFuture with interruption, then creates the shared single-thread
     * dialExecutor if it does not exist yet. The executor is static, so all instances share it and
     * its tasks run one at a time in submission order.
     */
    private void startDialWriteThread(String dialCmd) {
        try {
            if (connectFuture != null) {
                connectFuture.cancel(true);
            }
            if (dialExecutor == null) {
                Log.d(TAG, "writeDialNewData start " + dialCmd + " is null");
                dialExecutor = Executors.newSingleThreadExecutor();
            }
        } catch (Exception e) {
            Log.d(TAG, "writeDialNewData start " + dialCmd + " error:" + e.getMessage());
        }
    }

    /**
     * Creates the static single-thread bleExecutor once, so BLE writes queued on it run one at a
     * time in submission order.
     */
    private void startBleWriteThread() {
        try {
            if (bleExecutor == null) {
                Log.d(TAG, "writeBlelNewData start is null");
                bleExecutor = Executors.newSingleThreadExecutor();
            }
        } catch (Exception e) {
            Log.d(TAG, "writeBlelNewData start error:" + e.getMessage());
        }
    }

    private boolean shouldRetry(String deviceSn, Integer errorCode, Throwable exception) throws Throwable {
        Log.d(TAG, "检测是否需要重试:" + bindConfigs.containsKey(deviceSn.toLowerCase()) + "发送状态：" + connected);
        return (bindConfigs.containsKey(deviceSn.toLowerCase()) && !connected);
    }

    private static void emitOnNext(ObservableEmitter<Integer> emitter) throws Throwable {
        emitter.onNext(1);
    }

    /**
     * Emits one value before the error, so subscribers see onNext and then BleDeviceWriteError.
     */
    private static void emitWriteError(ObservableEmitter<Integer> emitter) throws Throwable {
        emitter.onNext(1);
        emitter.onError(new BleDeviceWriteError());
    }
}
