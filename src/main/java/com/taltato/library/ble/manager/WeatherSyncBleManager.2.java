package com.taltato.library.ble.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.bean.VitalityBean;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.library.search.SearchResult;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.DialImageUtils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.SetCustomDialProps;
import com.taltato.library.utils.TaskConfig;
import com.taltato.library.utils.UrlBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.ErrorOnlyCallback;
import app.ble.callback.FirmwareCallback;
import app.ble.callback.IntCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.SyncProgressCallback;

import result.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;

    // 静态变量 - 设备数据
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    public static ExecutorService dialExecutor;

    // ==================== 命令码常量 ====================
    private static final String CMD_NOTNEED_REPLY_MSG = "ffff";

    // 功能相关命令码
    private static final String CMD_GET_TASK_REMINDER = "907200";              // 获取待办事项提醒
    private static final String CMD_GET_VITALITR_DATA = "907900";              // 获取日常活动量(MD)

    private static final String CMD_GET_WORLD_CLOCK_ID = "906f00";             // 世界时钟
    private static final String CMD_GET_WORLD_CLOCK_DST = "908300";             // 世界时钟DST时间

    //dial
    private static final String CMD_REQ_DIAL_UPLOAD = "9075";                  // 表盘上传
    private String macAddress = "";
    private String deviceName2 = "";
    private String deviceName3 = "";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private BluetoothGattService controlService = null;
    private String deviceAddress = "";
    private String deviceId = "";
    private ConnectionCallback statusCallback = null;
    private BleConnectCallback authCallback = null;
    private ArrayCallback deviceInfoCallback = null;

    private SyncProgressCallback dataCallback3 = null;
    private StringCallback dialCallback2 = null;

    private Bundle extras;

    private BleDataCallback commandCallback = null;
    private ErrorOnlyCallback deviceListener = null;
    private Context context = null;

    private boolean connected = false;
    private String currentMac2 = "";
    private String pairedBtMac = null;

    private long fileLength = 0;
    private int retryCount3 = 0;
    private int sendCount = 0;

    private int connectState = 1;

    private String lastMac = null;

    private StringBuffer logBuffer = new StringBuffer();
    private StringBuffer markBuffer = new StringBuffer();

    private QuickMessageBean quickMessage = new QuickMessageBean();

    private TimerTask timerTask2;

    Future<?> taskFuture;

    /**
     * Keyed by the request command code. Each parser removes its entry after the first delivery,
     * so a reply with no waiting entry is dropped.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    //sppService
    private ServiceConnection otaConnection = null;

    private ServiceConnection logConnection = null;
    private LogUploadSppService.LocalBinder logUploadService = null;

    private boolean isSppConnected = false;

    private boolean isSppReady = false;

    private Intent pendingIntent = null;

    private boolean isAuthenticated = false;

    private String lastCommand2 = null;

    private int dialRetry = 0;
    private int dialMac = 0;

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
    private void parseTaskReminder(String taskReminder, boolean z) {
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
            deviceListener.onResult(MapUtils.toJson(taskConfigList));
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
        String hexMsg = HealthDataParser.buildHexMessage(value, count, index, cmd, playload);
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
    private void parseVitalityData(String vitalityData) {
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
                setSppBinder(WeatherSyncBleManager.this, (BluetoothSppService.SppBinder) service);
                // connect2 is called before reconnectOta, so the OTA reconnect runs only after the
                // binder has the adapter, device and MAC.
                getSppBinder(WeatherSyncBleManager.this).connect2(getBluetoothAdapter(WeatherSyncBleManager.this),
                        getBluetoothDevice(WeatherSyncBleManager.this), mac, reConnect,
                        getHandler(WeatherSyncBleManager.this));
                getSppBinder(WeatherSyncBleManager.this).reconnectOta();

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
    private void parseWorldClock(String worldClock) {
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
        weatherSyncBleManager.notifyDialIdsResult(z, errorCode, str);
    }

    /**
     * The MAC is lower-cased for both the bindConfigs key and the database lookup. A missing entry
     * reports failure code "2" to authCallback and returns null.
     */
    private BindConfig getBindConfig(String str) {
        BindConfig bindConfig = bindConfigs.get(str.toLowerCase());
        if (bindConfig == null) {
            authCallback.onFailure("2", "未发现设备");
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
    private void parseWorldClockDst(String worldClockDst) {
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
     * Only deviceId "888612945" is handled here; every other id is passed to setDialList. This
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
                    String cmd = HealthDataParser.buildHexMessage(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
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
                            String cmd = HealthDataParser.buildHexMessage(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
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
                            DialImageUtils.saveBitmap(bitmap, getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg");
                            setLastMac(WeatherSyncBleManager.this, DialImageUtils.createDialFile(getContext(WeatherSyncBleManager.this), getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg", deviceId));
                            Log.e(getLogTag(), "=====Test:" + bean.getUri());
                            if (!"".equals(getCurrentMac(WeatherSyncBleManager.this))) {
                                setLastSendTime(WeatherSyncBleManager.this, new File(getCurrentMac(WeatherSyncBleManager.this)).length());
                                Log.e(getLogTag(), "=====CMF_2_ID fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                String fileLengthHex = CommandPayloadBuilder.padLeft(ByteUtils.intToHex((int) getTimestamp(WeatherSyncBleManager.this)), 8);
                                String littleEndianHex = HexUtils.bigToLittleEndian(fileLengthHex);
                                Log.d(getLogTag(), "=====CMF_2_ID fileDialLengthByte:" + fileLengthHex + " big2LittleFileDialLengthByte:" + littleEndianHex);
                                String encryptedData = CommandPayloadBuilder.encrypt(dialDataHex + littleEndianHex, bindConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "dial encrypted data in type(3):" + encryptedData);
                                Log.d(getLogTag(), "dialPlayLoad:" + encryptedData + " fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                if (isServiceReady(WeatherSyncBleManager.this)) {
                                    String cmd = HealthDataParser.buildHexMessage(CMD_NOTNEED_REPLY_MSG, 1, 1, CMD_REQ_DIAL_UPLOAD, encryptedData);
                                    LogUtils.debug(getLogTag(), "startDialUpdateLoad hexMsg:" + cmd);
                                    sendHexSpp(WeatherSyncBleManager.this, cmd);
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
            setDialList(deviceId, macAddress, address, displayId, props, syncProgress);
        }
    }

    /**
     * A null config only logs and returns. Otherwise quickMessage is cleared to null, so later
     * readers must handle null, and "01" encrypted with the session key is queued for currentMac2
     * under "906E".
     */
    private void notifyReplyTimeout(BindConfig config) {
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

}
