package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.ScanDevice;
import com.taltato.library.ble.library.BluetoothClient;
import com.taltato.library.ble.library.search.SearchRequest;
import com.taltato.library.ble.library.search.SearchResult;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import spp.NegotiationCallback;

import app.ble.callback.BleCommandApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import callbacks.CommandResultCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.FirmwareCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.SyncProgressCallback;
import result.ResultCallback;
import ble.scan.ScanRecord;
import search.SearchCallback;

/**
 * Manages the watch link over BLE, and over SPP for some commands. Every lookup in bindConfigs
 * uses the lower-cased MAC as its key, so callers may pass any case. A null MAC throws before any
 * check runs.
 */
public class WeatherSyncBleManager implements BleCommandApi {
    com.taltato.library.ble.receiver.BleReceiver bleReceiver;
    private static final String TAG;
    private Handler handler;
    private NoticeMsg noticeMsg;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Shared by all instances and keyed by lower-cased MAC. Entries are added or updated in
     * checkVersion.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    private String deviceName2 = "";
    private String data = "";
    private String cachedData = "";
    private String pendingData = "";
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private String bindNotifyUuid = "";
    private String deviceMac = "";
    private String dialNotifyUuid = "";
    private StringResultCallback connectCallback2 = null;
    private BleScanCallback authResultCallback = null;
    private DataSyncCallback otaCallback = null;
    private NegotiationCallback sppOtaCallback = null;
    private CommandResultCallback sendDataCallback = null;
    private BleDataCallback commandCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private Context context = null;
    private List<ScanDevice> scanDevices = new CopyOnWriteArrayList<>();
    private String currentMac2 = "";
    private boolean isConnecting = false;
    private long fileLength = 0L;
    private long lastActionTime = 0L;
    private int retryCount3 = 0;
    private int packetIndex = 1;
    private String currentCommand = null;
    private boolean isWaiting = false;
    private StringBuffer recordBuffer = new StringBuffer();
    private StringBuffer buffer = new StringBuffer();
    private int connectRetries = 0;
    private int retryCount2 = 0;
    private BluetoothClient bluetoothClient = null;
    private boolean dialInProgress = false;
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Insertion-ordered, unlike pendingCallbacks, so iteration follows registration order.
     */
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();
    private volatile AtomicInteger notifyCount = new AtomicInteger(0);
    private LogUploadSppService.LocalBinder logUploadService = null;
    private boolean isAuthenticated = false;
    private int dialMac = 0;
    private int maxPacketSize = 668;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean isDisconnecting = false;

    /**
     * Holder idiom: the instance is created when getInstance is first called. JVM class
     * initialisation makes that creation happen exactly once, even across threads.
     */
    private static class InstanceHolder {
        private static final WeatherSyncBleManager instance = new WeatherSyncBleManager();

        static WeatherSyncBleManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    @Override
    public void disconnectDevice(String mac) {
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
    public void bindAccount(Context context, String pid, String mac, NegotiationCallback negotiationCallback) {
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
                    sppOtaCallback.onStatus(2);
                }
                // Teardown runs on the handler 1500 ms after the write rather than inline. The
                // binder is checked again at that point because it may have been cleared in the
                // meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(WeatherSyncBleManager.getTag(), "run: cancel");
                        if (WeatherSyncBleManager.getSppBinder(WeatherSyncBleManager.this) != null) {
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
    public void setDoNotDisturb(String mac, boolean switcher, BleDataCallback bleDataCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onError("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onError("2", "未找到设备");
        } else if (!isPaired(mac)) {
            bleDataCallback.onError("3", "设备未连接");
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
    public void setWatchFace(String steps, String distance, String calory, BleDataCallback callBack) {
        // Checked first because currentMac2 is lower-cased on the next line.
        if (TextUtils.isEmpty(this.currentMac2)) {
            callBack.onError("2", "未找到设备");
            return;
        }
        BindConfig config = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onError("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            callBack.onError("2", "未找到设备");
        } else if (!isPaired(this.currentMac2)) {
            callBack.onError("3", "设备未连接");
        } else {
            this.commandCallback = callBack;
            String targetPlayload = "";
            try {
                targetPlayload = CommandPayloadBuilder.buildSportTargetPayload(steps, distance, calory, config.getSessionKey());
            } catch (NumberFormatException e) {
                LogUtils.info(TAG, "setSportTarget exception:" + e.getMessage());
                callBack.onError("5", "invalid params");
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
                resultCallback.onError("2", "设备地址为空");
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
    public void resetDevice() {
        // Opens the system notification-listener settings screen from the stored context. init
        // must have run first, or context is null.
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(268435456);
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
    public void setAutoSync(String mac, BleDataCallback bleDataCallback) {
        // The mac argument is not used. The current device is targeted instead.
        BindConfig config = bindConfigs.get(this.currentMac2.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onError("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onError("2", "未找到设备");
        } else if (!isPaired(this.currentMac2)) {
            bleDataCallback.onError("3", "设备未连接");
        } else {
            this.commandCallback = bleDataCallback;
            // Shares command 907A with setDoNotDisturb and differs only in the plaintext "00".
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
            this.bluetoothClient = new BluetoothClient(this.context);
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
    public void setWristMode(String mac, BleDataCallback bleDataCallback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            bleDataCallback.onError("1", "未开启蓝牙");
        } else if (config == null || config.getBleDevice() == null) {
            bleDataCallback.onError("2", "未找到设备");
        } else if (!isPaired(mac)) {
            bleDataCallback.onError("3", "设备未连接");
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
                resultCallback.onError("2", "设备地址为空");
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
    public void setFirmwareCallback(String addr, FirmwareCallback firmwareCallback) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            LogUtils.info(TAG, "scanBLEDevice未开启蓝牙");
            firmwareCallback.onFailure("1", "没有开启蓝牙");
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
                        Log.d(WeatherSyncBleManager.getTag(), "scanRecordHex.length():" + bs.length());
                        Log.d(WeatherSyncBleManager.getTag(), "scanRecordHex:" + bs);
                        String newBroadCastProtocol = bs.substring(18, 22);
                        Log.d(WeatherSyncBleManager.getTag(), "newBroadCastProtocol:" + newBroadCastProtocol);
                        // New broadcast format: pid and color follow at fixed offsets
                        if (!TextUtils.isEmpty(newBroadCastProtocol) && newBroadCastProtocol.equalsIgnoreCase("CB0C")) {
                            Log.d(WeatherSyncBleManager.getTag(), "");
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
                            LogUtils.info(WeatherSyncBleManager.getTag(), "new broadcast onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex + " pid:" + pid);
                            BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                            Log.d(WeatherSyncBleManager.getTag(), "new broadcast onDeviceFounded: bleDevice 222:" + MapUtils.toJson(bleDevice));
                            // With a target addr, the first match is reported and the search
                            // stops. With no addr, every device is reported and the scan runs to
                            // completion.
                            if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                WeatherSyncBleManager.getLibraryCallback(WeatherSyncBleManager.this).stopSearch();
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
                                LogUtils.info(WeatherSyncBleManager.getTag(), "onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex);
                                BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                                Log.d(WeatherSyncBleManager.getTag(), "onDeviceFounded: bleDevice 222:" + MapUtils.toJson(bleDevice));
                                if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                    WeatherSyncBleManager.getLibraryCallback(WeatherSyncBleManager.this).stopSearch();
                                } else if (TextUtils.isEmpty(addr)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                }
                            } else if (length >= 54 && !TextUtils.isEmpty(string2) && string2.equalsIgnoreCase("4A582D495744")) {
                                long pid = Long.valueOf(bs.substring(42, 50), 16).longValue();
                                String colorHex = bs.substring(50, 54);
                                LogUtils.info(WeatherSyncBleManager.getTag(), "onDeviceFounded:" + searchResult.getName() + " address:" + AddressUtils.formatAddress(searchResult.getAddress()) + " color:" + colorHex);
                                BleDevice bleDevice = BleClient.getInstance().convertBleDevice(searchResult.device);
                                Log.d(WeatherSyncBleManager.getTag(), "onDeviceFounded: bleDevice 3333:" + MapUtils.toJson(bleDevice));
                                if (!TextUtils.isEmpty(addr) && addr.equalsIgnoreCase(macAddrTemp)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                    WeatherSyncBleManager.getLibraryCallback(WeatherSyncBleManager.this).stopSearch();
                                } else if (TextUtils.isEmpty(addr)) {
                                    WeatherSyncBleManager.handleScanResult(WeatherSyncBleManager.this, searchResult, macAddrTemp, pid, bleDevice, colorHex, firmwareCallback);
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.info(WeatherSyncBleManager.getTag(), "e：" + e.getMessage());
                }
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onScanFinished() {
                LogUtils.info(WeatherSyncBleManager.getTag(), "onScanFinished:" + MapUtils.toJson(WeatherSyncBleManager.getScanDevices(WeatherSyncBleManager.this)));
                // The devices collected during the search are delivered here as JSON when the scan
                // ends.
                firmwareCallback.onFirmwareError(MapUtils.toJson(WeatherSyncBleManager.getScanDevices(WeatherSyncBleManager.this)));
            }

            @Override
            public void onSearchStarted() {
                LogUtils.info(WeatherSyncBleManager.getTag(), "search begin");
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
}
