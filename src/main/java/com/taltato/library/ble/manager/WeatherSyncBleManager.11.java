package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.session.MediaController;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import com.alibaba.fastjson.JSON;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DialCommandData;
import com.taltato.library.ble.bean.QuickMessageBean;
import com.taltato.library.ble.library.BleLibrary;
import com.taltato.library.ble.service.BluetoothSppService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.BleConstants2;
import com.taltato.library.ble.utils.EpoFileVerifier;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.ContactLoader;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.ble.callback.BleBindCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import app.ble.callback.ContactListCallback;
import app.ble.callback.StringSuccessCallback;
import app.ble.callback.SyncProgressCallback;

import result.ResultCallback;

/**
 * Implements BleCommandApi over the bound devices in bindConfigs. Failure codes follow one scheme:
 * "1" Bluetooth off, "2" device not found, "3" not connected, "4" missing parameter, "5" value out
 * of range. Most commands are encrypted with the device's session key before being queued.
 */
public class WeatherSyncBleManager implements BleCommandApi {

    private static final String TAG;
    /**
     * Configs are keyed by lower-cased address. The map is static, so all instances share it.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;

    private Handler handler;
    private TextToSpeech textToSpeech;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private String currentMac = "";
    private String currentName = "";
    private String currentPid = "";
    private String currentVersion = "";
    private BluetoothGattService gattService = null;
    private BleConnectCallback authCallback = null;
    private BleScanCallback authResultCallback = null;
    private BleBindCallback alarmCallback = null;
    private BleDataCallback commandCallback = null;
    private Context context = null;
    private String currentMac2 = "";
    private String lastMac = null;
    private String epoFilePath = null;
    private String pendingVitalityMac = null;
    private int replyCount = 0;

    private StringBuffer logBuffer = new StringBuffer();
    private StringBuffer recordBuffer = new StringBuffer();
    private BleLibrary bleLibrary = null;

    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();
    private volatile AtomicInteger notifyCount = new AtomicInteger(0);
    private ServiceConnection sppServiceConnection = null;
    private BluetoothSppService.LocalBinder sppBinder = null;
    private ServiceConnection logUploadServiceConnection = null;
    private LogUploadSppService.LocalBinder logUploadBinder = null;
    private int dialMac = 0;
    private int maxPacketSize = 668;

    /**
     * 下发 0002 指令 (空负载)
     */
    @Override
    public void setLocale(String mac, BleDataCallback callBack) {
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

    private long lastCallTime = 0;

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
    public void setAlarmVolume(String mac, int sleepMinutes, ResultCallback callback) {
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
    public void setVibrateConfig(String mac, ResultCallback callBack) {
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
        Log.d(TAG, "sendR1AndSign mBleDevices:" + MapUtils.toJsonString(bindConfigs));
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
        handler.sendMessageDelayed(message, notifyCount.get() * 50L);
    }

    @Override
    public void setPairCallback(String mac, BleConnectCallback pairCallback) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            pairCallback.onAddressResult("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenticationRequset mBleDevices:" + MapUtils.toJsonString(bindConfigs));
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
            loadBindConfig(mac.toLowerCase());
        }
    }

    /**
     * 读取手机联系人并回调
     */
    @Override
    public void setContactList(String bleAddr, ContactListCallback contactListCallback) {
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
    public void setAppList(String appName, StringSuccessCallback successCallback) {
        if (successCallback == null) return;
        if (appName != null) {
            Log.e(TAG, "联系人：" + appName);
            successCallback.success(appName);
        } else {
            successCallback.onError("empty", "Name is empty");
        }
    }

    @Override
    public String readDeviceName(String devId, String name) {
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
    public void setEnabledFlag(String mac, Boolean enabledFlag, BleDataCallback callBack) {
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
        // This only updates the cached flag and sends nothing, so no connection check is made and
        // the callback is not called.
        config.setCallRemindFlag(enabledFlag);
        bindConfigs.put(mac.toLowerCase(), config);
    }

    @Override
    public void sendAuthenResult(String mac, BleScanCallback callBack) {
        if (!BleClient.getInstance().isBluetoothEnabled()) {
            callBack.onResult("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenResult mBleDevices:" + MapUtils.toJsonString(bindConfigs));
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (config == null) {
            callBack.onResult("9", "缓存获取设备信息失败");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onResult("3", "设备未连接");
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
            callBack.onResult("10", "秘钥获取失败");
        }
    }

    private MediaController mediaController;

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
    public void setDeviceTime(String mac, String type, BleDataCallback callBack) {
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
    public void setScreenTimeout(String mac, int rateHighLimit, int rateLowerLimit, int sportRateHighLimit, int bloodOxyLowerLimit, BleDataCallback callBack) {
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

}
