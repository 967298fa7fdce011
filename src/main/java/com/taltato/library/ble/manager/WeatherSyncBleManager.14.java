package com.taltato.library.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.QrCodeUtils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.utils.BinaryConverter;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.DeviceConfigSave;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.QuickCardItem;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import spp.NegotiationCallback;
import spp.SppDataCallback;

import app.ble.exception.BleException;
import app.ble.callback.ArrayCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import app.ble.callback.BleScanResultCallback;
import app.ble.callback.CodeCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.FailSuccessCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.TokenCallback;
import app.ble.callback.UpdateCallback;
import result.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;

    private String macAddress = "";
    private String deviceName2 = "";
    private String data = "";
    private String deviceName3 = "";
    private boolean isBindingRequired = false;
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private String pendingMac = "";
    private BleScanCallback authResultCallback = null;
    private ArrayCallback deviceInfoCallback = null;
    private DataSyncCallback otaCallback = null;
    private SyncResultCallback epoCallback = null;
    private StringCallback dialCallback2 = null;
    private BleDataCallback commandCallback = null;
    private TokenCallback deviceConnectCallback = null;
    private UpdateCallback dataCallback2 = null;
    private SyncProgressCallback dataCallback3 = null;
    private CodeCallback deviceCallback = null;
    public static GattCallback connectCallback;
    private Context context = null;
    private String currentMac2 = "";
    private String currentCommand = null;
    private String dialCmd = null;
    private NegotiationCallback sppOtaCallback = null;
    private StringBuffer cityLog = new StringBuffer();
    private StringBuffer worldClockBuffer = new StringBuffer();
    private StringBuffer markBuffer = new StringBuffer();
    private int packetIndex2 = 1;
    private int packetCount = 1;
    private StringBuffer alarmBuffer = new StringBuffer();
    private StringBuffer contactBuffer = new StringBuffer();
    private int chunkCount = 1;
    private int retryCount2 = 0;
    /**
     * Keyed by lowercase mac, so every lookup lowercases first.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs; //当前的设备信息
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private LogUploadSppService.LocalBinder logUploadService = null;
    private boolean isSppConnected = false;
    private boolean isAuthenticated = false;
    private String contactPayload = null;
    private String contactChunk = null;
    private String bingMac = null;
    private int dialMac = 0;
    private int connectRetry = 0;
    private int bondRetry = 0;
    private int chunkIndex = 1;
    /**
     * This is volatile because requestToken clears it on one thread while others may read it.
     */
    public static volatile boolean isReconnecting;
    private int maxPacketSize = 668;
    private Handler handler;
    private Bundle extras;
    com.taltato.library.ble.receiver.BleReceiver bleReceiver;
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * This is the scheduled reconnect task. requestToken cancels and clears it when no token
     * callback is present.
     */
    Future<?> future;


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
        // This returns true only when Bluetooth is on and BaseKey reports the device as connected.
        if (!BaseKey.getInstance().isBluetoothEnabled()) return false;
        String finalMac = mac;
        if(!TextUtils.isEmpty(mac)) Logger.i(TAG, "mac:" + mac);
        // Connection state is looked up with the formatted, uppercased mac, while bindConfigs uses
        // the lowercase form.
        return BaseKey.getInstance().isConnected(MacUtils.formatMac(finalMac).toUpperCase());
    }

    @Override
    public void setLanguageCode(String mac, String tempSwitch, BleDataCallback callback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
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
    public void bindRemote(Context context, String pid, String mac, String version, NegotiationCallback sppOtaCallback) {
        if (TextUtils.isEmpty(mac)) {
            if (TextUtils.isEmpty(currentMac2)) return;
            mac = currentMac2.toLowerCase();
        }
        String finalMac = mac;
        BindConfig config = bindConfigs.get(finalMac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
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

        // This holds the OTA file path stored by checkPermission, and currentCommand holds the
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
                    sendHexSpp(WeatherSyncBleManager.this, hexMsg);
                }
            }, 1000L);
        } else {
            sendBatchMessage(finalMac, "ffff", 1, 1, "9040", otaPlayLoad);
        }
    }
    @Override
    public void setUpdateCallback(String mac, UpdateCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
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
    public String readAddress(String imagePath, String data, Context context) {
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
    public void rebootDevice() {

    }

    @Override
    public void setCustomDial(String mac, String data, boolean isNew, StringCallback callBack) {
        // mac is lowercased without an empty check, so it must not be null here.
        BindConfig config = bindConfigs.get(mac.toLowerCase());

        if (!BaseKey.getInstance().isBluetoothEnabled()) {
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
    public void setBrightnessMode(String mac, ResultCallback callback) {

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
    public void startSearch(Context context) {
        Log.d(TAG, "initSpeechUtility: ");
    }

    @Override
    public void setAutoLock(String mac, BleDataCallback callback) {
        // This delegates to findDevice with the value "00".
        findDevice(mac, "00", callback);
    }

    @Override
    public void setContactConfig(String mac, List<ContactConfig> contactConfigs, BleDataCallback callback) {
        BindConfig config = bindConfigs.get(mac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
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
    public boolean checkPermission(String mac, String filePath, String length) {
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
    public void setVoiceConfig(String mac, ResultCallback callback) {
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
    public void setHeartConfig(String mac, ResultCallback callback) {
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

    private WeatherSyncBleManager() {
        if (connectCallback == null) Log.d(TAG, "mConnectCallBack is null 2");
        Log.d(TAG, "DevicesManager created");

    }

    /**
     * The holder class creates the single instance on first access, and class initialisation makes
     * that creation thread-safe.
     */
    private static class DeviceManagerHolder2 {
        private static final WeatherSyncBleManager INSTANCE = new WeatherSyncBleManager();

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
        public void onSendFailed(BleException exception) {
            Logger.d(getLogTag(), "send " + getSessionCallback(WeatherSyncBleManager.this).getName() + " cmd fail.");
            if(getSessionCallback(WeatherSyncBleManager.this) == LogStage.END || config == null) {
                Logger.d(getLogTag(), "notify finish.");
                WatchLogManager.getInstance().stop();
            } else {
                Logger.d(getLogTag(), "send next cmd:" + getSessionCallback(WeatherSyncBleManager.this).getName());
                setCurrentStage(WeatherSyncBleManager.this, getSessionCallback(WeatherSyncBleManager.this).copy());
                writeBleData(WeatherSyncBleManager.this, config.getBleDevice(), config.getLogUploadServiceUUID(), config.getLogUploadCharacterUUidWrite(), getSessionCallback(WeatherSyncBleManager.this).getData(), this);
            }
        }

        /**
         * Progress is only logged. Moving on to the next stage happens only in onSendFailed.
         */
        @Override
        public void onSendProgress(int current, int total, byte[] justWrite) {
            Logger.d(getLogTag(), "send " + getSessionCallback(WeatherSyncBleManager.this).getName() + " cmd success.");
        }
    }
}
