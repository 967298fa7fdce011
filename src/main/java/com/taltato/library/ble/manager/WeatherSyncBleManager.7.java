package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.utils.BreakValue;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.QuickReplyConfig;
import com.taltato.library.utils.TaskConfig;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleBindCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleStatusCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.ErrorOnlyCallback;
import callbacks.ExerciseTypeMapper;
import app.ble.callback.FailSuccessCallback;
import app.ble.callback.FileCallback;
import app.ble.callback.IntCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.TokenCallback;
import app.ble.callback.UpdateCallback;
import results.ResultCallback;

/*
 * Handlers that build and send BLE command packets for settings, queries, quick replies,
 * task reminders and log upload. They use these members declared in the class's other files:
 *   private boolean checkDeviceReady(String mac, ResultCallback callback)
 *   private void connectLogSppService(Context context, String mac, IntCallback callback)
 *   private void dialNotify(String mac, int type)
 *   private void openLogUploadNotify(String mac, int code, IntCallback callback)
 *   private void sendQuickReplyPackets(String mac, BindConfig config)
 *   private void sendTaskReminderPackets(String mac, BindConfig config)
 *   private void sendSessionKeyCommand(String mac)
 *   private void enqueueCommand(String mac, String value, int count, int index, String cmd, String payload)
 *   public boolean isBonded(String mac)
 *   public void unbindDevice(String mac, boolean needBound)
 *   public boolean isPaired(String mac)
 */
public class WeatherSyncBleManager  implements BleCommandApi {

    private static final String TAG;
    public static Future<Integer> taskFuture;
    private TimerTask timerTask;

    /**
     * Keys are lowercase MAC strings. Every lookup here lowercases first, so an entry stored under
     * an uppercase key would never be found.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    private BluetoothAdapter bluetoothAdapter;
    private String macAddress = "";
    private String deviceName2 = "";
    private String data = "";
    private String deviceName3 = "";
    private ExerciseTypeMapper bleCallbackHolder;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private String pendingMac = "";
    private Bundle extras;
    private ArrayCallback deviceInfoCallback = null;
    private SyncResultCallback epoCallback = null;
    private FileCallback reminderCallback = null;
    private BleBindCallback alarmCallback = null;
    private StringCallback dialCallback2 = null;
    private BleDataCallback commandCallback = null;
    private BleStatusCallback dataCallback = null;
    private TokenCallback deviceConnectCallback = null;
    private UpdateCallback dataCallback2 = null;
    private ErrorOnlyCallback deviceListener = null;
    private ErrorCallback bleStatusListener = null;
    private Handler handler;
    private Context context = null;
    private String currentMac2 = "";
    /**
     * This is the uppercase classic (BR/EDR) address recorded by pairDevice. When set,
     * setAppConfig uses it instead of deriving an address from its own mac argument.
     */
    private String pairedBtMac = null;
    private String epoFilePath = null;
    private StringBuffer quickReplyBuffer3 = new StringBuffer();
    private int quickReplyTotal = 0;
    private int quickReplyIndex = 0;
    private StringBuffer worldClockBuffer = new StringBuffer();
    private StringBuffer markBuffer = new StringBuffer();
    private int packetIndex2 = 1;
    private int packetCount = 1;
    private QuickMessageBean quickMessage = new QuickMessageBean();
    private String cachedPayload = null;
    private String cachedKey = null;
    private String bindMac = null;
    private int frameCount = 0;
    private int sentFrames = 0;
    private String lastCommand = null;
    /**
     * Result callbacks are keyed by command code plus sub-code, such as "907301". There is one
     * callback per key, and a newer request replaces a waiting one, so only the latest caller is
     * answered.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private BluetoothSppService.SppBinder sppService = null;
    private LogUploadSppService.LocalBinder logUploadService = null;
    private int dialMac = 0;
    private int maxPacketSize = 668;
    private int logRetryCount = 0;
    private Timer timer = new Timer();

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
            this.quickReplyBuffer3 = new StringBuffer();
            this.quickReplyBuffer3.append(totalHexStr);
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
                this.quickReplyBuffer3.append(itemIndex + replyHexLen + replyHexStr);
            }
            // the hex string is sent in packets of at most 398 characters
            this.quickReplyTotal = this.quickReplyBuffer3.toString().length() / 398;
            if (this.quickReplyBuffer3.toString().length() % 398 != 0) {
                ++this.quickReplyTotal;
            }
            LogUtils.info(TAG, "setQuickReply totalQuickReplyCount:" + this.quickReplyTotal);
            // Packets are numbered from 1. sendQuickReplyPackets starts sending from this index.
            this.quickReplyIndex = 1;
            this.sendQuickReplyPackets(uMac, bindConfig);
        }
    }


    /**
     * The mac must not be null, because it is lowercased before any check.
     */
    @Override
    public void setBreakValue(String mac, String type, boolean switcher, String time, BreakValue breakValue, BleDataCallback callback) {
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
                        this.dialNotify(this.currentMac2.toLowerCase(), notifyType);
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
    public void setWeather(String mac, ArrayCallback callBack) {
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
    public void setVolume(Integer sportType, String filePath) {
        RemoteApi.getInstance().uploadGpxFile(sportType, filePath, this.context);
    }

    /**
     * Starts log upload. It uses SPP when the classic link is bonded or bonding starts. If bonding
     * cannot start, it falls back to BLE.
     */
    @Override
    public void setAppConfig(Context context, String mac, IntCallback callback) {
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
                                this.openLogUploadNotify(this.currentMac2.toLowerCase(), 0, callback);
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
    public void setDeviceInfo(String mac, String height, String weight, String age, String sex, BleDataCallback callback) {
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
    public void setNotifyIds(String mac, List<Integer> sportsType, BleDataCallback callback) {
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
    public void setDialConfig(String mac, ResultCallback callback, ErrorOnlyCallback iTaskReminderCallBacks) {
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
            // The address is recorded before bonding is attempted. setAppConfig therefore uses it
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
                callback.onResult("2", "设备地址为空");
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
                callback.onResult("2", "未找到设备");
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
    public void clearDevice(String mac) {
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
    public void setUnit(String mac, BleDataCallback callback) {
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
            this.sendTaskReminderPackets(uMac, bindConfig);
        }
    }

}
