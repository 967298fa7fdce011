package com.taltato.library.ble.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.health.connect.client.records.ExerciseRoute;
import androidx.health.connect.client.records.ExerciseRouteResult;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.Record;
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
import app.ble.callback.FailSuccessCallback;
import app.ble.callback.FileCallback;
import app.ble.callback.FirmwareCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.IntCallback;
import app.ble.callback.NamedItem;
import app.ble.callback.SensorCallback;
import app.ble.callback.StateCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.StringSuccessCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.TokenCallback;
import app.ble.callback.UpdateCallback;
import app.ble.exception.BleException;
import ble.scan.ScanRecord;
import blecallback.MtuCallback;
import blecallback.SppDataCallback;
import callback.ReconnectCallback;
import callbacks.CommandResultCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.Condition;
import com.taltato.library.ble.bean.DailyTargetBean;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.DialCommandData;
import com.taltato.library.ble.bean.DialConfigData;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.LogData;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.QuickCardShowItem;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.ScanDevice;
import com.taltato.library.ble.bean.VitalityBean;
import com.taltato.library.ble.bean.Weather;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.bean.WorldClockDst;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.library.BleLibrary;
import com.taltato.library.ble.library.BluetoothClient;
import com.taltato.library.ble.library.search.SearchRequest;
import com.taltato.library.ble.library.search.SearchResult;
import com.taltato.library.ble.receiver.BleReceiver;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LocationSdkService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.BleConstants2;
import com.taltato.library.ble.utils.BleDeviceWriteError;
import com.taltato.library.ble.utils.CodeConverter;
import com.taltato.library.ble.utils.DialImageUtils;
import com.taltato.library.ble.utils.EpoFileVerifier;
import com.taltato.library.ble.utils.ParserConstants;
import com.taltato.library.ble.utils.QrCodeUtils;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.ble.utils.RetryWithDelay;
import com.taltato.library.ble.utils.TextToSpeechManager;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.ble.utils.VibrationController;
import com.taltato.library.health.connect.HealthConnectManager;
import com.taltato.library.health.connect.HealthConnectWriter;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.BinaryConverter;
import com.taltato.library.utils.BreakValue;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CardConfig;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.ContactLoader;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.DeviceConfigSave;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.JsonUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.QuickCardItem;
import com.taltato.library.utils.QuickReplyConfig;
import com.taltato.library.utils.SetCustomDialProps;
import com.taltato.library.utils.TaskConfig;
import com.taltato.library.utils.UrlBean;
import com.taltato.library.utils.WeatherConditionCodes;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import metadata.RecordMetadata;
import negotiation.NegotiationCallback;
import callback.NotifyCallback;
import q2.MessageReplyCallback;
import result.ResultCallback;
import search.SearchCallback;

/**
 * Implements BleCommandApi over the bound devices in bindConfigs. Failure codes follow one scheme:
 * "1" Bluetooth off, "2" device not found, "3" not connected, "4" missing parameter, "5" value out
 * of range. Most commands are encrypted with the device's session key before being queued.
 */
public abstract class WeatherSyncBleManager implements BleCommandApi {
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
    String pendingMac = "";
    private String dialNotifyUuid = "";
    private ConnectionCallback statusCallback = null;
    private StringResultCallback connectCallback2 = null;
    private BleConnectCallback authCallback = null;
    private app.ble.callback.BleScanCallback authResultCallback = null;
    private ArrayCallback deviceInfoCallback = null;
    DataSyncCallback otaCallback = null;
    NegotiationCallback sppOtaCallback = null;
    SyncProgressCallback dataCallback3 = null;
    private CodeCallback deviceCallback = null;
    private SyncResultCallback epoCallback = null;
    private ContactListCallback dialCallback = null;
    private FileCallback reminderCallback = null;
    private BleBindCallback alarmCallback = null;
    private StringCallback dialCallback2 = null;
    private BleDataCallback commandCallback = null;
    /** The command whose time sync (8004, setSmartAlert) waits for its 0004; null: the watch asked (A082). */
    BleDataCallback timeCallback = null;
    private BleStatusCallback dataCallback = null;
    private TokenCallback deviceConnectCallback = null;
    private UpdateCallback dataCallback2 = null;
    private ErrorOnlyCallback deviceListener = null;
    private ErrorCallback bleStatusListener = null;
    Context context = null;
    private List<ScanDevice> scanDevices = new CopyOnWriteArrayList<>();
    private boolean connected = false;

    /**
     * 设备地址
     */
    private String currentMac2 = "";
    private BluetoothAdapter bluetoothAdapter;
    public static volatile boolean sessionActive;
    public static Future<Integer> connectFuture;
    public static Future<Integer> bleWriteFuture;

    // 静态变量 - 设备数据
    // 存储多设备连接信息
    //当前的设备信息
    /**
     * Shared by every instance. Lookups in this class lowercase the mac, so entries only match
     * when stored under a lowercase key.
     * <p>
     * Shared by all instances and keyed by lower-cased MAC. Entries are added or updated in
     * checkVersion.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs = new ConcurrentHashMap<>();
    public static boolean syncFlag = false;
    public static boolean writeFlag = false;

    /**
     * Static, so one pause flag covers every write; writeWithRetry sets it before each write and
     * the write callbacks clear it.
     */
    private static boolean isPaused = false;
    private static int retryCount4 = 0; // 发送的重试次数
    private BluetoothDevice bluetoothDevice;

    /**
     * This is the uppercase classic (BR/EDR) address recorded by pairDevice. When set,
     * requestLogUpload uses it instead of deriving an address from its own mac argument.
     */
    private String pairedBtMac = null;
    private boolean isConnecting = false;
    long fileLength = 0L;
    long lastActionTime = 0L;
    int retryCount3 = 0;
    private int packetIndex = 1;
    private String currentCommand = null;
    private boolean isWaiting = false;
    int sendCount = 0;
    private int connectState = 1;

    Handler handler;
    private NoticeMsg noticeMsg;
    private int noticeCount;
    private TextToSpeech textToSpeech;
    private String dialCmd = null;
    private String lastMac = null;
    String epoFilePath = null;
    private String pendingVitalityMac = null;
    int replyCount = 0;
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

    /**
     * Defaults to 1, and setWorldClock recomputes it before each chunked send.
     */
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
    private String currentMac = "";
    private String pendingType = null;
    int retryCount = 0;
    private int logRetryCount = 0;
    private String deviceName = null;
    private int connectRetries = 0;
    private int retryCount2 = 0;
    private com.taltato.library.ble.library.BleLibrary bleLibrary = null;
    private boolean dialInProgress = false;

    /**
     * Keyed by command string. Each handler removes its entry after answering, so a key gets at
     * most one reply.
     * <p>
     * Result callbacks are keyed by command code plus sub-code, such as "907301". There is one
     * callback per key, and a newer request replaces a waiting one, so only the latest caller is
     * answered.
     * <p>
     * Keyed by the request command code. Each parser removes its entry after the first delivery,
     * so a reply with no waiting entry is dropped.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Unlike pendingCallbacks, this map is not synchronized and keeps insertion order.
     * <p>
     * removeCallback upper-cases its key before lookup, so entries are expected under upper-case
     * keys.
     */
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();

    volatile AtomicInteger notifyCount = new AtomicInteger(0);
    private int callbackIndex = 0;

    public static GattCallback gattCallback;
    private Bundle extras;

    //sppService
    private ServiceConnection otaConnection = null;
    BluetoothSppService.SppBinder sppService = null;

    private ServiceConnection logConnection = null;
    private LogUploadSppService.LocalBinder logUploadService = null;

    private boolean isSppConnected = false;

    private boolean isSppReady = false;

    private Intent pendingIntent = null;
    boolean isAuthenticated = false;

    private String lastCommand2 = null;

    private boolean isPaired = false;

    String contactChunk = null;
    int dialRetry = 0;
    private String dialDeviceMac = null;

    private MediaController mediaController;

    private String bingMac = null;
    int pendingFlagA = 0;
    private int dialMac = 0;

    int maxPacketSize = 668;
    private NamedItem bleCallbackHolder;

    /**
     * A single thread, so scheduled tasks run one at a time.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    Future<?> scheduledTask;
    /**
     * While this holds any disposable, sendDialNewData refuses to start a new dial stream.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    BindConfig currentConfig;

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

    /**
     * Thread-safe queue of pending commands. clearAll empties it, but only while Bluetooth is on.
     */
    private final Queue<String> commandQueue = new ConcurrentLinkedQueue<>();
    private Timer timer = new Timer();

    private boolean isBindingRequired = false;
    private String currentMac3 = "";

    private Location location = null;
    int dialCount = 0;

    int pendingFlagB = 0;

    // ==================== 命令码常量 ====================
    private static final String CMD_NOTNEED_REPLY_MSG = "ffff";

    // 功能相关命令码
    private static final String CMD_GET_TASK_REMINDER = "907200";              // 获取待办事项提醒
    private static final String CMD_GET_VITALITR_DATA = "907900";              // 获取日常活动量(MD)
    private static final String CMD_GET_WORLD_CLOCK_ID = "906f00";             // 世界时钟
    private static final String CMD_GET_WORLD_CLOCK_DST = "908300";             // 世界时钟DST时间

    //dial
    private static final String CMD_REQ_DIAL_UPLOAD = "9075";                  // 表盘上传
    private TimerTask timerTask2;
    public static Future<Integer> taskFuture;

    /**
     * Static, so a later connectGatt call redirects events meant for an earlier caller, including
     * the delayed failure posted on the unbind path.
     */
    public static GattCallback connectCallback;
    private Bundle bundle;
    private BindConfig currentBindConfig;

    /**
     * This is the scheduled reconnect task. requestToken cancels and clears it when no token
     * callback is present.
     */
    Future<?> future;
    private BluetoothGattService bindGattService = null;
    private BluetoothGattService dialGattService = null;
    private BluetoothGattService logGattService = null;
    private BluetoothGattService notifyGattService = null;
    private ConnectionCallback cmdHandler = null;
    private BleConnectCallback keyCallback = null;
    private ArrayCallback notifyCallback = null;
    private long lastTime = 0L;
    private int packageIndex = 1;
    private StringBuffer receiveBuffer = new StringBuffer();
    private StringBuffer messageBuffer = new StringBuffer();
    private String cachedName = null;
    private String cachedValue = null;
    private String cachedType = null;
    private int cachedIndex = 0;
    private int cachedCount = 0;
    private String cachedResult = null;
    private String cachedMac = null;
    private int cachedStatus = 0;
    private int cachedLength = 0;
    private int cachedVersion = 1;
    /**
     * Counts every openDialNotify call, including ones that return early because Bluetooth is off
     * or no device is found.
     */
    int dialNotifyCount = 0;
    private long lastSendTime = 0;
    private long lastReceiveTime = 0L;
    private int sendSequence = 1;
    private int mtuIndex = 1;
    private int weatherIndex = 0;
    private StringBuffer recvBuffer2 = new StringBuffer();
    private StringBuffer recvBuffer3 = new StringBuffer();
    private int totalCount = 0;
    private int currentIndex = 0;
    private int weatherSendCount = 0;
    private int weatherSendIndex = 0;
    int logReconnectCount = 0;
    private String lastHexMsg4 = null;
    public static boolean isRunning;
    public static boolean dialCancelled;  // 为 true 时写队列线程停止
    private String cmdHex = null;
    private String pendingAuthKey = null;
    private int mtuCount = 0;
    private String rlData = null;
    private String dkData = null;
    private String currentQuickReplayCmd = null;
    private boolean otaTestFlag = false;
    private int defaultWeatherSendCount = 0;
    private int logUploadCount = 0;
    /**
     * Static, so all instances share it. The write thread holds back the head packet while it is
     * true.
     */
    private static boolean sending;
    String scheduleMac = null;
    private boolean syncing = false;
    private boolean scanning = false;
    private StringBuffer sendBuffer2 = new StringBuffer();
    private StringBuffer sendBuffer = new StringBuffer();
    private StringBuffer sendBuffer3 = new StringBuffer();
    private StringBuffer sendBuffer4 = new StringBuffer();
    private StringBuffer sendBuffer5 = new StringBuffer();
    boolean bAddress = false;
    /**
     * Callbacks keyed by command code, such as "907201", with one callback per key.
     */
    private ConcurrentHashMap<String, ResultCallback> callbackMap = new ConcurrentHashMap<>();
    private String lastWriteMac = "";
    private String logUploadNotifyUuid = "";
    private String cachedData = "";
    private String pendingData = "";
    private CommandResultCallback sendDataCallback = null;
    private BluetoothClient bluetoothClient = null;

    /**
     * Static and volatile, so the flag is shared across instances and visible across threads.
     * <p>
     * This is volatile because requestToken clears it on one thread while others may read it.
     */
    public static volatile boolean isReconnecting = false;
    private String currentName = "";
    private String currentPid = "";
    private String currentVersion = "";
    private ServiceConnection sppServiceConnection = null;
    private BluetoothSppService.SppBinder sppBinder = null;
    private ServiceConnection logUploadServiceConnection = null;
    private LogUploadSppService.LocalBinder logUploadBinder = null;
    private String serviceUuid = "";
    private String bindData = "";
    private String writeUuid = "";
    private String notifyUuid = "";
    private String deviceVersion = "";
    private StringBuffer dialBuffer = new StringBuffer();
    private int receiveCount = 0;
    private int receiveTotal = 0;
    private StringBuffer sportBuffer = new StringBuffer();
    private LogUploadSppService.ServiceCallback logUploadCallback = null;
    int dialIndex = 0;
    private int sendIndex = 0;
    private int reconnectCount = 0;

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

            BleClient.getInstance().writeData(bindConfig.getBleDevice(), bindConfig.getDialServiceUUID(), bindConfig.getDialCharacterUUidWrite(), ByteUtils.hexToBytes(hexMsg), false, new SppDataCallback() {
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

        if (!BleClient.getInstance().isBluetoothEnabled()) {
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
    void parseSportLink(String v) {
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
    private void sendWithRetry(String mac, String hexMsg) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            emitOne(emitter);
        }).retry((integer, error) -> shouldRetry2(mac, integer, error)).subscribe(integer -> {
            resendOtaData(mac, hexMsg, integer);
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
        if (!BleClient.getInstance().isBluetoothEnabled()) {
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

        if (!BleClient.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG,"disblueconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect",0L,0L,0);
        }

        Runnable command = () -> forwardSendDial(WeatherSyncBleManager.this, mac, data);

        // The write runs about 5 ms later on the handler's thread, not on the caller's.
        handler.postDelayed(command, 5L);
    }

    void writeDialValue(String mac, String id, int type, int filePathLength, String filePath, String fileData) {
        String buildDialData = HealthDataParser.packFrame(id, type, filePathLength, filePath, fileData);
        Log.d(TAG, "writeDialValue: data:" + buildDialData);

        // As in sendDialValueDelayed, Bluetooth off is only reported and the write still goes
        // ahead, here immediately on the caller's thread.
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG,"disconnect bluetooth not open");
            otaCallback.onDataProgress("disblueconnect",0L,0L,0);
        }

        sendDialNewData(mac, buildDialData);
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
    void onGetQuickCard(String quickCardData) {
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
    void onGetQuickReplyConfig(String quickReplyData) {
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
     * previous one was cancelled or has finished. A running task is left alone. The check holds the
     * lock the write task ends under, so a command queued as it ends starts the next one.
     */
    private synchronized void startDialWriteTask() {
        startBleWriteThread();
        Future<Integer> writeFuture = WeatherSyncBleManager.bleWriteFuture;
        if (writeFuture == null) {
            startWriteQueueThread();
        } else if (!writeFuture.isCancelled() && !WeatherSyncBleManager.bleWriteFuture.isDone()) {
            LogUtils.info(TAG, "\u4e0d\u9700\u8981\u521b\u5efa\u4efb\u52a1\u6267\u884c");
        } else {
            LogUtils.info(TAG, "\u9700\u8981\u521b\u5efa\u4efb\u52a1\u6267\u884c");
            startWriteQueueThread();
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
    void onGetSportLinkData(String sportLinkData) {
        LogUtils.debug(TAG, "onGetSportLinkData data:" + sportLinkData);
        String timeStamp = HexUtils.padLeft(Long.toHexString(System.currentTimeMillis() / 1000L), 8);
        // Layout: type in chars 0-2, status in chars 2-6, payload from char 6 on.
        String sportType = sportLinkData.substring(0, 2);
        String sportStatus = sportLinkData.substring(2, 6);
        String payload = sportLinkData.substring(6);
        Log.d(TAG, "onGetSportLinkData timeStamp:" + timeStamp);
        otaBuffer.append(timeStamp);
        otaBuffer.append(HexUtils.padLeft(sportType, 8));
        reminderCallback.onFileResult(sportType, sportStatus, payload);
    }

    static app.ble.callback.BleScanCallback getAuthResultCallback(WeatherSyncBleManager manager) {
        return manager.authResultCallback;
    }

    static StringBuffer getWorldClockBuffer(WeatherSyncBleManager manager) {
        return manager.worldClockBuffer;
    }

    /**
     * Writes dialMac.
     */
    static void setState(WeatherSyncBleManager weatherSyncBleManager, int i) {
        weatherSyncBleManager.dialMac = i;
    }

    /**
     * Parses a task reminder reply. Layout: one count byte (2 hex chars), then per record 10 fixed
     * bytes (id, switch, 4-byte time, complete flag, week, repeat, message length) and then the
     * message bytes. The input must hold at least the two count characters; an empty string throws
     * before the try block.
     */
    void parseTaskReminder(String taskReminder, boolean z) {
        LogUtils.info(TAG, "onGetTaskReminder data:" + taskReminder);

        int byteToInt = ByteUtils.hexByteToInt(taskReminder.substring(0, 2));
        String substring = taskReminder.substring(2);
        LogUtils.debug(TAG, "totalConfigCount:" + byteToInt + ", configData:" + substring);

        List<TaskConfig> taskConfigList = new ArrayList<>();

        if (byteToInt != 0) {
            int i = 1;
            while (true) {
                if (i > byteToInt) {
                    break;
                }

                try {
                    // 1. id（1字节，偏移0-1）
                    int taskId = ByteUtils.hexToInt(substring.substring(0, 2));
                    // 2. reminderSwitch（1字节，偏移2-3，需16进制解析）
                    String reminderSwitchByte = Integer.toString(ByteUtils.hexToInt(substring.substring(2, 4)));
                    // 3. timeDate（4字节，偏移4-11，需大端序转小端序）
                    String timeDateByte1 = substring.substring(4, 12);
                    String timeDateByte2 = HexUtils.bigToLittleEndian(substring.substring(4, 12));
                    long timeDateByte3 = ByteUtils.hexToLong(timeDateByte2);
                    // The device sends seconds, so they are scaled to milliseconds.
                    // SimpleDateFormat uses the phone's default time zone, so the same reply can
                    // format differently on phones set to different zones.
                    Date date = new Date(timeDateByte3 * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timeDateByte4 = sdf.format(date);
                    // 4. isComplete（1字节，偏移12-13，需16进制解析）
                    String isCompleteByte = Integer.toString(ByteUtils.hexToInt(substring.substring(12, 14)));
                    // 5. week（1字节，偏移14-15，需16进制解析，binaryString前补0）
                    String weekByte = CommandPayloadBuilder.padLeft(Integer.toBinaryString(Integer.parseInt(substring.substring(14, 16), 16)), 7);
                    // 6. repeat（1字节，偏移16-17，需16进制解析）
                    String repeatByte = Integer.toString(ByteUtils.hexToInt(substring.substring(16, 18)));
                    // 7. currentLength（1字节，偏移18-19，需16进制解析）
                    int currentLength = ByteUtils.hexToInt(substring.substring(18, 20));

                    LogUtils.debug(TAG, "onGetTaskReminder tempId:" + taskId);
                    LogUtils.debug(TAG, "onGetTaskReminder reminderSwitchByte:" + reminderSwitchByte);
                    LogUtils.debug(TAG, "onGetTaskReminder timeDateByte1:" + timeDateByte1);
                    LogUtils.debug(TAG, "onGetTaskReminder timeDateByte2:" + timeDateByte2);
                    LogUtils.debug(TAG, "onGetTaskReminder timeDateByte3:" + timeDateByte3);
                    LogUtils.debug(TAG, "onGetTaskReminder timeDateByte4:" + timeDateByte4);
                    LogUtils.debug(TAG, "onGetTaskReminder isCompleteByte:" + isCompleteByte);
                    LogUtils.debug(TAG, "onGetTaskReminder weekByte:" + weekByte);
                    LogUtils.debug(TAG, "onGetTaskReminder repeatByte:" + repeatByte);
                    LogUtils.debug(TAG, "onGetTaskReminder currentLength:" + currentLength);

                    // 截取tempReplyMsg（起始偏移20，长度=currentLength*2）
                    int msgEndIndex = 20 + currentLength * 2;
                    // The record is 20 header chars plus two hex chars per message byte. For
                    // example, currentLength 5 gives msgEndIndex 30, so the message is chars 20 to
                    // 29 and the next record starts at char 30.
                    String tempReplyMsg = substring.substring(20, msgEndIndex);

                    LogUtils.debug(TAG, "onGetTaskReminder tempReplyMsg:" + tempReplyMsg);

                    TaskConfig entity = new TaskConfig();
                    entity.setId(String.valueOf(taskId));
                    // Only the value 1 means complete; 0, 2 or anything else is stored as not
                    // complete. The same rule applies to the switch below.
                    if(isCompleteByte.equals("1")){
                        entity.setComplete(true);
                    }else{
                        entity.setComplete(false);
                    }
                    if(reminderSwitchByte.equals("1")){
                        entity.setSwitcher(true);
                    }else{
                        entity.setSwitcher(false);
                    }
                    entity.setSelectDate(timeDateByte4);
                    entity.setRepeatPriod(weekByte);
                    entity.setRepeatType(Integer.parseInt(repeatByte));
                    entity.setTaskMsg(ByteUtils.hexToString(tempReplyMsg));
                    taskConfigList.add(entity);
                    LogUtils.debug(TAG, "parse reply data, i:" + i + ", id:" + taskId
                            + ", tempReplyMsg:" + ByteUtils.hexToString(tempReplyMsg));

                    // The string is advanced only while more records remain. After the last record
                    // it still holds that record, which is what the following log line shows.
                    if (i < byteToInt) {
                        substring = substring.substring(msgEndIndex);
                    }
                    LogUtils.debug(TAG, "current configData:" + substring);
                } catch (Exception e) {
                    // A short or malformed record stops parsing here. The records already parsed
                    // are still delivered below, so the caller can get fewer entries than the
                    // count byte announced.
                    LogUtils.error(TAG, "onGetTaskReminder ERROR:" + e.getMessage());
                    break;
                }
                i++;
            }
        } else {
            LogUtils.debug(TAG, "totalConfigCount == 0");
        }

        // When z is true the result goes to deviceListener, which must already be set. Otherwise
        // it goes to whoever is waiting on CMD_GET_TASK_REMINDER, and that entry is removed so it
        // fires at most once. A count of 0 still delivers an empty list.
        if (z) {
            deviceListener.onErrorOnly(MapUtils.toJson(taskConfigList));
        } else {
            ResultCallback resultCallback = pendingCallbacks.get(CMD_GET_TASK_REMINDER);
            if (resultCallback != null) {
                resultCallback.onSuccess(MapUtils.toJson(taskConfigList));
                pendingCallbacks.remove(CMD_GET_TASK_REMINDER);
            }
        }
    }

    /**
     * Builds the framed hex message and hands it to sendWithRetry for the given MAC.
     */
    private void sendBatchMessage(String mac, String value, int count, int index, String cmd, String playload) {
        String hexMsg = HealthDataParser.packFrame(value, count, index, cmd, playload);
        sendWithRetry(mac, hexMsg);
    }

    static ConnectionCallback getCmdHandler(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.statusCallback;
    }

    static TimerTask getTimerTask(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.timerTask2;
    }

    /**
     * Writes retryCount3; getSendIndex reads the same field.
     */
    static void setSendIndex(WeatherSyncBleManager weatherSyncBleManager, int i) {
        weatherSyncBleManager.retryCount3 = i;
    }

    /**
     * Binds through the application context, so the binding is not tied to the caller's lifecycle.
     * The outcome from the service binder is forwarded unchanged to callback.
     */
    private void connectLogSppService(Context context, String mac, IntCallback callback) {
        LogUtils.debug(TAG, "connectLogSppService");
        this.logConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.debug(getLogTag(), "log spp onServiceConnected: ");
                logUploadService = (LogUploadSppService.LocalBinder) service;
                logUploadService.setup(bluetoothAdapter, bluetoothDevice, mac, new IntCallback() {
                    @Override
                    public void onLabelResult(String code, String message) {
                        LogUtils.debug(getLogTag(), "onFail:" + code + message);
                        callback.onLabelResult(code, message);
                    }

                    @Override
                    public void onCodeResult(int code) {
                        LogUtils.debug(getLogTag(), "onFinish:" + code);
                        callback.onCodeResult(code);
                    }
                });
                logUploadService.startConnect();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.debug(getLogTag(), "log spp onServiceDisconnected: ");
            }
        };
        Intent intent = new Intent(context.getApplicationContext(), LogUploadSppService.class);
        // isSppConnected holds only the result of bindService, not whether the link is up. On a
        // failed bind, the binding is released and code 0 goes to onCodeResult.
        isSppConnected = context.getApplicationContext().bindService(intent, logConnection, Context.BIND_AUTO_CREATE);
        if (!isSppConnected) {
            LogUtils.warn(TAG, "bound fail");
            context.getApplicationContext().unbindService(logConnection);
            callback.onCodeResult(0);
        }
    }

    /**
     * Expects at least 52 hex chars (26 bytes): a 4-byte timestamp, four 4-byte values and three
     * 2-byte durations, each byte-reversed before parsing. A shorter string throws, and nothing
     * catches it here.
     */
    void parseVitalityData(String vitalityData) {
        LogUtils.info(TAG, "vitalityData data:" + vitalityData);

        long currentTimestamp = Long.parseLong(HexUtils.bigToLittleEndian(vitalityData.substring(0, 8)), 16);
        // The four-byte values use Integer.parseInt, so anything above 0x7FFFFFFF throws
        // NumberFormatException. Only the timestamp is read as a long. Example: "10000000" is
        // reversed to "00000010", giving 16.
        int currentValue = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(8, 16)), 16);
        int lowMax = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(16, 24)), 16);
        int mediumMax = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(24, 32)), 16);
        int highMax = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(32, 40)), 16);
        int lowDuration = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(40, 44)), 16);
        int mediumDuration = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(44, 48)), 16);
        int highDuration = Integer.parseInt(HexUtils.bigToLittleEndian(vitalityData.substring(48, 52)), 16);

        VitalityBean vitalityBean = new VitalityBean();
        vitalityBean.setTimeStamp(currentTimestamp);
        vitalityBean.setCurrentValue(currentValue);
        vitalityBean.setLowValue(lowMax);
        vitalityBean.setMediumValue(mediumMax);
        vitalityBean.setHighValue(highMax);
        vitalityBean.setMediumDuration(mediumDuration);
        vitalityBean.setHighDuration(highDuration);
        vitalityBean.setLowDuration(lowDuration);
        Log.d(TAG, "vitalityData :" + vitalityBean.toString());
        ResultCallback resultCallback = pendingCallbacks.get(CMD_GET_VITALITR_DATA);
        if (resultCallback != null) {
            resultCallback.onSuccess(MapUtils.toJson(vitalityBean));
            pendingCallbacks.remove(CMD_GET_VITALITR_DATA);
        }
    }

    static BluetoothAdapter getBluetoothAdapter(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bluetoothAdapter;
    }

    static int getSendIndex(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.retryCount3;
    }

    /**
     * Writes dialRetry; getRetryCount reads it.
     */
    static void setRetryCount(WeatherSyncBleManager weatherSyncBleManager, int i) {
        weatherSyncBleManager.dialRetry = i;
    }

    /**
     * Binds and also starts the service as a foreground service, so it keeps running after an
     * unbind. Android expects such a service to call startForeground soon after it starts.
     */
    private void connectOtaSppService(Context context, String mac, boolean reConnect) {
        LogUtils.debug(TAG, "ota test connectSppService: ");
        otaConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.debug(getLogTag(), "ota test onServiceConnected: ");
                setSppService(WeatherSyncBleManager.this, (BluetoothSppService.SppBinder) service);
                // connect2 is called before reconnectOta, so the OTA reconnect runs only after the
                // binder has the adapter, device and MAC.
                getSppService(WeatherSyncBleManager.this).connect2(getBluetoothAdapter(WeatherSyncBleManager.this),
                        getBluetoothDevice(WeatherSyncBleManager.this), mac, reConnect,
                        getHandler(WeatherSyncBleManager.this));
                getSppService(WeatherSyncBleManager.this).reconnectOta();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.debug(getLogTag(), "ota test onServiceDisconnected: ");
            }
        };
        pendingIntent = new Intent(context.getApplicationContext(), BluetoothSppService.class);
        // isSppReady holds the bindService result, not the connection state.
        isSppReady = context.getApplicationContext().bindService(pendingIntent, otaConnection, Context.BIND_AUTO_CREATE);
        context.getApplicationContext().startForegroundService(pendingIntent);
    }

    /**
     * An empty reply returns without touching pendingCallbacks, so a waiting
     * CMD_GET_WORLD_CLOCK_ID callback is never answered by it.
     */
    void parseWorldClock(String worldClock) {
        LogUtils.info(TAG, "onGetWorldClok data:" + worldClock);

        // 空数据校验（如果data为空直接返回，无其他操作）
        if (!worldClock.isEmpty()) {
            // 1. totalConfigCount（1字节，偏移0-1，需16进制正常解析）
            int byteToInt = ByteUtils.hexByteToInt(worldClock.substring(0, 2));
            String substring = worldClock.substring(2);
            LogUtils.debug(TAG, "totalConfigCount:" + byteToInt + ", configData:" + substring);

            List<String> tempWorldclockList = new ArrayList<>();

            // 2. 处理totalConfigCount为0的情况
            if (byteToInt == 0) {
                LogUtils.debug(TAG, "totalConfigCount == 0");
            } else {
                // 3. 循环解析数据（i从0开始）
                for (int i = 0; i < byteToInt; i++) {
                    // 计算当前循环的基准索引（每个元素占4个16进制字符）
                    int baseIndex = i * 4;
                    // 4. tempId（2字节，大端序转小端序后按16进制解析）
                    int tempIdInt = ByteUtils.hexToInt(HexUtils.bigToLittleEndian(substring.substring(baseIndex, baseIndex + 4)));
                    String tempId = String.valueOf(tempIdInt);

                    LogUtils.debug(TAG, "onGetTaskReminder tempId:" + tempId);

                    // 将tempId添加到列表
                    tempWorldclockList.add(tempId);
                    LogUtils.debug(TAG, "current configData:" + tempWorldclockList);
                }
            }
            ResultCallback resultCallback = pendingCallbacks.get(CMD_GET_WORLD_CLOCK_ID);
            if (resultCallback != null) {
                resultCallback.onSuccess(MapUtils.toJson(tempWorldclockList));
                pendingCallbacks.remove(CMD_GET_WORLD_CLOCK_ID);
            }
        }
    }

    static BluetoothDevice getBluetoothDevice(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bluetoothDevice;
    }

    /**
     * Returns sendCount.
     */
    static int getPacketIndex(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendCount;
    }

    static void reportResult(WeatherSyncBleManager weatherSyncBleManager, boolean z, String errorCode, String str) {
        weatherSyncBleManager.onReceiveDialIdsResp(z, errorCode, str);
    }

    /**
     * The MAC is lower-cased for both the bindConfigs key and the database lookup. A missing entry
     * reports failure code "2" to authCallback and returns null.
     */
    private BindConfig getBindConfig(String str) {
        BindConfig bindConfig = bindConfigs.get(str.toLowerCase());
        if (bindConfig == null) {
            authCallback.onAddressResult("2", "未发现设备");
            return null;
        }
        // The lookup runs on the io scheduler and sendAuthRequest runs later on the main thread.
        // This method returns the config before the auth request is sent; a lookup error goes to
        // reportK1Missing instead.
        AppDatabase.getInstance(context).deviceConfigDao().getByMac(str.toLowerCase())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bindK1 -> sendAuthRequest(bindConfig, str, bindK1), e -> reportK1Missing(e));
        return bindConfig;
    }

    /**
     * An empty reply returns without answering the waiting CMD_GET_WORLD_CLOCK_DST callback. Each
     * entry is 12 bytes (24 hex chars): 2-byte id, 2-byte dst, 4-byte start and 4-byte end, each
     * byte-reversed.
     */
    void parseWorldClockDst(String worldClockDst) {
        LogUtils.info(TAG, "onGetWorldClockDst data:" + worldClockDst);

        // 空数据校验（如果data为空直接返回，无其他操作）
        if (!worldClockDst.isEmpty()) {
            // 1. totalConfigCount（1字节，偏移0-1，需16进制正常解析）
            int byteToInt = ByteUtils.hexByteToInt(worldClockDst.substring(0, 2));
            String substring = worldClockDst.substring(2);
            LogUtils.debug(TAG, "totalConfigCount:" + byteToInt + ", configData:" + substring);

            List<String> tempWorldclockList = new ArrayList<>();
            // 2. 处理totalConfigCount为0的情况
            if (byteToInt == 0) {
                LogUtils.debug(TAG, "totalConfigCount == 0");
            } else {
                // 3. 循环解析数据（i从0开始）
                for (int i = 0; i < byteToInt; i++) {
                    // 计算当前循环的基准索引（每个元素占24个16进制字符）
                    int aInt = i * 24;
                    // 4. tempId（2字节，需16进制解析）
                    int tempIdInt = ByteUtils.hexToInt(HexUtils.bigToLittleEndian(substring.substring(aInt, aInt + 4)));
                    String cityId = String.valueOf(tempIdInt);
                    // 5. tempDst（2字节，需16进制解析）
                    int tempDstInt = ByteUtils.hexToInt(HexUtils.bigToLittleEndian(substring.substring(aInt + 4, aInt + 8)));
                    String cityDst = String.valueOf(tempDstInt);
                    // 6. cityStartTime（4字节，大端序转小端序）
                    int cityStartTimeInt = ByteUtils.hexToInt(HexUtils.bigToLittleEndian(substring.substring(aInt + 8, aInt + 16)));
                    String cityStartTime = String.valueOf(cityStartTimeInt);
                    // 7. cityEndTime（4字节，大端序转小端序）
                    int cityEndTimeInt = ByteUtils.hexToInt(HexUtils.bigToLittleEndian(substring.substring(aInt + 16, aInt + 24)));
                    String cityEndTime = String.valueOf(cityEndTimeInt);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("id", cityId);
                    jsonObject.addProperty("dst", cityDst);
                    jsonObject.addProperty("start", cityStartTime);
                    jsonObject.addProperty("end", cityEndTime);
                    // Each entry is stored as JSON text, so the list handed to the callback holds
                    // strings rather than objects, and every value inside is a string too.
                    String cityDstJson = jsonObject.toString();

                    LogUtils.debug(TAG, "cityDst:" + cityDstJson);
                    tempWorldclockList.add(cityDstJson);
                }
            }
            ResultCallback resultCallback = pendingCallbacks.get(CMD_GET_WORLD_CLOCK_DST);
            if (resultCallback != null) {
                resultCallback.onSuccess(MapUtils.toJson(tempWorldclockList));
                pendingCallbacks.remove(CMD_GET_WORLD_CLOCK_DST);
            }
        }
    }

    static Bundle getBundle(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.extras;
    }

    static int getRetryCount(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.dialRetry;
    }

    static void handleScanResult(WeatherSyncBleManager weatherSyncBleManager, SearchResult searchResult, String str2, long j, BleDevice bleDevice, String str3, FirmwareCallback firmwareCallback) {
        weatherSyncBleManager.registerScanDevice(searchResult, str2, j, bleDevice, str3, firmwareCallback);
    }

    /**
     * Only deviceId "888612945" is handled here; every other id is passed to galleryStart. This
     * branch needs a bindConfigs entry for the lower-cased macAddress, because its session key
     * encrypts the payload.
     */
    private void startDialUpload(final String deviceId, String address, final String displayId, String macAddress, List<SetCustomDialProps> props, final String dialDataHex, SyncProgressCallback syncProgress) {
        if (deviceId.equals("888612945")) {
            BindConfig bindConfig = bindConfigs.get(macAddress.toLowerCase());
            // With no props the dial file comes from the stored dial path. With props, only the
            // first element is used.
            if (props == null || props.size() == 0) {
                lastMac = bindConfig.getDialPath();
                this.fileLength = new File(lastMac).length();
                dataCallback3 = syncProgress;
                // The file length is sent as 4 bytes, byte-reversed and appended to dialDataHex
                // before encryption. Example: 4660 bytes is 0x1234, which becomes "00001234" and
                // then "34120000".
                String fileLengthHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex((int) fileLength), 8);
                String littleEndianHex = HexUtils.bigToLittleEndian(fileLengthHex);
                Log.d(TAG, "=====CMF_2_ID fileDialLengthByte:" + fileLengthHex + " big2LittleFileDialLengthByte:" + littleEndianHex);
                String encryptedData = CommandPayloadBuilder.encrypt(dialDataHex + littleEndianHex, bindConfig.getSessionKey());
                Log.d(TAG, "encryPlayLoad:" + encryptedData + " fileDialLength:" + fileLength);
                // While isAuthenticated is set the frame goes over the SPP link. Otherwise it is
                // sent through writeDialValue with the same fields.
                if (isAuthenticated) {
                    String cmd = HealthDataParser.packFrame(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                    LogUtils.debug(TAG, "startDialUpdateLoad hexMsg:" + cmd);
                    writeSppMessage(cmd);
                } else {
                    writeDialValue(macAddress, CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                }
            } else {
                SetCustomDialProps customDialProps = props.get(0);
                Log.e(TAG, "=====CMF_2_ID:" + customDialProps.toString());
                final UrlBean bean = customDialProps.getUrl();
                Log.e(TAG, "=====CMF_2_ID:" + customDialProps.isNet());
                if (!customDialProps.isNet()) {
                    // The first six characters of the URI are dropped before it is used as a local
                    // path. An empty result from createDialFile means nothing is sent.
                    lastMac = DialImageUtils.createDialFile(context, bean.getUri().substring(6), deviceId);
                    Log.e(TAG, "=====CMF_2_ID:" + bean.getUri().substring(6));
                    if (!"".equals(lastMac)) {
                        fileLength = new File(lastMac).length();
                        Log.e(TAG, "=====CMF_2_ID fileDialLength:" + fileLength);
                        String fileLengthHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex((int) fileLength), 8);
                        String littleEndianHex = HexUtils.bigToLittleEndian(fileLengthHex);
                        Log.d(TAG, "=====CMF_2_ID fileDialLengthByte:" + fileLengthHex + " big2LittleFileDialLengthByte:" + littleEndianHex);
                        String encryptedData = CommandPayloadBuilder.encrypt(dialDataHex + littleEndianHex, bindConfig.getSessionKey());
                        LogUtils.info(TAG, "dial encrypted data in type(3):" + encryptedData);
                        if (isAuthenticated) {
                            String cmd = HealthDataParser.packFrame(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                            LogUtils.debug(TAG, "startDialUpdateLoad CMF_2_ID hexMsg:" + cmd);
                            writeSppMessage(cmd);
                        } else {
                            writeDialValue(macAddress, CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                        }
                    }
                } else {
                    // Remote images are loaded by Glide and written to net.jpg in the app's
                    // external files dir. That file is then converted into the dial file, so
                    // concurrent network uploads share this one path.
                    com.bumptech.glide.Glide.with(this.context).asBitmap().load(bean.getUri()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @SuppressLint({"ClickableViewAccessibility"})
                        @Override
                        public void onResourceReady(@androidx.annotation.NonNull Bitmap bitmap, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                            DialImageUtils.saveBitmap(bitmap, WeatherSyncBleManager.getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg");
                            setLastMac(WeatherSyncBleManager.this, DialImageUtils.createDialFile(WeatherSyncBleManager.getContext(WeatherSyncBleManager.this), WeatherSyncBleManager.getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg", deviceId));
                            Log.e(getLogTag(), "=====Test:" + bean.getUri());
                            if (!"".equals(getCurrentMac(WeatherSyncBleManager.this))) {
                                setDialFileLength(WeatherSyncBleManager.this, new File(getCurrentMac(WeatherSyncBleManager.this)).length());
                                Log.e(getLogTag(), "=====CMF_2_ID fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                String fileLengthHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex((int) getTimestamp(WeatherSyncBleManager.this)), 8);
                                String littleEndianHex = HexUtils.bigToLittleEndian(fileLengthHex);
                                Log.d(getLogTag(), "=====CMF_2_ID fileDialLengthByte:" + fileLengthHex + " big2LittleFileDialLengthByte:" + littleEndianHex);
                                String encryptedData = CommandPayloadBuilder.encrypt(dialDataHex + littleEndianHex, bindConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "dial encrypted data in type(3):" + encryptedData);
                                Log.d(getLogTag(), "dialPlayLoad:" + encryptedData + " fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                if (isServiceReady(WeatherSyncBleManager.this)) {
                                    String cmd = HealthDataParser.packFrame(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                                    LogUtils.debug(getLogTag(), "startDialUpdateLoad hexMsg:" + cmd);
                                    writeSppMessage(cmd);
                                } else {
                                    forwardSendBle(WeatherSyncBleManager.this, macAddress, CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@androidx.annotation.Nullable Drawable drawable) {

                        }
                    });
                }
                // The progress callback is assigned in this same call, even when nothing is sent
                // or the Glide load finishes later.
                dataCallback3 = syncProgress;
            }
        } else {
            galleryStart(deviceId, macAddress, address, displayId, props, syncProgress);
        }
    }

    /**
     * A null config only logs and returns. Otherwise quickMessage is cleared to null, so later
     * readers must handle null, and "01" encrypted with the session key is queued for currentMac2
     * under "906E".
     */
    void notifyReplyTimeout(BindConfig config) {
        if (config == null) {
            LogUtils.warn(TAG, "config is null, dont resolve.");
            return;
        }
        LogUtils.debug(TAG, "onNotifyReplyPkgTimeOut");
        quickMessage = null;
        String encodedIndex = CommandPayloadBuilder.encrypt("01", config.getSessionKey());
        enqueueCommand(currentMac2, CMD_NOTNEED_REPLY_MSG, 1, 1, "906E", encodedIndex);
    }

    static ConcurrentHashMap getPendingCallbacks(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.pendingCallbacks;
    }

    static StringBuffer getLogBuffer(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.logBuffer;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final WeatherSyncBleManager instance = new BleDeviceManager();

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
        manager.parseSportLink(data);
    }

    static BleDataCallback getQuickMessageCallback(WeatherSyncBleManager manager) {
        return manager.commandCallback;
    }

    static void accessSetCurrentCommand(WeatherSyncBleManager manager, String command) {
        manager.currentCommand = command;
    }

    static void accessHandleSettingResponse(WeatherSyncBleManager manager, String data) {
        manager.onGetQuickCard(data);
    }

    /**
     * Does nothing while Bluetooth is off; otherwise devices are disconnected before the manager
     * is destroyed.
     */
    public static void disconnectBles() {
        Log.d(TAG, "disconnectBles: ");
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return;
        }
        BleClient.getInstance().disconnectAllDevice();
        BleClient.getInstance().destroy();
    }

    static CompositeDisposable getDisposables(WeatherSyncBleManager manager) {
        return manager.disposables;
    }

    static void accessSetPackageIndex(WeatherSyncBleManager manager, int index) {
        manager.packageIndex = index;
    }

    static void accessHandleEventResponse(WeatherSyncBleManager manager, String data) {
        manager.onGetSportLinkData(data);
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
        manager.parseWorldClock(data);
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
                    enqueueCommand(currentMac2, "ffff", 1, 1, "906E", replyData);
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
                        enqueueCommand(currentMac2, "ffff", 1, 1, "906E", replyData);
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
        manager.parseTaskReminder(data, flag);
    }

    /**
     * isPaused stays true until a success, or until a failure with retries left; after the last
     * failure it is not cleared here.
     */
    private void writeWithRetry(final BindConfig bindConfig, final String mac, final String package1) {
        isPaused = true;
        BleClient.getInstance().writeData(bindConfig.getBleDevice(),
                bindConfig.getBingServiceUUID(), bindConfig.getBingCharacterUUidWrite(),
                ByteUtils.hexToBytes(package1), false,
                new SppDataCallback() {
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        LogUtils.debug(getLogTag(), "onWriteFailure:" + exception.toString());
                        // The retry counter is static and shared by all writes; only a success
                        // resets it to 0.
                        setDialRetryCount(getRetryCount() + 1);
                        if (getRetryCount() < 3) {
                            LogUtils.debug(getLogTag(),
                                    "onWriteFailure:\u5f00\u59cb\u91cd\u8bd5\u53d1\u9001,\u7b2c" + getRetryCount()
                                    + "\u6b21\u53d1\u9001\u5931\u8d25");
                            // Clearing the pause lets the queue write again. The queue head is
                            // polled only on success, so the failed packet is still first in line.
                            setSyncing(false);
                        } else {
                            // After three failures every registered callback gets the same "-6"
                            // failure, whichever request was in flight.
                            LogUtils.debug(getLogTag(),
                                    "onWriteFailure:" + getRetryCount() + "\u6b21\u91cd\u8bd5\u4e4b\u540e\u4ecd\u7136\u5931\u8d25");
                            if (WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this).onConnectFailed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this).onBindResult("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this).onFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this).onAddressResult("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this).onScanFound("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getNotifyCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getNotifyCallback(WeatherSyncBleManager.this).onArrayFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getOtaCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getOtaCallback(WeatherSyncBleManager.this).onDataFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getDataCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getDataCallback(WeatherSyncBleManager.this).onSyncFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getDeviceCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getDeviceCallback(WeatherSyncBleManager.this).onCodeFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this).onStringFailure("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                            if (WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this).onDataResult("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
                            }
                        }
                    }

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        LogUtils.debug(getLogTag(), "write success, current: " + current
                                + " total: " + total);
                        // The head of the write queue is removed only here, after a confirmed
                        // write.
                        WeatherSyncBleManager.getWriteQueue(WeatherSyncBleManager.this).poll();
                        setSyncing(false);
                        setDialRetryCount(0);
                        if (justWrite != null) {
                            String s = ByteUtils.bytesToHex(justWrite, false);
                            // Hex chars 6-10 and 18-22 are bytes 3-4 and 9-10 of the packet; chars
                            // 18-22 need at least 11 bytes, or substring throws.
                            String target = s.substring(6, 10);
                            String cmd = s.substring(18, 22);
                            LogUtils.debug(getLogTag(), "write success defaultValue: " + "cmd:" + cmd);
                            if (target.equalsIgnoreCase("ffff")) {
                                // For target "ffff", results are reported only when the last chunk
                                // is written (current == total), not per chunk.
                                if (current == total) {
                                    if ("8047".equals(cmd)) {
                                        if (WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this) != null) {
                                            WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this).onBindState(true);
                                        }
                                    } else if ("804a".equalsIgnoreCase(cmd)) {
                                        if (WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this) != null) {
                                            WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this).success("true");
                                        }
                                    } else if ("804d".equalsIgnoreCase(cmd) && WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this) != null) {
                                        WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this).onScanState("AuthResult", true);
                                    } else if ("906b".equalsIgnoreCase(cmd) && WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this) != null) {
                                        WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this).onSuccess("true");
                                    }
                                }
                            } else if ("0066".equalsIgnoreCase(target)) {
                                if ("0001".equalsIgnoreCase(cmd) && WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this) != null) {
                                    WeatherSyncBleManager.getDialCallback(WeatherSyncBleManager.this).onSuccess("true");
                                }
                            } else if ("005d".equalsIgnoreCase(target)) {
                                if ("0002".equalsIgnoreCase(cmd) && WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this) != null) {
                                    WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this).onDataCode(1);
                                }
                            } else if ("005f".equalsIgnoreCase(target) && "0001".equalsIgnoreCase(cmd)
                                    && WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this).onDataCode(1);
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
        manager.parseVitalityData(data);
    }

    void openDialNotify(String mac, int type) {
        dialNotifyCount++;
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            DataSyncCallback syncCallback = otaCallback;
            if (syncCallback != null) {
                syncCallback.onDataFailure("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        Log.d(TAG, "DialNotify: type:" + type);
        // currentConfig (which the dial and EPO replies read) is replaced even when the lookup finds nothing.
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        currentConfig = config;
        if (config != null && config.getBleDevice() != null) {
            // Both the dial service and the notify characteristic must be known before
            // notifications are enabled; otherwise the failure code is "1".
            if (config.getDialServiceUUID() != null && config.getDialCharacterUUidNotify() != null) {
                BleClient.getInstance().enableNotify(config.getBleDevice(), config.getDialServiceUUID(), config.getDialCharacterUUidNotify(),
                        new DialNotifyCallback(this, type, mac, config));
                return;
            }
            otaCallback.onDataFailure("1", "Dial\u901a\u9053\u6253\u5f00\u5931\u8d25");
            return;
        }
        otaCallback.onDataFailure("2", "dial\u672a\u53d1\u73b0\u8bbe\u5907");
    }

    static String accessCachedKey(WeatherSyncBleManager manager) {
        return manager.cachedKey;
    }

    static void accessSetCachedCount(WeatherSyncBleManager manager, int count) {
        manager.cachedCount = count;
    }

    static void accessHandleSyncResponse(WeatherSyncBleManager manager, String data) {
        manager.parseWorldClockDst(data);
    }

    private void retrySession(String mac, int count, IntCallback callback) {
        // Incremented on every attempt and reset to 0 on success or after giving up, so at most
        // three attempts are made: failures at counts 1 and 2 retry, count 3 stops.
        logRetryCount++;
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            DataSyncCallback syncCallback = otaCallback;
            if (syncCallback != null) {
                syncCallback.onDataFailure("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        LogUtils.debug(TAG, "openLogUploadNotify");
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        currentBindConfig = bindConfig;
        if (bindConfig != null && bindConfig.getBleDevice() != null) {
            if (bindConfig.getLogUploadServiceUUID() != null && bindConfig.getLogUploadCharacterUUidNotify() != null) {
                BleClient.getInstance().enableNotify(bindConfig.getBleDevice(), bindConfig.getLogUploadServiceUUID(),
                        bindConfig.getLogUploadCharacterUUidNotify(), new NotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.debug(getLogTag(), "Log Upload Notify \u6253\u5f00\u6210\u529f");
                        logRetryCount = 0;
                        // Message 11 carries the caller's count in arg1 and the config as obj;
                        // message 12 on final failure carries only the count.
                        WeatherSyncBleManager.getHandler(WeatherSyncBleManager.this).obtainMessage(11, count, -1, bindConfig).sendToTarget();
                        // The log writer is started and given the callback before the first
                        // command is sent, so the earliest data packets have somewhere to go.
                        WatchLogManager.getInstance().start(WeatherSyncBleManager.getContext(WeatherSyncBleManager.this));
                        WatchLogManager.getInstance().setUploadLogCallback(callback);
                        writeBleData(bindConfig.getBleDevice(),
                                bindConfig.getLogUploadServiceUUID(), bindConfig.getLogUploadCharacterUUidWrite(),
                                WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this).getData(),
                                new CmdSendCallback(bindConfig));
                        WeatherSyncBleManager manager = WeatherSyncBleManager.this;
                        // The state moves forward right after its command is written; replies are
                        // then filed under the new state's name.
                        WeatherSyncBleManager.setCurrentStage(manager, WeatherSyncBleManager.getSessionCallback(manager).copy());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        int length = data.length;
                        byte[] endResponse = ParserConstants.LOG_END_RESPONSE;
                        // The length check stops copyOfRange from padding a short packet with
                        // zeros, which could make it match the end marker.
                        if (length >= endResponse.length && Arrays.equals(Arrays.copyOfRange(data, 0, endResponse.length), endResponse)) {
                            LogUtils.info(getLogTag(), "receive end response, switch next State.");
                            // END is the last state: an end response there stops the log writer
                            // and sends nothing more.
                            if (WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this) == LogStage.END) {
                                LogUtils.info(getLogTag(), "already in Last State, notify finish.");
                                WatchLogManager.getInstance().stop();
                                return;
                            }
                            WeatherSyncBleManager manager = WeatherSyncBleManager.this;
                            WeatherSyncBleManager.setCurrentStage(manager, WeatherSyncBleManager.getSessionCallback(manager).copy());
                            LogUtils.debug(getLogTag(),
                                    "not in End State, send next cmd:" + WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this).getName() + "CMD:"
                                    + ByteUtils.bytesToHex(WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this).getData(), false));
                            writeBleData(bindConfig.getBleDevice(),
                                    bindConfig.getLogUploadServiceUUID(), bindConfig.getLogUploadCharacterUUidWrite(),
                                    WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this).getData(),
                                    new CmdSendCallback(bindConfig));
                        } else {
                            LogUtils.debug(getLogTag(), "save data.");
                            int dataLength = data.length;
                            byte[] dataHeader = ParserConstants.LOG_DATA_HEADER;
                            // Only packets starting with LOG_DATA_HEADER are checked and stripped;
                            // those of 8 bytes or fewer are dropped, and packets without the
                            // header are stored unchanged.
                            if (dataLength >= dataHeader.length && Arrays.equals(Arrays.copyOfRange(data, 0, dataHeader.length), dataHeader)) {
                                if (data.length <= 8) {
                                    LogUtils.error(getLogTag(), "invalid data length.");
                                    return;
                                }
                                data = ReceiveDataParser.stripMarkers(data);
                            }
                            LogData logData = new LogData();
                            logData.setLogData(data);
                            // The file name is taken from the current state, so each state's data
                            // goes into its own log.
                            logData.setFileName(WeatherSyncBleManager.getSessionCallback(WeatherSyncBleManager.this).getName());
                            WatchLogManager.getInstance().writeLog(logData);
                        }
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // While attempts remain, a failed notify simply runs the whole session
                        // setup again with the same arguments.
                        if (logRetryCount < 3) {
                            retrySession(mac, count, callback);
                        } else {
                            LogUtils.debug(getLogTag(),
                                    "Log Upload Notify \u6253\u5f00\u5931\u8d25, exception:" + exception.toString());
                            logRetryCount = 0;
                            WeatherSyncBleManager.getHandler(WeatherSyncBleManager.this).obtainMessage(12, count, -1).sendToTarget();
                        }
                    }
                });
                return;
            }
            otaCallback.onDataFailure("1", "\u65e5\u5fd7\u4e0a\u62a5\u901a\u9053\u6253\u5f00\u5931\u8d25");
            return;
        }
        otaCallback.onDataFailure("2", "\u672a\u53d1\u73b0\u8bbe\u5907");
    }

    static Context getContext(WeatherSyncBleManager manager) {
        return manager.context;
    }

    static void accessSetCachedValue(WeatherSyncBleManager manager, String value) {
        manager.cachedValue = value;
    }

    static void accessHandleRecordResponse(WeatherSyncBleManager manager, String data) {
        manager.onGetQuickReplyConfig(data);
    }

    /**
     * Failure codes match the other open methods: "1" when Bluetooth is off, "2" when no config or
     * device exists for the MAC. Both are reported only if cmdHandler is set.
     */
    private void openBindNotify(String mac) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            ConnectionCallback callback = statusCallback;
            if (callback != null) {
                callback.onConnectFailed("1", "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259");
            }
            return;
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config != null && config.getBleDevice() != null) {
            // The bind channel uses openNotify, not enableNotify, and needs no UUID check beyond
            // the config lookup.
            BleClient.getInstance().openNotify(config.getBleDevice(), config.getBingServiceUUID(), config.getBingCharacterUUidNotify(),
                    new DeviceWeatherSync(this, config, mac));
            return;
        }
        ConnectionCallback callback = statusCallback;
        if (callback != null) {
            callback.onConnectFailed("2", "\u672a\u53d1\u73b0\u8bbe\u5907");
        }
    }

    static int accessCachedVersion(WeatherSyncBleManager manager) {
        return manager.cachedVersion;
    }

    static void accessSetCachedType(WeatherSyncBleManager manager, String type) {
        manager.cachedType = type;
    }

    static void accessHandleConfigResponse(WeatherSyncBleManager manager, BindConfig config) {
        manager.notifyReplyTimeout(config);
    }

    /**
     * dialCount goes up before the Bluetooth check, so it also counts attempts that stop there.
     * With Bluetooth off and no status callback set, nothing is reported.
     */
    void openOtaNotify(String pendingOtaAddress, int pendingOtaMac) {
        dialCount++;
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            if (statusCallback != null) {
                statusCallback.onConnectFailed("1", "请打开手机蓝牙");
                return;
            }
            return;
        }

        LogUtils.debug(TAG, "ota test openOtaNotify: type:" + pendingOtaMac);
        BindConfig currentBindConfig = bindConfigs.get(pendingOtaAddress.toLowerCase());
        if (currentBindConfig != null && currentBindConfig.getBleDevice() != null) {
            // currentConfig changes only when the device is known; on the failure path it keeps
            // its previous value.
            currentConfig = currentBindConfig;
            OtaNotifyCallback gattCallback = new OtaNotifyCallback(this, pendingOtaMac, pendingOtaAddress, currentBindConfig);
            BleClient.getInstance().openNotify(currentBindConfig.getBleDevice(), currentBindConfig.getOtaServiceUUID(), currentBindConfig.getOtaCharacterUUidNotify(), gattCallback);
        } else if (statusCallback != null) {
            statusCallback.onConnectFailed("2", "notify未发现设备");
        }
    }

    static SyncResultCallback getConnectCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.epoCallback;
    }

    static void setMtuIndex(WeatherSyncBleManager weatherSyncBleManager, int i) {
        weatherSyncBleManager.mtuIndex = i;
    }

    static void processDecryptedData(WeatherSyncBleManager weatherSyncBleManager, String split1) {
        weatherSyncBleManager.onReceiveMarkRecords(split1);
    }

    /**
     * mtuCount counts every attempt. On failure, the connection is retried with 247 while
     * getRetryCount2 stays below 4. After that, the retry counter is reset, the failure goes to
     * the GATT callback and the device is disconnected.
     */
    private void initMtu(final String pendingMac ,BleDevice pendingOtaBleDevice, final int mtu, BindConfig pendingBindConfig, BluetoothGatt bluetoothGatt, final int pendingOtaResult, GattCallback pendingOtaCallback) {
        LogUtils.debug(TAG, "initMtu: mac:" + pendingMac + " mtu:" + mtu + " mtuCount:" + mtuCount);
        final GattCallback finalPendingOtaCallback4 = pendingOtaCallback;
        final BindConfig finalPendingBindConfig3 = pendingBindConfig;
        mtuCount++;
        final BleDevice finalPendingOtaBleDevice6 = pendingOtaBleDevice;
        BleClient.getInstance().setMtu(pendingOtaBleDevice, mtu, new MtuCallback() {
            @Override
            public void onSetMtuFailure(BleException bleException) {
                LogUtils.debug(getLogTag(), "onSetMTUFailure code:" + bleException.getCode() + " description:" + bleException.getDescription());
                if (retryCount2 < 4) {
                    accessInitMtu(WeatherSyncBleManager.this, pendingMac, finalPendingOtaBleDevice6, 247, finalPendingBindConfig3, bluetoothGatt, pendingOtaResult, finalPendingOtaCallback4);
                } else {
                    setDialRetry(WeatherSyncBleManager.this, 0);
                    finalPendingOtaCallback4.onGattRequest(finalPendingOtaBleDevice6, bleException);
                    WeatherSyncBleManager.this.disConnectDevice(pendingMac);
                }
            }

            @Override
            public void onMtuChanged(int mtu2) {
                LogUtils.debug(getLogTag(), "onMtuChanged:" + mtu2);
                setSendRetry(WeatherSyncBleManager.this, mtu2);
                setDialRetry(WeatherSyncBleManager.this, 0);
                // The config is stored under the lowercased MAC before onGattConnect runs, so code
                // reached from that callback can already look it up.
                finalPendingBindConfig3.setMac(pendingMac.toLowerCase());
                finalPendingBindConfig3.setBleDevice(finalPendingOtaBleDevice6);
                finalPendingBindConfig3.setMtu(mtu2);
                bindConfigs.put(pendingMac.toLowerCase(), finalPendingBindConfig3);
                finalPendingOtaCallback4.onGattConnect(finalPendingOtaBleDevice6, bluetoothGatt, pendingOtaResult);
            }
        });
    }

    /**
     * Each contact record is 114 hex characters (57 bytes): the first 64 hold the name and the
     * remaining 50 hold the number. "00" pairs are stripped before decoding to drop the zero
     * padding. Input that is empty or not a multiple of 114 delivers an empty JSON list.
     */
    private void parseContacts(String str) {
        String[] strArr;
        List<ContactConfig> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(str) || str.length() % 114 != 0) {
            strArr = null;
            if (commandCallback != null) {
                commandCallback.onDataError(MapUtils.toJson(arrayList));
            }
        } else {
            strArr = HealthDataParser.splitByLength(str, 114);
        }
        if (strArr != null && strArr.length > 0) {
            for (int i = 0; i < strArr.length; i++) {
                ContactConfig contactInfo = new ContactConfig();
                String str2 = ByteUtils.hexToString(strArr[i].substring(0, 64).replaceAll("00", ""));
                Log.e(TAG, "testName:" + str2);
                contactInfo.setContactName(str2);
                contactInfo.setContactNumber(ByteUtils.hexToString(strArr[i].substring(64).replaceAll("00", "")));
                arrayList.add(contactInfo);
            }
            if (commandCallback != null) {
                commandCallback.onDataError(MapUtils.toJson(arrayList));
            }
        }
    }

    static DataSyncCallback getOtaCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.otaCallback;
    }

    static void setLastHexMsg(WeatherSyncBleManager weatherSyncBleManager, String str) {
        weatherSyncBleManager.cmdHex = str;
    }

    static void sendConfigData(WeatherSyncBleManager weatherSyncBleManager, BindConfig bindConfig, String str) {
        weatherSyncBleManager.onReceiveNotifyReply(bindConfig, str);
    }

    /**
     * Returns the cached bind config straight away while the K1 and session key row is inserted on
     * the IO thread, so returning does not mean the row has been written. When no config exists
     * for the MAC, it returns null and writes nothing.
     */
    private BindConfig saveDeviceConfig(String pendingOtaAddress2, String stringData, String sessionKeyData) {
        BindConfig pendingBindConfig = bindConfigs.get(pendingOtaAddress2.toLowerCase());
        if (pendingBindConfig == null) {
            LogUtils.debug(TAG, "config为空");
            return null;
        }
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setMac(pendingOtaAddress2.toLowerCase());
        deviceConfig.setK1(stringData);
        deviceConfig.setSessionKey(sessionKeyData);
        Flowable.fromCallable(() -> {
                    Long id = insertDeviceConfig(deviceConfig);
                    return id;  // 在子线程执行
                })
                .subscribeOn(Schedulers.io())  // 在 IO 线程执行 Room 操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertId -> logInsertId(insertId));
        return pendingBindConfig;
    }

    /**
     * Builds the weather command as one hex string in this order: a fixed-width block for each
     * daily entry, then the hourly fields, then the city name, then sunrise and sunset when the
     * pid matches. Any empty or unmapped field becomes FF, or FFFF for the wide AQI, so every
     * entry keeps its width and later fields stay at their offsets.
     */
    private String buildWeatherPayload(WeatherInfo weatherInfo, boolean deviceSupportsExtendedAqi) {
        StringBuffer weatherInfoBuffer = new StringBuffer();
        List<Weather> weatherList = weatherInfo.getWeathers();
        List<Condition> hourlyBuffer = weatherInfo.getConditions();
        if (weatherList != null && weatherList.size() > 0) {
            int size = weatherList.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(weatherList.get(i).getConditionId())) {
                    String conditionByte = WeatherConditionCodes.conditionMap.get(weatherList.get(i).getConditionId());
                    if (TextUtils.isEmpty(conditionByte)) {
                        weatherInfoBuffer.append("FF");
                    } else {
                        weatherInfoBuffer.append(conditionByte);
                    }
                } else {
                    weatherInfoBuffer.append("FF");
                }

                LogUtils.debug(TAG, "sevenConditionByte:" + weatherInfoBuffer.toString());
                if (!TextUtils.isEmpty(weatherList.get(i).getTemp())) {
                    // Temperatures are shifted up by 100 so that negative values fit an unsigned
                    // byte. For example, -5 becomes 95 (5F) and 25 becomes 125 (7D).
                    String tempByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getTemp()) + 100), 2);
                    weatherInfoBuffer.append(tempByte);
                    LogUtils.debug(TAG, "tempByte:" + tempByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getTempDay())) {
                    String tempByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getTempDay()) + 100), 2);
                    weatherInfoBuffer.append(tempByte);
                    LogUtils.debug(TAG, "tempDayByte:" + tempByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getTempNight())) {
                    String tempByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getTempNight()) + 100), 2);
                    weatherInfoBuffer.append(tempByte);
                    LogUtils.debug(TAG, "tempNightByte:" + tempByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getHumidity())) {
                    String humidityByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getHumidity())), 2);
                    weatherInfoBuffer.append(humidityByte);
                    LogUtils.debug(TAG, "humidityByte:" + humidityByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getAqi())) {
                    // The AQI field is four hex characters on devices that accept the wide form
                    // and two otherwise. In the narrow form only the first two characters are
                    // kept, so an AQI of 300 (12C) is sent as 12 rather than being clamped.
                    int expectedAqiLength = deviceSupportsExtendedAqi ? 4 : 2;
                    String aqiByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getAqi())), expectedAqiLength);
                    if (!deviceSupportsExtendedAqi && aqiByte.length() > 2) {
                        aqiByte = aqiByte.substring(0, 2);
                    }
                    weatherInfoBuffer.append(aqiByte);
                    LogUtils.debug(TAG, "aqiByte:" + aqiByte);
                } else {
                    if (deviceSupportsExtendedAqi) {
                        weatherInfoBuffer.append("FFFF");
                    } else {
                        weatherInfoBuffer.append("FF");
                    }
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getUvi())) {
                    // The UVI value is divided by 100 with integer division before encoding, so
                    // 550 is sent as 5.
                    String uviByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getUvi()) / 100), 2);
                    weatherInfoBuffer.append(uviByte);
                    LogUtils.debug(TAG, "uviByte:" + uviByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(weatherList.get(i).getWindLevel())) {
                    // For a range such as "3-4", only the lower bound, 3, is encoded.
                    if (weatherList.get(i).getWindLevel().contains("-")) {
                        String windByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getWindLevel().split("-")[0])), 2);
                        weatherInfoBuffer.append(windByte);
                        LogUtils.debug(TAG, "windByte1:" + windByte);
                    } else {
                        String windByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(weatherList.get(i).getWindLevel())), 2);
                        weatherInfoBuffer.append(windByte);
                        LogUtils.debug(TAG, "windByte2:" + windByte);
                    }
                } else {
                    weatherInfoBuffer.append("FF");
                }
            }
            Log.d(TAG, "parseWeatherInfo: buffer:" + weatherInfoBuffer.toString());
        }
        if (hourlyBuffer != null && hourlyBuffer.size() > 0) {
            int size = hourlyBuffer.size();
            // Hourly entries put the temperature before the condition, which is the reverse of the
            // daily order.
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(hourlyBuffer.get(i).getTemp())) {
                    String tempByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(parseWeather(hourlyBuffer.get(i).getTemp()) + 100), 2);
                    weatherInfoBuffer.append(tempByte);
                    LogUtils.debug(TAG, "tempByte24:" + tempByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }

                if (!TextUtils.isEmpty(hourlyBuffer.get(i).getConditionId())) {
                    String hourConditionByte = WeatherConditionCodes.conditionMap.get(hourlyBuffer.get(i).getConditionId());
                    if (TextUtils.isEmpty(hourConditionByte)) {
                        weatherInfoBuffer.append("FF");
                    } else {
                        weatherInfoBuffer.append(hourConditionByte);
                    }
                    LogUtils.debug(TAG, "houtConditionByte:" + hourConditionByte);
                } else {
                    weatherInfoBuffer.append("FF");
                }
            }
        }

        String zoneName = weatherInfo.getZoneName();
        String cityName = weatherInfo.getCityName();
        String hexCity = "";
        // For this pid the city takes exactly 64 hex characters (32 bytes). Longer names are cut
        // and shorter ones are filled with '0' characters. Other pids go through checkStringLength
        // with 28 and are not padded here.
        if (!TextUtils.isEmpty(weatherInfo.getPid()) && weatherInfo.getPid().equals("888612945")) {
            if (!TextUtils.isEmpty(zoneName)) {
                hexCity = ByteUtils.stringToHex(zoneName.trim());
            } else {
                hexCity = ByteUtils.stringToHex(cityName.trim());
            }
            if (!TextUtils.isEmpty(hexCity)) {
                if (hexCity.length() > 64) {
                    hexCity = hexCity.substring(0, 64);
                } else {
                    int addLength = 64 - hexCity.length();
                    for (int i = 0; i < addLength; i++) {
                        hexCity += "0";
                    }
                }
                LogUtils.debug(TAG, "parseWeather 2: hexCity:" + hexCity);
            }
        } else {
            if (!TextUtils.isEmpty(zoneName)) {
                hexCity = ByteUtils.stringToHex(Utils.checkStringLength(zoneName.trim(), 28, true).trim());
            } else {
                hexCity = ByteUtils.stringToHex(Utils.checkStringLength(cityName.trim(), 28, true).trim());
            }
        }
        LogUtils.debug(TAG, "parseWeather: hexCity:" + hexCity);
        // When no name is available, the city field is still written as 64 zero characters.
        if (TextUtils.isEmpty(hexCity)) {
            weatherInfoBuffer.append("0000000000000000000000000000000000000000000000000000000000000000");
        } else {
            weatherInfoBuffer.append(hexCity);
        }
        LogUtils.debug(TAG, "parseWeatherInfo:" + weatherInfoBuffer.toString());

        // add sun rise and sun set
        if (!TextUtils.isEmpty(weatherInfo.getPid()) && weatherInfo.getPid().equals("888612945")) {
            int size;
            if (weatherList != null && weatherList.size() > 0) {
                size = weatherList.size();
                for (int i = 0; i < size; i++) {
                    Weather weather = weatherList.get(i);

                    // Sunrise and sunset take eight hex characters each and are passed through
                    // reverseHexBytes. A value of zero or less is sent as 00000000.
                    if (weather.getSunRise() > 0) {
                        String sunRiseByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(weather.getSunRise()), 8);
                        weatherInfoBuffer.append(HexUtils.reverseHexBytes(sunRiseByte));
                    } else {
                        weatherInfoBuffer.append("00000000");
                    }

                    if (weather.getSunSet() > 0) {
                        String sunSetByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(weather.getSunSet()), 8);
                        weatherInfoBuffer.append(HexUtils.reverseHexBytes(sunSetByte));
                    } else {
                        weatherInfoBuffer.append("00000000");
                    }
                }
            }
        }
        LogUtils.debug(TAG, "weatherInfo.getPid()" + weatherInfo.getPid());
        LogUtils.debug(TAG, "parseWeatherInfo(add sunRise and sunSet):" + weatherInfoBuffer.toString());

        return weatherInfoBuffer.toString();
    }

    static SyncProgressCallback getDataCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.dataCallback3;
    }

    static void setWeatherSendCount(WeatherSyncBleManager b, int i) {
        b.weatherSendCount = i;
    }

    static void forwardHexMsg(WeatherSyncBleManager weatherSyncBleManager, BindConfig bindConfig, String str, String str2) {
        weatherSyncBleManager.writeWithRetry(bindConfig, str, str2);
    }

    static CodeCallback getDeviceCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.deviceCallback;
    }

    static void setPendingSessionKey(WeatherSyncBleManager b, String str) {
        b.rlData = str;
    }

    static void forwardTypeRequest(WeatherSyncBleManager weatherSyncBleManager, String str, int i) {
        weatherSyncBleManager.openDialNotify(str, i);
    }

    private static void deliverK1(SensorCallback sensorCallback, DeviceConfig deviceConfig) throws Throwable {
        sensorCallback.onSuccess(deviceConfig.getK1());
    }

    static StringBuffer getRecvBuffer(WeatherSyncBleManager bVar) {
        return bVar.recvBuffer;
    }

    static Handler getHandler(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.handler;
    }

    static void setWeatherSendIndex(WeatherSyncBleManager b, int i) {
        b.weatherSendIndex = i;
    }

    static void forwardLogUploadNotify(WeatherSyncBleManager weatherSyncBleManager, String str, int i, IntCallback intCallback) {
        weatherSyncBleManager.retrySession(str, i, intCallback);
    }

    /**
     * Reports failure code 4 when the K1 lookup yields nothing.
     */
    private static void handleK1NotFound(SensorCallback sensorCallback, Throwable th) throws Throwable {
        LogUtils.debug(TAG, "find no database：" + Thread.currentThread().getName());
        sensorCallback.onSensorFailure("4", "未发现数据库K1的值");
    }

    /**
     * clear() disposes pending subscriptions but, unlike dispose(), leaves the container usable,
     * so later work can still be added to it.
     */
    private void resetState() {
        disposables.clear();
        dialRetryPolicy.resetRetryCount();
    }

    static String getCurrentMac(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.lastMac;
    }

    static NamedItem getSessionCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.bleCallbackHolder;
    }

    static void setPendingKeyData(WeatherSyncBleManager bVar, String str) {
        bVar.dkData = str;
    }

    static void forwardOtaNotify(WeatherSyncBleManager weatherSyncBleManager, String str, int i) {
        weatherSyncBleManager.openOtaNotify(str, i);
    }

    /**
     * K1 is copied into the bind config and the map before the request is built, so the stored
     * config holds the K1 that is sent.
     */
    private void sendAuthRequest(BindConfig config, String mac, DeviceConfig deviceConfig) throws Throwable {
        LogUtils.debug(TAG, deviceConfig.toString() + Thread.currentThread().getName());
        config.setK1(deviceConfig.getK1());
        bindConfigs.put(mac.toLowerCase(), config);

        LogUtils.debug(TAG, "dbQueryK1 value:" + AddressUtils.mask(config.getK1()));

        String cmdHex = CommandPayloadBuilder.buildAuthRequest(config.getK1());
        LogUtils.debug(TAG, "authRequest:" + cmdHex);
        enqueueCommand(mac, "ffff", 1, 1, "804b", cmdHex);
    }

    static int getSendSequence(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.sendSequence;
    }

    static boolean isOtaInProgress(WeatherSyncBleManager b) {
        return b.otaTestFlag;
    }

    static void setPendingContactData(WeatherSyncBleManager b, String str) {
        b.lastHexMsg4 = str;
    }

    static void forwardContacts(WeatherSyncBleManager weatherSyncBleManager, String str) {
        weatherSyncBleManager.parseContacts(str);
    }

    /**
     * Reports code 4 to the auth callback when K1 is missing, and does nothing if no callback is
     * set.
     */
    private void reportK1Missing(Throwable th) throws Throwable {
        if (authCallback != null) {
            authCallback.onAddressResult("4", "K1值不存在");
        }
    }

    private void sendTimeSync(String pendingConfigMac, BindConfig pendingBindConfig) {
        long currentTimes = new Date().getTime() / 1000;
        // A missing session key is only logged; the command is still built and queued.
        if (pendingBindConfig.getSessionKey() == null || "".equals(pendingBindConfig.getSessionKey())) {
            LogUtils.error(TAG, "key is null = mac:" + pendingConfigMac + ",dm:" + this);
        } else {
            Log.e(TAG, "key is set");
        }
        // This is the offset from UTC in milliseconds at the current instant, so daylight saving
        // is included; UTC+8 gives 28800000. The timestamp itself is in whole seconds since the
        // epoch.
        int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        String cmdHex = CommandPayloadBuilder.buildTimeSyncPayload(currentTimes, timeZone, pendingBindConfig.getSessionKey());
        LogUtils.info(TAG, "timeZone:" + timeZone + " currentTimes:" + currentTimes);
        enqueueCommand(pendingConfigMac, "ffff", 1, 1, "8004", cmdHex);
    }

    static String getPendingAuthKey(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.pendingAuthKey;
    }

    static ArrayCallback getNotifyCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.deviceInfoCallback;
    }

    static void setLastSendTime(WeatherSyncBleManager b, long j) {
        b.lastSendTime = j;
    }

    static String buildWeatherPayloadFor(WeatherSyncBleManager b, WeatherInfo weatherInfo, boolean z) {
        return b.buildWeatherPayload(weatherInfo, z);
    }

    /**
     * This is a blocking database call, so keep it off the main thread. It returns the count
     * reported by the DAO update.
     */
    private Integer updateDeviceConfig(DeviceConfig deviceConfig) throws Exception {
        return AppDatabase.getInstance(context).deviceConfigDao().update(deviceConfig);
    }

    static int getAuthRetryCount(WeatherSyncBleManager bVar) {
        return bVar.retryCount;
    }

    static BleConnectCallback getKeyCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.authCallback;
    }

    static void setLastReceiveTime(WeatherSyncBleManager b, long j) {
        b.lastActionTime = j;
    }

    static void triggerReset(WeatherSyncBleManager b) {
        b.resetState();
    }

    private static void logUpdateResult(Integer num) throws Throwable {
        LogUtils.debug(TAG, num.toString() + " " + Thread.currentThread().getName());
    }

    static String getLastConfigMac(WeatherSyncBleManager b) {
        return b.lastConfigMac;
    }

    static BleBindCallback getAlarmCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.alarmCallback;
    }

    static void setWeatherIndex(WeatherSyncBleManager b, int i) {
        b.weatherIndex = i;
    }

    static void sendTimeSyncFor(WeatherSyncBleManager b, String str, BindConfig bindConfig) {
        b.sendTimeSync(str, bindConfig);
    }

    /**
     * This is a blocking database call, so keep it off the main thread. It returns the id reported
     * by the DAO insert.
     */
    private Long insertDeviceConfig(DeviceConfig deviceConfig) throws Exception {
        return AppDatabase.getInstance(context).deviceConfigDao().insert(deviceConfig);
    }

    /**
     * Each call sends one packet from recvBuffer3 and leaves the rest in the buffer, so it must be
     * called again for every remaining packet. A packet carries "01" plus up to 398 hex
     * characters, which is 200 bytes before encryption. With 1000 queued characters the calls send
     * 398, 398 and 204 characters, and a fourth call reports completion.
     */
    private void sendQuickReplyPackets(String pendingConfigMac, BindConfig pendingBindConfig) {
        LogUtils.debug(TAG, "sendQuickReplyPkg total count:" + totalCount + ", current Index:" + currentIndex);
        LogUtils.debug(TAG, "sendQuickReplyPkg:" + recvBuffer3.toString());
        String totalPakageStr = recvBuffer3.toString();
        if (totalPakageStr.length() > 398) {
            String playLoad = "01" + totalPakageStr.substring(0, 398);
            String encryPlayLoad = CommandPayloadBuilder.encryptPayload(playLoad, pendingBindConfig.getSessionKey());
            LogUtils.debug(TAG, "totalPakageStr > MTU, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(pendingConfigMac, "ffff", totalCount, currentIndex, "9073", encryPlayLoad);
            currentIndex++;
            totalPakageStr = totalPakageStr.substring(398);
            recvBuffer3.setLength(0);
            recvBuffer3.append(totalPakageStr);
        } else if (totalPakageStr.length() > 0) {
            String playLoad = "01" + totalPakageStr;
            String encryPlayLoad = CommandPayloadBuilder.encryptPayload(playLoad, pendingBindConfig.getSessionKey());
            LogUtils.debug(TAG, "totalPakageStr > 0, playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
            enqueueCommand(pendingConfigMac, "ffff", totalCount, currentIndex, "9073", encryPlayLoad);
            // After the last chunk, the index and total go back to 0, ready for the next transfer.
            currentIndex = 0;
            totalCount = 0;
            recvBuffer3.setLength(0);
        } else {
            LogUtils.debug(TAG, "send all quick reply data finish.");
            // The completion callback is removed after use, so it fires at most once per
            // registration.
            ResultCallback resultCallback = pendingCallbacks.get("907301");
            if (resultCallback != null) {
                resultCallback.onSuccess(true);
                pendingCallbacks.remove("907301");
            }
        }
    }

    static int getReconnectCount(WeatherSyncBleManager b) {
        return b.logReconnectCount;
    }

    static StringResultCallback getBindCallback(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.connectCallback2;
    }

    static void setPendingQuickReplyMac(WeatherSyncBleManager b, String str) {
        b.pendingMac = str;
    }

    static void sendQuickReplyFor(WeatherSyncBleManager b, String str, BindConfig bindConfig) {
        b.sendQuickReplyPackets(str, bindConfig);
    }

    private static void logInsertId(Long l) throws Throwable {
        LogUtils.debug(TAG, "insert ID:" + l.toString());
    }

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
    void enableNotifyCharacteristics(String device) {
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
        BleClient.getInstance().writeData(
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
    void writeSppMessage(String hexSppStr) {
        byte[] bytes = ByteUtils.hexToBytes(hexSppStr);
        sppService.write(bytes);
    }

    private static void logUpdateId(Long result) throws Throwable {
        LogUtils.debug(TAG, "update data ID:" + result.toString());
    }

    private Long insertUserConfig(UserConfig userConfig) throws Exception {
        return AppDatabase.getInstance(context).userConfigDao().insert(userConfig);
    }

    private static void logInsertUserId(Long userId) throws Throwable {
        LogUtils.debug(TAG, "数据库插入用户数据userId:" + userId.toString() + " thread: " + Thread.currentThread().getName());
    }

    int handleEpoProgress(String data3Str, final String dataCmd) {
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
                contactChunk = FileUtils.readFileBytes(context, dialCmd, offsetLen, dataLen);
            } else if ("sendEpoAction".equals(dataCmd)) {
                if (epoCallback != null)
                    epoCallback.onResultProgress(dataCmd, currentProgress, fileLength, 0);
                // 取对应的包的数据
                contactChunk = FileUtils.readFileBytes(context, epoFilePath, offsetLen, dataLen);
            } else if ("dialing".equals(dataCmd)) {
                Log.e(TAG, "进度========：" + currentProgress);
                dataCallback3.onSyncProgress(dataCmd, currentProgress, fileLength, 0);
                contactChunk = FileUtils.readFileBytes(context, lastMac, offsetLen, dataLen);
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
    void handleConsultResult(String bleStr, String cipher) {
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
                sppOtaCallback.onEvent("NegotiationEnd");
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
     * Sets the instance flag syncing, not the static isPaused that isSending returns.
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

    BindConfig saveDeviceConfig2(String data, String key1, String sessionKey) {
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
        Flowable.fromCallable(() -> manager.insertDeviceConfig(deviceConfig)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((sToast) -> {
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
            Observable.create((ObservableOnSubscribe<Integer>) observableEmitter -> emitWriteError(observableEmitter)).retry((integer, th) -> manager.shouldRetryOnError(address, integer, th)).subscribe((integer) -> manager.retrySend(address, str, integer), (th) -> logRetryEnd(th));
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
            startDialWriteTask();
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
        manager.sendAndCheckConnection(address, str2, count1, count2, str3, str4);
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
        Observable.create((ObservableOnSubscribe<Integer>) observableEmitter -> emitOnNext(observableEmitter)).retry((integer, th) -> manager.shouldRetry(mac, integer, th)).subscribe((integer) -> manager.resendDialData(mac, str, integer), (th) -> logDialRetryEnd(th));
    }

    static String getSppMac(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.pendingMac;
    }

    static boolean isServiceReady(WeatherSyncBleManager weatherSyncBleManager) {
        return weatherSyncBleManager.isAuthenticated;
    }

    static void setDialInProgress(WeatherSyncBleManager weatherSyncBleManager, boolean z) {
        weatherSyncBleManager.bAddress = z;
    }

    static boolean isSending() {
        return isPaused;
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
                                    String currentPacket = getWriteQueue(WeatherSyncBleManager.this).peek();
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
                                                WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this).onConnectFailed("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getAlarmCallback(WeatherSyncBleManager.this).onBindResult("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getBindCallback(WeatherSyncBleManager.this).onFailure("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getKeyCallback(WeatherSyncBleManager.this).onAddressResult("1", "请打开手机蓝牙");
                                            }
                                            if (WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getAuthResultCallback(WeatherSyncBleManager.this).onScanFound("1","请打开手机蓝牙");
                                            }

                                            if (WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getQuickMessageCallback(WeatherSyncBleManager.this).onDataResult("1", "请打开手机蓝牙");
                                            }
                                            getWriteQueue(WeatherSyncBleManager.this).poll();
                                        }
                                        BindConfig bindConfig = WeatherSyncBleManager.bindConfigs.get(mac_.toLowerCase());
                                        if (bindConfig.getBleDevice() == null) {
                                            if (WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this) != null) {
                                                WeatherSyncBleManager.getCmdHandler(WeatherSyncBleManager.this).onConnectFailed("2", "未发现设备");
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
                            // Ends under startDialWriteTask's lock, its future cleared as on cancel, so
                            // a command queued meanwhile finds no running task and starts one.
                            synchronized (WeatherSyncBleManager.this) {
                                if (getWriteQueue(WeatherSyncBleManager.this).isEmpty()) {
                                    WeatherSyncBleManager.bleWriteFuture = null;
                                    break;
                                }
                            }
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
    public void getFirmwareVersion(String mac, DataSyncCallback callBack) {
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
        // caller's callback; the A06F "00" reply answers it.
        pendingCallbacks.put("906f01", callback);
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

    /**
     * Sends the quick-reply list to the device as a command-9073 hex payload split into packets.
     * An empty mac falls back to the current device. If there is no device at all, it returns
     * without calling the callback.
     */
    @Override
    public void setQuickReply(String mac, List<QuickReplyConfig> quickReplyConfigs, ResultCallback callback) {
        String uMac;
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                return;
            } else {
                uMac = this.currentMac2.toLowerCase();
            }
        } else {
            uMac = mac;
        }
        BindConfig bindConfig = bindConfigs.get(uMac.toLowerCase());
        if (!checkDeviceReady(uMac, callback)) {
            LogUtils.warn(TAG, "setQuickReply, ble connect status is invalid.");
        } else {
            // Replacing any earlier callback under the same key leaves only this request's caller
            // waiting for the reply.
            if (this.pendingCallbacks.containsKey("907301")) {
                this.pendingCallbacks.remove("907301");
            }
            this.pendingCallbacks.put("907301", callback);
            // An empty or null list still sends one packet (count 1, index 1) with the fixed
            // payload "0100".
            if (quickReplyConfigs == null || quickReplyConfigs.size() == 0) {
                this.quickReplyTotal = 1;
                this.quickReplyIndex = 1;
                String payLoad = "0100";
                String encryPlayloa = CommandPayloadBuilder.buildDisturbPayload(payLoad, bindConfig.getSessionKey());
                LogUtils.debug(TAG, "reply count 0, playload:" + payLoad + ", encryPlayload:" + encryPlayloa);
                enqueueCommand(uMac, "ffff", this.quickReplyTotal, this.quickReplyIndex, "9073", encryPlayloa);
                return;
            }
            int totalCount = quickReplyConfigs.size();
            String totalHexStr = ByteUtils.intToHex(totalCount);
            LogUtils.debug(TAG, "quickReplyConfigs totalCount:" + totalCount + ", HexString:" + totalHexStr);
            // The buffer is rebuilt on each call so entries from an earlier call are not sent
            // again.
            this.recvBuffer3 = new StringBuffer();
            this.recvBuffer3.append(totalHexStr);
            for (int i = 0; i < totalCount; ++i) {
                QuickReplyConfig item = quickReplyConfigs.get(i);
                String itemIndex = ByteUtils.intToHex(item.getId());
                LogUtils.info(TAG, "tempIdHexStr:" + itemIndex);
                String replyHexStr = ByteUtils.stringToHex(item.getReplyMsg());
                // Dividing by two turns the hex length into a byte count. For a 5-byte reply, the
                // hex string has 10 characters, so the length field is 5, padded to 4 characters.
                String replyHexLen = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(replyHexStr.length() / 2), 4);
                // two-byte length, low byte first
                replyHexLen = replyHexLen.substring(2) + replyHexLen.substring(0, 2);
                LogUtils.debug(TAG, "HexString length: " + replyHexLen);
                // Each entry is the id, then the little-endian length, then the reply bytes. A
                // padded length of "0005" is sent as "0500".
                this.recvBuffer3.append(itemIndex + replyHexLen + replyHexStr);
            }
            // the hex string is sent in packets of at most 398 characters
            this.totalCount = this.recvBuffer3.toString().length() / 398;
            if (this.recvBuffer3.toString().length() % 398 != 0) {
                ++this.totalCount;
            }
            LogUtils.info(TAG, "setQuickReply totalQuickReplyCount:" + this.totalCount);
            // Packets are numbered from 1. sendQuickReplyPackets starts sending from this index.
            this.currentIndex = 1;
            this.sendQuickReplyPackets(uMac, bindConfig);
        }
    }

    /**
     * The mac must not be null, because it is lowercased before any check.
     */
    @Override
    public void sendSedenWaterReminder(String mac, String type, boolean switcher, String time, BreakValue breakValue, BleDataCallback callback) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        }  else {
            if (bindConfig != null && bindConfig.getBleDevice() != null) {
                if (!this.isPaired(mac)) {
                    callback.onDataResult("3", "设备未连接");
                } else {
                    this.commandCallback = callback;
                    String playload = CommandPayloadBuilder.buildDrinkPayload(breakValue, switcher, time, bindConfig.getSessionKey());
                    // A count of 1 and an index of 1 send the payload as a single packet.
                    int mtuSize = 1;
                    int chunkSize = 1;
                    // Only a type equal to "waterRemind" (trimmed, any case) selects "0061". Every
                    // other value, including unknown ones, selects "0060".
                    String cmdCode = (type.trim().equalsIgnoreCase("sedentary") || !type.trim().equalsIgnoreCase("waterRemind")) ? "0060" : "0061";
                    this.enqueueCommand(mac, cmdCode, mtuSize, chunkSize, "0001", playload);
                }
            } else {
                callback.onDataResult("2", "未找到设备");
            }
        }
    }

    /**
     * The mac argument is not used; the command goes to the current device. The file path is
     * stored before the checks, so it is kept even when the call fails.
     */
    @Override
    public void setMusicConfig(String mac, String filePath, SyncResultCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onResultFailure("1", "请打开手机蓝牙");
        } else {
            this.epoFilePath = filePath;
            if (TextUtils.isEmpty(this.currentMac2)) {
                callBack.onResultFailure("3", "设备未连接");
            } else {
                BindConfig bindConfig = bindConfigs.get(this.currentMac2.toLowerCase());
                if (bindConfig != null && bindConfig.getBleDevice() != null) {
                    if (TextUtils.isEmpty(bindConfig.getSessionKey())) {
                        callBack.onResultFailure("10", "秘钥为空");
                    } else if (!this.isPaired(this.currentMac2)) {
                        callBack.onResultFailure("3", "设备未连接");
                    } else {
                        this.epoCallback = callBack;
                        Log.e("epoFile", "获取到上层回调路径：" + filePath);
                        // Notification type 2 is set up for the device before the 9062 command is
                        // queued.
                        int notifyType = 2;
                        this.openDialNotify(this.currentMac2.toLowerCase(), notifyType);
                        if (bindConfig.getBleDevice() != null && bindConfig.getSessionKey() != null) {
                            String tempPlayload = CommandPayloadBuilder.buildA5CrcPayloadDefault(bindConfig.getSessionKey());
                            this.enqueueCommand(this.currentMac2.toLowerCase(), "ffff", 1, 1, "9062", tempPlayload);
                        }
                    }
                } else {
                    callBack.onResultFailure("1", "未发现设备");
                }
            }
        }
    }

    /**
     * The mac argument is not used; both commands go to the current device. Commands 8005 and 9057
     * are queued one after the other, each with its own freshly built payload, and results come
     * back through deviceInfoCallback.
     */
    @Override
    public void queryDataNotUpload(String mac, ArrayCallback callBack) {
        if (TextUtils.isEmpty(this.currentMac2)) {
            callBack.onArrayFailure("2", "设备地址为空");
            return;
        }
        BindConfig bindConfig = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onArrayFailure("1", "请打开手机蓝牙");
        } else if (bindConfig != null && bindConfig.getBleDevice() != null) {
            if (!this.isPaired(this.currentMac2)) {
                callBack.onArrayFailure("3", "设备未连接");
            } else {
                this.deviceInfoCallback = callBack;
                String encryPlayload = CommandPayloadBuilder.buildA5CrcPayloadY(bindConfig.getSessionKey());
                // An empty result from the payload builder is reported as code "11", and nothing
                // is sent.
                if (TextUtils.isEmpty(encryPlayload)) {
                    callBack.onArrayFailure("11", "加密出错");
                    return;
                }
                this.enqueueCommand(this.currentMac2, "ffff", 1, 1, "8005", encryPlayload);
                String encryPlayload_57 = CommandPayloadBuilder.buildA5CrcPayloadY(bindConfig.getSessionKey());
                this.enqueueCommand(this.currentMac2, "ffff", 1, 1, "9057", encryPlayload_57);
            }
        } else {
            callBack.onArrayFailure("1", "未发现设备");
        }
    }

    @Override
    public void uploadStrava(Integer sportType, String filePath) {
        RemoteApi.getInstance().uploadGpxFile(sportType, filePath, this.context);
    }

    /**
     * Starts log upload. It uses SPP when the classic link is bonded or bonding starts. If bonding
     * cannot start, it falls back to BLE.
     */
    @Override
    public void requestLogUpload(Context context, String mac, IntCallback callback) {
        if (context == null) {
            LogUtils.warn(this.TAG, "log upload, context is null.");
            callback.onLabelResult("10", "context is null.");
        } else if (!BleClient.getInstance().isBluetoothEnabled()) {
            LogUtils.info(this.TAG, "requestLogUpload bluetooth is close.");
            callback.onLabelResult("1", "请打开手机蓝牙");
        } else if (TextUtils.isEmpty(this.currentMac2)) {
            LogUtils.info(this.TAG, "requestLogUpload device disconnect.");
            callback.onLabelResult("3", "设备未连接");
        } else {
            BindConfig _bindConfigs = bindConfigs.get(this.currentMac2.toLowerCase());
            if (_bindConfigs != null && _bindConfigs.getBleDevice() != null) {
                if (TextUtils.isEmpty(_bindConfigs.getSessionKey())) {
                    LogUtils.info(this.TAG, "requestLogUpload session key is empty.");
                    callback.onLabelResult("10", "秘钥为空");
                } else if (!this.isPaired(this.currentMac2)) {
                    LogUtils.info(this.TAG, "requestLogUpload device not connected.");
                    callback.onLabelResult("3", "设备未连接");
                } else {
                    LogUtils.info(this.TAG, "Log upload mPairedBTMac:" + this.pairedBtMac);
                    boolean bonded;
                    // The address from pairDevice takes precedence over the one converted from the
                    // mac argument.
                    if (!TextUtils.isEmpty(this.pairedBtMac)) {
                        bonded = this.isBonded(this.pairedBtMac);
                        this.bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(this.pairedBtMac);
                    } else {
                        // BluetoothAdapter.getRemoteDevice accepts only uppercase addresses, hence
                        // the toUpperCase.
                        bonded = this.isBonded(MacUtils.toClassicMac(mac).toUpperCase());
                        this.bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(MacUtils.toClassicMac(mac).toUpperCase());
                    }

                    try {
                        if (!bonded) {
                            // the createBond(int) overload is hidden, so it is called by reflection
                            Method createBond = BluetoothDevice.class.getMethod("createBond", Integer.TYPE);
                            LogUtils.info(this.TAG, "Log upload, createBond：" + createBond.getName());
                            createBond.setAccessible(true);
                            // The argument 1 is BluetoothDevice.TRANSPORT_BREDR, which requests
                            // bonding over the classic link that SPP needs.
                            boolean bonding = (Boolean) createBond.invoke(this.bluetoothDevice, 1);
                            if (bonding) {
                                LogUtils.info(this.TAG, "Log upload, connect SPP");
                                this.connectLogSppService(context, mac, callback);
                            } else {
                                // A false return means bonding did not start. Log upload then
                                // continues over BLE, starting from the PREPARE stage with code 0.
                                LogUtils.info(this.TAG, "spp pair fail, use BLE.");
                                this.bleCallbackHolder = LogStage.PREPARE;
                                this.retrySession(this.currentMac2.toLowerCase(), 0, callback);
                            }
                        } else {
                            LogUtils.info(this.TAG, "ota test 连接SPP");
                            this.connectLogSppService(context, mac, callback);
                        }
                    } catch (Exception e) {
                        LogUtils.info(this.TAG, "Log upload, error" + e.getMessage());
                        e.printStackTrace();
                    }

                }
            } else {
                LogUtils.info(this.TAG, "requestLogUpload device not found.");
                callback.onLabelResult("1", "未发现设备");
            }
        }
    }

    /**
     * The mac argument is not used; the current device always receives the user info.
     */
    @Override
    public void setUserInfo(String mac, String height, String weight, String age, String sex, BleDataCallback callback) {
        if (TextUtils.isEmpty(this.currentMac2)) {
            callback.onDataResult("2", "设备地址为空");
        } else {
            String uMac = this.currentMac2;
            BindConfig bindConfig = bindConfigs.get(uMac.toLowerCase());
            if (!BleClient.getInstance().isBluetoothEnabled()) {
                callback.onDataResult("1", "未开启蓝牙");
            } else if (bindConfig != null && bindConfig.getBleDevice() != null) {
                if (!this.isPaired(uMac)) {
                    callback.onDataResult("3", "设备未连接");
                } else {
                    this.commandCallback = callback;
                    String payLoad = CommandPayloadBuilder.buildUserInfoPayload(height, weight, age, sex, bindConfig.getSessionKey());
                    if (payLoad == null) {
                        callback.onDataResult("5", "invalid params");
                        return;
                    }
                    LogUtils.info(this.TAG, "userInfoPlayload:" + payLoad);
                    this.enqueueCommand(uMac.toLowerCase(), "0095", 1, 1, "0001", payLoad);
                }
            } else {
                callback.onDataResult("2", "未找到设备");
            }
        }
    }

    /**
     * The mac must not be null, because it is lowercased before any check.
     */
    @Override
    public void setCommonSportsType(String mac, List<Integer> sportsType, BleDataCallback callback) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (bindConfig != null && bindConfig.getBleDevice() != null) {
            if (!this.isPaired(mac)) {
                callback.onDataResult("3", "设备未连接");
            } else {
                this.commandCallback = callback;
                String playload = CommandPayloadBuilder.buildSportsListPayload(sportsType, bindConfig.getSessionKey());
                this.enqueueCommand(mac, "00dc", 1, 1, "0001", playload);
            }
        } else {
            callback.onDataResult("2", "未找到设备");
        }
    }

    @Override
    public void setTime(String mac, BleDataCallback callback) {
    }

    /**
     * Queries task reminders with command 9072 and payload "00". With no mac and no current
     * device, it returns without calling the callback.
     */
    @Override
    public void getTaskReminder(String mac, ResultCallback callback, ErrorOnlyCallback iTaskReminderCallBacks) {
        String uMac;
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                return;
            } else {
                uMac = this.currentMac2.toLowerCase();
            }
        } else {
            uMac = mac;
        }
        BindConfig bindConfig = bindConfigs.get(uMac.toLowerCase());
        if (!checkDeviceReady(uMac, callback)) {
            LogUtils.warn(this.TAG, "getTaskReminder, ble connect status is invalid.");
        } else {
            this.deviceListener = iTaskReminderCallBacks;
            if (this.pendingCallbacks.containsKey("907200")) {
                this.pendingCallbacks.remove("907200");
            }
            this.pendingCallbacks.put("907200", callback);
            String payLoad = "00";
            String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(payLoad, bindConfig.getSessionKey());
            LogUtils.debug(this.TAG, "getTaskReminder playLoad:" + payLoad + ", encryPlayLoad:" + encryPlayLoad);
            // The buffer is emptied before the query goes out, so the reply is gathered starting
            // from nothing.
            this.worldClockBuffer.setLength(0);
            this.enqueueCommand(uMac, "ffff", 1, 1, "9072", encryPlayLoad);
        }
    }

    /**
     * Starts classic bonding for the device's classic address if it is not already bonded. It does
     * nothing when Bluetooth is off or the mac is empty.
     */
    public void pairDevice(String mac) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        try {
            // The address is recorded before bonding is attempted. requestLogUpload therefore uses it
            // even when bonding fails or throws.
            this.pairedBtMac = MacUtils.toClassicMac(mac).toUpperCase();
            boolean bonded = this.isBonded(this.pairedBtMac);
            this.bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(this.pairedBtMac);
            Log.d(this.TAG, "onDeviceFounded: bleDevice connect:" + mac);
            if (!bonded) {
                Log.d(this.TAG, "==>is Device bounds:" + bonded);
                LogUtils.info(this.TAG, "==>is Device bound:" + bonded);
                Method method = BluetoothDevice.class.getMethod("createBond", new Class[]{Integer.TYPE});
                method.setAccessible(true);
                // The result of createBond is not checked. Bonding completes asynchronously.
                Boolean returnValue = (Boolean) method.invoke(this.bluetoothDevice, new Object[]{1});
            }
        } catch (Exception exception) {
            LogUtils.info(this.TAG, "onDeviceFounded pairingDevice not bonded e:" + exception.getLocalizedMessage());
        }

    }

    /**
     * Unlike setQuickReply, this method reports code "2" when there is no mac and no current
     * device, instead of returning silently.
     */
    @Override
    public void setLanguage(String mac, ResultCallback callback, ErrorCallback iChatGptSupportCallBacks) {
        String uMac;
        Log.d(this.TAG, "getChatGptSupport start");
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                callback.onFailure("2", "设备地址为空");
                return;
            } else {
                uMac = this.currentMac2;
            }
        } else {
            uMac = mac;
        }
        // The mac is lowercased once here. The lookup and the command both use the lowercase form.
        uMac = uMac.toLowerCase();
        Log.d(this.TAG, "getChatGptSupport start1");
        BindConfig bindConfig = bindConfigs.get(uMac);
        if (!this.checkDeviceReady(uMac, callback)) {
            LogUtils.warn(this.TAG, "getChatGptSupport, ble connect status is invalid.");
        } else {
            Log.d(this.TAG, "getChatGptSupport start2");
            if (bindConfig != null && bindConfig.getBleDevice() != null) {
                this.bleStatusListener = iChatGptSupportCallBacks;
                Log.d(this.TAG, "getChatGptSupport start3");
                if (this.pendingCallbacks.containsKey("908bA5")) {
                    this.pendingCallbacks.remove("908bA5");
                }
                this.pendingCallbacks.put("908bA5", callback);
                String tag = TAG;
                String payLoad = "A5";
                String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(payLoad, bindConfig.getSessionKey());
                Log.d(tag, "getChatGptSupport playLoad:" + payLoad + ", encryPlayLoad:" + encryPlayLoad);
                LogUtils.debug(tag, "getChatGptSupport playLoad:" + payLoad + ", encryPlayLoad:" + encryPlayLoad);
                this.enqueueCommand(uMac, "ffff", 1, 1, "908b", encryPlayLoad);
            } else {
                callback.onFailure("2", "未找到设备");
            }
        }
    }

    /**
     * The request goes to the server, not to the device. Results are delivered through
     * dataCallback, which a later call replaces.
     */
    @Override
    public void requestDevice(String mac, RequestHeader requestHeader, DeviceRequestParams deviceRequestParams, BleStatusCallback callback) {
        this.dataCallback = callback;
        HashMap map = new HashMap<>();
        map.put("mac", mac);
        // The caller's header object is modified to carry a JSON content type.
        requestHeader.setContentType("application/json");
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        RemoteApi.getInstance().queryDeviceList(map, requestHeader, new FailSuccessCallback() {
            @Override
            public void onFail(String errorCode) {
                WeatherSyncBleManager.this.dataCallback.onStatusResult(errorCode, "获取随机数失败");
                Log.d(WeatherSyncBleManager.this.TAG, "获取失败ss：" + errorCode);
            }

            @Override
            public void onSuccess(String result) {
                int resultCode = ((JSONObject) JSON.parse(result)).getIntValue("code");
                // Only code 2000 counts as success, and the full response body is passed on with
                // status 15. Any other code is reported as a failure, with the code as a string.
                if (resultCode == 2000) {
                    dataCallback.onStatusMessage(15, result);
                } else {
                    dataCallback.onStatusResult("" + resultCode, "获取随机数失败");
                }

                Log.d(WeatherSyncBleManager.this.TAG, "获取成功ss：" + result);
            }
        });
    }

    /**
     * Asks the device to drop its session key, then unbinds locally after 2 seconds. The unbind
     * uses needBound false.
     */
    @Override
    public void unBindDevice(String mac) {
        LogUtils.info(this.TAG, "unBindDevices mac:" + mac);
        Log.e(TAG, "unBindDevices 取消配对1: " + mac);
        this.sendSessionKeyCommand(mac);

        try {
            // unbind anyway if the device does not answer within 2 s
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.info(WeatherSyncBleManager.this.TAG, "没收到回复，取消配对");
                    WeatherSyncBleManager.this.unbindDevice(mac, false);
                    // The task cancels itself after running, so the unbind happens at most once
                    // per scheduled task.
                    this.cancel();
                }
            };
            // Without a timer, no fallback unbind is scheduled.
            if (this.timer != null) {
                this.timer.schedule(this.timerTask, 2000L);
            }
        } catch (Exception e) {
            Log.e(TAG, "TIMER ERROR:" + e.getMessage());
        }

    }

    /**
     * Sends command 00d5 with an empty payload and "0002", where the other setters in this file
     * pass "0001".
     */
    @Override
    public void getContacts(String mac, BleDataCallback callback) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
        } else if (bindConfig != null && bindConfig.getBleDevice() != null) {
            if (!this.isPaired(mac)) {
                callback.onDataResult("3", "设备未连接");
            } else {
                this.commandCallback = callback;
                String playload = "";
                this.enqueueCommand(mac, "00d5", 1, 1, "0002", playload);
            }
        } else {
            callback.onDataResult("2", "未找到设备");
        }
    }

    /**
     * Sends the task-reminder list as command-9072 packets. With no mac and no current device, it
     * returns without calling the callback.
     */
    @Override
    public void setTaskList(String mac, List<TaskConfig> taskConfigs, ResultCallback callback) {
        String uMac;
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                return;
            } else {
                uMac = this.currentMac2.toLowerCase();
            }
        } else {
            uMac = mac;
        }
        BindConfig bindConfig = bindConfigs.get(uMac.toLowerCase());
        if (!this.checkDeviceReady(uMac, callback)) {
            LogUtils.warn(this.TAG, "setTaskReminder, ble connect status is invalid.");
        } else {
            if (this.pendingCallbacks.containsKey("907201")) {
                this.pendingCallbacks.remove("907201");
            }
            this.pendingCallbacks.put("907201", callback);
            // An empty or null list sends a single packet with the fixed payload "0100".
            if (taskConfigs == null || taskConfigs.size() == 0) {
                packetIndex2 = 1;
                packetCount = 1;
                String payLoad = "0100";
                String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(payLoad, bindConfig.getSessionKey());
                LogUtils.debug(this.TAG, "reply count 0, playload:" + payLoad + ", encryPlayload:" + encryPlayLoad);
                this.enqueueCommand(uMac, "ffff", this.packetIndex2, this.packetCount, "9072", encryPlayLoad);
                return;
            }
            int totalCount = taskConfigs.size();
            String totalHexStr = ByteUtils.intToHex(totalCount);
            LogUtils.debug(TAG, " TaskConfigs totalCount:" + totalCount + ", HexString:" + totalHexStr);
            this.markBuffer.append(totalHexStr);

            for(int i = 0; i < totalCount; ++i) {
                TaskConfig item = taskConfigs.get(i);
                String temp = CommandPayloadBuilder.buildTaskPayload(item);
                this.markBuffer.append(temp);
            }

            // Here packetIndex2 holds the total packet count, found by ceiling division by 398,
            // and packetCount holds the current packet, starting at 1. This is the reverse of what
            // the names suggest.
            this.packetIndex2 = this.markBuffer.toString().length() / 398;
            if (this.markBuffer.toString().length() % 398 != 0) {
                ++this.packetIndex2;
            }

            LogUtils.info(TAG, "setTaskReminder totalTaskReminderCount:" + this.packetIndex2);
            this.packetCount = 1;
            this.sendTaskReminderPkg(uMac, bindConfig);
        }
    }

    @Override
    public void getParamSetting(String type, BleDataCallback callback) {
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
    public UserConfig getUserConfig(Context context, String str) {
        // Returns whatever the DAO returns for an unknown user id.
        return AppDatabase.getInstance(context).userConfigDao().queryByUserId(str);
    }

    @Override
    public void openOrCloseCamera(String str, String str2, BleDataCallback callback) {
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
    public void setLengthUnit(String macAddress, String str, BleDataCallback callback) {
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
            config.setNotifySwitch(key.equals("01"));
            config.setCycleStartSwitch(decryData.substring(6, 8).equals("01"));
            config.setOvulationStartSwitch(decryData.substring(10, 12).equals("01"));
            config.setFertileStartSwitch(decryData.substring(14, 16).equals("01"));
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
            ResultCallback callback = pendingCallbacks.get("907100");
            if (callback != null) {
                Logger.debug(TAG, "get callbackKey success.");
                callback.onSuccess(config);
                pendingCallbacks.remove("907100");
            } else {
                if (connectCallback != null) {
                    Logger.debug(TAG, "Active reporting.");
                    connectCallback.onGattResult("FemaleConfigEvent", config);
                }
            }
        } else if (decryData.substring(0, 2).equals("00")) {
            ResultCallback callback = pendingCallbacks.get("907101");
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
            openBindNotify(macAddress);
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

            deviceCallback = callBack;
            // the watch answers the group's query on its channel, to commandCallback: the answer's first value (hex) is the result
            commandCallback = new BleDataCallback() {
                @Override
                public void onDataRecord(String type, String dataType, String source, String format, String value, String unit) {
                }

                @Override
                public void onDataList(String[] values) {
                    callBack.onCodeResult(Integer.parseInt(values[0], 16));
                }

                @Override
                public void onDataCode(int code) {
                    callBack.onCodeResult(code);
                }

                @Override
                public void onDataResult(String code, String message) {
                    callBack.onCodeFailure(code, message);
                }

                @Override
                public void onDataError(String message) {
                }
            };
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
        ResultCallback callback = pendingCallbacks.get("905500");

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
    public void setMessageSwitch(NoticeMsg noticeMsg) {
        // Only stores the message. Nothing is sent from here.
        this.noticeMsg = noticeMsg;
    }

    @Override
    public void setCardInfo(String str, CardConfig cardConfig, BleDataCallback callback) {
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
            ResultCallback callback = pendingCallbacks.get("905500");
            if (callback != null) {
                Logger.debug(TAG, "get onReceiveDialIdsResp callbackKey success.");
                callback.onSuccess(dialConfigData);
                pendingCallbacks.remove("905500");
            } else {
                // With no request waiting, the list is treated as a report from the watch and
                // forwarded as "ChangeDiaEvent" with the ids joined by commas.
                StringBuffer stringBuffer = new StringBuffer();
                arrayList.forEach(value -> {
                    appendWithComma(stringBuffer, value);
                });
                Logger.debug(TAG, "手表主动上报， selectDial：" + selectDial + ", supportMaxDialsNum:" + supportMaxDialsNum + ", dials:" + stringBuffer.toString());
                connectCallback.onGattRecord("ChangeDiaEvent", String.valueOf(selectDial), String.valueOf(supportMaxDialsNum), String.valueOf(totalDial), "", stringBuffer.toString());
            }
        } else if (decryData.substring(0, 2).equals("00")) {
            ResultCallback callback = pendingCallbacks.get("905501");
            if (callback != null) {
                Logger.debug(TAG, "get onReceiveDialIdsResp callbackKey success.");
                callback.onSuccess(true);
                pendingCallbacks.remove("905501");
            }
        }
    }

    @Override
    public void switchDisturbMode(String str, String str2, boolean z, BleDataCallback callback) {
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

    @Override
    public void disConnectDevice(String mac) {
        // Every failure here is logged and swallowed, so callers never see an error. An unknown
        // device or one that is not paired is skipped silently.
        try {
            if (!TextUtils.isEmpty(mac)) {
                BindConfig config = bindConfigs.get(mac.toLowerCase());
                if (config == null || config.getBleDevice() == null) {
                    return;
                }
                if (isPaired(mac)) {
                    // Raised before the disconnect is requested, so it is already set by the time
                    // the request is made.
                    isDisconnecting = true;
                    BleClient.getInstance().disconnect(config.getBleDevice());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "disConnectDevice e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public NoticeMsg getNoticeMsg() {
        return this.noticeMsg;
    }

    @Override
    public void cancelSppUpdate(Context context, String pid, String mac, NegotiationCallback negotiationCallback) {
        // Checks run in order: adapter on, device known, device paired. Only the first failure is
        // reported. Here a missing device is reported with code "1", the same code as the
        // adapter-off case.
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        Log.d(TAG, "cancelSppUpdate: ");
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            negotiationCallback.onFailure("1", "请打开手机蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            negotiationCallback.onFailure("1", "未发现设备");
        } else if (!isPaired(mac)) {
            negotiationCallback.onFailure("3", "设备未连接");
        } else {
            sppOtaCallback = negotiationCallback;
            String playload = CommandPayloadBuilder.buildA5CrcPayloadDefault(config.getSessionKey());
            // Once authenticated, the frame goes out over the SPP channel. Otherwise it is sent
            // through sendBatchMessage. The early return keeps the two paths exclusive.
            if (isAuthenticated) {
                String hexSppMsg = HealthDataParser.packFrame("ffff", 1, 1, "9043", playload);
                Log.d(TAG, "cancelSppUpdate: 9043 hexMsg:" + hexSppMsg);
                writeSppMessage(hexSppMsg);
                if (sppOtaCallback != null) {
                    sppOtaCallback.onResult(2);
                }
                // Teardown runs on the handler 1500 ms after the write rather than inline. The
                // binder is checked again at that point because it may have been cleared in the
                // meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(WeatherSyncBleManager.getLogTag(), "run: cancel");
                        if (WeatherSyncBleManager.getSppService(WeatherSyncBleManager.this) != null) {
                            WeatherSyncBleManager.this.disconnectSppService();
                        }
                    }
                }, 1500);
                return;
            }
            sendBatchMessage(mac, "ffff", 1, 1, "9043", playload);
        }
    }

    @Override
    public void switchWorkoutDetect(String mac, boolean switcher, BleDataCallback bleDataCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            bleDataCallback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = bleDataCallback;
            // Plaintext "0101" or "0100" selects on or off. It is encrypted with the session key
            // before being queued.
            String playload = CommandPayloadBuilder.buildDisturbPayload(switcher ? "0101" : "0100", config.getSessionKey());
            // Validation uses mac, but the command is queued to currentMac2.
            enqueueCommand(this.currentMac2, "ffff", 1, 1, "907A", playload);
        }
    }

    /**
     * Rounds half up, then narrows to int. For example "23.5" gives 24 and "-2.5" gives -2.
     * Non-numeric text throws NumberFormatException, and null throws NullPointerException. The
     * value is computed twice, once for the log line.
     */
    public int parseWeather(String str) {
        Log.i(TAG, "weather:" + Long.valueOf(Math.round(Double.valueOf(str).doubleValue())).intValue());
        return Long.valueOf(Math.round(Double.valueOf(str).doubleValue())).intValue();
    }

    @Override
    public BindConfig readBindConfig(String mac) {
        return bindConfigs.get(mac.toLowerCase());
    }

    @Override
    public void setDailyTarget(String steps, String distance, String calory, BleDataCallback callBack) {
        // Checked first because currentMac2 is lower-cased on the next line.
        if (TextUtils.isEmpty(this.currentMac2)) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }
        BindConfig config = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
        } else if (!isPaired(this.currentMac2)) {
            callBack.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = callBack;
            String targetPlayload = "";
            try {
                targetPlayload = CommandPayloadBuilder.buildSportTargetPayload(steps, distance, calory, config.getSessionKey());
            } catch (NumberFormatException e) {
                LogUtils.info(TAG, "setSportTarget exception:" + e.getMessage());
                callBack.onDataResult("5", "invalid params");
                return;
            }
            LogUtils.info(TAG, "targetPlayload:" + targetPlayload);
            // This command uses header "005e" rather than "ffff".
            enqueueCommand(this.currentMac2, "005e", 1, 1, "0001", targetPlayload);
        }
    }

    public int getSendCount() {
        return this.retryCount2;
    }

    @Override
    public void setFemaleCycleConfig(String mac, FemaleCycleConfig config, ResultCallback resultCallback) {
        // An empty mac falls back to the current device, and only fails when neither is set.
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                resultCallback.onFailure("2", "设备地址为空");
                return;
            }
            mac = this.currentMac2.toLowerCase();
        }
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, resultCallback)) {
            LogUtils.warn(TAG, "setFemaleCycleConfig, ble connect status is invalid.");
            return;
        }
        LogUtils.info(TAG, "setFemaleCycleConfig, config:" + config);
        if (this.pendingCallbacks.containsKey("907101")) {
            this.pendingCallbacks.remove("907101");
        }
        // Only the latest caller's callback is kept under this key. An earlier one is replaced and
        // never notified.
        this.pendingCallbacks.put("907101", resultCallback);
        // Layout: leading "01", then one-byte switches ("01" on, "00" off) interleaved with notice
        // offsets padded to two hex chars. Next come the period and the cycle period. The three
        // dates are padded to eight hex chars, i.e. four bytes each. An offset of 3 becomes "03".
        String plaintext = "01" + (config.isPredictionOpen() ? "01" : "00") + (config.isNotifySwitch() ? "01" : "00") + (config.isCycleStartSwitch() ? "01" : "00") + CommandPayloadBuilder.padLeft(ByteUtils.intToHex(config.getCycleStartNotifyBefore()), 2) + (config.isOvulationStartSwitch() ? "01" : "00") + CommandPayloadBuilder.padLeft(ByteUtils.intToHex(config.getOvulationStartNotifyBefore()), 2) + (config.isFertileStartSwitch() ? "01" : "00") + CommandPayloadBuilder.padLeft(ByteUtils.intToHex(config.getFertileStartNotifyBefore()), 2) + CommandPayloadBuilder.padLeft(ByteUtils.intToHex(config.getPeriod()), 2) + ByteUtils.intToHex(config.getCyclePeriod()) + CommandPayloadBuilder.padLeft(ByteUtils.longToHex(Long.valueOf(config.getCycleStartDate())), 8) + CommandPayloadBuilder.padLeft(ByteUtils.longToHex(Long.valueOf(config.getCycleMarkStartDate())), 8) + CommandPayloadBuilder.padLeft(ByteUtils.longToHex(Long.valueOf(config.getCycleMarkEndDate())), 8);
        LogUtils.debug(TAG, "女性健康加密前数据：" + plaintext);
        String playLoadStr = CommandPayloadBuilder.buildDisturbPayload(plaintext, bindConfig.getSessionKey());
        LogUtils.debug(TAG, "getFemaleCycleConfig playLoad:" + plaintext + ", encryPlayLoad:" + playLoadStr);
        enqueueCommand(mac, "ffff", 1, 1, "9071", playLoadStr);
    }

    @Override
    public void openNotification() {
        // Opens the system notification-listener settings screen from the stored context. init
        // must have run first, or context is null.
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public boolean isBonded(String mac) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return false;
        }
        // Matching is case-insensitive against adapter addresses, so mac must use the same
        // colon-separated form. An adapter that is off, or an empty bond list, yields false.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            LogUtils.debug(TAG, "bonded devices list is empty.");
            return false;
        }
        boolean isMatch = false;
        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            if (mac.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    @Override
    public void queryWorkoutDetect(String mac, BleDataCallback bleDataCallback) {
        // The mac argument is not used. The current device is targeted instead.
        BindConfig config = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onDataResult("2", "未找到设备");
        } else if (!isPaired(this.currentMac2)) {
            bleDataCallback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = bleDataCallback;
            // Shares command 907A with switchWorkoutDetect and differs only in the plaintext "00".
            String playload = CommandPayloadBuilder.buildDisturbPayload("00", config.getSessionKey());
            enqueueCommand(this.currentMac2, "ffff", 1, 1, "907A", playload);
        }
    }

    @Override
    public void startScan(Context context) {
        // Only unregisters the receiver and clears the field, so a second call does nothing.
        if (this.bleReceiver != null) {
            context.getApplicationContext().unregisterReceiver(this.bleReceiver);
            this.bleReceiver = null;
        }
    }

    public WeatherSyncBleManager init(Context context) {
        try {
            this.context = context;
            com.taltato.library.utils.FileUtils.init(context);
            BleClient.getInstance().init(context);
            // Connect timeout is 20000 ms and per-operation timeout is 5000 ms.
            BleClient.getInstance().setConnectTimeout(20000L).setOperateTimeout(5000);
            this.bluetoothAdapter = BleClient.getInstance().getBluetoothAdapter();
            this.bleLibrary = this.bluetoothClient = new BluetoothClient(this.context);
            initHandler(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the holder's single instance, which is this object only when init is called on
        // it.
        return InstanceHolder.getInstance();
    }

    @Override
    public void setName(String mac, String filePath) {
    }

    @Override
    public void getAlarmClock(String mac, BleDataCallback bleDataCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onDataResult("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onDataResult("2", "未找到设备");
        } else if (!isPaired(mac)) {
            bleDataCallback.onDataResult("3", "设备未连接");
        } else {
            this.commandCallback = bleDataCallback;
            // Sent with an empty payload under header "0063".
            enqueueCommand(mac, "0063", 1, 1, "0002", "");
        }
    }

    @Override
    public void setMarkRecords(String mac, List<MarkRecord> markRecordList, ResultCallback resultCallback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(this.currentMac2)) {
                resultCallback.onFailure("2", "设备地址为空");
                return;
            }
            mac = this.currentMac2.toLowerCase();
        }
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, resultCallback)) {
            LogUtils.warn(TAG, "setMarkRecords, ble connect status is invalid.");
            return;
        }
        if (this.pendingCallbacks.containsKey("908901")) {
            this.pendingCallbacks.remove("908901");
        }
        this.pendingCallbacks.put("908901", resultCallback);
        StringBuffer buffer = new StringBuffer();
        // Payload is "01" followed by each record in list order. An empty list sends just "01". A
        // null list throws.
        buffer.append("01");
        markRecordList.forEach(markRecord -> {
            appendMarkRecord(buffer, markRecord);
        });
        String plaintext = buffer.toString();
        String playLoadStr = CommandPayloadBuilder.buildDisturbPayload(plaintext, bindConfig.getSessionKey());
        LogUtils.debug(TAG, "setMarkRecords playLoad:" + plaintext + ", encryPlayLoad:" + playLoadStr);
        enqueueCommand(mac, "ffff", 1, 1, "9089", playLoadStr);
    }

    @Override
    public void scanBLEDevice(String addr, FirmwareCallback firmwareCallback) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG, "scanBLEDevice未开启蓝牙");
            firmwareCallback.onFirmwareResult("1", "没有开启蓝牙");
        }
        // LE scan of 5000 ms repeated 3 times, then a 5000 ms classic scan.
        SearchRequest request = new SearchRequest.Builder().searchLeDevice(5000, 3).searchClassicDevice(5000).build();
        // Cleared first so the list delivered at scan end holds only this search's devices.
        this.scanDevices.clear();
        this.bluetoothClient.search(request, new SearchCallback() {

            @Override
            public void onDeviceFound(SearchResult searchResult) {
                try {
                    ScanRecord scanRecordByte = new ScanRecord(searchResult.scanRecord);
                    // Lower-cased with colons removed. A non-empty addr must use this bare form to
                    // match.
                    String macAddrTemp = searchResult.getAddress().toLowerCase().replace(":", "");
                    String bs = ByteUtils.bytesToHex(scanRecordByte.rawBytes);
                    // Two hex chars per byte. Over 38 chars guarantees the 18..22 slice below
                    // exists.
                    if (!TextUtils.isEmpty(bs) && bs.length() > 38) {
                        int length = bs.length();
                        Log.d(WeatherSyncBleManager.getLogTag(), "scanRecordHex.length():" + bs.length());
                        Log.d(WeatherSyncBleManager.getLogTag(), "scanRecordHex:" + bs);
                        String newBroadCastProtocol = bs.substring(18, 22);
                        Log.d(WeatherSyncBleManager.getLogTag(), "newBroadCastProtocol:" + newBroadCastProtocol);
                        // New broadcast format: pid and color follow at fixed offsets
                        if (!TextUtils.isEmpty(newBroadCastProtocol) && newBroadCastProtocol.equalsIgnoreCase("CB0C")) {
                            Log.d(WeatherSyncBleManager.getLogTag(), "");
                            // The new format reads up to hex index 50, so shorter records are
                            // dropped.
                            if (length < 50) {
                                return;
                            }
                            // Eight hex chars are four bytes, parsed as unsigned into a long. The
                            // value fits, since at most 0xFFFFFFFF is possible. "0000A1B2" gives
                            // 41394.
                            long pid = Long.valueOf(bs.substring(38, 46), 16).longValue();
                            String colorHex = bs.substring(46, 50);
                            LogUtils.info(WeatherSyncBleManager.getLogTag(), "new broadcast onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex + " pid:" + pid);
                            BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                            Log.d(WeatherSyncBleManager.getLogTag(), "new broadcast onDeviceFounded: bleDevice 222:" + MapUtils.toJson(bleDevice));
                            // With a target addr, the first match is reported and the search
                            // stops. With no addr, every device is reported and the scan runs to
                            // completion.
                            if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                bluetoothClient.stopSearch();
                            } else if (TextUtils.isEmpty(addr)) {
                                WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                            }
                        } else if (length >= 42) {
                            // Legacy format: the device marker sits at one of two offsets
                            String string = bs.substring(18, 30);
                            // Evaluated whenever length is at least 42. It is only used after the
                            // separate check for at least 54 below.
                            String string2 = bs.substring(30, 42);
                            if (!TextUtils.isEmpty(string) && string.equalsIgnoreCase("4A582D495744")) {
                                long pid = Long.valueOf(bs.substring(30, 38), 16).longValue();
                                String colorHex = bs.substring(38, 42);
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex);
                                BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                                Log.d(WeatherSyncBleManager.getLogTag(), "onDeviceFounded: bleDevice 222:" + MapUtils.toJson(bleDevice));
                                if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                    bluetoothClient.stopSearch();
                                } else if (TextUtils.isEmpty(addr)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                }
                            } else if (length >= 54 && !TextUtils.isEmpty(string2) && string2.equalsIgnoreCase("4A582D495744")) {
                                long pid = Long.valueOf(bs.substring(42, 50), 16).longValue();
                                String colorHex = bs.substring(50, 54);
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex);
                                BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                                Log.d(WeatherSyncBleManager.getLogTag(), "onDeviceFounded: bleDevice 3333:" + MapUtils.toJson(bleDevice));
                                if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                    bluetoothClient.stopSearch();
                                } else if (TextUtils.isEmpty(addr)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "e：" + e.getMessage());
                }
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onScanFinished() {
                LogUtils.info(WeatherSyncBleManager.getLogTag(), "onScanFinished:" + MapUtils.toJson(WeatherSyncBleManager.getScanDevices(WeatherSyncBleManager.this)));
                // The devices collected during the search are delivered here as JSON when the scan
                // ends.
                firmwareCallback.onFirmwareError(MapUtils.toJson(WeatherSyncBleManager.getScanDevices(WeatherSyncBleManager.this)));
            }

            @Override
            public void onSearchStarted() {
                LogUtils.info(WeatherSyncBleManager.getLogTag(), "search begin");
            }
        });
    }

    @Override
    public boolean checkVersion(String pid, String address, String k1, String sessionKey) {
        // Always refreshes the adapter reference before it is used below.
        BindConfig config = bindConfigs.get(address.toLowerCase());
        this.bluetoothAdapter = BleClient.getInstance().getBluetoothAdapter();
        if (config == null) {
            LogUtils.info(TAG, "未发现该设备");
            // The address is normalised to upper-case colon form, as
            // BluetoothAdapter.getRemoteDevice rejects other forms.
            BleDevice bleDevice = BleClient.getInstance().convertBleDevice(this.bluetoothAdapter.getRemoteDevice(MacUtils.formatMac(address).toUpperCase()));
            Log.d(TAG, "setKeyAndSessionKey bleDevice:" + MapUtils.toJson(bleDevice));
            BindConfig config2 = new BindConfig();
            config2.setMac(address);
            config2.setK1(k1.toLowerCase());
            config2.setSessionKey(sessionKey);
            config2.setBleDevice(bleDevice);
            LogUtils.info(TAG, "====>K1 set");
            config2.setPid(pid);
            bindConfigs.put(address.toLowerCase(), config2);
            // A new entry is stored only in memory, and true is returned without calling
            // saveDeviceConfig.
            return true;
        }
        config.setMac(address);
        // K1 is stored lower-cased in the map, while saveDeviceConfig below receives it as passed.
        config.setK1(k1.toLowerCase());
        config.setPid(pid);
        config.setSessionKey(sessionKey);
        bindConfigs.put(address.toLowerCase(), config);
        LogUtils.info(TAG, "====>Config s4:" + config.toString());
        // For an existing entry, success depends on saveDeviceConfig returning non-null. The
        // in-memory update has already happened either way.
        return saveDeviceConfig(address.toLowerCase(), k1, sessionKey) != null;
    }

    /**
     * Checks run in this order: no current device, Bluetooth off, no config, not connected, empty
     * type. The config always comes from currentMac2. mac only chooses where queued frames go, and
     * falls back to currentMac2 when empty. A type other than "0", "1" or "2" returns without ever
     * calling the callback.
     */
    @Override
    public void setOtaInfo(String mac, String type, String data, ResultCallback callback) {
        if (TextUtils.isEmpty(currentMac2)) {
            callback.onFailure("2", "未找到设备");
            return;
        }
        BindConfig bleConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onFailure("1", "未开启蓝牙");
            return;
        }
        if (bleConfig != null && bleConfig.getBleDevice() != null) {
            if (!isPaired(currentMac2)) {
                callback.onFailure("3", "设备未连接");
                return;
            }
            if (TextUtils.isEmpty(type)) {
                callback.onFailure("4", "type参数为空");
                return;
            }
            if (TextUtils.isEmpty(mac)) {
                mac = currentMac2;
            }
            if ("0".equals(type)) {
                if (pendingCallbacks.containsKey("905500")) {
                    pendingCallbacks.remove("905500");
                }
                pendingCallbacks.put("905500", callback);
                String playLoad = "00";
                String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, bleConfig.getSessionKey());
                Logger.debug(TAG, "commandDialsOrder playLoad:" + playLoad + ", encryPlayLoad:" + encryPlayLoad);
                enqueueCommand(mac, "ffff", 1, 1, "9055", encryPlayLoad);
            } else if ("1".equals(type)) {
                if (TextUtils.isEmpty(data)) {
                    callback.onFailure("4", "data参数为空");
                    return;
                }
                if (pendingCallbacks.containsKey("905501")) {
                    pendingCallbacks.remove("905501");
                }
                pendingCallbacks.put("905501", callback);
                // The payload is "01", then the selected position, total count and capacity as one
                // byte each, then every id as four little-endian bytes. For example, selectDial 2,
                // totalDial 3, supportMaxDialsNum 5 and ids ["258"] give "01020305" + "02010000".
                DialConfigData dialConfig = JSON.parseObject(data, DialConfigData.class);
                StringBuffer buffer = new StringBuffer();
                String selDialPos = CommandPayloadBuilder.padLeft(BinaryConverter.toHex(dialConfig.selectDial), 2);
                String dialCount = CommandPayloadBuilder.padLeft(BinaryConverter.toHex(dialConfig.totalDial), 2);
                String dialcapacity = CommandPayloadBuilder.padLeft(BinaryConverter.toHex(dialConfig.supportMaxDialsNum), 2);
                String dial = "01";
                buffer.append(dial);
                buffer.append(selDialPos);
                buffer.append(dialCount);
                buffer.append(dialcapacity);
                List<String> ids = dialConfig.ids;
                if (ids != null && !ids.isEmpty()) {
                    for (String id : dialConfig.ids) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric id, and
                        // by then the callback is already registered.
                        String idStr = BinaryConverter.toHex(Integer.parseInt(id));
                        String idByte = CommandPayloadBuilder.padLeft(idStr, 8);
                        String big2LittleIdByte = HexUtils.reverseHexBytes(idByte);
                        android.util.Log.d(TAG, "idStr:" + idStr + " idByte:" + idByte + " big2LittleIdByte:" + big2LittleIdByte);
                        buffer.append(big2LittleIdByte);
                    }
                }
                String playLoad = buffer.toString();
                Logger.debug(TAG, "dial sets pre-encryption data in type(1)："+playLoad);
                String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, bleConfig.getSessionKey());
                Logger.debug(TAG, "dial encrypted data in type(1):" + encryPlayLoad);
                enqueueCommand(mac,"ffff", 1,1,"9055", encryPlayLoad);
            } else if ("2".equals(type)) {
                if (TextUtils.isEmpty(data)) {
                    callback.onFailure("4", "data参数为空");
                    return;
                }
                if (pendingCallbacks.containsKey("907500")) {
                    pendingCallbacks.remove("907500");
                }
                pendingCallbacks.put("907500", callback);
                // The payload is "01" followed by oldDialId as four little-endian bytes. For
                // example, "258" becomes "0102010000".
                DialCommandData dialConfig = JSON.parseObject(data, DialCommandData.class);
                String dialId = dialConfig.oldDialId;
                String oldDialIdStr = BinaryConverter.toHex(Integer.parseInt(dialId));
                String oldDialIdByte = CommandPayloadBuilder.padLeft(oldDialIdStr, 8);
                String big2LittleOldIdByte = HexUtils.reverseHexBytes(oldDialIdByte);
                android.util.Log.d(TAG, "oldDialIdByte:" + oldDialIdByte + " big2LittleOldIdByte:" + big2LittleOldIdByte);
                StringBuffer buffer = new StringBuffer();
                String dialNum ="01";
                buffer.append(dialNum);
                buffer.append(big2LittleOldIdByte);
                String playLoad = buffer.toString();
                Logger.debug(TAG, "dial sets pre-encryption data in type("+type+")："+playLoad);
                String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, bleConfig.getSessionKey());
                Logger.debug(TAG, "dial encrypted data in type("+type+"):" + encryPlayLoad);
                // Unlike types 0 and 1, this frame is built here and sent straight to currentMac2
                // through sendDialNewData, not through the command queue, so the mac argument has
                // no effect.
                String hexMsg = HealthDataParser.packFrame( "ffff", 1, 1,"9075", encryPlayLoad);
                sendDialNewData(currentMac2, hexMsg);
            }
        } else {
            callback.onFailure("2", "未找到设备");
        }
    }

    @Override
    public boolean connectGatt(String mac, GattCallback callback) {
        // Any running bleLibrary session is stopped before Bluetooth is checked, so even a call
        // that returns false ends it.
        if (bleLibrary != null) {
            bleLibrary.stop();
        }
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            return false;
        }
        android.util.Log.d(TAG, "connectBleDevice mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig bleConfig = bindConfigs.get(mac.toLowerCase());
        if (bleConfig == null) {
            return false;
        }
        connectCallback = callback;
        if (connectCallback == null) {
            android.util.Log.d(TAG, "mConnectCallBack is null 1");
        }
        Logger.info(TAG, "needRemoveBound:" + isWaiting);
        // A pending unbind takes over this call. The bond is removed but the config is kept, and
        // after 2 s connectCallback gets onConnectFail. The method still returns true.
        if (isWaiting) {
            isWaiting = false;
            unbindDevice(bleConfig.getMac(), true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the static field when the delay ends, so whoever called connectGatt
                    // last is notified.
                    connectCallback.onGattRequest(null, null);
                }
            }, 2000);
            return true;
        }
        BleClient.getInstance().connect(bleConfig.getBleDevice(), new gatt.BleConnectCallback() {
            @Override
            public void onConnectFail(BleDevice dev, BleException e) {
                Logger.info(TAG, "onConnectFail:" + e.getDescription());
                GattCallback gattCallback = connectCallback;
                if (gattCallback != null) {
                    gattCallback.onGattRequest(dev, e);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice dev, BluetoothGatt gatt, int status) {
                Logger.info(TAG, "onConnectSuccess:" + AddressUtils.format(dev.getMac()));
                // Success goes to this call's own callback argument, while failures and
                // disconnects go through the static connectCallback.
                accessInitMtu(WeatherSyncBleManager.this, mac, dev, 511, bleConfig, gatt, status, callback);
                dialCancelled = false;
                setRetryFlag(WeatherSyncBleManager.this, false);
                setLastResponse(WeatherSyncBleManager.this, mac.toLowerCase());
                setLastWriteMac(WeatherSyncBleManager.this, null);
                setOtaFlag(WeatherSyncBleManager.this, true);
                WatchNotificationService.isRunning = false;
                String msg = context.getResources().getString(R.string.device_connected);
                Log.e(TAG, "======>msg:" + msg);
                BleStatusService.getInstance().updateNotification(msg, true, new ReconnectCallback() {
                    @Override
                    public void onReconnect(boolean needConnected) {

                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice dev, BluetoothGatt gatt, int status) {

                Logger.info(TAG, "onDisConnected,是否主动断连:" + isActiveDisConnected);

                // Disconnect teardown: clear the write queue and dial retry state, then cancel
                // in-flight dial and BLE write futures.
                isReconnecting = false;
                setOtaFlag(WeatherSyncBleManager.this, false);

                WatchNotificationService.isRunning = false;

                // Raised first so loops still running see the cancel. It is lowered again only
                // when a live executor is found; otherwise it stays raised until the next
                // successful connect.
                dialCancelled = true;

                getWriteQueue(WeatherSyncBleManager.this).clear();
                WeatherSyncBleManager.setDialRetryCount(0);
                WeatherSyncBleManager.setSyncing(false);
                if (dialExecutor != null) {
                    if (!dialExecutor.isShutdown()) {
                        setRetryCount(WeatherSyncBleManager.this, 0);
                        if (getDisposables(WeatherSyncBleManager.this).size() > 0) {
                            getDisposables(WeatherSyncBleManager.this).clear();
                        }
                        if (connectFuture != null) {
                            // cancel(true) interrupts the worker thread if the task is running.
                            connectFuture.cancel(true);
                            connectFuture = null;
                            Logger.info("writeDialNewData", "future close");
                        }
                        Logger.info("writeDialNewData",  "线程阻塞关闭");

                        dialCancelled = false;
                    }
                }
                if (bleExecutor != null) {
                    if (!bleExecutor.isShutdown()) {
                        if (bleWriteFuture != null) {
                            bleWriteFuture.cancel(true);
                            bleWriteFuture = null;
                            Logger.info("writeBleData", "future close");
                        }
                        Logger.info("writeDialNewData",  "线程阻塞关闭");

                        dialCancelled = false;
                    }
                }

                // Stored without colons, the form unbindDevice compares against.
                setCurrentMac(WeatherSyncBleManager.this, dev.getMac().replace(":", ""));

                Logger.info(TAG, "onDisConnected,是否主动断连:" + getDeviceSn(WeatherSyncBleManager.this));

                VibrationController.init(WeatherSyncBleManager.getContext(WeatherSyncBleManager.this));
                VibrationController.stop();
                // Reporting is skipped when no callback is set or the disconnect is flagged
                // silent. The notification update and alarm clearing still run.
                if (connectCallback == null || isDisconnecting(WeatherSyncBleManager.this)) {
                    Logger.info(TAG, "mConnectCallBack is null");
                    Log.e(TAG, "mConnectCallBack is null");
                } else {
                    // Always passes false as isActiveDisConnected, whatever the library reported.
                    connectCallback.onGattState(false, dev, gatt, status);
                }
                String msg = context.getResources().getString(R.string.device_disconnected);
                BleStatusService.getInstance().updateNotification(msg, false, new ReconnectCallback() {
                    @Override
                    public void onReconnect(boolean needConnected) {

                    }
                });

                clearAlarm(mac);
            }

            @Override
            public void onStartConnect() {
                Logger.info(TAG, "onStartConnect 开始连接Ble");

                // A new attempt starts with an empty write queue and no sync in progress, so
                // frames queued for an older link are not sent on this one.
                getWriteQueue(WeatherSyncBleManager.this).clear();
                WeatherSyncBleManager.setDialRetryCount(0);
                WeatherSyncBleManager.setSyncing(false);
            }
        });
        return true;
    }

    @Override
    public void saveUserConfig(Context context, String userId) {
        Logger.info(TAG, "saveUserConfig userId:"+ userId);
        UserConfig userConfig = getUserConfig(context, userId);
        if (userConfig == null) {
            userConfig = new UserConfig();
            userConfig.setUserId(userId);

            final UserConfig _userConfig = userConfig;
            Flowable.fromCallable(() -> insertUserConfig(_userConfig))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(id -> WeatherSyncBleManager.logInsertUserId(id));
        }
    }

    /**
     * Returns true only when the formatted address is already bonded. pairedBtMac and
     * bluetoothDevice are updated even when it returns false.
     */
    public boolean onDeviceFound(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // BluetoothAdapter.getRemoteDevice rejects addresses that are not upper-case and
        // colon-separated, hence the formatting and upper-casing.
        pairedBtMac = MacUtils.format(mac).toUpperCase();
        boolean bREsult = isBonded(pairedBtMac);
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(pairedBtMac);
        android.util.Log.d(TAG, "onDeviceFounded: bleDevice connect:" + mac);
        try {
            Logger.info(TAG, "==>is Device bound:" + bREsult);
            if (!bREsult) {
                return false;
            }
        } catch (Exception ec) {
            Logger.info(TAG, "onDeviceFounded pairingDevice not bonded e:" +
                    ec.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * mac is compared with bonded addresses stripped of colons, so it must be passed without
     * colons; case does not matter. With needBound true the bond is removed, but the stored config
     * and battery entry are kept.
     */
    public void unbindDevice(String mac, boolean needBound) {
        Log.e(TAG, "unBindDevices 取消配对2: " + mac);
        if (isPaired(mac)) {
            isBindingRequired = false;
            currentMac3 = mac.toUpperCase(Locale.ROOT);
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                String deviceMac = device.getAddress().replace(":", "");
                Logger.info(TAG, "unBindDevices deviceMac:" + deviceMac + ",mac:" + mac);
                if (mac.equalsIgnoreCase(deviceMac)) {
                    // removeBond is not public API on BluetoothDevice, so it is called through
                    // reflection. Any failure is only logged, and the cleanup below still runs.
                    Method m = BluetoothDevice.class.getMethod("removeBond", (Class[]) null);
                    m.invoke(device, (Object[]) null);
                    break;
                }
            }
        } catch (Exception ec) {
            Logger.error(TAG, "unBindDevices error:" + ec.getMessage());
            ec.printStackTrace();
        }
        if (!needBound) {
            Log.e(TAG, "unBindDevices 2");
            clearBattery(mac.toLowerCase());
            if (!bindConfigs.isEmpty()) {
                bindConfigs.remove(mac.toLowerCase());
            }
        }
    }

    @Override
    public void galleryStart(String did, String mac, String filePath, String md5, List<SetCustomDialProps> dialProps, SyncProgressCallback callBack) {
        BindConfig bleConfig = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onSyncFailure("1", "请打开手机蓝牙");
            return;
        }
        if (bleConfig == null || bleConfig.getBleDevice() == null) {
            callBack.onSyncFailure("1", "未发现设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onSyncFailure("3", "设备未连接");
            return;
        }

        if (dialProps == null || dialProps.size() == 0) {
            Log.e(TAG, "=====Test: param is null");
            if (TextUtils.isEmpty(filePath)) {
                callBack.onSyncFailure("4", "参数为空");
                return;
            }
            if (TextUtils.isEmpty(md5)) {
                callBack.onSyncFailure("4", "参数为空");
                return;
            }
            // The file comes from the stored config's dial path; filePath is only checked for
            // being non-empty. File.length() is 0 when the file does not exist.
            String dialPath = bleConfig.getDialPath();
            lastMac = dialPath;
            File dialFile = new File(dialPath);
            this.fileLength = dialFile.length();
            this.dataCallback3 = callBack;

            String dialPlayLoad = CommandPayloadBuilder.buildCustomDialPayload(0, null, "A5", "" + this.fileLength, md5, bleConfig.getSessionKey());
            Log.d(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLength:" + this.fileLength);
            if (isAuthenticated) {
                String hexMsg = HealthDataParser.packFrame( "ffff", 1, 1,"9063", dialPlayLoad);
                Logger.info(TAG, "startDialUpdateLoad hexMsg:" + hexMsg);
                writeSppMessage(hexMsg);
            } else {
                writeDialValue(mac, "ffff", 1, 1, "9063", dialPlayLoad);
            }

            return;
        }

        SetCustomDialProps dialProp = dialProps.get(0);
        Log.e(TAG, "=====Test:" + dialProp.toString());
        UrlBean url = dialProp.getUrl();
        Log.e(TAG, "=====Test:" + dialProp.isNet());
        if (!dialProp.isNet()) {
            // The first six characters of the uri are dropped before it is used. An empty result
            // from createCustomDialFile means no file was made, and nothing is sent.
            lastMac = DialImageUtils.createCustomDialFile(context, url.getUri().substring(6), did);
            Log.e(TAG, "=====Test:" + url.getUri().substring(6));
            if (!"".equals(lastMac)) {
                File updateFile = new File(lastMac);
                this.fileLength = updateFile.length();

                String dialPlayLoad = CommandPayloadBuilder.buildCustomDialPayload(dialProps.size(), dialProp, "01", ""+ this.fileLength, md5, bleConfig.getSessionKey());
                Log.d(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLength:" + this.fileLength);
                if (isAuthenticated) {
                    String hexMsg = HealthDataParser.packFrame( "ffff", 1, 1,"9063", dialPlayLoad);
                    Logger.info(TAG, "startDialUpdateLoad hexMsg:" + hexMsg);
                    writeSppMessage(hexMsg);
                } else {
                    writeDialValue(mac, "ffff", 1, 1, "9063", dialPlayLoad);
                }
            }
        } else {
            // Network images are saved as net.jpg under the app's external files directory and
            // converted from there. The frame is sent later, from Glide's callback.
            Glide.with(context)
                    .asBitmap()
                    .load(url.getUri())
                    .into(new CustomTarget<Bitmap>() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            DialImageUtils.saveBitmapAsJpeg(resource, WeatherSyncBleManager.getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg");
                            setLastMac(WeatherSyncBleManager.this, DialImageUtils.createCustomDialFile(WeatherSyncBleManager.getContext(WeatherSyncBleManager.this), WeatherSyncBleManager.getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg" , did));
                            Log.e(TAG, "=====Test:" + url.getUri());
                            if (!"".equals(getCurrentMac(WeatherSyncBleManager.this))) {
                                File updateFileNet = new File(getCurrentMac(WeatherSyncBleManager.this));
                                setDialFileLength(WeatherSyncBleManager.this, updateFileNet.length());
                                String dialPlayLoad = CommandPayloadBuilder.buildCustomDialPayload(dialProps.size(), dialProp, "01", "" + getTimestamp(WeatherSyncBleManager.this), md5, bleConfig.getSessionKey());
                                Log.d(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                if (isServiceReady(WeatherSyncBleManager.this)) {
                                    String hexMsg = HealthDataParser.packFrame( "ffff", 1, 1,"9063", dialPlayLoad);
                                    Logger.info(TAG, "startDialUpdateLoad hexMsg:" + hexMsg);
                                    writeSppMessage(hexMsg);
                                } else {
                                    forwardSendBle(WeatherSyncBleManager.this, mac, "ffff", 1, 1,"9063", dialPlayLoad);

                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
        // Set in every branch that reaches here, so progress from the watch reaches this caller. A
        // later call replaces it.
        this.dataCallback3 = callBack;
    }

    @Override
    public boolean checkDbStoreK1(String mac, SensorCallback callBack) {
        AppDatabase.getInstance(context).deviceConfigDao()
                .getByMac(mac.toLowerCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bleConfig -> deliverK1(callBack, bleConfig), e -> handleK1NotFound(callBack, e));
        return false;
    }

    /**
     * Keys are upper-cased before lookup; an empty or null key is ignored.
     */
    public void removeCallback(String key) {
        if (!TextUtils.isEmpty(key)) {
            Logger.info(TAG, "removeCallback, key:" + key);
            key = key.toUpperCase();
            if (notifyCallbacks.containsKey(key)) {
                notifyCallbacks.remove(key);
                Logger.info(TAG, "remove Callback success");
            }
        }
    }

    @Override
    public void setCallSwitch(String mac, boolean type, BleDataCallback callback) {
        BindConfig bleConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bleConfig != null && bleConfig.getBleDevice() != null) {
            if (!isPaired(currentMac2)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }
            commandCallback = callback;
            String payLoad = "0100";
            if (type) {
                payLoad = "0101";
            }
            String playLoad = CommandPayloadBuilder.buildDisturbPayload(payLoad, bleConfig.getSessionKey());
            enqueueCommand(currentMac2,"ffff", 1,1,"9066", playLoad);
        } else {
            callback.onDataResult("2", "未找到设备");
        }
    }

    @Override
    public void registerCallback(StateCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onStateResult(false);
            return;
        }
        callBack.onStateResult(true);
    }

    /**
     * 下发 0002 指令 (空负载)
     */
    @Override
    public void getBattery(String mac, BleDataCallback callBack) {
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onDataResult("3", "设备未连接");
            return;
        }
        // Command 0002 carries an empty payload, so no session key is needed.
        commandCallback = callBack;
        enqueueCommand(mac, "005c", 1, 1, "0002", "");
    }

    @Override
    public void stopScan() {
        // Clearing bindConfigs makes every later command fail with "2" until devices are added
        // again. A shut-down TextToSpeech cannot be reused, and every pending handler message,
        // including delayed notifications, is discarded.
        if (!bindConfigs.isEmpty()) bindConfigs.clear();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        disconnectLogSppService();
    }

    public void sendCallMessage(String name, String phoneNumber) {
        Logger.debug(TAG, "sendCallMessage phoneNumber:" + phoneNumber);
        // Every precondition failure returns silently, because this method has no callback.
        if (TextUtils.isEmpty(currentMac2)) return;
        BindConfig config = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) return;
        if (config == null || config.getBleDevice() == null) return;
        if (!isPaired(currentMac2)) return;
        Logger.debug(TAG, "sendCallMessage config.isCallRemindFlag():" + config.isCallRemindFlag());
        // 1 秒内只发送一次来电
        if (System.currentTimeMillis() - lastCallTime > 1000) {
            lastCallTime = System.currentTimeMillis();
            String phonePlayLoad = CommandPayloadBuilder.buildPhonePayload(phoneNumber, name, config.getSessionKey());
            Logger.debug(TAG, "phonePlayLoad:" + phonePlayLoad);
            enqueueCommand(currentMac2, "0064", 1, 1, "0001", phonePlayLoad);
        }
    }

    @Override
    public void release() {
        if (bleLibrary != null) {
            Logger.debug(TAG, "stopSearch");
            bleLibrary.stopSearch();
        }
    }

    /**
     * 静坐提醒 目前只有一个参数
     */
    @Override
    public void setAlarmEnabled(String mac, String type, boolean onOrOff, BleDataCallback callBack) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onDataResult("3", "设备未连接");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }
        commandCallback = callBack;
        Logger.debug(TAG, "mac:" + mac + " type:" + type + " onOrOff:" + onOrOff);
        if ("sedentary".equalsIgnoreCase(type.trim())) {
            // Only "sedentary" is recognised, ignoring case and surrounding spaces. Other types
            // store the config unchanged, and nothing is sent to the device.
            config.setSedentaryRemindFlag(onOrOff);
        }
        bindConfigs.put(mac.toLowerCase(), config);
    }

    /**
     * 设置睡眠时长 (240~1440 分钟)
     */
    @Override
    public void setSleepGoalToWatch(String mac, int sleepMinutes, ResultCallback callback) {
        Logger.debug(TAG, "sleepMinutes=============:" + sleepMinutes);
        // The accepted range is 240 to 1440 minutes, inclusive. This check runs before the device
        // is looked up, so an out-of-range value fails with "5" even when no device is connected.
        if (sleepMinutes > 24 * 60 || sleepMinutes < 4 * 60) {
            callback.onFailure("5", "超出睡眠阈值范围");
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            // If no address is given and there is no current device, this returns without calling
            // the callback.
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());

        if (!checkDeviceReady(mac, callback)) {
            Logger.warn(TAG, "ble connect status is invalid.");
            return;
        }
        // Only one callback is kept per reply key. A second request before the reply arrives
        // replaces the first caller's callback, so the first caller is never answered.
        if (pendingCallbacks.containsKey("907401")) pendingCallbacks.remove("907401");
        pendingCallbacks.put("907401", callback);

        String sleepPlayLoad = ByteUtils.intToHex(sleepMinutes);
        sleepPlayLoad = CommandPayloadBuilder.padLeft(sleepPlayLoad, 4);
        // 两字节转为小端序
        sleepPlayLoad = "01" + sleepPlayLoad.substring(2) + sleepPlayLoad.substring(0, 2);
        Logger.debug(TAG, "sleep playload:" + sleepPlayLoad);
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(sleepPlayLoad, config.getSessionKey());
        enqueueCommand(mac, "ffff", 1, 1, "9074", encryPlayLoad);
    }

    /**
     * 设置表盘, type 为 3 或 4 时下发表盘文件
     */
    @Override
    public void setSmsConfig(String mac, String type, String data, SyncProgressCallback callBack) {
        if (TextUtils.isEmpty(currentMac2)) {
            callBack.onSyncFailure("2", "未找到设备");
            return;
        }
        BindConfig bindConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onSyncFailure("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callBack.onSyncFailure("2", "未找到设备");
            return;
        }
        if (!isPaired(currentMac2)) {
            callBack.onSyncFailure("3", "设备未连接");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            callBack.onSyncFailure("4", "type参数为空");
            return;
        }
        // The given address is only used for the upload. All readiness checks above use
        // currentMac2.
        if (TextUtils.isEmpty(mac)) mac = currentMac2;
        // Types other than 3 and 4 pass all checks but do nothing, and no callback is invoked.
        if (("3".equals(type)) || ("4".equals(type))) {
            if (TextUtils.isEmpty(data)) {
                callBack.onSyncFailure("4", "data参数为空");
                return;
            }
            DialCommandData dialCommandData = JSON.parseObject(data, DialCommandData.class);
            if (TextUtils.isEmpty(dialCommandData.filePath)) {
                callBack.onSyncFailure("4", "filePath 参数为空");
                return;
            }

            if (TextUtils.isEmpty(dialCommandData.pid)) {
                callBack.onSyncFailure("4", "pid 参数为空");
                return;
            }


            // An empty or "-1" dial id is sent as 0. Any other non-numeric id makes
            // Integer.parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(dialCommandData.oldDialId) || TextUtils.equals(dialCommandData.oldDialId, "-1")) {
                dialCommandData.oldDialId = "0";
            }

            if (TextUtils.isEmpty(dialCommandData.newDialId) || TextUtils.equals(dialCommandData.newDialId, "-1")) {
                dialCommandData.newDialId = "0";
            }

            // dialId 转为 4 字节小端序
            String oldDialIdByte = ByteUtils.intToHex(Integer.parseInt(dialCommandData.oldDialId));
            oldDialIdByte = CommandPayloadBuilder.padLeft(oldDialIdByte, 8);
            // For example, dial id 1 pads to 00000001 and reverses to 01000000.
            String big2LittleOldIdByte = HexUtils.reverseHexBytes(oldDialIdByte);
            Log.d(TAG, "oldDialIdByte:" + oldDialIdByte + " big2LittleOldIdByte:" + big2LittleOldIdByte);
            String newDialIdByte = ByteUtils.intToHex(Integer.parseInt(dialCommandData.newDialId));
            newDialIdByte = CommandPayloadBuilder.padLeft(newDialIdByte, 8);
            String big2LittleNewIdByte = HexUtils.reverseHexBytes(newDialIdByte);
            Log.d(TAG, "newDialIdByte:" + newDialIdByte + " big2LittleNewIdByte:" + big2LittleNewIdByte);

            // type 为 3 时前缀 02, type 为 4 时前缀 03
            String preParam = "02";
            if ("4".equals(type)) {
                preParam = "03";
            }
            // The layout is a one-byte prefix, four bytes of old id and four bytes of new id,
            // which is 18 hex characters before encryption.
            String dialPlayload = preParam + big2LittleOldIdByte + big2LittleNewIdByte;
            Logger.info(TAG, "dial sets pre-encryption data in type(" + type + ")：" + dialPlayload);
            startDialUpload(dialCommandData.pid, dialCommandData.filePath, dialCommandData.newDialId, mac, dialCommandData.params, dialPlayload, callBack);
        }
    }

    @Override
    public void getCurrentVitalityScore(String mac, ResultCallback callBack) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) {
                callBack.onFailure("2", "设备地址为空");
                return;
            }
            mac = currentMac2.toLowerCase();
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!checkDeviceReady(mac, callBack)) {
            Logger.warn(TAG, "getCurrentVitalityScore, ble connect status is invalid.");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callBack.onFailure("2", "未找到设备");
            return;
        }

        // The request carries a single 00 byte, and the reply is matched under key 907900.
        if (pendingCallbacks.containsKey("907900")) pendingCallbacks.remove("907900");
        pendingCallbacks.put("907900", callBack);
        String vibratePlayLoad = "00";
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(vibratePlayLoad, config.getSessionKey());
        Logger.info(TAG, "getCurrentVitalityScore playLoad:" + vibratePlayLoad + ", encryPlayLoad:" + encryPlayLoad);
        enqueueCommand(mac, "ffff", 1, 1, "9079", encryPlayLoad);
    }

    /**
     * 发送 R1 及签名
     */
    @Override
    public void setPhoneConfig(String mac, BleBindCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onBindResult("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendR1AndSign mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());
        if (bindConfig == null) {
            callBack.onBindResult("2", "未发现设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onBindResult("3", "设备未连接");
            return;
        }
        alarmCallback = callBack;
        sendRandom1AndSign(bindConfig);
    }

    /**
     * 接收到推送的消息后下发指令
     *
     * @param msgType 消息类型
     * @param support 是否支持双向消息
     * @param info    消息内容
     */
    public void sendNotification(String msgType, boolean support, QuickMessageBean info, ResultCallback callBack) {
        if (TextUtils.isEmpty(currentMac2)) return;
        BindConfig config = bindConfigs.get(currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) return;
        if (config == null || config.getBleDevice() == null) return;
        if (!isPaired(currentMac2)) return;
        // Title, time and source must all be non-empty. Content may be empty.
        if (TextUtils.isEmpty(info.getTitle())
                || TextUtils.isEmpty(info.getTime())
                || TextUtils.isEmpty(info.getMsgSource())) {
            if (callBack != null) {
                callBack.onFailure("5", "notify content is empty.");
            }
            Logger.error(TAG, "notify content is empty.");
            return;
        }
        if (support) {
            // The key is source + title + time, upper-cased, so two messages sharing all three
            // share one callback slot.
            String key = (info.getMsgSource() + info.getTitle() + info.getTime()).toUpperCase();
            Logger.debug(TAG, "=====注册回调， 消息源：" + info.getMsgSource() + ", 消息名:" + info.getTitle() + ", 时间戳：" + info.getTime());
            Logger.debug(TAG, "=====================原始KEY值=========:" + key + ", size:" + notifyCallbacks.size());
            // 超出上限时移除最早注册的回调
            if (notifyCallbacks.size() >= BleConstants2.RETRY_COUNT) {
                Iterator<Map.Entry<String, ResultCallback>> iterator = notifyCallbacks.entrySet().iterator();
                if (iterator.hasNext()) {
                    Logger.debug(TAG, "移除第一个元素.");
                    iterator.next();
                    iterator.remove();
                }
            }
            notifyCallbacks.put(key, callBack);
        }
        // The field order is time, title length, title, then content, and the device parses it in
        // that order.
        String data = info.getTime() + info.getTitleLenByte() + info.getTitle() + info.getMessageContent();
        String sendMsgPlayLoad = CommandPayloadBuilder.buildMessagePayload(info.getMsgSource(), msgType, data, config.getSessionKey());
        Logger.debug(TAG, "notifyCount:" + notifyCount.get() + ", data:" + data);
        Logger.debug(TAG, "sendMsgPlayLoad:" + sendMsgPlayLoad);
        Message message = new Message();
        message.what = 14;
        message.obj = sendMsgPlayLoad;
        // Each message is delayed by 50 ms per current notifyCount, which spaces out sends.
        // Message 14 is sent by the handler, not queued directly. Entries removed by
        // handler.removeCallbacksAndMessages in stopScan are never sent.
        handler.sendMessageDelayed(message, notifyCount.getAndIncrement() * 50L);
    }

    @Override
    public void setPairCallback(String mac, BleConnectCallback pairCallback) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            pairCallback.onAddressResult("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenticationRequset mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig bindConfig = bindConfigs.get(mac.toLowerCase());

        if (bindConfig == null) {
            pairCallback.onAddressResult("2", "未发现设备");
            return;
        }
        if (!isPaired(mac)) {
            pairCallback.onAddressResult("3", "设备未连接");
            return;
        }
        authCallback = pairCallback;

        // With a cached K1 the auth request goes out at once. Without it, the bind config is
        // loaded first. An empty encrypted request fails with "11" and sends nothing.
        if (bindConfig.getK1() != null) {
            Logger.debug(TAG, "缓存存在K1的值");
            String authRequest = CommandPayloadBuilder.buildA5CrcPayloadWithKey(bindConfig.getK1());
            Logger.debug(TAG, "authRequest:" + authRequest);
            if (TextUtils.isEmpty(authRequest)) {
                pairCallback.onAddressResult("11", "加密出错");
                return;
            }
            enqueueCommand(mac, "ffff", 1, 1, "804b", authRequest);
        } else {
            Logger.debug(TAG, "缓存不存在K1的值");
            getBindConfig(mac.toLowerCase());
        }
    }

    /**
     * 读取手机联系人并回调
     */
    @Override
    public void getPhoneContactList(String bleAddr, ContactListCallback contactListCallback) {
        List<ContactConfig> contacts = new ArrayList<>();
        contacts = ContactLoader.loadContacts(context);
        // Contacts are loaded even when the callback is null.
        if (contactListCallback == null) return;
        // A null list means loading failed and an empty list means no contacts, and each is
        // reported with a distinct reason.
        if (contacts != null) {
            if (contacts.size() != 0) {
                contactListCallback.onContactList(contacts);
                return;
            }
            contactListCallback.onContactFailure("empty", "getContactEmpty");
            return;
        }
        contactListCallback.onContactFailure("empty", "getContactFail");
    }

    @Override
    public void checkContactName(String appName, StringSuccessCallback successCallback) {
        if (successCallback == null) return;
        if (appName != null) {
            Log.e(TAG, "联系人：" + appName);
            successCallback.success(appName);
        } else {
            successCallback.onError("empty", "Name is empty");
        }
    }

    @Override
    public String checkEpoDataComplete(String devId, String name) {
        if (TextUtils.isEmpty(name)) {
            Logger.debug(TAG, "filePath为空");
            return "0";
        }
        if (!new File(name).exists()) {
            return "0";
        }
        Logger.error("epoFile", "filePath不为空:" + name);
        boolean ret = EpoFileVerifier.verifyFile(name);
        if (ret) {
            return "1";
        }
        return "0";
    }

    @Override
    public boolean setR1AndR1Sign(String pid, String mac, String random1, String random1Sign) {
        // A missing config is created on the fly, and the method always returns true.
        // getRemoteDevice needs an upper-case, colon-separated address, and it throws
        // IllegalArgumentException for an invalid one.
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config == null) {
            Logger.debug(TAG, "setR1AndR1Sign config为空");
            Logger.debug(TAG, "setR1AndR1Sign pid: " + pid);
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(MacUtils.formatMac(mac).toUpperCase());
            BleDevice device = BleClient.getInstance().toBleDevice(remoteDevice);
            BindConfig newConfig = new BindConfig();
            newConfig.setMac(mac);
            newConfig.setBleDevice(device);
            newConfig.setRandom1(random1);
            newConfig.setRandom1Sign(random1Sign);
            newConfig.setPid(pid);
            bindConfigs.put(mac.toLowerCase(), newConfig);
            return true;
        }
        // The stored address is normalised to lower case here, while a newly created config keeps
        // the address as passed.
        config.setMac(mac.toLowerCase());
        config.setRandom1(random1);
        config.setRandom1Sign(random1Sign);
        config.setPid(pid);
        bindConfigs.put(mac.toLowerCase(), config);
        Logger.debug(TAG, "Config:" + config.toString());
        return true;
    }

    @Override
    public void setCallRemind(String mac, Boolean enabledFlag, BleDataCallback callBack) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }
        Logger.debug(TAG, "mac:" + mac + " flag:" + enabledFlag);
        // This only updates the cached flag and sends nothing, so no connection check is made; the
        // callback gets status 1 once the flag is stored.
        config.setCallRemindFlag(enabledFlag);
        bindConfigs.put(mac.toLowerCase(), config);
        callBack.onDataCode(1);
    }

    @Override
    public void setScanCallback(String mac, BleScanCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onScanFound("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenResult mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config == null) {
            callBack.onScanFound("9", "缓存获取设备信息失败");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onScanFound("3", "设备未连接");
            return;
        }
        authResultCallback = callBack;
        // A session key from a completed key exchange is required. Without one, this fails with
        // "10". The command goes to the address stored in the config, not the one passed in.
        if (!TextUtils.isEmpty(config.getSessionKey())) {
            String authResultPlayLoad = CommandPayloadBuilder.buildAuthResultPayload(config.getSessionKey());
            Logger.debug(TAG, "sendAuthenResult authResultPlayLoad:" + authResultPlayLoad);
            enqueueCommand(config.getMac(), "ffff", 1, 1, "804d", authResultPlayLoad);
        } else {
            callBack.onScanFound("10", "秘钥获取失败");
        }
    }

    public void sendMusicInfo(int playFlag, int currentVolume, int maxVolume, String musicName, String musicAuthor) {
        if (TextUtils.isEmpty(currentMac2)) return;
        BindConfig config = bindConfigs.get(currentMac2.toLowerCase());
        if (config == null || config.getBleDevice() == null) return;
        if (!isPaired(currentMac2)) return;
        mediaController = WatchNotificationService.activeController;
        String musicPlayLoad = CommandPayloadBuilder.buildMusicPayload(playFlag, currentVolume, maxVolume, musicName, musicAuthor, config.getSessionKey());
        Logger.debug(TAG, "musicPlayLoad:" + musicPlayLoad);
        enqueueCommand(currentMac2, "ffff", 1, 1, "905C", musicPlayLoad);
    }

    /**
     * 切换表盘
     */
    @Override
    public void setDialChangeData(String mac, String type, BleDataCallback callBack) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callBack.onDataResult("2", "未找到设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callBack;
        String changeDialPlayLoad = CommandPayloadBuilder.buildDialTypePayload(type, config.getSessionKey());
        Logger.debug(TAG, "changeDial:" + changeDialPlayLoad);
        enqueueCommand(mac, "009f", 1, 1, "0001", changeDialPlayLoad);
    }

    /**
     * 设置心率及血氧提醒阈值
     */
    @Override
    public void setHealtKeepMonitor(String mac, int rateHighLimit, int rateLowerLimit, int sportRateHighLimit, int bloodOxyLowerLimit, BleDataCallback callBack) {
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
        if (!isPaired(currentMac2)) {
            callBack.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callBack;
        String healthPlayLoad = CommandPayloadBuilder.buildHealthPlayLoad(rateHighLimit, rateLowerLimit, sportRateHighLimit, bloodOxyLowerLimit, bindConfig.getSessionKey());
        Logger.debug(TAG, "healthPlayLoad:" + healthPlayLoad);
        // The address is lower-cased here to match the bindConfigs key.
        enqueueCommand(currentMac2.toLowerCase(), "ffff", 1, 1, "9059", healthPlayLoad);
    }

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
    public boolean isGpsEnabled(Context ctx) {
        // Reports only whether the GPS location provider is enabled.
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public List<BleDevice> getAllConnectedDevice() {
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
    public void updateUserConfig(Context context, String key, boolean isOpen, String mac) {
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

        if (!isPaired(currentMac2)) {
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

        if (!isPaired(mac)) {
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
    public void healthFunction(String style, String data, boolean on, String status, BleDataCallback callback) {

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

        if (!isPaired(currentMac2)) {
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
    public void startSendGpsToDevice(LocationConfig config, String deviceAddress, ResultCallback callback) {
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
            callback.onFailure("2", "未找到设备");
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
    public void getFemaleCycleConfig(String mac, ResultCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) {
                callback.onFailure("2", "设备地址为空");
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
    public void paramsNegotiate(String type, String deviceAddress, DataSyncCallback callback) {
        this.otaCallback = callback;
        // dialInProgress is reset before dialNotify starts at 0. type is not used.
        this.dialInProgress = false;

        openDialNotify(deviceAddress, 0);
    }

    @Override
    public void getWorldClock(String handed, ResultCallback callBack) {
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

        if (pendingCallbacks.containsKey("908301")) {
            pendingCallbacks.remove("908301");
        }
        pendingCallbacks.put("908301", callBack);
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
                // logs it, no packets are sent, and the callback stays registered under "908301"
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
            sendWorldClockDstPkg(deviceAddress, bindConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "e:" + e);
        }
    }

    @Override
    public void getHealtKeepMonitor(String voiceName, BleDataCallback callback) {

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

        if (!isPaired(currentMac2)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }

        commandCallback = callback;

        String getHealthPlayLoad = CommandPayloadBuilder.buildHealthPayload(bindConfig.getSessionKey());

        LogUtils.debug(TAG, "getHealthPlayLoad:" + getHealthPlayLoad);
        enqueueCommand(currentMac2.toLowerCase(), "ffff", 1, 1, "9059", getHealthPlayLoad);
    }

    @Override
    public void setLanguageType(String lan, String code, BleDataCallback callback) {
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

            if (!isPaired(lan)) {
                callback.onDataResult("3", "设备未连接");
                return;
            }

            // An empty code returns silently after the connection checks have passed.
            if (code == null || TextUtils.isEmpty(code)) {
                return;
            }
            LogUtils.info(TAG, "lan:" + code);
            commandCallback = callback;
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
    public void setDailyTargetToCMF(String code, BleDataCallback callBack) {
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

        if (!isPaired(currentMac2)) {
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
        if (targetPlayloadToCMF == null) {
            callBack.onDataResult("5", "invalid params");
            return;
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
    public void getDialChangeData(String flag, BleDataCallback callback) {
        BindConfig bindConfig = bindConfigs.get(flag.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }

        if (!isPaired(flag)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callback;

        enqueueCommand(flag, "009f", 1, 1, "0002", "");
    }

    @Override
    public int[] getColors(Context context, String path) {
        return FileUtils.getPixelArray(context, path);
    }

    @Override
    public void startSpeak(String name) {
    }

    @Override
    public void insertGpsToHealth(String strsportData, List<LocationConfig> listLocation) {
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
                RecordMetadata.EMPTY,
                code,
                null,
                null,
                Collections.emptyList(),
                Collections.emptyList(), routeData.getExerciseRoute()
        );
        LogUtils.verbose(TAG, "insertGpsToHealth=time:" + startTime + "->" + endTime + ",type:" + sportType);
        List<Record> records = new ArrayList<>();
        records.add(record);
        HealthConnectWriter.INSTANCE.insertRecords(records, "EXERCISE");
    }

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
    public void switchOpenCamera(String mac, boolean switcher, BleDataCallback callback) {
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
    public DeviceConfig getDeviceConfig(Context context, String mac) {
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
                        LogUtils.info(WeatherSyncBleManager.getLogTag(), "=======>开始定时回连了xxx:" + WeatherSyncBleManager.isReconnecting);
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
        ExerciseSessionRecord record = new ExerciseSessionRecord(Instant.ofEpochSecond(startTime), null, Instant.ofEpochSecond(endTime), null, RecordMetadata.DEFAULT, type);
        LogUtils.info(TAG, "ExerciseSessionRecord " + startTime + "," + endTime + "," + type);
        List listRecord = new ArrayList<>();
        listRecord.add(record);
        HealthConnectManager.INSTANCE.insertRecords(listRecord, "EXERCISE");
    }

    @Override
    public boolean isNotificationOpenning() {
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
    public void setPhoneSportData(long startTime, long totalTimes, String sportType, long calory, long steps, long distance, BleDataCallback callback) {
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
        FileUtils.convertPicToDialFile(context, pid, path, "custom");
    }

    @Override
    public void checkSportLinkage(String sportType, String sportStatus, String mac, FileCallback callback) {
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
    public void getInitialSleepGoalFromWatch(String mac, ResultCallback callback) {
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
    public void setChatGptStatus(String mac, String value, final ResultCallback callback) {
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
    public void getCardInfo(String mac, BleDataCallback callback) {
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
            // During connection the connect and auth callbacks are dropped; the time sync's
            // answer reaches callback through timeCallback.
            if (isConnecting) {
                this.connectCallback2 = null;
                this.authCallback = null;
                this.authResultCallback = null;
            }
            // the connect flow's listener takes the command slot only while no command holds it
            if (!isConnecting || commandCallback == null) this.commandCallback = callback;
            this.timeCallback = callback;
            sendTimeSync(mac, config);
        }
    }

    /**
     * Only the sedentary and call reminder flags in the in-memory config are updated. No command
     * is sent; callback gets status 1 once they are stored.
     */
    @Override
    public void setAllMsgSwitch(String mac, String configs, BleDataCallback callback) {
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
            callback.onDataCode(1);
        }
    }

    @Override
    public void consultSppParams(Context context, String pid, String mac, NegotiationCallback sppOtaCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            sppOtaCallback.onFailure("1", "请打开手机蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            LogUtils.info(TAG, "ota test 未发现设备");
            // Here "1" covers both Bluetooth being off and no config being found.
            sppOtaCallback.onFailure("1", "未发现设备");
        } else if (!isPaired(mac)) {
            LogUtils.info(TAG, "ota test 设备未连接");
            sppOtaCallback.onFailure("3", "设备未连接");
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

    @Override
    public void setQuickCards(String mac, List<QuickCardItem> cardConfigs, ResultCallback callback) {
        // An empty mac falls back to the last current device, lowercased because bindConfigs is
        // keyed by lowercase mac. With no current device the call returns without calling the
        // callback.
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        String finalMac = mac;
        // config is used below without a null check, so checkDeviceReady must reject any mac that
        // has no entry in bindConfigs.
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!checkDeviceReady(finalMac, callback)) {
            Logger.w(TAG, "setQuickCardList, ble connect status is invalid.");
            return;
        }
        // The key is the command code "906d" joined with the leading payload byte. Setting cards
        // ("01") and reading them ("00") therefore keep separate callbacks. A new call replaces
        // any callback still waiting under the same key, so only the latest caller is kept.
        if (pendingCallbacks.containsKey("906d01")) {
            pendingCallbacks.remove("906d01");
        }
        pendingCallbacks.put("906d01", callback);

        // Null and empty lists both send the header "0101" with a card count of "00". This matches
        // the header the non-empty path builds. The packet counters are reset to 1 because this is
        // a single packet.
        if(null == cardConfigs || cardConfigs.size() == 0) {
            packetIndex2 = 1;
            packetCount = 1;
            String playLoad = "010100"; //快捷卡片个数0
            String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(playLoad, config.getSessionKey());
            Logger.d(TAG, "reply count 0, playload:" + playLoad + ", encryPlayload:" + encryPlayLoad);
            enqueueCommand(finalMac, "ffff", 1, 1, "906d", encryPlayLoad);
            // Success is reported as soon as the command is queued, not when the device answers.
            callback.onSuccess("200");
            return;
        }

        StringBuffer quickCardBuf = new StringBuffer();

        int totalCount = cardConfigs.size();

        String totalCountStr = BinaryConverter.intToHex(totalCount);
        Logger.d(TAG, " cardConfigs totalCount:" + totalCount + ", HexString:" + totalCountStr);

        quickCardBuf.append("01");
        quickCardBuf.append("01");
        quickCardBuf.append(totalCountStr);

        // Each card is written as a "01" marker followed by the encoded item, in list order.
        for(int i = 0; i < totalCount; i++) {
            QuickCardItem item = cardConfigs.get(i);
            quickCardBuf.append("01");
            String quickCardItem = CommandPayloadBuilder.buildQuickCardPayload(item);
            quickCardBuf.append(quickCardItem);
        }

        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(quickCardBuf.toString(), config.getSessionKey());
        Logger.d(TAG, "set quick card:" + quickCardBuf.toString());
        enqueueCommand(finalMac, "ffff", 1, 1, "906d", encryPlayLoad);
        callback.onSuccess("200");
    }

    //开始回连
    @Override
    public void requestToken(String mac, RequestHeader requestHeader, DeviceRequestParams k1RequestParams, TokenCallback callback) {
        Logger.i(TAG, "go reConnectDevicePresence");
        if (callback != null) {
            this.deviceConnectCallback = callback;
        }
        // A non-null callback replaces the stored one, and a null callback keeps the stored one.
        // Only when none is stored at all is the pending reconnect task cancelled and
        // isReconnecting cleared.
        if (deviceConnectCallback == null) {
            this.isReconnecting = false;
            if (this.future != null) {
                this.future.cancel(true);
                this.future = null;
            }
            Logger.i(TAG, "deviceConnectCallback is null");
            return;
        }

        //从后台拿获取随机数步骤
        HashMap getRandomParam = new HashMap<>();
        getRandomParam.put("mac", mac);
        getRandomParam.put("userId", k1RequestParams.getUserId());

        requestHeader.setContentType("application/x-www-form-urlencoded");

        // "startAnimate" is sent through the error callback as a start signal before the network
        // request is made.
        deviceConnectCallback.onTokenError("startAnimate");
        RemoteApi.getInstance().queryUserInfo(getRandomParam, requestHeader, new FailSuccessCallback() {
            @Override
            public void onFail(String code) {
                // "RequestFailed" falls back to the K1 saved locally, if there is one. Any other
                // failure code, or a missing saved K1, reports failure. deleteDevice runs before
                // the callback in every branch.
                if (code.equals("RequestFailed")) {
                     DeviceConfigSave saveDevice = BleStatusService.getInstance().getMatchingDevice(context);
                    if (null != saveDevice && !saveDevice.getK1().isEmpty()) {
                        deleteDevice("开始回连");
                        deviceConnectCallback.success(saveDevice.getK1());
                    } else {
                        deleteDevice("获取失败");
                        deviceConnectCallback.onTokenFailure(code, "获取随机数失败");
                    }
                } else {
                    deleteDevice("获取失败");
                    deviceConnectCallback.onTokenFailure(code, "获取随机数失败");
                    Log.d(getLogTag(), "获取失败ss："+ code);
                }
            }

            @Override
            public void onSuccess(String result) {
                deleteDevice("开始回连");
                // The reply must be a JSON object, and its "data" field is passed on as the token.
                JSONObject jsonObject = (JSONObject) JSON.parse(result);
                Log.d(getLogTag(), "获取成功："+ jsonObject.getString("data"));
                deviceConnectCallback.success(jsonObject.getString("data"));
                Log.d(getLogTag(), "获取成功ss："+ result);
            }
        });
    }

    @Override
    public boolean isPaired(String mac) {
        // This returns true only when Bluetooth is on and BleClient reports the device as connected.
        if (!BleClient.getInstance().isBluetoothEnabled()) return false;
        String finalMac = mac;
        if(!TextUtils.isEmpty(mac)) Logger.i(TAG, "mac:" + mac);
        // Connection state is looked up with the formatted, uppercased mac, while bindConfigs uses
        // the lowercase form.
        return BleClient.getInstance().isConnected(MacUtils.formatMac(finalMac).toUpperCase());
    }

    @Override
    public void setTemperatureUnit(String mac, String tempSwitch, BleDataCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }
        if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }

        // A missing session key is reported with the same code as a disconnected device.
        if(null == config.getSessionKey()) {
            callback.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callback;
        // tempSwitch must be one hex digit to give a two-byte payload. For example, "1" gives
        // "0101".
        String huHex = "010" + tempSwitch;
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(huHex, config.getSessionKey());
        enqueueCommand(mac.toLowerCase(), "ffff", 1, 1, "9068", encryPlayLoad);
    }

    @Override
    public void startSppUpdate(Context context, String pid, String mac, String version, NegotiationCallback sppOtaCallback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        String finalMac = mac;
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            sppOtaCallback.onFailure("1", "请打开手机蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            sppOtaCallback.onFailure("1", "未发现设备");
            return;
        }
        if (!isPaired(finalMac)) {
            sppOtaCallback.onFailure("3", "设备未连接");
            return;
        }

        if(TextUtils.isEmpty(version)) {
            sppOtaCallback.onFailure("4", "参数为空");
            return;
        }

        // This holds the OTA file path stored by setOtaFilePath, and currentCommand holds the
        // requested version.
        dialCmd = config.getOtaPath();
        Log.d(TAG, "startSppUpdate: currentOtaFilePath:" + dialCmd);
        this.sppOtaCallback = sppOtaCallback;
        currentCommand = version;
        String otaPlayLoad = CommandPayloadBuilder.buildFirmwareVersionPayload(version, config.getSessionKey());

        // Once the link is authenticated, the framed message goes over SPP after a 1000 ms delay
        // on handler, so handler must be set. Before authentication the payload goes as a BLE
        // batch instead.
        if (isAuthenticated) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String hexMsg = HealthDataParser.packFrame("ffff", 1, 1, "9040", otaPlayLoad);
                    Logger.i(getLogTag(), "startSppUpdateLoad hexMsg:" + hexMsg);
                    writeSppMessage(hexMsg);
                }
            }, 1000L);
        } else {
            sendBatchMessage(finalMac, "ffff", 1, 1, "9040", otaPlayLoad);
        }
    }

    @Override
    public void getSnNumber(String mac, UpdateCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onUpdateFailure("1", "未开启蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callback.onUpdateFailure("2", "未找到设备");
            return;
        }
        if (!isPaired(mac)) {
            callback.onUpdateFailure("3", "设备未连接");
            return;
        }
        dataCallback2 = callback;
        // This sends command "0002" to group "00de" with an empty payload, and the reply is
        // delivered through dataCallback2.
        enqueueCommand(mac, "00de", 1, 1, "0002", "");
    }

    /**
     * 获取二维码里的内容
     */
    @Override
    public String getQrcodeInfo(String imagePath, String data, Context context) {
        // The text in data is decoded first. After that, each file-based reader is tried in turn
        // and the first non-null result wins. Any exception, including a null imagePath, ends the
        // search with null.
        try {
            Result result0 = QrCodeUtils.decodeImage(QrCodeUtils.toImage(data));
            Log.d(TAG, "getQrcodeInfo 0000 result: " + MapUtils.toJson(result0));
            if(null != result0) {
                return result0.getText();
            }

            String newPath = imagePath.replace("file://", "");
            Result result1 = QrCodeUtils.readQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 1111 result: " + MapUtils.toJson(result1));
            if(null != result1) {
                return result1.getText();
            }

            Result result2 = QrCodeUtils.scanQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 2222 result: " + MapUtils.toJson(result2));
            if(null != result2) {
                return result2.getText();
            }

            Result result3 = QrCodeUtils.parseQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 3333 result: " + MapUtils.toJson(result3));
            if(null != result3) {
                return result3.getText();
            }

            Result result4 = QrCodeUtils.decodeQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 4444 result: " + MapUtils.toJson(result4));
            if(null != result4) {
                return result4.getText();
            }

            Result result5 = QrCodeUtils.detectQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 5555 result: " + MapUtils.toJson(result5));
            if(null != result5) {
                return result5.getText();
            }

            Result result6 = QrCodeUtils.recognizeQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 6666 result: " + MapUtils.toJson(result6));
            if(null != result6) {
                return result6.getText();
            }

            Result result7 = QrCodeUtils.extractQrCode(newPath);
            Log.d(TAG, "getQrcodeInfo 77777 result: " + MapUtils.toJson(result7));
            if(null != result7) {
                return result7.getText();
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void stopSpeak() {

    }

    @Override
    public void setCustomDial(String mac, String data, boolean isNew, StringCallback callBack) {
        // mac is lowercased without an empty check, so it must not be null here.
        BindConfig config = bindConfigs.get(mac.toLowerCase());

        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onStringFailure("1", "请打开手机蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callBack.onStringFailure("1", "未发现设备");
            return;
        }
        if(TextUtils.isEmpty(config.getSessionKey())) {
            callBack.onStringFailure("10", "秘钥为空");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onStringFailure("3", "设备未连接");
            return;
        }
        dialCallback2 = callBack;

        WeatherInfo mWeatherInfo = MapUtils.fromJson(data, WeatherInfo.class);
        Log.d(TAG, "sendWeather weatherInfo:" + MapUtils.toJson(mWeatherInfo));
        String json = buildWeatherPayload(mWeatherInfo, isNew);
        String weatherPlayLoad = CommandPayloadBuilder.buildWeatherPayload(json, config.getSessionKey());
        Logger.i(TAG, "sendWeather weatherPlayLoad:" + weatherPlayLoad);
        // The old protocol uses group "0066" with command "0001", and the new one uses "ffff" with
        // "906b". Both are addressed to the mac stored in config.
        if(!isNew) {
            enqueueCommand(config.getMac(), "0066", 1, 1, "0001", weatherPlayLoad);
        } else {
            enqueueCommand(config.getMac(), "ffff", 1, 1, "906b", weatherPlayLoad);
        }
    }

    @Override
    public void getQuickCardList(String mac, ResultCallback callback) {

        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        String finalMac = mac;
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!checkDeviceReady(finalMac, callback)) {
            Logger.w(TAG, "getWorldClock, ble connect status is invalid.");
            return;
        }
        if (pendingCallbacks.containsKey("906d00")) {
            pendingCallbacks.remove("906d00");
        }
        pendingCallbacks.put("906d00", callback);
        String huHex = "00";
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(huHex, config.getSessionKey());
        Logger.d(TAG, "getWorldClock playLoad:" + huHex + ", encryPlayLoad:" + encryPlayLoad);
        // The buffer is cleared before the request is queued, so data collected for this reply
        // does not mix with an earlier request.
        worldClockBuffer.setLength(0);
        enqueueCommand(finalMac, "ffff", 1, 1, "906d", encryPlayLoad);
    }

    @Override
    public void initSpeechUtility(Context context) {
        Log.d(TAG, "initSpeechUtility: ");
    }

    @Override
    public void stopFindDevice(String mac, BleDataCallback callback) {
        // This delegates to findDevice with the value "00".
        findDevice(mac, "00", callback);
    }

    @Override
    public void setContactConfig(String mac, List<ContactConfig> contactConfigs, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callback.onDataResult("1", "未开启蓝牙");
            return;
        }
        if (config == null || config.getBleDevice() == null) {
            callback.onDataResult("2", "未找到设备");
            return;
        }
        if (!isPaired(mac)) {
            callback.onDataResult("3", "设备未连接");
            return;
        }
        commandCallback = callback;
        // A null list is only logged and is still passed to the builder.
        if (contactConfigs == null) {
            Log.d(TAG, "mContactPlayLoad is null");
        }
        contactPayload = CommandPayloadBuilder.buildContactsPayload(contactConfigs);

        // When the builder yields nothing, a single packet with an empty payload is sent.
        if (TextUtils.isEmpty(contactPayload)) {
            enqueueCommand(mac, "00d5", 1, 1, "0001", "");
            return;
        }
        // The payload is hex text, so its length halved is the byte count. At most 200 bytes go in
        // one packet, so bondRetry becomes the packet count: 450 bytes gives 450 / 200 = 2
        // remainder 50, which makes 3 packets.
        connectRetry = contactPayload.length() / 2;
        Log.d(TAG, "setTopContacts mContactLen:" + connectRetry);
        // 每包最多200字节
        if(connectRetry % 200 == 0) {
            bondRetry = connectRetry / 200;
        } else {
            bondRetry = connectRetry / 200 + 1;
        }
        // A payload of 200 bytes or less goes whole, as packet 1 of 1, with the CRC32 hex appended
        // before encryption.
        if (bondRetry == 1) {
            contactChunk = contactPayload;
            String contacts = CommandPayloadBuilder.encryptPayload(contactChunk + Crc32Hex.crc32Hex(contactChunk), config.getSessionKey());
            bingMac = contacts;
            enqueueCommand(mac, "00d5", 1, 1, "0001", contacts);
        } else {
            // Only the chunk at chunkIndex is sent here, cut as hex characters: chunk 2 covers
            // characters 400 to 800, which is bytes 200 to 399. Each chunk gets its own CRC32 hex
            // appended before encryption, and bingMac keeps the last encrypted chunk.
            contactChunk = contactPayload.substring((chunkIndex - 1) * 200 * 2, chunkIndex * 200 * 2);
            String contacts = CommandPayloadBuilder.encryptPayload(contactChunk + Crc32Hex.crc32Hex(contactChunk), config.getSessionKey());
            bingMac = contacts;
            enqueueCommand(mac, "00d5", bondRetry, chunkIndex, "0001", contacts);
        }
    }

    @Override
    public boolean setOtaFilePath(String mac, String filePath, String length) {
        // This returns false and changes nothing when the mac or path is empty or the device is
        // unknown. On success, the entry is stored again under the lowercase mac.
        if(TextUtils.isEmpty(mac)) {
            Logger.i(TAG, "MAC为空");
            return false;
        }
        if(TextUtils.isEmpty(filePath)) {
            Logger.i(TAG, "filePath为空");
            return false;
        }
        Logger.i(TAG, "setOtaFilePath:mBleDevices:" + MapUtils.toJson(bindConfigs));
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if(config == null) {
            Logger.i(TAG, "config为空");
            return false;
        }
        config.setMac(mac.toLowerCase());
        config.setOtaPath(filePath);
        bindConfigs.put(mac.toLowerCase(), config);
        return true;
    }

    @Override
    public void getQuickReplies(String mac, ResultCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        String finalMac = mac;
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!checkDeviceReady(finalMac, callback)) {
            Logger.w(TAG, "getQuickReply, ble connect status is invalid.");
            return;
        }
        if (pendingCallbacks.containsKey("907300")) {
            pendingCallbacks.remove("907300");
        }
        pendingCallbacks.put("907300", callback);
        String huHex = "00";
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(huHex, config.getSessionKey());
        Logger.d(TAG, "getQuickReply playLoad:" + huHex + ", encryPlayLoad:" + encryPlayLoad);
        // This clears the collected text for the same reason, before command "9073" is queued.
        cityLog.setLength(0);
        enqueueCommand(finalMac, "ffff", 1, 1, "9073", encryPlayLoad);
    }

    @Override
    public void scanDevices(Context context, BleScanResultCallback bleConnectCallBack) {

        bleReceiver = new com.taltato.library.ble.receiver.BleReceiver(bleConnectCallBack);
        IntentFilter filter=new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered on the application context, so it is not tied to the caller's
        // lifetime.
        context.getApplicationContext().registerReceiver(bleReceiver, filter);
    }

    @Override
    public void getMarkRecords(String mac, ResultCallback callback) {
        // Unlike the other setters, this one reports code "2" when no mac can be resolved instead
        // of returning silently.
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)){
                callback.onFailure("2", "设备地址为空");
                return;
            } else {
                mac = currentMac2.toLowerCase();
            }
        }
        String finalMac = mac;
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!checkDeviceReady(finalMac, callback)) {
            Logger.w(TAG, "getMarkRecords, ble connect status is invalid.");
            return;
        }
        if (pendingCallbacks.containsKey("908900")) {
            pendingCallbacks.remove("908900");
        }
        pendingCallbacks.put("908900", callback);
        String huHex = "00";
        String encryPlayLoad = CommandPayloadBuilder.buildDisturbPayload(huHex, config.getSessionKey());
        Logger.d(TAG, "getMarkRecords playLoad:" + huHex + ", encryPlayLoad:" + encryPlayLoad);
        enqueueCommand(finalMac, "ffff", 1, 1, "9089", encryPlayLoad);
    }

    WeatherSyncBleManager() {
        if (connectCallback == null) Log.d(TAG, "mConnectCallBack is null 2");
        Log.d(TAG, "DevicesManager created");

    }

    /**
     * The holder class creates the single instance on first access, and class initialisation makes
     * that creation thread-safe.
     */
    private static class DeviceManagerHolder2 {
        private static final WeatherSyncBleManager INSTANCE = new BleDeviceManager();

        static WeatherSyncBleManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * This sends log-upload stages over BLE. Each send failure replaces the current stage with its
     * copy() and writes that stage's data again, using this same callback. The chain stops at
     * LogStage.END or when config is null.
     */
    class CmdSendCallback extends SppDataCallback {
        private BindConfig config;

        CmdSendCallback(BindConfig config) {
            this.config = config;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger.d(getLogTag(), "send " + getSessionCallback(WeatherSyncBleManager.this).getName() + " cmd fail.");
            if(getSessionCallback(WeatherSyncBleManager.this) == LogStage.END || config == null) {
                Logger.d(getLogTag(), "notify finish.");
                WatchLogManager.getInstance().stop();
            } else {
                Logger.d(getLogTag(), "send next cmd:" + getSessionCallback(WeatherSyncBleManager.this).getName());
                setCurrentStage(WeatherSyncBleManager.this, getSessionCallback(WeatherSyncBleManager.this).copy());
                writeBleData(config.getBleDevice(), config.getLogUploadServiceUUID(), config.getLogUploadCharacterUUidWrite(), getSessionCallback(WeatherSyncBleManager.this).getData(), this);
            }
        }

        /**
         * Progress is only logged. Moving on to the next stage happens only in onSendFailed.
         */
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            Logger.d(getLogTag(), "send " + getSessionCallback(WeatherSyncBleManager.this).getName() + " cmd success.");
        }
    }

    // Accessors used by the notify dispatcher (DeviceWeatherSync), the dial/OTA callbacks and
    // tasks; each reads or writes the field its setter or sender in this class uses.
    static String getPendingCmd(WeatherSyncBleManager manager) {
        return manager.rlData;
    }

    static String getBindMac(WeatherSyncBleManager manager) {
        return manager.lastHexMsg4;
    }

    static String getRemindKey(WeatherSyncBleManager manager) {
        return manager.cmdHex;
    }

    static int getFrameCount(WeatherSyncBleManager manager) {
        return manager.weatherSendIndex;
    }

    static int getSentFrames(WeatherSyncBleManager manager) {
        return manager.weatherSendCount;
    }

    static StringBuffer getTaskBuffer(WeatherSyncBleManager manager) {
        return manager.recvBuffer2;
    }

    static StringBuffer getSendBuffer(WeatherSyncBleManager manager) {
        return manager.receiveBuffer;
    }

    static StringBuffer getStatusLog(WeatherSyncBleManager manager) {
        return manager.ackLog;
    }

    static StringBuffer getRangeBuffer(WeatherSyncBleManager manager) {
        return manager.otaLog;
    }

    static StringBuffer getUnusedLog(WeatherSyncBleManager manager) {
        return manager.dialLog;
    }

    static StringBuffer getNameBuffer(WeatherSyncBleManager manager) {
        return manager.sportBuffer;
    }

    static StringBuffer getQuickReplyBuffer(WeatherSyncBleManager manager) {
        return manager.quickReplyBuffer;
    }

    static StringBuffer getContactBuffer(WeatherSyncBleManager manager) {
        return manager.contactBuffer;
    }

    static MediaController getMediaController(WeatherSyncBleManager manager) {
        return manager.mediaController;
    }

    static int getContactIndex(WeatherSyncBleManager manager) {
        return manager.chunkIndex;
    }

    static int getContactPacketCount(WeatherSyncBleManager manager) {
        return manager.bondRetry;
    }

    static String getContactHex(WeatherSyncBleManager manager) {
        return manager.contactPayload;
    }

    static String getContactPayload(WeatherSyncBleManager manager) {
        return manager.bingMac;
    }

    static int getContactDataLength(WeatherSyncBleManager manager) {
        return manager.connectRetry;
    }

    static Queue<String> getWriteQueue(WeatherSyncBleManager manager) {
        return manager.commandQueue;
    }

    static StringCallback getDialCallback(WeatherSyncBleManager manager) {
        return manager.dialCallback2;
    }

    static String getMac(WeatherSyncBleManager manager) {
        return manager.currentMac2;
    }

    static long getTimestamp(WeatherSyncBleManager manager) {
        return manager.fileLength;
    }

    static void setContactIndex(WeatherSyncBleManager manager, int value) {
        manager.chunkIndex = value;
    }

    static void setContactCount(WeatherSyncBleManager manager, int value) {
        manager.bondRetry = value;
    }

    static void setContactPayload(WeatherSyncBleManager manager, String value) {
        manager.bingMac = value;
    }

    static void setCurrentStage(WeatherSyncBleManager manager, NamedItem value) {
        manager.bleCallbackHolder = value;
    }

    static void sendSppPackage(WeatherSyncBleManager manager, String mac, String channel, int total, int index, String cmd, String payload) {
        manager.enqueueCommand(mac, channel, total, index, cmd, payload);
    }

    static void dispatchTaskReminder(WeatherSyncBleManager manager, String mac, BindConfig config) {
        manager.sendTaskReminderPkg(mac, config);
    }

    static void dispatchWorldClock(WeatherSyncBleManager manager, String mac, BindConfig config) {
        manager.sendWorldClockDstPkg(mac, config);
    }

    static void consultContentByKey(WeatherSyncBleManager manager, String data, String key) {
        manager.handleConsultResult(data, key);
    }

    static String getDialCmd(WeatherSyncBleManager manager) {
        return manager.pendingData;
    }

    static String getRecTotalLength(WeatherSyncBleManager manager) {
        return manager.pendingType;
    }

    static int getDialSendIndex(WeatherSyncBleManager manager) {
        return manager.dialIndex;
    }

    static void setLastConfigMac(WeatherSyncBleManager manager, String value) {
        manager.lastConfigMac = value;
    }

    static void setDialCmd(WeatherSyncBleManager manager, String value) {
        manager.pendingData = value;
    }

    static void setRecTotalLength(WeatherSyncBleManager manager, String value) {
        manager.pendingType = value;
    }

    static void setReconnectCount(WeatherSyncBleManager manager, int value) {
        manager.logReconnectCount = value;
    }

    static void setPendingAuthKey(WeatherSyncBleManager manager, String value) {
        manager.pendingAuthKey = value;
    }

    static void setDialSendIndex(WeatherSyncBleManager manager, int value) {
        manager.dialIndex = value;
    }

    static void setDialPacketSize(WeatherSyncBleManager manager, int value) {
        manager.replyCount = value;
    }

    static void setDialFileLength(WeatherSyncBleManager manager, long value) {
        manager.fileLength = value;
    }

    static void setLastMac(WeatherSyncBleManager manager, String value) {
        manager.lastMac = value;
    }

    static void setDialData(WeatherSyncBleManager manager, String value) {
        manager.scheduleMac = value;
    }

    static int handleEpoSegmentResult(WeatherSyncBleManager manager, String data, String action) {
        return manager.handleEpoProgress(data, action);
    }

    static void startDialWriter(WeatherSyncBleManager manager, String dialCmd) {
        manager.startDialWriteThread(dialCmd);
    }

    static void enableDeviceNotify(WeatherSyncBleManager manager, String mac) {
        manager.enableNotifyCharacteristics(mac);
    }

    static BindConfig getCurrentConfig(WeatherSyncBleManager manager) {
        return manager.currentConfig;
    }

    static NegotiationCallback getCallback(WeatherSyncBleManager manager) {
        return manager.sppOtaCallback;
    }

    static boolean isSending(WeatherSyncBleManager manager) {
        return manager.syncing;
    }

    static boolean isNegotiated(WeatherSyncBleManager manager) {
        return manager.sessionActive;
    }

    static void setNegotiated(WeatherSyncBleManager manager, boolean value) {
        manager.sessionActive = value;
    }

    static void setState2(WeatherSyncBleManager manager, int value) {
        manager.sendSequence = value;
    }

    static void setOtaRunning(WeatherSyncBleManager manager, boolean value) {
        manager.otaTestFlag = value;
    }

    static void setLocation(WeatherSyncBleManager manager, Location location) {
        manager.location = location;
    }

    static void handleWeatherInfo(WeatherSyncBleManager manager, BindConfig config, String weatherJson) {
        manager.sendWeather(config, weatherJson);
    }

    static String getDeviceSn(WeatherSyncBleManager manager) {
        return manager.cachedMac;
    }

    static void setLastResponse(WeatherSyncBleManager manager, String value) {
        manager.currentMac2 = value;
    }

    static void setCurrentMac(WeatherSyncBleManager manager, String value) {
        manager.cachedMac = value;
    }

    static void setOtaFlag(WeatherSyncBleManager manager, boolean value) {
        manager.syncFlag = value;
    }

    static void setRetryFlag(WeatherSyncBleManager manager, boolean value) {
        manager.writeFlag = value;
    }

    /**
     * Starts the manager's handler thread; BleDeviceManager holds it.
     */
    abstract void initHandler(Context context);

    /**
     * Packs a frame and writes it over the SPP link while there is one (isAuthenticated, as the SPP
     * transfers use it); otherwise it goes over BLE as the other commands do.
     */
    void sendSppCommand(String mac, String channel, int total, int index, String cmd, String payload) {
        if (!isAuthenticated) {
            enqueueCommand(mac, channel, total, index, cmd, payload);
            return;
        }
        writeSppMessage(HealthDataParser.packFrame(channel, total, index, cmd, payload));
    }

    /**
     * Answers the device's quick reply (906E) with the given result code.
     */
    private void sendQuickReplyResult(String result) {
        BindConfig config = bindConfigs.get(currentMac2.toLowerCase());
        enqueueCommand(currentMac2, "ffff", 1, 1, "906E", CommandPayloadBuilder.encryptPayload(result, config.getSessionKey()));
    }

    /**
     * Adds the app to, or removes it from, the package list of noticeMsg, the list whose
     * notifications go to the watch (setMessageSwitch sets the whole list); reports code 1.
     */
    @Override
    public void setAppNotify(String mac, String packageName, boolean flag, BleDataCallback callback) {
        if (noticeMsg == null) {
            noticeMsg = new NoticeMsg();
        }
        List<String> packages = noticeMsg.getPackageName() == null ? new ArrayList<>() : new ArrayList<>(noticeMsg.getPackageName());
        packages.remove(packageName);
        if (flag) {
            packages.add(packageName);
        }
        noticeMsg.setPackageName(packages);
        callback.onDataCode(1);
    }
}
