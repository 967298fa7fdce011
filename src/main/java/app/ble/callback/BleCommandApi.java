package app.ble.callback;

import android.content.Context;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.bean.DeviceRequestParams;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.MarkRecord;
import com.taltato.library.ble.bean.NoticeMsg;
import com.taltato.library.ble.bean.RequestHeader;
import com.taltato.library.ble.bean.WorldClockDst;
import com.taltato.library.ble.db.DeviceConfig;
import com.taltato.library.ble.db.UserConfig;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.BreakValue;
import com.taltato.library.utils.CardConfig;
import com.taltato.library.utils.ContactConfig;
import com.taltato.library.utils.QuickCardItem;
import com.taltato.library.utils.QuickReplyConfig;
import com.taltato.library.utils.SetCustomDialProps;
import com.taltato.library.utils.TaskConfig;

import java.util.List;

import negotiation.NegotiationCallback;
import result.ResultCallback;

/**
 * Device command surface: scanning, connecting, binding, and per-device settings addressed by an
 * id or address string.
 */
public interface BleCommandApi {
    /**
     * Scanning entry points: startScan and stopScan are paired; scanDevices reports through
     * BleScanResultCallback.
     */
    void startSearch(Context context);
    void setAppConfig(Context context, String filter, IntCallback callback);
    /**
     * connectDevice reports through a callback, while connectGatt also returns a boolean
     * immediately.
     */
    void connectDevice(String deviceId, ConnectionCallback callback);
    boolean connectGatt(String deviceId, GattCallback callback);
    /**
     * The bind methods report through NegotiationCallback rather than app.ble.callback types.
     */
    void bindAccount(Context deviceContext, String accountId, String imageUrl, NegotiationCallback negotiationCallback);
    void bindDeviceAccount(Context context, String contextType, String callerAddress, NegotiationCallback negotiationCallback);
    void disconnectDevice(String deviceId);
    void deleteDevice(String deviceId);
    void removeAccount(String accountId);
    void bindRemote(Context context, String str1, String str2, String str3, NegotiationCallback callback);
    void startScan(Context context);
    void stopScan();
    void scanDevices(Context context, BleScanResultCallback callback);
    /**
     * release, rebootDevice, resetDevice and clearAll take no device id.
     */
    void release();
    void rebootDevice();
    void resetDevice();
    void clearDevice(String deviceId);
    void setAutoSync(String deviceId, BleDataCallback callback);
    void setPassword(String deviceId, String password);
    /**
     * These read methods return their value directly instead of using a callback.
     */
    DeviceConfig readDeviceConfig(Context context, String deviceId);
    UserConfig readUserConfig(Context context, String deviceId);
    BindConfig readBindConfig(String deviceId);
    void setBreakValue(String deviceId, String sessionType, boolean isEnabled, String alertType, BreakValue breakValue, BleDataCallback callback);
    void setPhoneConfig(String recipientAddress, BleBindCallback messageCallback);
    void setFemaleCycleConfig(String deviceId, FemaleCycleConfig femaleCycleConfig, ResultCallback callback);
    void setPairCallback(String deviceId, BleConnectCallback callback);
    void setUpdateCallback(String str1, UpdateCallback callback);
    void setFindPhone(String deviceId, BleDataCallback callback);
    void setDeviceInfo(String userAddress, String address, String deviceName, String deviceId, String callerName, BleDataCallback callback);
    void setWeatherUnit(String deviceId, BleDataCallback callback);
    /**
     * Plain integer hours with no device id or callback.
     */
    void setTimeRange(int minHour, int maxHour, int baseHour);
    void setSmsConfig(String recipientAddress, String phoneNumber, String message, SyncProgressCallback callback);
    void removeBond(Context context, String supplierId);
    void setTaskList(String deviceId, List<TaskConfig> tasks, ResultCallback callback);
    void setLocation(String deviceId, String locationData, CodeCallback callback);
    void setCustomDial(String deviceId, String dialCode, boolean isEnabled, StringCallback callback);
    void clearAlarm(String deviceId);
    void setLocale(String deviceId, BleDataCallback callback);
    void clearAll();
    void setDialList(String deviceId, String callerAddress, String phoneNumber, String firmwareDate, List<SetCustomDialProps> dialProps, SyncProgressCallback callback);
    void clearBattery(String deviceId);
    void setCallConfig(Context context, String zone, boolean canRead, String writePermission);
    /**
     * Returns an int array; its length is not fixed by this signature.
     */
    int[] readSteps(Context context, String deviceId);
    void setLocationConfig(LocationConfig locationConfig, String deviceId, ResultCallback callback);
    void setWorldClock(String deviceId, List<WorldClockDst> worldClocks, ResultCallback callback);
    void setMusicConfig(String deviceId, String hexBytes, SyncResultCallback callback);
    void setCamera(String recipientAddress, BleDataCallback callback);
    void setScreenTimeout(String deviceId, int dialId, int touchEnabled, int sleepStart, int wakeTime, BleDataCallback callback);
    /**
     * Boxed Boolean and, for setVolume, Integer arguments can be null, unlike primitive
     * parameters.
     */
    void setEnabledFlag(String deviceType, Boolean messageNotification, BleDataCallback callback);
    void setAppList(String filePath, StringSuccessCallback callback);
    void setAppNotify(String deviceId, String notificationText, BleDataCallback callback);
    void setBrightnessMode(String erp, ResultCallback resultCallback);
    void setVoiceConfig(String erp, ResultCallback resultCallback);
    void setQuickReply(String deviceId, List<QuickReplyConfig> quickReplies, ResultCallback callback);
    void setDeviceTime(String deviceId, String language, BleDataCallback callback);
    void setStyle(String recipientAddress, String title, boolean isAvailable, String body, BleDataCallback callback);
    void setScanCallback(String deviceId, BleScanCallback callback);
    void setContactList(String recipientAddress, ContactListCallback callback);
    void setContactSync(String recipientAddress, List<String> contactIds, ResultCallback callback);
    void setMessageConfig(String deviceId, CardConfig messageConfig, BleDataCallback callback);
    void setQuickCards(String recipientAddress, List<QuickCardItem> quickCardItems, ResultCallback callback);
    void setMacAddress(String recipientAddress, String macAddress, BleDataCallback callback);
    void setGestureResult(String deviceId, boolean isEnabled, StringResultCallback callback);
    void setNotifyEnabled(String deviceId, boolean isEnabled, BleDataCallback callback);
    void setNotifyIds(String deviceId, List<Integer> notificationIds, BleDataCallback callback);
    void setSwitch(String recipientAddress, boolean isEnabled, BleDataCallback callback);
    /**
     * Synchronous read keyed by address and uuid strings.
     */
    String readDeviceName(String recipientAddress, String uuid);
    void setPinCode(String deviceId, String pinCode, BleDataCallback callback);
    void setWatchFace(String recipientAddress, String name, String timeOption, BleDataCallback callback);
    void setSleepData(long timestamp, long duration, String callerAddress, long volume, long percentage, long textSize, BleDataCallback callback);
    void setFitness(String recipientAddress, BleDataCallback callback);
    void setBatteryInfo(String recipientAddress, String callbackId, DataSyncCallback callback);
    void setStepGoal(String recipientAddress, ResultCallback callback);
    void setSmartAlert(String recipientAddress, boolean smartAlertConfig, BleDataCallback callback);
    void setVolume(Integer volume, String message);
    void setAlarmList(String deviceId, List<AlarmClockConfig> alarmClocks, BleDataCallback callback);
    void sendNotice(NoticeMsg noticeMsg);
    void setPhoneNumber(String recipientAddress, String phoneNumber, ResultCallback callback);
    void setContactConfig(String recipientAddress, List<ContactConfig> contactConfigs, BleDataCallback callback);
    void setHeartConfig(String recipientAddress, ResultCallback callback);
    void setAlarmEnabled(String deviceId, String pinCode, boolean isEnabled, BleDataCallback callback);
    boolean isBound(String deviceId, String pinCode);
    /**
     * Unrelated to BleServiceApi.setMode, which takes a Context and an int.
     */
    void setVibration(String deviceId, String pinCode, boolean isSettingEnabled, BleDataCallback callback);
    /**
     * Success and error go to two separate callback objects here, and also in setLanguage.
     */
    void setDialConfig(String recipientAddress, ResultCallback callback, ErrorOnlyCallback errorCallback);
    void setAutoLock(String deviceId, BleDataCallback callback);
    void setLanguageCode(String deviceId, String languageCode, BleDataCallback callback);
    void setHeartAlert(String recipientAddress, ResultCallback callback);
    void setWeather(String deviceId, ArrayCallback callback);
    void setUnit(String deviceAddress, BleDataCallback callback);
    void setBrightness(String deviceId, BleDataCallback callback);
    void setRingtone(String deviceId, BleDataCallback callback);
    void setHeartRate(String deviceId, String callerAddress, BleDataCallback callback);
    void setAlarmVolume(String deviceId, int volume, ResultCallback callback);
    boolean setSensorConfig(String deviceId, SensorCallback callback);
    /**
     * Methods returning boolean report success synchronously and take no callback.
     */
    void setName(String deviceId, String userName);
    void setCalendar(String recipientAddress, BleDataCallback callback);
    void setTime(String deviceAddress, BleDataCallback callback);
    void setWristMode(String deviceId, BleDataCallback callback);
    void setMusic(String deviceId, String setting, BleDataCallback callback);
    void setLanguage(String deviceId, ResultCallback callback, ErrorCallback errorCallback);
    void setMarkRecords(String deviceId, List<MarkRecord> markRecords, ResultCallback callback);
    boolean setR1AndR1Sign(String deviceAddress, String key, String unit, String value);
    void setDoNotDisturb(String deviceId, boolean isEnabled, BleDataCallback callback);
    boolean checkVersion(String deviceId, String key, String callerAddress, String value);
    void setHandedness(String recipientAddress, ResultCallback callback);
    void setOtaInfo(String deviceId, String pinCode, String value, ResultCallback callback);
    boolean isEnabled(String deviceId, String locateConfig);
    void queryFile(String deviceId, String setting, String value, FileCallback callback);
    void setVibrateConfig(String deviceId, ResultCallback callback);
    void setLocationMode(String deviceId, ResultCallback callback);
    boolean checkPermission(String deviceId, String newPassword, String value);
    void setSleepMode(String deviceId, String mode, BleDataCallback callback);
    /**
     * isDeviceConnected checks one id; isConnected below takes no argument.
     */
    boolean isPaired(String deviceId);

    void setAlarmState(String deviceId, DataSyncCallback callback);
    /**
     * Status and token requests share the RequestHeader and DeviceRequestParams inputs.
     */
    void requestDevice(String deviceId, RequestHeader header, DeviceRequestParams params, BleStatusCallback callback);
    void requestToken(String deviceId, RequestHeader header, DeviceRequestParams params, TokenCallback callback);
    boolean isConnected();
    boolean isScanning();
    boolean isReady();
    boolean isSupported(Context context);
    /**
     * Returns the connected devices as a BleDevice list.
     */
    List<BleDevice> getDevices();
    void setLocationList(String deviceId, List<LocationConfig> locationConfigs);
    void setFirmwareCallback(String deviceId, FirmwareCallback callback);
    void registerCallback(StateCallback callback);
    void saveDevice(Context context, String deviceId, String value);
    /**
     * Argument order is id, key, Context, unlike most methods, which take the Context first.
     */
    String readAddress(String deviceId, String key, Context context);

    /**
     * Turns the forwarding of one app's notifications to the watch on or off.
     */
    void setAppNotify(String mac, String packageName, boolean flag, BleDataCallback callback);
}
