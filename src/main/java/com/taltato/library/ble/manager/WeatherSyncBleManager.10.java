package com.taltato.library.ble.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DialCommandData;
import com.taltato.library.ble.bean.DialConfigData;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.ble.library.BleLibrary;
import com.taltato.library.ble.receiver.BleReceiver;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.DialImageUtils;
import com.taltato.library.ble.utils.VibrationController;
import com.taltato.library.utils.BinaryConverter;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MacUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.SetCustomDialProps;
import com.taltato.library.utils.UrlBean;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.DataSyncCallback;
import callback.DeviceEventCallback;
import app.ble.callback.ErrorCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.SensorCallback;
import app.ble.callback.StateCallback;
import callback.StatusUpdateCallback;
import app.ble.callback.StringCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.exception.BleException;
import gatt.BleConnectCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import result.ResultCallback;

/**
 * Sends BLE/SPP commands to the watch. Most commands find their device config in the shared
 * bindConfigs map and report failures as string codes: "1" Bluetooth off, "2" no device config,
 * "3" not connected, "4" missing argument.
 */
public class WeatherSyncBleManager implements BleCommandApi {

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private String macAddress = "";
    private String deviceName2 = "";
    private String data = "";
    private String deviceName3 = "";
    private BluetoothGattService gattService = null;
    private BluetoothGattService otaService = null;
    private BluetoothGattService otaService2 = null;
    private BluetoothGattService controlService = null;
    private String deviceAddress = "";
    private String deviceId = "";
    private DeviceEventCallback bleCallbackHolder;
    private ConnectionCallback statusCallback = null;
    private ArrayCallback deviceInfoCallback = null;
    private DataSyncCallback otaCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private StringCallback dialCallback2 = null;
    private BleDataCallback commandCallback = null;
    private ErrorCallback bleStatusListener = null;
    private Context context = null;
    private Handler handler;
    private Bundle extras;

    private final static String TAG;

    private String currentMac2 = "";

    /**
     * Shared by all instances. Lookups lower-case the MAC first, so entries must be stored under
     * lower-case keys.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;

    private String pairedBtMac = null;

    private long fileLength = 0;
    private boolean isWaiting = false;

    private int sendCount = 0;
    private int connectState = 1;

    private String dialCmd = null;
    private String lastMac = null;
    private StringBuffer buffer = new StringBuffer();

    private int retryCount2 = 0;

    private BleLibrary bleLibrary = null;

    BleReceiver bleReceiver;

    private TextToSpeech textToSpeech;

    public static boolean dialCancelled;

    private boolean dialInProgress = false;

    public static ExecutorService dialExecutor;
    public static ExecutorService bleExecutor;

    public static Future<Integer> connectFuture;
    public static Future<Integer> bleWriteFuture;

    /**
     * Keyed per request kind. A new request of the same kind replaces the earlier callback, so
     * only the latest caller of that kind gets the reply.
     */
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * removeCallback upper-cases its key before lookup, so entries are expected under upper-case
     * keys.
     */
    private LinkedHashMap<String, ResultCallback> notifyCallbacks = new LinkedHashMap<>();

    public static volatile boolean isReconnecting = false;
    /**
     * Static, so a later connectGatt call redirects events meant for an earlier caller, including
     * the delayed failure posted on the unbind path.
     */
    public static GattCallback connectCallback;

    private int logUploadCount = 0;

    private LogUploadSppService.SppServiceCallback logUploadService = null;

    private boolean isAuthenticated = false;

    private String lastCommand2 = null;
    private int dialRetry = 0;

    private String dialDeviceMac = null;

    private int dialMac = 0;
    private int maxPacketSize = 668;

    private boolean isBindingRequired = false;

    private String currentMac3 = "";

    /**
     * Checks run in this order: no current device, Bluetooth off, no config, not connected, empty
     * type. The config always comes from currentMac2. mac only chooses where queued frames go, and
     * falls back to currentMac2 when empty. A type other than "0", "1" or "2" returns without ever
     * calling the callback.
     */
    @Override
    public void setOtaInfo(String mac, String type, String data, ResultCallback callback) {
        if (TextUtils.isEmpty(currentMac2)) {
            callback.onResult("2", "未找到设备");
            return;
        }
        BindConfig bleConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            callback.onResult("1", "未开启蓝牙");
            return;
        }
        if (bleConfig != null && bleConfig.getBleDevice() != null) {
            if (!isPaired(currentMac2)) {
                callback.onResult("3", "设备未连接");
                return;
            }
            if (TextUtils.isEmpty(type)) {
                callback.onResult("4", "type参数为空");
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
                    callback.onResult("4", "data参数为空");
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
                    callback.onResult("4", "data参数为空");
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
            callback.onResult("2", "未找到设备");
        }
    }

    @Override
    public boolean connectGatt(String mac, GattCallback callback) {
        // Any running bleLibrary session is stopped before Bluetooth is checked, so even a call
        // that returns false ends it.
        if (bleLibrary != null) {
            bleLibrary.stop();
        }
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            return false;
        }
        android.util.Log.d(TAG, "connectBleDevice mBleDevices:" + MapUtils.format(bindConfigs));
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
                    connectCallback.onConnectFail(null, null);
                }
            }, 2000);
            return true;
        }
        BaseKey.getInstance().connect(bleConfig.getBleDevice(), new BleConnectCallback() {
            @Override
            public void onConnectFail(BleDevice dev, BleException e) {
                Logger.info(TAG, "onConnectFail:" + e.getDescription());
                GattCallback gattCallback = connectCallback;
                if (gattCallback != null) {
                    gattCallback.onConnectFail(dev, e);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice dev, BluetoothGatt gatt, int status) {
                Logger.info(TAG, "onConnectSuccess:" + AddressUtils.format(dev.getMac()));
                // Success goes to this call's own callback argument, while failures and
                // disconnects go through the static connectCallback.
                connectDevice(WeatherSyncBleManager.this, mac, dev, 511, bleConfig, gatt, status, callback);
                dialCancelled = false;
                setRetryFlag(WeatherSyncBleManager.this, false);
                setLastResponse(WeatherSyncBleManager.this, mac.toLowerCase());
                setTargetMac(WeatherSyncBleManager.this, null);
                setOtaFlag(WeatherSyncBleManager.this, true);
                WatchNotificationService.isRunning = false;
                String msg = context.getResources().getString(R.string.device_connected);
                Log.e(TAG, "======>msg:" + msg);
                BleStatusService.getInstance().updateNotification(msg, true, new StatusUpdateCallback() {
                    @Override
                    public void onUpdated(boolean needConnected) {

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

                VibrationController.init(getContext(WeatherSyncBleManager.this));
                VibrationController.stop();
                // Reporting is skipped when no callback is set or the disconnect is flagged
                // silent. The notification update and alarm clearing still run.
                if (connectCallback == null || isSilentDisconnect(WeatherSyncBleManager.this)) {
                    Logger.info(TAG, "mConnectCallBack is null");
                    Log.e(TAG, "mConnectCallBack is null");
                } else {
                    // Always passes false as isActiveDisConnected, whatever the library reported.
                    connectCallback.onDisConnected(false, dev, gatt, status);
                }
                String msg = context.getResources().getString(R.string.device_disconnected);
                BleStatusService.getInstance().updateNotification(msg, false, new StatusUpdateCallback() {
                    @Override
                    public void onUpdated(boolean needConnected) {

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
    public void removeBond(Context context, String userId) {
        Logger.info(TAG, "saveUserConfig userId:"+ userId);
        UserConfig userConfig = readUserConfig(context, userId);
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
                bindConfigs.remove(mac);
            }
        }
    }

    @Override
    public void setDialList(String did, String mac, String filePath, String md5, List<SetCustomDialProps> dialProps, SyncProgressCallback callBack) {
        BindConfig bleConfig = bindConfigs.get(mac.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            callBack.onResult("1", "请打开手机蓝牙");
            return;
        }
        if (bleConfig == null || bleConfig.getBleDevice() == null) {
            callBack.onResult("1", "未发现设备");
            return;
        }
        if (!isPaired(mac)) {
            callBack.onResult("3", "设备未连接");
            return;
        }

        if (dialProps == null || dialProps.size() == 0) {
            Log.e(TAG, "=====Test: param is null");
            if (TextUtils.isEmpty(filePath)) {
                callBack.onResult("4", "参数为空");
                return;
            }
            if (TextUtils.isEmpty(md5)) {
                callBack.onResult("4", "参数为空");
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
                            DialImageUtils.saveBitmapAsJpeg(resource, getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg");
                            setLastMac(WeatherSyncBleManager.this, DialImageUtils.createCustomDialFile(getContext(WeatherSyncBleManager.this), getContext(WeatherSyncBleManager.this).getExternalFilesDir(null).getAbsolutePath() + "/net.jpg" , did));
                            Log.e(TAG, "=====Test:" + url.getUri());
                            if (!"".equals(getCurrentMac(WeatherSyncBleManager.this))) {
                                File updateFileNet = new File(getCurrentMac(WeatherSyncBleManager.this));
                                setLastSendTime(WeatherSyncBleManager.this, updateFileNet.length());
                                String dialPlayLoad = CommandPayloadBuilder.buildCustomDialPayload(dialProps.size(), dialProp, "01", "" + getTimestamp(WeatherSyncBleManager.this), md5, bleConfig.getSessionKey());
                                Log.d(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLength:" + getTimestamp(WeatherSyncBleManager.this));
                                if (isServiceReady(WeatherSyncBleManager.this)) {
                                    String hexMsg = HealthDataParser.packFrame( "ffff", 1, 1,"9063", dialPlayLoad);
                                    Logger.info(TAG, "startDialUpdateLoad hexMsg:" + hexMsg);
                                    sendHexSpp(WeatherSyncBleManager.this, hexMsg);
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
    public boolean setSensorConfig(String mac, SensorCallback callBack) {
        AppDatabase.getInstance(context).deviceConfigDao()
                .getByMac(mac.toLowerCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bleConfig -> deliverDeviceConfig(callBack, bleConfig), e -> handleDeviceConfigError(callBack, e));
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
    public void setSwitch(String mac, boolean type, BleDataCallback callback) {
        BindConfig bleConfig = bindConfigs.get(currentMac2.toLowerCase());
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            callback.onResult("1", "未开启蓝牙");
            return;
        }
        if (bleConfig != null && bleConfig.getBleDevice() != null) {
            if (!isPaired(currentMac2)) {
                callback.onResult("3", "设备未连接");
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
            callback.onResult("2", "未找到设备");
        }
    }

    @Override
    public void registerCallback(StateCallback callBack) {
        if (!BaseKey.getInstance().isBluetoothEnabled()) {
            callBack.onResult(false);
            return;
        }
        callBack.onResult(true);
    }
}
