/*
 * Exposes a React Native module, registered as RNIotAppManager, whose methods mostly forward
 * JavaScript calls to the BleServiceApi from DeviceSdkManager and settle the given Promise from
 * that API's callbacks. Results reach JavaScript in two ways: one resolve or reject per call, and
 * repeated events through RCTDeviceEventEmitter (TimeChangeEvent, LocationEvent, PhoneEvent) for
 * minute ticks, location details and step counts. Several methods only start work and do not
 * settle their promise in this class, and runBackground and requestPermission post the promise as
 * a sticky EventBus event instead. ReadableMap and ReadableArray inputs become library beans
 * either field by field or through a JSON round trip with MapUtils.
 */
package com.taltato.react_native_ntiot_v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.reflect.TypeToken;
import com.taltato.library.ble.bean.FemaleCycleConfig;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.NtDeviceActiveBodyProps;
import com.taltato.library.ble.bean.NtDeviceActiveProps;
import com.taltato.library.ble.db.ExeciseConfig;
import com.taltato.library.ble.interfaces.GzipCompressUploadCallback;
import com.taltato.library.ble.manager.DeviceSdkManager;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.Utils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.react_native_ntiot_v3.receiver.AlarmNotificationTaskReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import app.ble.callback.BleServiceApi;
import app.ble.callback.BleDataCallback;
import app.ble.callback.DeviceCallback;
import app.ble.callback.SuccessErrorCallback;
import app.ble.callback.SuccessOnlyCallback;
import app.ble.callback.FailSuccessCallback;
import app.ble.callback.LocationCallback;
import app.ble.callback.ExerciseCallback;
import app.ble.callback.StringSuccessOnlyCallback;
import app.ble.callback.ActivityCallback;
import app.ble.callback.BooleanCallback;
import app.ble.callback.SuccessOnlyCallback2;
import app.ble.callback.TextCallback;

public class IotAppManagerModule extends ReactContextBaseJavaModule {

    private static final String TAG = IotAppManagerModule.class.getSimpleName();

    /**
     * Assigned once in the constructor; some methods call DeviceSdkManager.getInstance directly
     * instead of reading this field.
     */
    private BleServiceApi mAppManager = null;

    private static final String PACKAGE_NAME = "com.example.watch";

    public IotAppManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mAppManager = DeviceSdkManager.getInstance(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return "RNIotAppManager"; // 模块名称
    }

    /**
     * Every outcome resolves rather than rejects: an error message resolves an empty string, a
     * null or empty code resolves that code as it is, and a non-empty code goes through readPref,
     * is saved with saveString and is resolved before the token sync starts.
     */
    @ReactMethod
    public void stravaAuth(Promise promise) {
        mAppManager.bindDevice(getReactApplicationContext(), new SuccessErrorCallback() {
            @Override
            public void onErrorMessage(String message) {
                promise.resolve("");
            }

            @Override
            public void success(String code) {
                Log.i(TAG,"strava 授权码=========="  + "code=========");
                try {
                    if (code != null && !"".equals(code)) {
                        String res = mAppManager.readPref(code);

                        mAppManager.saveString(getReactApplicationContext(), res);
                        promise.resolve(res);

                        // The sync starts only after resolve, so JavaScript already has the stored
                        // value when it begins.
                        RemoteApi.getInstance().syncStravaAccessToken(getReactApplicationContext());
                    } else {
                        promise.resolve(code);
                    }

                } catch (Exception e) {
                    // Exceptions from readPref, saveString or the sync land here and are reported
                    // to JavaScript as an empty string.
                    Log.e(TAG,"ERROR:" + e.getMessage());
                    promise.resolve("");
                }
            }
        });
    }

    @ReactMethod
    public void initGoogleFit(Promise promise) {
        // On success the promise resolves with the result string; on error it rejects with code
        // fail.
        mAppManager.initGoogleFit(getCurrentActivity(), new ActivityCallback() {
            @Override
            public void success(String result) {
                promise.resolve(result);
            }

            @Override
            public void onActivityError(String errorMessage) {
                promise.reject("fail",errorMessage);
            }
        });
    }

    @ReactMethod
    public void getIMEI(Promise promise) {
        String res = mAppManager.getIMEI(getReactApplicationContext());
        // A null or empty value rejects with code -1; any other value is logged and resolved.
        if (!TextUtils.isEmpty(res)) {
            Log.e(TAG,"imei:" + res);
            promise.resolve(res);
        } else {
            promise.reject("-1", "imei获取失败");
        }
    }

    @ReactMethod
    public void getRoomModel(Promise promise) {
        String res = mAppManager.getManufacturer();

        // Same empty-check pattern as getIMEI, with the value taken from getManufacturer.
        if (!TextUtils.isEmpty(res)) {
            Log.e(TAG,"手机Room型号:" + res);
            promise.resolve(res);
        } else {
            promise.reject("-1", "getRoomModel获取失败");
        }
    }

    @ReactMethod
    public void getSystemModel(Promise promise) {
        String res = mAppManager.getSystemModel();
        if (!TextUtils.isEmpty(res)) {
            Log.e(TAG,"手机型号:" + res);
            promise.resolve(res);
        } else {
            promise.reject("-1", "systemModel获取失败");
        }
    }

    @ReactMethod
    public void getSystemVersion(Promise promise) {
        String res = mAppManager.getSystemVersion();
        if (!TextUtils.isEmpty(res)) {
            Log.e(TAG, "systemVersion:" + res);
            promise.resolve(res);
        } else {
            promise.reject("-1", "systemVersion fail");
        }
    }

    @ReactMethod
    public void getVersion(Promise promise) {
        String res = mAppManager.getVersion(getReactApplicationContext());
        if (!TextUtils.isEmpty(res)) {
            Log.e(TAG,"app版本号:" + res);
            promise.resolve(res);
        } else {
            promise.reject("-1", "版本号为空");
        }
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        long res = mAppManager.getVersionCode(getReactApplicationContext());
        // Zero or a negative code counts as missing and rejects with code -1.
        if (res > 0) {
            promise.resolve(res);
        } else {
            promise.reject("-1", "版本号为空");
        }
    }

    @ReactMethod
    public void reactLog(String tag, String message, Promise promise) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        mAppManager.reactLog(tag, message);
    }

    @ReactMethod
    public void getNTPTimeStamp(Promise promise) {
        // The promise resolves with whatever string the requestPermission callback delivers;
        // nothing here rejects.
        mAppManager.requestPermission(new SuccessOnlyCallback2() {
            @Override
            public void success(String timeZone) {
                Log.e(TAG,"时间========>2:" + timeZone);
                promise.resolve(timeZone);
            }
        });
    }

    @ReactMethod
    public void gzipCompressUploadInfo(ReadableMap activeMap, ReadableMap authInfo, Promise promise) {
        // The events and items arrays are passed on as their toString() text, not as parsed lists.
        NtDeviceActiveBodyProps nt = new NtDeviceActiveBodyProps(
                activeMap.getString("project_name"),
                activeMap.getString("user_pseudo_id"),
                activeMap.getString("platform"),
                activeMap.getArray("events").toString(),
                activeMap.getString("network_type"),
                activeMap.getArray("items").toString());
        // The third NtDeviceActiveProps argument is always an empty string here.
        NtDeviceActiveProps props = new NtDeviceActiveProps(  authInfo.getString("auth").toString(), authInfo.getString("timestamp").toString(), "");
        mAppManager.gzipCompressUploadInfo(props, nt, new GzipCompressUploadCallback() {
            @Override
            public void success(String data) {
                promise.resolve(data);
            }

            @Override
            public void onFail(String errorMessage) {
                // Only a message is passed, so no custom error code reaches JavaScript.
                promise.reject(errorMessage);
            }
        });
    }


    @ReactMethod
    public void gzipCompressFile(String filePath, Promise promise) {
        // Resolved directly with the return value of gzipCompressFile; nothing here rejects.
        promise.resolve(mAppManager.gzipCompressFile(filePath));
    }

    @ReactMethod
    public void aesEncrypt(String message,Promise promise) {
        // The callback has only a success path, so the promise settles only when the library calls
        // it.
        mAppManager.aesEncrypt(message, new StringSuccessOnlyCallback() {
            @Override
            public void success(String data) {
                promise.resolve(data);
            }
        });
    }

    @ReactMethod
    public void aesDecrypt(String message,Promise promise) {
        mAppManager.aesDecrypt(message, new StringSuccessOnlyCallback() {
            @Override
            public void success(String data) {
                promise.resolve(data);
            }
        });
    }



    @ReactMethod
    public void refreshStravaToken( Promise promise ){
        mAppManager.refreshStravaToken(getReactApplicationContext());
    }

    @ReactMethod
    public void deleteStravaCode( Promise promise ){
        mAppManager.deleteStravaCode(getReactApplicationContext());
    }


    @ReactMethod
    public void saveStravaCode( String value, Promise promise ) {
        Log.d(TAG,"saveStravaCode");

        // Uses the same saveString call that stravaAuth makes after readPref, so either path
        // writes the value through one method; the promise resolves true without checking the
        // write.
        mAppManager.saveString(getReactApplicationContext(), value);
        promise.resolve(true);
    }

    @ReactMethod
    public void getStravaCode( Promise promise ) {
        String res = mAppManager.getStravaCode(getReactApplicationContext());

        // A null or empty stored code rejects with code error.
        if (TextUtils.isEmpty(res)) {
            promise.reject("error","error");
        } else {
            promise.resolve(res);
        }
    }

    @ReactMethod
    public void getPhoneIs12Hour(Promise promise) {
        promise.resolve(mAppManager.getBatteryLevel(getReactApplicationContext()));
    }

    @ReactMethod
    public void getTimeZone(Promise promise) {
        // The promise resolves with the string handed to the registerListener callback.
        mAppManager.registerListener(new SuccessOnlyCallback() {
            @Override
            public void success(String timeZone) {
                promise.resolve(timeZone);
            }
        });
    }

    @ReactMethod
    public void checkIsIgnoringBatteryOptimizations(Promise promise) {
        if (AppUtils.isBatteryOptimizationIgnored(getReactApplicationContext())) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void goSettingPermission(Promise promise) {
        AppUtils.openAppSettings(getReactApplicationContext());
    }


    /**
     * Registers the shared receiver for ACTION_TIME_TICK, which Android broadcasts every minute;
     * from API 33 the overload that takes a flag is used with RECEIVER_EXPORTED. The promise is
     * not settled; ticks arrive as TimeChangeEvent instead.
     */
    @ReactMethod
    public void getTimeChangeListener(Promise promise) {
        IntentFilter dateChangeFilter = new IntentFilter();
        dateChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        if (Build.VERSION.SDK_INT>= 33) {
            getReactApplicationContext().registerReceiver(receiver, dateChangeFilter, Context.RECEIVER_EXPORTED);
        } else {
            getReactApplicationContext().registerReceiver(receiver, dateChangeFilter);
        }
    }

    @ReactMethod
    public void cancelChangeListener(Promise promise) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this call has to follow getTimeChangeListener.
        getReactApplicationContext().unregisterReceiver(receiver);
    }


    /**
     * Shared by the register and unregister methods above so both act on the same instance; each
     * event carries only the marker value isChange, not the time, so JavaScript has to read the
     * clock itself.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                Log.d(TAG,"TIMEZONE SSS: 时间变了");
                WritableMap map = Arguments.createMap();// 一个空的Map，不可复用的
                map.putString("value", "isChange");

                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("TimeChangeEvent", map);
            }
        }
    };

    @ReactMethod
    public void setBar(boolean value){
        // React methods run off the main thread, so the call that receives the current Activity is
        // posted to the UI thread.
        UiThreadUtil.runOnUiThread(() -> mAppManager.setBar(getCurrentActivity(), value));
    }

    /**
     * 查询授权状态
     * @param promise 授权状态
     */
    @ReactMethod
    public void isOpenNotification(Promise promise) {
        mAppManager.isOpenNotification(getReactApplicationContext(), new BooleanCallback() {
            @Override
            public void onBooleanResult(boolean result) {
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    public void allowNotification(Promise promise) {
        mAppManager.allowNotification(getCurrentActivity(), getReactApplicationContext());
    }

    @ReactMethod
    public void startOrStop(boolean open, int flag, Promise promise) {
        DeviceSdkManager.getInstance(getReactApplicationContext()).startOrStop(open, flag);
    }

    @ReactMethod
    public void bindLocationService(int syncTime, Promise promise) {
        // The promise settles through onLocationResult or onLocationFailure, while every
        // onLocationDetail call emits a LocationEvent holding sportTimes, steps and the location
        // as a JSON string, so details can keep arriving after the promise has settled.
        DeviceSdkManager.getInstance(getReactApplicationContext()).bindLocationService(getReactApplicationContext(),syncTime,new LocationCallback() {

            @Override
            public void onLocationResult(LocationConfig locationConfig) {
                promise.resolve(MapUtils.toJson(locationConfig));
            }

            @Override
            public void onLocationDetail(String sportTimes, LocationConfig locationConfig, String steps) {
                WritableMap map = Arguments.createMap();
                map.putString("sportTimes", sportTimes);
                map.putString("location", MapUtils.toJson(locationConfig));
                map.putString("steps", steps);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("LocationEvent", map);
            }

            @Override
            public void onLocationFailure(String code, String errorMessage) {
                promise.reject(code, errorMessage);
            }
        });
    }

    @ReactMethod
    public void unBindLocationService( Promise promise ) {
        DeviceSdkManager.getInstance(getReactApplicationContext()).unBindLocationService(getReactApplicationContext());
    }

    @ReactMethod
    public void removeLocationListener( ) {
        if (mAppManager != null) {
            mAppManager.removeLocationListener();
        }
    }

    @ReactMethod
    public void startGetMusic( Promise promise ) {
        mAppManager.startService(getReactApplicationContext());
    }

    @ReactMethod
    public void stopGetMusic( Promise promise ) {
        mAppManager.stopGetMusic(getReactApplicationContext());
    }

    @ReactMethod
    public void setFemaleHealthNotificationTask(ReadableMap configMap, Promise promise) {
        LogUtils.verbose(TAG, "setFemaleHealthNotificationTask");
        // Thirteen keys are copied from configMap one by one; the three date fields are passed on
        // as strings with no parsing here.
        FemaleCycleConfig config = new FemaleCycleConfig();
        config.setPredictionOpen(configMap.getBoolean("isPredictionOpen"));
        config.setNotifySwitch(configMap.getBoolean("notifySwitch"));
        config.setCycleStartSwitch(configMap.getBoolean("cycleStartSwitch"));
        config.setCycleStartNotifyBefore(configMap.getInt("cycleStartNotifyBefore"));
        config.setOvulationStartSwitch(configMap.getBoolean("ovulationStartSwitch"));
        config.setOvulationStartNotifyBefore(configMap.getInt("ovulationStartNotifyBefore"));
        config.setFertileStartSwitch(configMap.getBoolean("fertileStartSwitch"));
        config.setFertileStartNotifyBefore(configMap.getInt("fertileStartNotifyBefore"));
        config.setPeriod(configMap.getInt("period"));
        config.setCyclePeriod(configMap.getInt("cyclePeriod"));
        config.setCycleStartDate(configMap.getString("cycleStartDate"));
        config.setCycleMarkStartDate(configMap.getString("cycleMarkStartDate"));
        config.setCycleMarkEndDate(configMap.getString("cycleMarkEndDate"));
        LogUtils.debug(TAG, "女性健康配置：" + config);
        // The config is stored on AlarmNotificationTaskReceiver through a static setter before
        // sendNotifyTask is called with the application context.
        AlarmNotificationTaskReceiver.setConfig(config);
        AlarmNotificationTaskReceiver.sendNotifyTask(getReactApplicationContext());
    }

    @ReactMethod
    public void cancelFemaleHealthNotificationTask(Promise promise) {
        LogUtils.debug(TAG, "cancelFemaleHealthNotificationTask");
        // Only the scheduled task is cancelled here; the config set earlier is not touched by this
        // method.
        AlarmNotificationTaskReceiver.cancelNotifyTask(getReactApplicationContext());
    }

    @ReactMethod
    public void getExeciseDatas( boolean isSync,  Promise promise ) {
        if (mAppManager == null) {
           promise.reject("-1", "manager is null");
        }
        // isSync is forwarded unchanged, and the list is resolved as a JSON string, not a
        // JavaScript array, so callers have to parse it.
        mAppManager.getExeciseDatas(getReactApplicationContext(), isSync, new ExerciseCallback() {
            @Override
            public void onExerciseList(List<ExeciseConfig> list) {
                promise.resolve(MapUtils.toJson(list));
            }

            @Override
            public void onExerciseFailure(String code, String errorMessage) {
                promise.reject(code, errorMessage);
            }
        });
    }

    @ReactMethod
    public void updateExeciseDatas( ReadableArray jsonArray, Promise promise ) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }

        // A null or empty array rejects before any parsing and returns, so the library is never
        // called with nothing to update.
        if (jsonArray == null || jsonArray.size() == 0) {
            promise.reject("-1", "data is null");
            return;
        }

        try {
            Type type = new TypeToken<ArrayList<ExeciseConfig>>() {}.getType();

            // The array's string form is parsed as JSON, and any parse failure rejects the
            // promise in the catch below.
            ArrayList<ExeciseConfig> configList = (ArrayList<ExeciseConfig>) MapUtils.fromJson(jsonArray.toString(), type);
            // Two callbacks settle the promise: onDataCode resolves with the integer code and
            // onDataResult rejects with the code and the hex string. The record, list and error
            // callbacks do nothing here.
            mAppManager.updateExeciseDatas(getReactApplicationContext(), configList, new BleDataCallback() {
                @Override
                public void onDataResult(String code, String hex) {
                    promise.reject(code, hex);
                }

                @Override
                public void onDataRecord(String deviceName, String mac, String name, String endTime, String duration, String distance) {
                }

                @Override
                public void onDataList(String[] data) {

                }

                @Override
                public void onDataError(String message) {
                }

                @Override
                public void onDataCode(int code) {
                    promise.resolve(code);
                }
            });

        } catch (Exception e) {
            promise.reject("-1", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void getCurrentLocation( boolean isFirst,  Promise promise ) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        LogUtils.info(TAG,"getCurrentLocation start");
        // The location is read through queryLocationCache and resolved as LocationConfig JSON;
        // detail callbacks are ignored for this call.
        mAppManager.queryLocationCache(getReactApplicationContext(), new LocationCallback() {

            @Override
            public void onLocationResult(LocationConfig locationConfig) {
                promise.resolve(MapUtils.toJson(locationConfig));
            }

            @Override
            public void onLocationDetail(String sportTimes, LocationConfig locationConfig, String steps) {

            }

            @Override
            public void onLocationFailure(String code, String errorMessage) {
                LogUtils.info(TAG,"getCurrentLocation onFail:"+code +",?:"+errorMessage);
               promise.reject(code, errorMessage);
            }
        });
    }

    @ReactMethod
    public void openGPS( ) {
        mAppManager.openGPS(getReactApplicationContext());
    }

    @ReactMethod
    public void closeStepSensor(int duration, Promise promise) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }

        mAppManager.closeStepSensor(getReactApplicationContext(), duration);
    }

    @ReactMethod
    public void deleteConfigs( ReadableArray jsonArray, Promise promise ) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        if (jsonArray == null || jsonArray.size() == 0) {
            promise.reject("-1", "data is null");
            return;
        }
        try {
            Type type = new TypeToken<ArrayList<ExeciseConfig>>() {}.getType();

            // Uses the same JSON round trip as updateExeciseDatas to build ExeciseConfig objects,
            // which are logged as JSON again before deletion. Only empty input or a thrown
            // exception settles the promise.
            ArrayList<ExeciseConfig> configList = (ArrayList<ExeciseConfig>) MapUtils.fromJson(jsonArray.toString(), type);
            Log.e(TAG, "deleteConfigs configList: " + MapUtils.toJson(configList) );
            mAppManager.deleteConfigs(getReactApplicationContext(), configList);
        } catch (Exception e) {
            promise.reject("-1", e.getMessage(), e);
        }

    }

    @ReactMethod
    public void openStepSensor(Promise promise) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        // onDeviceState settles the promise with the reported open flag, while each onDeviceResult
        // emits a PhoneEvent carrying type and steps, so step counts keep flowing as events after
        // the promise settles.
        mAppManager.openStepSensor(getReactApplicationContext(), new DeviceCallback() {
            @Override
            public void onDeviceResult(String type, String result) {
                LogUtils.debug(TAG, "steps:" + result);
                WritableMap map = Arguments.createMap();// 一个空的Map，不可复用的
                map.putString("type", type);
                map.putString("steps", result);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("PhoneEvent", map);
            }

            @Override
            public void onDeviceState(boolean open) {
                promise.resolve(open);
            }

            @Override
            public void onDeviceFailure(String code, String errorMessage) {
                promise.reject(code, errorMessage);
            }
        });
    }

    @ReactMethod
    public void startAutomatically( Promise promise ) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        mAppManager.startAutomatically(getReactApplicationContext());
    }


    @ReactMethod
    public void setScreenDisable(boolean enable, Promise promise ) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }
        mAppManager.setScreenDisable(getReactApplicationContext(), enable);
    }

    @ReactMethod
    public void startSetting( Promise promise ) {
        if (mAppManager != null) {
            mAppManager.resetState(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void runBackground(Promise promise) {
        if (mAppManager == null) {
            promise.reject("-1", "manager is null");
        }

        // EventBus keeps sticky events for subscribers that register later, so the promise stays
        // available after this method returns.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(promise);

        // Android expects this action's data to be a package: URI naming the app; the screen is
        // started with request code 1001.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getReactApplicationContext().getPackageName()));
        getReactApplicationContext().startActivityForResult(intent, 1001, null);

    }


    @ReactMethod
    public void startCallService() {
        mAppManager.startCallService(getReactApplicationContext());
    }


    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        // A permission that is already granted resolves true at once. Otherwise the promise goes
        // out as a sticky EventBus event and the system dialog is requested with request code 200,
        // leaving the answer to that event's subscriber.
        boolean res = Utils.checkPermissionList(getReactApplicationContext(), new String[] {permission});
        if (!res) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(promise);
            LogUtils.info(TAG, "====>pes 开始:" + permission);
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[] {permission}, 200);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void hasPermission(String permission, Promise promise) {
        LogUtils.info(TAG, "====>pes hasPermission:" + permission);
        // Only checks the permission; it never asks for it, and every outcome resolves a boolean.
        boolean res = Utils.checkPermissionList(getReactApplicationContext(), new String[] {permission});
        if (res) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isSystemHasApp( String pkg, Promise promise ) {
        boolean res = Utils.systemHasPackage(getReactApplicationContext(), pkg);
        promise.resolve(res);
    }

    @ReactMethod
    public void openMqttRequest( Promise promise ) {
        // A successful request resolves with the returned text; an error rejects with code fail.
        mAppManager.openMqttRequest(getReactApplicationContext(), new TextCallback() {
            @Override
            public void success(String data) {
                promise.resolve(data);
            }

            @Override
            public void onTextError(String errorMessage) {
                promise.reject("fail",errorMessage);
            }
        });
    }

    @ReactMethod
    public void uploadImage( ReadableMap headers,String url, String appKey, String appSecret, String msg, Promise promise ) {
        Log.d(TAG,"UserFeedbackScreen uploadImage headers:" + headers.toString() );
        Headers.Builder headersBuilder = new Headers.Builder();
        if (mAppManager == null) {
            return;
        }

        // Each key in headers is copied into the okhttp builder using getString; okhttp's add
        // throws IllegalArgumentException for names or values with illegal characters, and that
        // exception is not caught here.
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            headersBuilder.add(key, headers.getString(key));
        }

        // A failed upload resolves false instead of rejecting, so JavaScript gets a boolean either
        // way.
        mAppManager.uploadImage(headersBuilder, url, appKey, appSecret, msg, new FailSuccessCallback() {
            @Override
            public void onSuccess(String result) {
                promise.resolve(true);
            }

            @Override
            public void onFail(String errorMessage) {
                promise.resolve(false);
            }
        });
    }

}
