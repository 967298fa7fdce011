package com.taltato.library.ble.manager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.Condition;
import com.taltato.library.ble.bean.Weather;
import com.taltato.library.ble.bean.WeatherInfo;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.ble.utils.RetryWithDelay;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.WeatherConditionCodes;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import blecallback.MtuCallback;

import app.ble.exception.BleException;

import app.ble.callback.BleConnectCallback;
import app.ble.callback.BleBindCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.StringResultCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.IntCallback;
import app.ble.callback.SyncProgressCallback;
import app.ble.callback.SyncResultCallback;
import app.ble.callback.DataSyncCallback;
import app.ble.callback.CodeCallback;
import app.ble.callback.ArrayCallback;
import app.ble.callback.SensorCallback;
import app.ble.callback.NamedItem;

import result.ResultCallback;

public class WeatherSyncBleManager implements BleCommandApi {
    private static final String TAG;
    private String macAddress = "";
    private String deviceName2 = "";
    private String deviceName3 = "";
    private Handler handler;
    private ConnectionCallback statusCallback = null;
    private StringResultCallback connectCallback2 = null;
    private BleConnectCallback authCallback = null;
    private ArrayCallback deviceInfoCallback = null;
    private DataSyncCallback otaCallback = null;
    private SyncProgressCallback dataCallback3 = null;
    private CodeCallback deviceCallback = null;
    private SyncResultCallback epoCallback = null;
    private BleBindCallback alarmCallback = null;
    private NamedItem bleCallbackHolder;
    private BleDataCallback commandCallback = null;
    private Context context = null;
    private BindConfig currentConfig;
    private long lastSendTime = 0;
    private long lastReceiveTime = 0L;
    private int sendSequence = 1;
    private int mtuIndex = 1;
    private String currentMac = null;
    private int weatherIndex = 0;
    private StringBuffer recvBuffer = new StringBuffer();
    private StringBuffer recvBuffer2 = new StringBuffer();
    private StringBuffer recvBuffer3 = new StringBuffer();
    private int totalCount = 0;
    private int currentIndex = 0;
    private int weatherSendCount = 0;
    private int weatherSendIndex = 0;
    private int logReconnectCount = 0;
    private String lastHexMsg4 = null;
    private Bundle extras;
    private static int retryCount4;
    private static boolean isPaused;
    public static boolean isRunning;
    public static Future<Integer> connectFuture;
    /**
     * Keys are lowercased MAC addresses. Every put and get in this class lowercases first, and a
     * key in another case would miss its entry.
     */
    public static ConcurrentHashMap<String, BindConfig> bindConfigs;
    public static ExecutorService dialExecutor;
    public static ExecutorService bleExecutor;
    public static boolean dialCancelled;
    private String cmdHex = null;
    private String lastConfigMac = null;
    private String pendingAuthKey = null;
    private int mtuCount = 0;
    private String rlData = null;
    private String dkData = null;
    private int retryCount = 0;
    private ConcurrentHashMap<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private String currentQuickReplayCmd = null;
    private boolean otaTestFlag = false;
    private String pendingMac = null;
    private int defaultWeatherSendCount = 0;
    private CompositeDisposable disposables = new CompositeDisposable();
    private RetryWithDelay dialRetryPolicy = new RetryWithDelay(3, 20L);
    int dialCount = 0;

    /**
     * dialCount goes up before the Bluetooth check, so it also counts attempts that stop there.
     * With Bluetooth off and no status callback set, nothing is reported.
     */
    private void openOtaNotify(String pendingOtaAddress, int pendingOtaMac) {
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
                if (getRetryCount2(WeatherSyncBleManager.this) < 4) {
                    connectDevice(WeatherSyncBleManager.this, pendingMac, finalPendingOtaBleDevice6, 247, finalPendingBindConfig3, bluetoothGatt, pendingOtaResult, finalPendingOtaCallback4);
                } else {
                    setDialRetry(WeatherSyncBleManager.this, 0);
                    finalPendingOtaCallback4.onGattRequest(finalPendingOtaBleDevice6, bleException);
                    WeatherSyncBleManager.this.disconnectDevice(pendingMac);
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
        weatherSyncBleManager.onReceiveQuickMessage(bindConfig, str);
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
        weatherSyncBleManager.dialNotify(str, i);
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
        weatherSyncBleManager.openLogUploadNotify(str, i, intCallback);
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
        return weatherSyncBleManager.currentMac;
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
        b.lastReceiveTime = j;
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
}
