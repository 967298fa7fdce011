/*
 * Declares the commands sent to a Bluetooth device and its helpers. These cover scanning,
 * connecting, binding and pairing, then reading and writing settings such as alarms, contacts,
 * dials, units, reminders and firmware data. Most methods take a String parameter named deviceId,
 * recipientAddress, deviceAddress or similar. Results come back through one of this package's
 * callback interfaces, or through ResultCallback and NegotiationCallback from other packages. A
 * few methods return values directly instead: boolean checks, config objects, Strings, an int
 * array and a device list. The interface enforces no call order, and start and stop pairs such as
 * startScan and stopScan are independent methods.
 */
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

public interface BleCommandApi {
    void initSpeechUtility(Context context);
    /**
     * IntCallback has two methods, onCodeResult(int) and onLabelResult(deviceId, label), so every
     * implementer must supply both.
     */
    void requestLogUpload(Context context, String filter, IntCallback callback);
    /**
     * The outcome arrives through ConnectionCallback: onConnected takes no arguments, while
     * onConnectFailed carries a String code and a message.
     */
    void connectDevice(String deviceId, ConnectionCallback callback);
    /**
     * Unlike connectDevice, this returns a boolean at once and also takes a GattCallback, whose
     * methods expose the raw BluetoothGatt and an int status.
     */
    boolean connectGatt(String deviceId, GattCallback callback);
    /**
     * cancelSppUpdate, consultSppParams and startSppUpdate all report through NegotiationCallback;
     * cancel takes accountId and imageUrl, where start takes str1 to str3.
     */
    void cancelSppUpdate(Context deviceContext, String accountId, String imageUrl, NegotiationCallback negotiationCallback);
    void consultSppParams(Context context, String contextType, String callerAddress, NegotiationCallback negotiationCallback);
    /**
     * disConnectDevice, deleteDevice and unBindDevice each take only the id, return nothing and
     * take no callback.
     */
    void disConnectDevice(String deviceId);
    void deleteDevice(String deviceId);
    void startSpeak(String accountId);
    void startSppUpdate(Context context, String str1, String str2, String str3, NegotiationCallback callback);
    /**
     * startScan takes no callback; scanDevices hands each BluetoothDevice to
     * BleScanResultCallback, and isScanning returns a plain boolean.
     */
    void startScan(Context context);
    void stopScan();
    void scanDevices(Context context, BleScanResultCallback callback);
    /**
     * release, stopSpeak, openNotification and clearAll take no device id.
     */
    void release();
    void stopSpeak();
    void openNotification();
    void unBindDevice(String deviceId);
    void queryWorkoutDetect(String deviceId, BleDataCallback callback);
    void setPassword(String deviceId, String password);
    /**
     * These three read synchronously: DeviceConfig and UserConfig need a Context, while
     * readBindConfig needs only the id.
     */
    DeviceConfig getDeviceConfig(Context context, String deviceId);
    UserConfig getUserConfig(Context context, String deviceId);
    BindConfig readBindConfig(String deviceId);
    void sendSedenWaterReminder(String deviceId, String sessionType, boolean isEnabled, String alertType, BreakValue breakValue, BleDataCallback callback);
    /**
     * Reports through BleBindCallback, whose onBindState passes a bond boolean, unlike the many
     * setters here that use BleDataCallback.
     */
    void setPhoneConfig(String recipientAddress, BleBindCallback messageCallback);
    void setFemaleCycleConfig(String deviceId, FemaleCycleConfig femaleCycleConfig, ResultCallback callback);
    /**
     * Registers a BleConnectCallback for one id; its methods carry pairing results, readiness with
     * a BleDevice, and address messages.
     */
    void setPairCallback(String deviceId, BleConnectCallback callback);
    /**
     * Takes a single String named str1; UpdateCallback offers success with a versionInfo string,
     * or a failure with a type and a message.
     */
    void getSnNumber(String str1, UpdateCallback callback);
    void setFindPhone(String deviceId, BleDataCallback callback);
    void setUserInfo(String userAddress, String address, String deviceName, String deviceId, String callerName, BleDataCallback callback);
    void setDailyTargetToCMF(String deviceId, BleDataCallback callback);
    /**
     * Only three ints are passed, with no device id and no callback; any range rules for minHour,
     * maxHour and baseHour belong to the implementation.
     */
    void setTimeRange(int minHour, int maxHour, int baseHour);
    /**
     * SyncProgressCallback adds progress reports with a recordType, two long counters and a status
     * int, on top of code, done and failure.
     */
    void setSmsConfig(String recipientAddress, String phoneNumber, String message, SyncProgressCallback callback);
    void saveUserConfig(Context context, String supplierId);
    void setTaskList(String deviceId, List<TaskConfig> tasks, ResultCallback callback);
    /**
     * CodeCallback returns an int on success but a String code plus a location on failure, so the
     * code's type differs by path.
     */
    void setLocation(String deviceId, String locationData, CodeCallback callback);
    void setCustomDial(String deviceId, String dialCode, boolean isEnabled, StringCallback callback);
    void clearAlarm(String deviceId);
    void getBattery(String deviceId, BleDataCallback callback);
    void clearAll();
    void galleryStart(String deviceId, String callerAddress, String phoneNumber, String firmwareDate, List<SetCustomDialProps> dialProps, SyncProgressCallback callback);
    void clearBattery(String deviceId);
    void updateUserConfig(Context context, String zone, boolean canRead, String writePermission);
    /**
     * Returns an int array directly rather than through a callback; this signature does not fix
     * the array's length.
     */
    int[] getColors(Context context, String deviceId);
    /**
     * The argument order differs from the commands around it: the LocationConfig comes before
     * deviceId.
     */
    void startSendGpsToDevice(LocationConfig locationConfig, String deviceId, ResultCallback callback);
    void setWorldClock(String deviceId, List<WorldClockDst> worldClocks, ResultCallback callback);
    /**
     * hexBytes is a String, so any byte payload must arrive as text; SyncResultCallback reports
     * code, progress, done and failure.
     */
    void setMusicConfig(String deviceId, String hexBytes, SyncResultCallback callback);
    void getDialChangeData(String recipientAddress, BleDataCallback callback);
    void setHealtKeepMonitor(String deviceId, int dialId, int touchEnabled, int sleepStart, int wakeTime, BleDataCallback callback);
    /**
     * Boxed Boolean and, for uploadStrava, Integer arguments can be null, unlike primitive
     * parameters.
     */
    void setCallRemind(String deviceType, Boolean messageNotification, BleDataCallback callback);
    void checkContactName(String filePath, StringSuccessCallback callback);
    /**
     * This is the three-argument setAppNotify; the overload at the end of the interface takes mac,
     * packageName and a boolean flag instead.
     */
    void setAppNotify(String deviceId, String notificationText, BleDataCallback callback);
    /**
     * getQuickCardList and getQuickReplies take only erp and a ResultCallback, while their setters
     * take typed lists.
     */
    void getQuickCardList(String erp, ResultCallback resultCallback);
    void getQuickReplies(String erp, ResultCallback resultCallback);
    void setQuickReply(String deviceId, List<QuickReplyConfig> quickReplies, ResultCallback callback);
    void setDialChangeData(String deviceId, String language, BleDataCallback callback);
    void healthFunction(String recipientAddress, String title, boolean isAvailable, String body, BleDataCallback callback);
    void setScanCallback(String deviceId, BleScanCallback callback);
    void getPhoneContactList(String recipientAddress, ContactListCallback callback);
    /**
     * contactIds is a List of Strings, while setContactConfig takes full ContactConfig objects and
     * getPhoneContactList returns them through ContactListCallback.
     */
    void setContactSync(String recipientAddress, List<String> contactIds, ResultCallback callback);
    void setCardInfo(String deviceId, CardConfig messageConfig, BleDataCallback callback);
    void setQuickCards(String recipientAddress, List<QuickCardItem> quickCardItems, ResultCallback callback);
    void setAllMsgSwitch(String recipientAddress, String macAddress, BleDataCallback callback);
    void setGestureResult(String deviceId, boolean isEnabled, StringResultCallback callback);
    void switchOpenCamera(String deviceId, boolean isEnabled, BleDataCallback callback);
    void setCommonSportsType(String deviceId, List<Integer> notificationIds, BleDataCallback callback);
    void setCallSwitch(String recipientAddress, boolean isEnabled, BleDataCallback callback);
    String checkEpoDataComplete(String recipientAddress, String uuid);
    void setLanguageType(String deviceId, String pinCode, BleDataCallback callback);
    void setDailyTarget(String recipientAddress, String name, String timeOption, BleDataCallback callback);
    /**
     * No device id leads here: five longs surround callerAddress, so the compiler cannot catch two
     * swapped long arguments.
     */
    void setPhoneSportData(long timestamp, long duration, String callerAddress, long volume, long percentage, long textSize, BleDataCallback callback);
    void getCardInfo(String recipientAddress, BleDataCallback callback);
    /**
     * DataSyncCallback reports an int code, progress with two longs and a type, a success string,
     * a status int, or a failure.
     */
    void paramsNegotiate(String recipientAddress, String callbackId, DataSyncCallback callback);
    void getInitialSleepGoalFromWatch(String recipientAddress, ResultCallback callback);
    void setSmartAlert(String recipientAddress, boolean smartAlertConfig, BleDataCallback callback);
    void uploadStrava(Integer volume, String message);
    void setAlarmList(String deviceId, List<AlarmClockConfig> alarmClocks, BleDataCallback callback);
    void setMessageSwitch(NoticeMsg noticeMsg);
    void setChatGptStatus(String recipientAddress, String phoneNumber, ResultCallback callback);
    void setContactConfig(String recipientAddress, List<ContactConfig> contactConfigs, BleDataCallback callback);
    void getMarkRecords(String recipientAddress, ResultCallback callback);
    void setAlarmEnabled(String deviceId, String pinCode, boolean isEnabled, BleDataCallback callback);
    /**
     * A synchronous check taking deviceId and pinCode; the boolean is its only result.
     */
    boolean isBound(String deviceId, String pinCode);
    void switchDisturbMode(String deviceId, String pinCode, boolean isSettingEnabled, BleDataCallback callback);
    /**
     * Success and failure go to two separate objects: ResultCallback, and ErrorOnlyCallback, which
     * holds just onErrorOnly(str).
     */
    void getTaskReminder(String recipientAddress, ResultCallback callback, ErrorOnlyCallback errorCallback);
    void stopFindDevice(String deviceId, BleDataCallback callback);
    void setTemperatureUnit(String deviceId, String languageCode, BleDataCallback callback);
    void setHeartAlert(String recipientAddress, ResultCallback callback);
    /**
     * ArrayCallback returns positions as a String array with an address and a status code, or an
     * int code, or a failure.
     */
    void queryDataNotUpload(String deviceId, ArrayCallback callback);
    void getContacts(String deviceAddress, BleDataCallback callback);
    void getParamSetting(String deviceId, BleDataCallback callback);
    void getHealtKeepMonitor(String deviceId, BleDataCallback callback);
    void openOrCloseCamera(String deviceId, String callerAddress, BleDataCallback callback);
    void setSleepGoalToWatch(String deviceId, int volume, ResultCallback callback);
    /**
     * Returns a boolean immediately and also takes a SensorCallback with separate success and
     * failure methods.
     */
    boolean checkDbStoreK1(String deviceId, SensorCallback callback);
    void setName(String deviceId, String userName);
    void setCalendar(String recipientAddress, BleDataCallback callback);
    void setTime(String deviceAddress, BleDataCallback callback);
    void getAlarmClock(String deviceId, BleDataCallback callback);
    void setMusic(String deviceId, String setting, BleDataCallback callback);
    /**
     * No language value is passed; success goes to ResultCallback and errors go to a separate
     * ErrorCallback.
     */
    void setLanguage(String deviceId, ResultCallback callback, ErrorCallback errorCallback);
    void setMarkRecords(String deviceId, List<MarkRecord> markRecords, ResultCallback callback);
    /**
     * Returns a boolean from String arguments alone with no callback; checkVersion and
     * setOtaFilePath below share this shape.
     */
    boolean setR1AndR1Sign(String deviceAddress, String key, String unit, String value);
    void switchWorkoutDetect(String deviceId, boolean isEnabled, BleDataCallback callback);
    boolean checkVersion(String deviceId, String key, String callerAddress, String value);
    void getWorldClock(String recipientAddress, ResultCallback callback);
    void setOtaInfo(String deviceId, String pinCode, String value, ResultCallback callback);
    boolean isEnabled(String deviceId, String locateConfig);
    /**
     * FileCallback has five methods, including onSuccess with an Object and onFileProgress by
     * path, and an implementer must supply them all.
     */
    void checkSportLinkage(String deviceId, String setting, String value, FileCallback callback);
    void getCurrentVitalityScore(String deviceId, ResultCallback callback);
    void getFemaleCycleConfig(String deviceId, ResultCallback callback);
    boolean setOtaFilePath(String deviceId, String newPassword, String value);
    void setLengthUnit(String deviceId, String mode, BleDataCallback callback);
    boolean isPaired(String deviceId);

    void getFirmwareVersion(String deviceId, DataSyncCallback callback);
    /**
     * requestDevice and requestToken take the same RequestHeader and DeviceRequestParams and
     * differ only in their callback type.
     */
    void requestDevice(String deviceId, RequestHeader header, DeviceRequestParams params, BleStatusCallback callback);
    void requestToken(String deviceId, RequestHeader header, DeviceRequestParams params, TokenCallback callback);
    /**
     * isConnected, isScanning and isNotificationOpenning take no arguments, so none of them names
     * a device; getAllConnectedDevice returns a List of BleDevice.
     */
    boolean isConnected();
    boolean isScanning();
    boolean isNotificationOpenning();
    boolean isGpsEnabled(Context context);
    List<BleDevice> getAllConnectedDevice();
    /**
     * Takes a List of LocationConfig and no callback, unlike startSendGpsToDevice, which takes one
     * config and a ResultCallback.
     */
    void insertGpsToHealth(String deviceId, List<LocationConfig> locationConfigs);
    /**
     * FirmwareCallback returns four strings in onFirmwareInfo, two in onFirmwareResult, or one
     * error string.
     */
    void scanBLEDevice(String deviceId, FirmwareCallback callback);
    /**
     * Registers one StateCallback with no device id; its methods take a boolean state, or an
     * address and a code on failure.
     */
    void registerCallback(StateCallback callback);
    void saveDevice(Context context, String deviceId, String value);
    /**
     * Context comes last here, unlike the methods above that take it first, and the String is
     * returned directly.
     */
    String getQrcodeInfo(String deviceId, String key, Context context);

    /**
     * Turns the forwarding of one app's notifications to the watch on or off.
     */
    void setAppNotify(String mac, String packageName, boolean flag, BleDataCallback callback);
}
