package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.QuickCardShowItem;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.bean.ScanDevice;
import com.taltato.library.ble.library.search.SearchResult;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.ble.utils.RetryWithDelay;
import com.taltato.library.utils.QuickReplyConfig;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.JsonUtils;
import com.taltato.library.utils.LogUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import blewrite.SppDataCallback;

import app.ble.exception.BleException;

import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleBindCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.BleStatusCallback;
import app.ble.callback.ContactListCallback;
import app.ble.callback.FileCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.CodeCallback;
import app.ble.callback.ArrayCallback;
import app.ble.callback.NamedItem;
import app.ble.callback.FirmwareCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.TokenCallback;
import app.ble.callback.UpdateCallback;
import app.ble.callback.ErrorOnlyCallback;

import blerequest.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG = "h0";
    /**
     * Single-thread executors run submitted tasks one at a time in submission order, shared by all
     * instances.
     */
    public static ExecutorService dialExecutor = Executors.newSingleThreadExecutor();
    public static ExecutorService bleExecutor = Executors.newSingleThreadExecutor();
    com.taltato.library.ble.receiver.BleReceiver bleReceiver;
    private String macAddress = "";
    private String deviceName2 = "";
    private String data = "";
    private String deviceName3 = "";
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private BluetoothGattService controlService = null;
    private String deviceAddress = "";
    private String bindServiceUuid = "";
    private String bindWriteUuid = "";
    private String bindNotifyUuid = "";
    private String deviceId = "";
    private String deviceMac = "";
    private String pendingMac = "";
    private String dialNotifyUuid = "";
    private ConnectionCallback statusCallback = null;
    private StringResultCallback connectCallback2 = null;
    private BleConnectCallback authCallback = null;
    private app.ble.callback.BleScanCallback authResultCallback = null;
    private ArrayCallback deviceInfoCallback = null;
    private DataSyncCallback otaCallback = null;
    private blewrite.NegotiationCallback sppOtaCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private CodeCallback deviceCallback = null;
    private SyncResultCallback epoCallback = null;
    private ContactListCallback dialCallback = null;
    private FileCallback reminderCallback = null;
    private BleBindCallback alarmCallback = null;
    private StringCallback dialCallback2 = null;
    private BleDataCallback commandCallback = null;
    private BleStatusCallback dataCallback = null;
    private TokenCallback deviceConnectCallback = null;
    private UpdateCallback dataCallback2 = null;
    private ErrorOnlyCallback deviceListener = null;
    private ErrorCallback bleStatusListener = null;
    private Context context = null;
    private List<ScanDevice> scanDevices = new CopyOnWriteArrayList<>();
    private boolean connected = false;
    private String currentMac2 = "";
    private BluetoothAdapter bluetoothAdapter;
    public static volatile boolean sessionActive;
    public static Future<Integer> connectFuture;
    public static Future<Integer> bleWriteFuture;
    /**
     * Shared by every instance. Lookups in this class lowercase the mac, so entries only match
     * when stored under a lowercase key.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs = new ConcurrentHashMap<>();
    public static boolean syncFlag = false;
    public static boolean writeFlag = false;
    private static boolean isPaused = false;
    private static int retryCount4 = 0;
    private BluetoothDevice bluetoothDevice;
    private String pairedBtMac = null;
    private boolean isConnecting = false;
    private long fileLength = 0L;
    private long lastActionTime = 0L;
    private int retryCount3 = 0;
    private int packetIndex = 1;
    private String currentCommand = null;
    private boolean isWaiting = false;
    private int sendCount = 0;
    private int connectState = 1;

    private Handler handler;
    private NoticeMsg noticeMsg;
    private int noticeCount;
    private TextToSpeech textToSpeech;
    private String dialCmd = null;
    private String lastMac = null;
    private String epoFilePath = null;
    private String pendingVitalityMac = null;
    private int replyCount = 0;
    private StringBuffer logBuffer = new StringBuffer();
    private StringBuffer recordBuffer = new StringBuffer();
    private StringBuffer sendBuffer1 = new StringBuffer();
    private StringBuffer notifyBuffer = new StringBuffer();
    private StringBuffer buffer = new StringBuffer();
    private StringBuffer ackLog = new StringBuffer();
    private StringBuffer otaBuffer = new StringBuffer();
    private StringBuffer quickReplyBuffer = new StringBuffer();
    private StringBuffer dialLog = new StringBuffer();
    private StringBuffer quickReplyBuffer2 = new StringBuffer();
    private StringBuffer otaLog = new StringBuffer();
    private StringBuffer recvBuffer = new StringBuffer();
    private StringBuffer cityLog = new StringBuffer();
    private StringBuffer quickReplyBuffer3 = new StringBuffer();
    private int quickReplyTotal = 0;
    private int quickReplyIndex = 0;
    private StringBuffer worldClockBuffer = new StringBuffer();
    private StringBuffer markBuffer = new StringBuffer();
    private int packetIndex2 = 1;
    private int packetCount = 1;
    private StringBuffer alarmBuffer = new StringBuffer();
    private StringBuffer contactBuffer = new StringBuffer();
    private int chunkCount = 1;
    private int sequenceNo = 1;
    private QuickMessageBean quickMessage = new QuickMessageBean();
    private String cachedPayload = null;

    private String cachedKey = null;
    private String bindMac = null;
    private int frameCount = 0;
    private int sentFrames = 0;
    private String lastCommand = null;
    private String lastConfigMac = null;
    private String currentMac = null;
    private String pendingType = null;
    private int retryCount = 0;
    private int logRetryCount = 0;
    private String deviceName = null;
    private int connectRetries = 0;
    private int retryCount2 = 0;
    private com.taltato.library.ble.library.BleLibrary bleLibrary = null;
    private boolean dialInProgress = false;

    /**
     * Keyed by command string. Each handler removes its entry after answering, so a key gets at
     * most one reply.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Unlike pendingCallbacks, this map is not synchronized and keeps insertion order.
     */
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();

    private volatile AtomicInteger notifyCount = new AtomicInteger(0);
    private int callbackIndex = 0;

    public static GattCallback gattCallback;
    private Bundle extras;

    private ServiceConnection otaConnection = null;
    private BluetoothSppService.SppBinder sppService = null;

    private ServiceConnection logConnection = null;
    private LogUploadSppService.LocalBinder logUploadService = null;

    private boolean isSppConnected = false;

    private boolean isSppReady = false;

    private Intent pendingIntent = null;
    private boolean isAuthenticated = false;

    private String lastCommand2 = null;

    private boolean isPaired = false;

    private String contactChunk = null;
    private int dialRetry = 0;
    private String dialDeviceMac = null;

    private MediaController mediaController;

    private String bingMac = null;
    private int pendingFlagA = 0;
    private int dialMac = 0;

    private int maxPacketSize = 668;
    private NamedItem bleCallbackHolder;
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    Future<?> scheduledTask;
    /**
     * While this holds any disposable, sendDialNewData refuses to start a new dial stream.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private BindConfig currentConfig;

    private String contactPayload = null;
    private int connectRetry = 0;
    private int bondRetry = 0;
    private int chunkIndex = 1;
    private boolean isDisconnecting = false;
    private long lastCallTime = 0L;
    private NullPointerException nullPointerTrace = new NullPointerException();
    private RetryWithDelay dialRetryPolicy = new RetryWithDelay(3, 20L);
    private CompositeDisposable sportDisposables = new CompositeDisposable();
    private RetryWithDelay sportRetryPolicy = new RetryWithDelay(3, 50L);
    private TimerTask timerTask;
    private final Queue<String> commandQueue = new ConcurrentLinkedQueue<>();
    private Timer timer = new Timer();

    private boolean isBindingRequired = false;
    private String currentMac3 = "";

    private Location location = null;
    int dialCount = 0;

    int pendingFlagB = 0;

    /**
     * Every subscription's disposable goes into disposables, which is what blocks further
     * sendDialNewData calls until the set is emptied. Both onError and onComplete end in
     * triggerReset.
     */
    private Observer dialDataObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            getDisposables(WeatherSyncBleManager.this).add(disposable);
            Log.d(getLogTag(), "mObserver==========onSubscribe: " + getDisposables(WeatherSyncBleManager.this).size());
        }

        @Override
        public void onNext(String hexMsg) {
            // The length guard keeps the substring of the last 4 hex chars (2 bytes) from throwing
            // on short messages. For example, "A1B2C3D4" logs "C3D4".
            if (hexMsg.length()>=4){
                String crc = hexMsg.substring(hexMsg.length() - 4, hexMsg.length());
                Log.d(getLogTag(),"hexMsg crc:"+crc);
            }

            BindConfig bindConfig = bindConfigs.get(getMac(WeatherSyncBleManager.this).toLowerCase());

            BaseKey.getInstance().writeData(bindConfig.getBleDevice(), bindConfig.getDialServiceUUID(), bindConfig.getDialCharacterUUidWrite(), ByteUtils.hexToBytes(hexMsg), false, new SppDataCallback() {
                @Override
                public void onWriteFailure(final BleException exception) {
                    LogUtils.info(getLogTag(), "writeDialData:"+exception.toString());
                    setSending(WeatherSyncBleManager.this,false);

                    // Callback exceptions are caught here so they do not escape into the write
                    // callback. Both listeners get the same "-6" failure.
                    try {
                        if(getOtaCallback(WeatherSyncBleManager.this) != null){
                            getOtaCallback(WeatherSyncBleManager.this).onDataFailure("-6", "数据写入失败");
                        }

                        if(getDataCallback(WeatherSyncBleManager.this)!=null){
                            getDataCallback(WeatherSyncBleManager.this).onSyncFailure("-6", "数据写入失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                    String hex = ByteUtils.bytesToHex(justWrite, false);

                    try {
                        hex.substring(6,10);
                        hex.substring(18,22);
                        hex.substring(hex.length() - 4, hex.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sending is marked true only when the write reports current equal to total
                    // and the bytes just written, as hex, match the whole queued message ignoring
                    // case. Any earlier progress report leaves the flag untouched.
                    if(current == total && hex.equalsIgnoreCase(hexMsg)){
                        LogUtils.info(getLogTag(), "数据发送成功");//所有数据写入完成
                        setSending(WeatherSyncBleManager.this, true);
                    }
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            Log.d(getLogTag(), "mObserver==========onError");
            triggerReset(WeatherSyncBleManager.this);
        }

        @Override
        public void onComplete() {
            Log.d(getLogTag(), "mObserver==========onComplete: ");
            triggerReset(WeatherSyncBleManager.this);
        }
    };

    static void setDialRetryCount(int retryCount) {
        retryCount4 = retryCount;
    }

    private void sendDialNewData(final String mac, final String hexMsg) {
        // Only one dial stream runs at a time. The observer adds each subscription to disposables,
        // so while that set is non-empty this returns without sending and without calling any
        // callback.
        if (disposables.size() > 0) {
            return;
        }

        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            if (otaCallback != null) {
                otaCallback.onDataFailure("1", "请打开手机蓝牙");
            }
            return;
        }

        BindConfig GATTdeviceModel = bindConfigs.get(mac.toLowerCase());
        if (GATTdeviceModel == null || GATTdeviceModel.getBleDevice() == null) {
            if (otaCallback != null) {
                otaCallback.onDataFailure("2", "未发现设备");
            }
            return;
        }

        if (hexMsg == null) {
            LogUtils.error(TAG, "writeDialNewData ERROR hexMsg is null");
            return;
        }

        try {
            // retryWhen resubscribes, and so re-emits hexMsg, as dialRetryPolicy allows.
            // subscribeOn moves the emission onto RxJava's shared single thread.
            Observable.create((ObservableOnSubscribe<String>) emitter -> emitString(hexMsg, emitter))
                    //遇到错误时，将发生的错误传递给一个新的 Observable，并决定是否需要重新订阅原始 Observable
                    .retryWhen(dialRetryPolicy)
                    .subscribeOn(Schedulers.single())
                    .subscribe(dialDataObserver);

            // This pause runs on the calling thread after subscription is set up. An interrupt
            // during it is caught by the handler below.
            Thread.sleep(10L);
        } catch (Exception e) {
            LogUtils.error(TAG, "writeDialNewData ERROR:"+e.getMessage());
        }

    }

    /**
     * v is split as sportId in chars 0-2 and cmd from char 4 onward, with chars 2-4 ignored. For
     * example, "010005" gives sportId "01" and cmd "05". For sportId "01", bFlag stays true, so
     * onSuccess always follows the progress report.
     */
    private void parseSportLink(String v) {
        LogUtils.debug(TAG,"onGetSportLink data:" + v);
        boolean bFlag = true;
        String sportId = v.substring(0, 2);
        String cmd = v.substring(4);
        if (sportId.equals("01")) {
            if (cmd.equals("05")) {
                if (otaBuffer.toString().length() > 0) {
                    // The first 12 hex chars of the buffered records go as value and the rest as
                    // index. The buffer is cleared on "05" even when it was empty.
                    String value = otaBuffer.substring(0, 12);
                    String index = otaBuffer.substring(12);
                    ReceiveDataParser.parseReceivePlayHeartData(context, value, index, reminderCallback);
                }
                otaBuffer.setLength(0);
                reminderCallback.onFileProgress("end");
            }
            if (cmd.equals("04")) {
                reminderCallback.onFileProgress("play");
            }
            if (cmd.equals("03")) {
                reminderCallback.onFileProgress("pause");
            }
        } else {
            // For any other sportId, only cmd "84" or "85" is reported as an error. Every other
            // cmd counts as success.
            if (cmd.equals("82")) {
                bFlag = true;
            } else if (cmd.equals("84")) {
                bFlag = false;
            } else if (cmd.equals("85")) {
                bFlag = false;
            } else {
                bFlag = true;
            }
        }
        if (reminderCallback != null) {
            if (bFlag) {
                reminderCallback.onSuccess(sportId + cmd);
            } else {
                reminderCallback.onFileError(cmd, "error");
            }
        }
    }

    /**
     * shouldRetry2 decides whether to resubscribe after an error. Each emitted value triggers one
     * OTA write, and completion calls pause.
     */
    private void sendWithRetry2(String mac, String hexMsg) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            emitOne(emitter);
        }).retry((integer, error) -> shouldRetry2(mac, integer, error)).subscribe(integer -> {
            sendOtaWrite(mac, hexMsg, integer);
        }, error -> {
            logRetryFailure(error);
        }, () -> {
            pause();
        });
    }

    /**
     * Sets the static isPaused flag, which is shared by all instances.
     */
    static void setSyncing(boolean isSyncing) {
        isPaused = isSyncing;
    }

    /**
     * The config is stored under scanMac exactly as given. Other lookups lowercase the mac first,
     * so an entry is found only if scanMac is already lowercase.
     */
    private void registerScanDevice(SearchResult searchResult, String scanMac, long pid, BleDevice bleDevice, String color, FirmwareCallback callBack) {
        LogUtils.info(TAG, "combineDevice pid: " + pid);

        BindConfig GATTdeviceModel = new BindConfig();
        GATTdeviceModel.setMac(scanMac);
        GATTdeviceModel.setPid("" + pid);
        GATTdeviceModel.setBleDevice(bleDevice);
        GATTdeviceModel.setColor(color);
        bindConfigs.put(scanMac, GATTdeviceModel);

        // The caller hears about the device before it is added to scanDevices.
        callBack.onFirmwareInfo(scanMac, "" + pid, bleDevice.getName(), color);

        //加入扫描列表
        ScanDevice device = new ScanDevice();
        device.setPid("" + pid);
        device.setMac(scanMac);
        device.setName(searchResult.getName());
        device.setColor(color);
        scanDevices.add(device);

        //去重
        HashSet<ScanDevice> set = new HashSet<>(scanDevices);
        scanDevices.clear();
        scanDevices.addAll(set);
    }

    /**
     * An empty mac returns false without touching the callback. Otherwise callback must be
     * non-null. Checks run in order: Bluetooth enabled, then a known device, then paired, then a
     * session key. Unpaired and missing session key both report "3".
     */
    private boolean checkDeviceReady(String mac, ResultCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        BindConfig GATTdeviceModel = bindConfigs.get(mac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            callback.onFailure("1", "未开启蓝牙");
            return false;
        }

        if (GATTdeviceModel == null || GATTdeviceModel.getBleDevice() == null) {
            callback.onFailure("2", "未找到设备");
            return false;
        }

        if (!isPaired(mac)) {
            callback.onFailure("3", "设备未连接");
            return false;
        }

        if (GATTdeviceModel.getSessionKey() == null) {
            callback.onFailure("3", "设备未连接");
            return false;
        }

        return true;
    }

    /**
     * Bluetooth off is reported only as a "disblueconnect" progress event, and the frame is still
     * posted. otaCallback must be non-null in that case, and handler must be set before this runs.
     */
    private void sendDialValueDelayed(final String mac,
                                      final String trackName,
                                      final int trackIndex,
                                      final int totalTracks,
                                      final String hexType,
                                      final String hexData) {
        String data = HealthDataParser.packFrameWithCheck(trackName, trackIndex, totalTracks, hexType, hexData);

        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG,"disblueconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect",0L,0L,0);
        }

        Runnable command = () -> forwardSendDial(WeatherSyncBleManager.this, mac, data);

        // The write runs about 5 ms later on the handler's thread, not on the caller's.
        handler.postDelayed(command, 5L);
    }

    private void writeDialValue(String mac, String id, int type, int filePathLength, String filePath, String fileData) {
        String buildDialData = HealthDataParser.packFrame(id, type, filePathLength, filePath, fileData);
        Log.d(TAG, "writeDialValue: data:" + buildDialData);

        // As in sendDialValueDelayed, Bluetooth off is only reported and the write still goes
        // ahead, here immediately on the caller's thread.
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG,"disconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect",0L,0L,0);
        }

        writeDialMessage(mac, buildDialData);
    }

    /**
     * Static accessors like this give code outside the instance access to its private fields.
     */
    static UpdateCallback getDataCallback2(WeatherSyncBleManager manager) {
        return manager.dataCallback2;
    }

    static int getPendingFlagA(WeatherSyncBleManager manager) {
        return manager.pendingFlagA;
    }

    static void setLastCommand2(WeatherSyncBleManager manager, String lastCommand2) {
        manager.lastCommand2 = lastCommand2;
    }

    static boolean isDisconnecting(WeatherSyncBleManager manager) {
        return manager.isDisconnecting;
    }

    static String getContactChunk(WeatherSyncBleManager manager) {
        return manager.contactChunk;
    }

    static void setAuthenticated(WeatherSyncBleManager manager, boolean isAuthenticated) {
        manager.isAuthenticated = isAuthenticated;
    }

    /**
     * Layout: chars 0-2 are skipped and chars 2-4 give the config count. Each config is then an id
     * byte, a count byte, and count pairs of assembly id and sport id, one byte each. For example,
     * "000105010A0B" gives one config with one entry: assembly 10, sport 11.
     */
    private void onGetQuickCard(String quickCardData) {
        LogUtils.debug(TAG, "onGetQuickCard data:" + quickCardData);
        int totalConfigCount = ByteUtils.hexToDecimal(quickCardData.substring(2, 4));
        String configData = quickCardData.substring(4);
        LogUtils.info(TAG, "totalConfigCount:" + totalConfigCount + ", configData:" + configData);
        List list = new ArrayList<>();
        if (totalConfigCount == 0) {
            LogUtils.info(TAG, "totalConfigCount == 0");
        } else {
            int offset = 0;
            for (int configIndex = 0; configIndex < totalConfigCount; configIndex++) {
                int idEnd = offset + 2;
                String.valueOf(ByteUtils.hexToInt(configData.substring(offset, idEnd)));
                int countEnd = idEnd + 2;
                int tempCount = ByteUtils.hexToInt(configData.substring(idEnd, countEnd));
                QuickCardShowItem item = new QuickCardShowItem();
                item.setCount(tempCount);
                LogUtils.info(TAG, "onGetQuickCard tempCount:" + tempCount);
                // each assembly entry takes 4 hex chars: assembly id + sport id
                offset = tempCount * 4 + countEnd;
                // offset now points past this config's entries, so the next loop pass starts
                // reading at the following config's id byte.
                String assemblyData = configData.substring(countEnd, offset);
                Log.d(TAG, "onGetQuickCard assemblyData:" + assemblyData);
                if (tempCount > 0) {
                    List<QuickCardShowItem.AssemblyListBean> assemblyList = new ArrayList<>();
                    for (int assemblyIndex = 0; assemblyIndex < tempCount; assemblyIndex++) {
                        int start = assemblyIndex * 4;
                        int middle = start + 2;
                        int assemblyId = ByteUtils.hexToInt(assemblyData.substring(start, middle));
                        int sportId = ByteUtils.hexToInt(assemblyData.substring(middle, start + 4));
                        QuickCardShowItem.AssemblyListBean bean = new QuickCardShowItem.AssemblyListBean();
                        bean.setSportId(sportId);
                        bean.setAssemblyId(assemblyId);
                        assemblyList.add(bean);
                        LogUtils.info(TAG, "onGetQuickCard assemblyId:" + assemblyId);
                        LogUtils.info(TAG, "onGetQuickCard sportId:" + sportId);
                    }
                    item.setAssemblyList(assemblyList);
                }
                list.add(item);
                LogUtils.info(TAG, "current configData:" + list);
            }
        }
        // The caller registered under this key is answered exactly once and then removed. If
        // nothing is registered, the parsed list is dropped. A zero count still answers, with an
        // empty JSON list.
        ResultCallback callback = pendingCallbacks.get("906d00");
        if (callback != null) {
            callback.onSuccess(JsonUtils.toJson(list));
            pendingCallbacks.remove("906d00");
        }
    }

    static boolean isConnecting(WeatherSyncBleManager manager) {
        return manager.isConnecting;
    }

    static int getDialMac(WeatherSyncBleManager manager) {
        return manager.dialMac;
    }

    static void setDialDeviceMac(WeatherSyncBleManager manager, String dialDeviceMac) {
        manager.dialDeviceMac = dialDeviceMac;
    }

    /**
     * Answers the caller registered under this key once, then removes it. With no registration,
     * the response is ignored.
     */
    private void onReceiveDialIdsResp(boolean success, String errorCode, String reason) {
        ResultCallback callback = pendingCallbacks.get("907500");
        if (callback != null) {
            LogUtils.info(TAG, "get onReceiveDialIdsResp callbackKey success.");
            if (success) {
                callback.onSuccess(Boolean.TRUE);
            } else {
                callback.onFailure(errorCode, reason);
            }
            pendingCallbacks.remove("907500");
        }
    }

    /**
     * Layout: the first byte is the entry count. Each entry is an id byte, a two-byte length and
     * that many bytes of text. For example, "01" + "07" + "0300" + three text bytes gives id 7
     * with length 3 and replyEnd 12.
     */
    private void onGetQuickReplyConfig(String quickReplyData) {
        LogUtils.debug(TAG, "onGetQuickReplyConfig data:" + quickReplyData);
        int totalConfigCount = ByteUtils.hexToDecimal(quickReplyData.substring(0, 2));
        String configData = quickReplyData.substring(2);
        LogUtils.info(TAG, "totalConfigCount:" + totalConfigCount + ", configData:" + configData);
        List list = new ArrayList<>();
        if (totalConfigCount == 0) {
            LogUtils.info(TAG, "totalConfigCount == 0");
        } else {
            for (int index = 1; index <= totalConfigCount; index++) {
                int id = ByteUtils.hexToInt(configData.substring(0, 2));
                // reply length is stored as two bytes, low byte first
                int replyLength = ByteUtils.hexToInt(configData.substring(4, 6) + configData.substring(2, 4));
                LogUtils.info(TAG, "current reply length:" + replyLength);
                int replyEnd = replyLength * 2 + 6;
                String replyHex = configData.substring(6, replyEnd);
                QuickReplyConfig config = new QuickReplyConfig();
                config.setId(id);
                config.setReplyMsg(ByteUtils.hexToString(replyHex));
                list.add(config);
                LogUtils.info(TAG, "parse reply data, i:" + index + ", id:" + id + ", tempReplyMsg:" + ByteUtils.hexToString(replyHex));
                // The consumed entry is cut off only between entries, so after the last one
                // configData still holds that final entry for the log line.
                if (index < totalConfigCount) {
                    configData = configData.substring(replyEnd);
                }
                LogUtils.info(TAG, "current configData:" + configData);
            }
        }
        ResultCallback callback = pendingCallbacks.get("907300");
        if (callback != null) {
            callback.onSuccess(JsonUtils.toJson(list));
            pendingCallbacks.remove("907300");
        }
    }

    /**
     * prepareWriteTask always runs first. A new write task is created only when none exists or the
     * previous one was cancelled or has finished. A running task is left alone.
     */
    private void startDialWriteTask() {
        prepareWriteTask();
        Future<Integer> writeFuture = WeatherSyncBleManager.bleWriteFuture;
        if (writeFuture == null) {
            createWriteTask();
        } else if (!writeFuture.isCancelled() && !WeatherSyncBleManager.bleWriteFuture.isDone()) {
            LogUtils.info(TAG, "\u4e0d\u9700\u8981\u521b\u5efa\u4efb\u52a1\u6267\u884c");
        } else {
            LogUtils.info(TAG, "\u9700\u8981\u521b\u5efa\u4efb\u52a1\u6267\u884c");
            createWriteTask();
        }
    }

    static Location getLocation(WeatherSyncBleManager manager) {
        return manager.location;
    }

    static StringBuffer getRecordBuffer(WeatherSyncBleManager manager) {
        return manager.recordBuffer;
    }

    static void setPendingFlagA(WeatherSyncBleManager manager, int pendingFlagA) {
        manager.pendingFlagA = pendingFlagA;
    }

    static LogUploadSppService.LocalBinder getLogUploadService(WeatherSyncBleManager manager) {
        return manager.logUploadService;
    }

    static StringBuffer getQuickReplyBuffer2(WeatherSyncBleManager manager) {
        return manager.quickReplyBuffer2;
    }

    static void setContactChunk(WeatherSyncBleManager manager, String contactChunk) {
        manager.contactChunk = contactChunk;
    }

    /**
     * The record is an 8-char hex timestamp in seconds followed by sportType left-padded to 8
     * chars. For example, 1700000000 s becomes "6553f100". Records build up in otaBuffer until
     * parseSportLink sees cmd "05".
     */
    private void onGetSportLinkData(String sportLinkData) {
        LogUtils.debug(TAG, "onGetSportLinkData data:" + sportLinkData);
        String timeStamp = HexUtils.padLeft(Long.toHexString(System.currentTimeMillis() / 1000L), 8);
        // Layout: type in chars 0-2, status in chars 2-6, payload from char 6 on.
        String sportType = sportLinkData.substring(0, 2);
        String sportStatus = sportLinkData.substring(2, 6);
        String payload = sportLinkData.substring(6);
        Log.d(TAG, "onGetSportLinkData timeStamp:" + timeStamp);
        otaBuffer.append(timeStamp);
        otaBuffer.append(HexUtils.padLeft(sportType, 8));
        reminderCallback.onSportLinkData(sportType, sportStatus, payload);
    }

    static app.ble.callback.BleScanCallback getAuthResultCallback(WeatherSyncBleManager manager) {
        return manager.authResultCallback;
    }

    static StringBuffer getWorldClockBuffer(WeatherSyncBleManager manager) {
        return manager.worldClockBuffer;
    }
}
