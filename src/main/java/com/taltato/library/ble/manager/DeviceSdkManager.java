/*
 * Gives a host app one object for phone-side services: location lookups and a bound location
 * service, the phone's step counter, string encoding through MessageUtils and ByteUtils, stored
 * exercise records, a gzip JSON upload, Strava authorization state, NTP time and a set of system
 * settings screens. Most methods delegate to one helper or intent and return at once, while
 * results from sensors, the database, the network and the service arrive later through the
 * callback each caller passes in. queryLocationCache and removeLocationListener share
 * locationManager, locationListener and lastLocation. bindLocationService, unBindLocationService,
 * startOrStop and speak share serviceConnection, isBound, serviceIntent and locationBinder, so
 * binding has to come first. openStepSensor and closeStepSensor share stepListener.
 */
package com.taltato.library.ble.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.ble.bean.NtDeviceActiveBodyProps;
import com.taltato.library.ble.bean.NtDeviceActiveProps;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.ExeciseConfig;
import com.taltato.library.ble.interfaces.GzipCompressUploadCallback;
import com.taltato.library.ble.service.IncomingCallService;
import com.taltato.library.ble.service.LocationSdkService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.MessageUtils;
import com.taltato.library.ble.utils.SntpClient;
import com.taltato.library.ble.utils.BatteryUtils;
import com.taltato.library.ble.utils.ApiUrls;
import com.taltato.library.ble.utils.AppUtils;
import com.taltato.library.ble.utils.CoordinateUtils;
import com.taltato.library.ble.utils.RemoteApi;
import com.taltato.library.ble.utils.ScreenUtil;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.CompressUtils;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import app.ble.callback.ActivityCallback;
import app.ble.callback.BleDataCallback;
import app.ble.callback.BleServiceApi;
import app.ble.callback.BooleanCallback;
import app.ble.callback.DeviceCallback;
import app.ble.callback.ExerciseCallback;
import app.ble.callback.FailSuccessCallback;
import app.ble.callback.LocationCallback;
import app.ble.callback.StringSuccessOnlyCallback;
import app.ble.callback.SuccessErrorCallback;
import app.ble.callback.SuccessOnlyCallback;
import app.ble.callback.SuccessOnlyCallback2;
import app.ble.callback.TextCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance keeps one shared object, but the constructor is public, so an instance built
 * directly has its own location, binding and sensor state and does not see the shared one's.
 */
public class DeviceSdkManager implements BleServiceApi {
    private final static String TAG = DeviceSdkManager.class.getSimpleName();
    /**
     * Set only in onServiceConnected, so it is null from construction until the first bind
     * completes. Nothing here sets it back to null, so after unBindLocationService it still refers
     * to the last binder received.
     */
    private LocationSdkService.LocationBinder locationBinder = null;
    /**
     * The application context outlives any Activity, so keeping it in a long-lived singleton does
     * not hold a finished screen; it is used for the location permission checks and for
     * GoogleFitManager.
     */
    private Context appContext = null;
    /**
     * Created by bindLocationService and read by unBindLocationService to stop the service; it
     * stays set after stopping, so a second unbind call asks to stop the service again.
     */
    private Intent serviceIntent = null;
    /**
     * Holds the result of bindService and gates unbindService, because unbinding a connection that
     * is not registered throws IllegalArgumentException.
     */
    private boolean isBound = false;
    /**
     * Provider chosen by the last queryLocationCache call; it is forced to the network provider
     * when the criteria match no enabled provider.
     */
    private String bestProvider = null;
    /**
     * Non-null from a queryLocationCache call until removeLocationListener; removeLocationListener
     * treats null as nothing to remove.
     */
    LocationManager locationManager;
    /**
     * Written both by locationListener when a fix arrives and by queryLocationCache from the
     * cached last known fix; removeLocationListener clears it.
     */
    private Location lastLocation = null;
    /**
     * Last location reported to a caller; each report builds a new object, so an earlier caller's
     * copy is not changed.
     */
    private LocationConfig locationConfig = null;
    private ServiceConnection serviceConnection = null;
    private volatile static DeviceSdkManager instance;
    /**
     * Saved by bindDevice, which only stores it and opens the browser; this class never invokes
     * it.
     */
    public SuccessErrorCallback authCallback = null;
    /**
     * Request code handed to GoogleSignIn.requestPermissions, so the grant result reaches the
     * Activity's onActivityResult with the value 2.
     */
    private static final int REQUEST_CODE = 2;

    /**
     * Synchronized, so two threads racing on the first call still create one instance. The context
     * passed on the first call is the one kept; contexts passed later are ignored.
     */
    public static synchronized DeviceSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSdkManager(context);
        }
        return instance;
    }

    /**
     * Only stores the application context and logs the brand, model, app version name and code,
     * and OS version with API level; no service, listener or sensor is started here.
     */
    public DeviceSdkManager(Context mContext) {
        this.appContext = mContext.getApplicationContext();
        String phone = "brand:" + AppUtils.getBrand() + ",model:" + AppUtils.getModel();
        LogUtils.info(TAG, "phone=" + phone);
        String version = "name:" + AppUtils.getVersionName(mContext) + ",code:" + AppUtils.getVersionCode(mContext);
        LogUtils.info(TAG, "version=" + version);
        String sysem = "android:" + AppUtils.getOsVersion() + ",api:" + android.os.Build.VERSION.SDK_INT;
        LogUtils.info(TAG, "system=" + sysem);

    }

    /**
     * Reports onActivityError with a fixed message at once; the activity argument is not read.
     */
    @Override
    public void initGoogleFit(Activity activity, ActivityCallback activityCallback) {
        LogUtils.debug(TAG, "initGoogleFit");
        activityCallback.onActivityError("授权失败" );
    }



    /**
     * Reads a year of step history from the Fit history client for the last signed-in account and
     * only logs it; no caller gets a result. The end time is now and the start is the same instant
     * one calendar year earlier, so daily buckets give about 365, or 366 across a leap day.
     */
    private void queryStepCount(Activity activity) {
        // Setting a start and end date using a range of 1 year before this moment.
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, -1);
        long startTime = cal.getTimeInMillis();

        // Raw step deltas are summed into the aggregate step type and cut into one-day buckets, so
        // each bucket's data set holds that day's total.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA, DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .bucketByTime(1, TimeUnit.DAYS)
                .build();
        // The success listener walks every bucket and data set through printDataSet, the failure
        // listener only logs the message, and the complete listener runs after either one.
        Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        LogUtils.debug(TAG, "onSuccess():" + dataReadResponse.toString());
                        for (Bucket bucket : dataReadResponse.getBuckets()) {
                            LogUtils.debug("History", "Data returned for Data type: "+bucket.getDataSets());
                            for (DataSet dataSet : bucket.getDataSets()) {
                                printDataSet(dataSet);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        LogUtils.debug(TAG, "onFailure()" + e.getMessage());
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<DataReadResponse> task) {
                        LogUtils.debug(TAG, "onComplete()");
                    }
                });
    }

    /**
     * Logs each data point's type, start and end time in the default locale's date and time
     * formats, then each field's name and value.
     */
    private void printDataSet(DataSet dataSet) {
        Format dateFormat = DateFormat.getDateInstance();
        Format timeFormat = DateFormat.getTimeInstance();
        for (DataPoint dp : dataSet.getDataPoints()) {
            LogUtils.debug("History", "Data point:");
            LogUtils.debug("History", "\tType: " + dp.getDataType().getName());
            TimeUnit unit = TimeUnit.MILLISECONDS;
            LogUtils.debug("History", "\tStart: " + dateFormat.format(Long.valueOf(dp.getStartTime(unit))) + " "
                    + timeFormat.format(Long.valueOf(dp.getStartTime(unit))));
            LogUtils.debug("History", "\tEnd: " + dateFormat.format(Long.valueOf(dp.getEndTime(unit))) + " "
                    + timeFormat.format(Long.valueOf(dp.getEndTime(unit))));
            Calendar.getInstance().setTime(new Date());
            for (Field field : dp.getDataType().getFields()) {
                LogUtils.debug("History", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
    }

    /**
     * Returns true when a permission request was just launched and the answer will come back to
     * the Activity with REQUEST_CODE; returns false when permission is already granted, after
     * GoogleFitManager.subscribeAll has been started with the callback.
     */
    private boolean checkGoogleFitPermission(Activity activity, GoogleSignInOptionsExtension fitnessOptions,
                                             ActivityCallback activityCallback) {
        boolean hasPermission = GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions);
        if(!hasPermission){
            //未授权
            LogUtils.debug(TAG, "no perrmission");
            GoogleSignIn.requestPermissions(
                    activity,
                    REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    fitnessOptions);
            return true;
        }else{
            //已授权
            LogUtils.debug(TAG, "accessGoogleFit");
            GoogleFitManager.getInstance(appContext).subscribeAll(activityCallback);
            return false;
        }
    }

    /**
     * At most one step listener is registered at a time; openStepSensor releases the old one
     * before making a new one, and closeStepSensor sets this back to null.
     */
    private SensorEventListener stepListener = null;

    /**
     * The phone's step counter: the steps counted since opening stream to onDeviceResult, and
     * onDeviceState(true) reports it open. A phone without the sensor reports a failure.
     */
    @Override
    public void openStepSensor(Context context, DeviceCallback deviceCallback) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepSensor == null) {
            deviceCallback.onDeviceFailure("-1", "no step sensor");
            return;
        }
        // Unregisters any earlier listener first, so a second open does not leave two listeners
        // sending results to different callbacks; the 0 is ignored by closeStepSensor.
        closeStepSensor(context, 0);
        stepListener = new SensorEventListener() {
            // The step counter sensor reports the total since the device booted, so the first
            // value seen becomes the base and later values are reported relative to it. For
            // example, a first event of 12000 sets base to 12000 and reports "0", and a later
            // 12035 reports "35".
            private float base = -1;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (base < 0) {
                    base = event.values[0];
                }
                // The cast to long drops any fraction, and the number is sent as a decimal string
                // under the key "step".
                deviceCallback.onDeviceResult("step", String.valueOf((long) (event.values[0] - base)));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // The state is reported open right after registering, before any step event has been
        // delivered.
        sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        deviceCallback.onDeviceState(true);
    }


    /**
     * Any exception thrown while resolving or starting the launch intent is not caught here;
     * startAutomatically relies on that to move on to its next candidate package.
     */
    private void startAppByPackage(@NonNull String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(it);
    }

    /**
     * Targets an exact component and adds FLAG_ACTIVITY_NEW_TASK so the start also works from a
     * non-Activity context. A component that does not exist makes startActivity throw
     * ActivityNotFoundException, which reaches the caller.
     */
    private void startActivityByName(@NonNull String packageName, @NonNull String className,Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unbinds only while a connection is registered, then stops the service whenever an intent was
     * ever created. A service that was both started and bound keeps running until it is unbound
     * and stopped, so both steps are needed to end it.
     */
    @Override
    public void unBindLocationService(Context context) {
        LogUtils.info(TAG, " isBound:"+isBound);
        if (isBound && serviceConnection != null){
            context.getApplicationContext().unbindService(serviceConnection);
            isBound = false;
        }
        if (serviceIntent != null){
            context.getApplicationContext().stopService(serviceIntent);
        }
    }

    @Override
    public void allowNotification(Activity activity, Context context) {
        AppUtils.requestNotificationPermission(activity, context);
    }

    /**
     * Null or empty input is handed back unchanged without encoding. On any exception the callback
     * also gets the original key, so a success callback alone does not show whether encoding took
     * place.
     */
    @Override
    public void aesEncrypt(String key, StringSuccessOnlyCallback stringSuccessOnlyCallback) {
        if (key == null || "".equals(key)){
                stringSuccessOnlyCallback.success(key);
                return;
        }
        try {
            MessageUtils msgUtils = new MessageUtils();
            Log.e(TAG,"==========>加密:"+key);
            // Order matters: the hex output of setAesData is decoded to bytes, then passed through
            // encodeBytes and encodeToString. aesDecrypt reverses these steps.
            String aes = ByteUtils.encodeToString(ByteUtils.encodeBytes(ByteUtils.hexToBytes(msgUtils.setAesData(key))));
            Log.e(TAG,"==========>>ss1:"+aes);
            stringSuccessOnlyCallback.success(aes);
        } catch (Exception e) {
            Log.e(TAG,"ERROR:"+e.getMessage());
            stringSuccessOnlyCallback.success(key);
        }
    }

    /**
     * Undoes aesEncrypt step by step in reverse order. On an empty key or any failure it returns
     * the input unchanged.
     */
    @Override
    public void aesDecrypt(String key, StringSuccessOnlyCallback stringSuccessOnlyCallback) {
        if (key == null || "".equals(key)){
            stringSuccessOnlyCallback.success(key);
            return;
        }
        try {
            MessageUtils msgUtils = new MessageUtils();
            // Runs the inverse steps in reverse order: decodeMessage, then getAesData, then
            // hexToBytes, then bytesToString.
            String s1 = ByteUtils.bytesToString(ByteUtils.hexToBytes(msgUtils.getAesData(ByteUtils.decodeMessage(key))));
            stringSuccessOnlyCallback.success(s1);

        } catch (Exception e) {
            Log.e(TAG,"ERROR:"+e.getMessage());
            stringSuccessOnlyCallback.success(key);
        }
    }

    /**
     * Same encoding as aesEncrypt, but it runs synchronously and returns null for empty input or
     * on failure.
     */
    @Override
    public String readPref(String var) {
        if (var == null || "".equals(var)){
            return null;
        }
        try {
            MessageUtils msgUtils = new MessageUtils();
            Log.e(TAG,"==========>加密:"+var);
           String s1 = ByteUtils.encodeToString(ByteUtils.encodeBytes(ByteUtils.hexToBytes(msgUtils.setAesData(var))));
            Log.e(TAG,"==========>>ss1:"+s1);
           return s1;
        } catch (Exception e) {
           Log.e(TAG,"ERROR:"+e.getMessage());
           return null;
        }
    }

    /**
     * Synchronous form of aesDecrypt with the same steps in the same order, so it undoes readPref;
     * unlike aesDecrypt it returns null, not the input, for empty input or on failure.
     */
    @Override
    public String readKeyValue(String var) {
        if (var == null || "".equals(var)){
            return null;
        }
        try {
            MessageUtils msgUtils = new MessageUtils();
            String s1 = ByteUtils.bytesToString(ByteUtils.hexToBytes(msgUtils.getAesData(ByteUtils.decodeMessage(var))));
            return s1;
        } catch (Exception e) {
            Log.e(TAG,"ERROR:"+e.getMessage());
            return null;
        }
    }

    /**
     * Setting locationManager to null makes a repeated call a no-op; the shared locationListener
     * object itself is kept and reused by the next queryLocationCache call.
     */
    @Override
    public void removeLocationListener() {
        if (locationManager != null) {
            lastLocation = null;
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }


    LocationCallback locationCallback;
    @Override
    public void queryLocationCache(Context context, LocationCallback locationCallback) {
        try {
            this.locationCallback = locationCallback;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = this.locationListener;
            // Removes any request still pending from an earlier call before new ones are made with
            // the same listener.
            locationManager.removeUpdates(locationListener);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置定位精确度
            criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(true);
            criteria.setSpeedRequired(true);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_HIGH); // 设置是否要求电池电量
            // The true argument limits the choice to enabled providers; it returns null when none
            // fits the criteria, which is handled below.
            bestProvider = locationManager.getBestProvider(criteria, true);
            // When neither location permission is granted, the method reports the failure and returns.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationCallback.onLocationFailure("-1", "no location permission");
                return;
            }
            // The GPS request has its own try so that a missing or failing GPS provider does not
            // skip the network request; a failure in the network request falls through to the
            // outer catch and reports code "1".
            try {
                // A null Looper makes the callbacks run on the calling thread's looper.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this.locationListener, null);
            } catch (Exception gpsException) {
                LogUtils.info(TAG, "GPS_PROVIDER unavailable:" + gpsException.getMessage());
            }
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this.locationListener, null);
            LogUtils.info(TAG, "getBestProvider:" + bestProvider);
            if (bestProvider == null) {
                bestProvider = LocationManager.NETWORK_PROVIDER;
            }

            // 获取定位缓存信息
            lastLocation = locationManager.getLastKnownLocation(bestProvider);
            if (lastLocation != null) {
                LogUtils.info(TAG, "getBestProvider Latitude:" + lastLocation.getLatitude() + ",Longitude:" + lastLocation.getLongitude());
                locationConfig = new LocationConfig();
                locationConfig.setmLatitude( lastLocation.getLatitude());
                locationConfig.setmLongitude(lastLocation.getLongitude());
                // Timestamp in whole seconds, truncated by integer division; for example 1500 ms
                // past a second boundary rounds down to that second.
                locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                locationCallback.onLocationResult(locationConfig);
            } else {
                LogUtils.info(TAG, "getBestProvider getLastKnownLocation null");
                bestProvider = LocationManager.NETWORK_PROVIDER;
                // This second lookup can only find something when the first one used a provider
                // other than the network provider.
                lastLocation = locationManager.getLastKnownLocation(bestProvider);
                if (lastLocation != null) {
                    LogUtils.info(TAG, "NETWORK_PROVIDER Latitude:" + lastLocation.getLatitude() + ",Longitude:" + lastLocation.getLongitude());
                    locationConfig = new LocationConfig();
                    locationConfig.setmLatitude(lastLocation.getLatitude());
                    locationConfig.setmLongitude(lastLocation.getLongitude());
                    locationConfig.setTimeStamp(System.currentTimeMillis() / 1000);
                    locationCallback.onLocationResult(locationConfig);
                } else {
                    LogUtils.info(TAG, "NETWORK_PROVIDER getLastKnownLocation null");
                    locationCallback.onLocationFailure("0", "getLastKnownLocation is null");
                }
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "定位：Exception"+e.getMessage());
            // An exception thrown inside the caller's onLocationResult is also caught here, so the
            // same caller can receive a failure after a result.
            locationCallback.onLocationFailure("1", e.getMessage());
            e.printStackTrace();
        }
    }

    // 定义定位源
    android.location.LocationListener locationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            LogUtils.verbose(TAG, "onLocationChanged getLatitude:"+ location.getLatitude() +
                    ",getLongitude:"+ location.getLongitude()
                    +",getLongitude:"+ location.getAccuracy());
            lastLocation = location;
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Does nothing when the app is already exempt from battery optimization or the brand is empty.
     * Otherwise the lower-cased brand picks a vendor screen or app to open, and unknown brands
     * fall through to default with no action. Where a case lists several packages, each catch
     * tries the next candidate, so a case with four candidates makes up to four attempts and an
     * exception from the last one reaches the caller.
     */
    @Override
    @RequiresApi(api = 23)
    public void startAutomatically(Context context) {
       boolean ignore = AppUtils.isBatteryOptimizationIgnored(context);
       String brand = AppUtils.getBrand();
       if (TextUtils.isEmpty(brand)) return;
       // The case labels are all lower case, so for example a brand reported in capitals still
       // matches its label.
       brand = brand.toLowerCase();
       if (!ignore) {
           switch (brand) {
               case "samsung":
                   try {
                       startAppByPackage("com.samsung.android.sm_cn",context);
                   } catch (Exception ex) {
                       startAppByPackage("com.samsung.android.sm",context);
                   }
                   break;
               case "huawei":
               case "honor":
                   try {
                       startActivityByName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",context);
                   } catch (Exception ex) {
                       startActivityByName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.bootstart.BootStartActivity",context);
                   }
                   break;
               case "xiaomi":
               case "redmi":
                   startActivityByName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity",context);
                   break;
               case "vivo":
                   startAppByPackage("com.iqoo.secure",context);
                   break;
               case "oppo":
                   try {
                       startAppByPackage("com.coloros.phonemanager",context);
                   } catch (Exception ex) {
                       try {
                           startAppByPackage("com.oppo.safe",context);
                       } catch (Exception ex2) {
                           try {
                               startAppByPackage("com.coloros.oppoguardelf",context);
                           } catch (Exception ex3) {
                               startAppByPackage("com.coloros.safecenter",context);
                           }
                       }
                   }
                   break;
               case "meizu":
                   startAppByPackage("com.meizu.safe",context);
                   break;
               case "letv":
                   startActivityByName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity",context);
                   break;
               case "smartisan":
                   startAppByPackage("com.smartisanos.security",context);
                   break;
                default:
                    break;
           }
       }
    }

    /**
     * Opens the system dialog asking to exempt this package; a failure to start it is only
     * printed, so the caller gets no signal either way.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ignoreBatteryOptimization(Context context) {
        boolean hasIgnored = AppUtils.isBatteryOptimizationIgnored(context);
        if (!hasIgnored){
            Log.e(TAG,"不在电池白名单");
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }else {
            Log.e(TAG,"在电池白名单");
        }
    }

    /**
     * Joins the OS version string and the API level with a dash; if AppUtils.getOsVersion returns
     * "13" on API 33, the result is "13-33".
     */
    @Override
    public String getSystemVersion() {
        String os = AppUtils.getOsVersion()+"-"+Build.VERSION.SDK_INT;
        return os;
    }

    /**
     * Always sets the running flag when bound. Only on stop is the stop flag set: true when type
     * is -1 and false for any other type; starting leaves it unchanged. For example,
     * startOrStop(false, -1) calls setRunning(false) then setStop(true), while startOrStop(false,
     * 2) calls setStop(false).
     */
    @Override
    public void startOrStop(boolean b, int type) {
        if (locationBinder != null) {
            Log.d(TAG, "startOrStop:" + b + ",TYPE:" + type);
            locationBinder.setRunning(b);
            if (b == false) {
                if (type == -1){
                    locationBinder.setStop(true);
                }else {
                    locationBinder.setStop(false);
                }
            }
        }
    }

    /**
     * Builds a new OkHttp client for each call whose interceptor adds the gzip encoding, auth and
     * timestamp headers to the request. The JSON body is gzipped and posted asynchronously, so the
     * callback runs on an OkHttp worker thread, not the main thread. Only status 200 counts as
     * success; any other status passes the response text to onFail, and a network failure passes a
     * fixed message.
     */
    @Override
    public void gzipCompressUploadInfo(NtDeviceActiveProps ntDeviceActiveProps, NtDeviceActiveBodyProps bodyProps, GzipCompressUploadCallback gzipCompressUploadCallback) {
        OkHttpClient gzipClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request compressedRequest = originalRequest.newBuilder()
                                .addHeader("Content-Encoding", "gzip")
                                .addHeader("auth",ntDeviceActiveProps.getAuth())
                                .addHeader("timestamp", ntDeviceActiveProps.getTimestamp())
                                .build();
                        return chain.proceed(compressedRequest);
                    }
                }).build();

        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling at the failing key and the partial object is still sent.
        // For example, if events is not a valid JSON array, project_name, user_pseudo_id and
        // platform are sent, while events, network_type and items are left out.
        try {
            jsonObject.put("project_name",bodyProps.getProject_name());
            jsonObject.put("user_pseudo_id",bodyProps.getUser_pseudo_id());
            jsonObject.put("platform",bodyProps.getPlatform());
            jsonObject.put("events",new JSONArray(bodyProps.getEvents()));
            jsonObject.put("network_type",bodyProps.getNetwork_type());
            jsonObject.put("items",new JSONArray(bodyProps.getItems()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // events and items go as the JSON arrays their strings hold, their values escaped as JSON
        // requires. For example, events "[{\"a\":1}]" goes as {"events":[{"a":1}]}.
        String replace = jsonObject.toString();

        LogUtils.debug(TAG,"jsonObject.toString()："+replace);

        // The body bytes are already gzip-compressed; the media type names the JSON inside, and
        // the Content-Encoding header added by the interceptor tells the server to unzip it.
        RequestBody body = RequestBody.create(
                AppUtils.gzip(replace, "UTF-8")
                , MediaType.parse("application/json;charset=UTF-8"));

        String url = "https://api.vendor.example/device/activate";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        gzipClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug(TAG,"Post Failed");
                gzipCompressUploadCallback.onFail("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();

                // The whole body is read into a string before the status is checked, so the text
                // can be handed to onFail.
                String result = response.body().string();
                if (code == 200){
                    gzipCompressUploadCallback.success("上传成功");
                }else{
                    gzipCompressUploadCallback.onFail(result);
                }
            }
        });
    }

    /**
     * Writes the compressed file into the same directory as the source. Returns its absolute path,
     * or null when the source does not exist or CompressUtils returns null.
     */
    @Override
    public String gzipCompressFile(String var) {
        LogUtils.info(TAG, "gzipCompressFile logFilePath:" + var);
        File logFile = new File(var);
        File comFile = null;
        if (logFile.exists()) {
            comFile = CompressUtils.gzipCompress(logFile,logFile.getParent());
        }
        return comFile != null ? comFile.getAbsolutePath() : null;
    }

    /**
     * Closes the step counter opened by openStepSensor.
     */
    @Override
    public void closeStepSensor(Context context, int i) {
        // The int argument is not read, and nothing happens when no listener is open. It
        // unregisters through the SensorManager of the context passed in.
        if (stepListener != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(stepListener);
            stepListener = null;
        }
    }

    /**
     * Showing resets the flags to SYSTEM_UI_FLAG_VISIBLE. Hiding uses immersive sticky full
     * screen, where a swipe shows the bars briefly and they hide again by themselves, and the
     * layout flags keep the content laid out as if the bars were gone.
     */
    @Override
    public void setBar(Activity activity, boolean isShow) {
        Log.e(TAG,"isSHow:"+isShow);
        if (isShow){
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }else{
           activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Plain startService with no permission or running-state check, unlike
     * startWatchNotificationService.
     */
    @Override
    public void startCallService(Context context) {
       context.startService(new Intent(context, IncomingCallService.class));
    }

    /**
     * Only opens the system location settings; NEW_TASK lets a non-Activity context start it.
     */
    @Override
    public void openGPS(Context context) {
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settings);
    }

    /**
     * Delegates to FileUtils.getImei and logs the value before returning it.
     */
    @Override
    public String getIMEI(Context context) {
        String imieStr =  FileUtils.getImei(context);
        Log.e(TAG,"IMEI3:"+imieStr);
        return imieStr;
    }


    /**
     * Joins brand and model with a dash, in the form "brand-model".
     */
    @Override
    public String getSystemModel() {
        String brand = AppUtils.getBrand()+"-"+AppUtils.getModel();
        return brand;
    }


    /**
     * The query runs on the io scheduler and results are delivered on the main thread. Because
     * shouldIgnoreError always returns false, onErrorComplete swallows no error and every stream
     * error reaches notifyExerciseFailure. A synchronous exception while building the chain is
     * caught below, and both failure paths report "-1".
     */
    @Override
    public void getExeciseDatas(Context context, boolean isSync, ExerciseCallback callback) {
        try {
            AppDatabase.getInstance(context).exerciseConfigDao().queryByUpload(isSync).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorComplete(throwable -> shouldIgnoreError(throwable))
                    .subscribe(batteryConfig -> notifyExerciseList(callback, batteryConfig),
                            throwable -> notifyExerciseFailure(callback, throwable));
        }catch(Exception e){
            callback.onExerciseFailure("-1","查询失败");
        }
    }

    /**
     * Always returns false, so no error is turned into a silent completion.
     */
    private static boolean shouldIgnoreError(Throwable throwable) throws Throwable {
        return false;
    }

    /**
     * Hands the list from the database query to the caller unchanged.
     */
    private static void notifyExerciseList(
            ExerciseCallback callback, List<ExeciseConfig> configs) throws Throwable {
        callback.onExerciseList(configs);
    }

    /**
     * The throwable is dropped; the caller always gets code "-1" and the same message.
     */
    private static void notifyExerciseFailure(ExerciseCallback callback,
                                              Throwable throwable) throws Throwable {
        callback.onExerciseFailure("-1","查询失败");
    }

    /**
     * Runs the delete on the calling thread and reports nothing back.
     */
    @Override
    public void deleteConfigs(Context context, List<ExeciseConfig> list) {
        AppDatabase.getInstance(context).exerciseConfigDao().deleteAll(list);;
    }

    /**
     * Runs the insert on the calling thread and reports the size of the list insertAll returns, so
     * passing three configs reports whatever count that list has.
     */
    @Override
    public void updateExeciseDatas(Context context, List<ExeciseConfig> batteryConfigs, BleDataCallback bleDataCallback) {
        bleDataCallback.onDataCode(AppDatabase.getInstance(context).exerciseConfigDao().insertAll(batteryConfigs).size());
    }


    /**
     * The same "StravaCode" key is read by getStravaCode and removed by deleteStravaCode.
     */
    @Override
    public void saveString(Context context, String var) {
        SpHelper.getInstance().putString(context, "StravaCode", var);
    }


    /**
     * Same as startWatchNotificationService; it adds no behavior of its own.
     */
    @Override
    public void startService(Context context) {
        startWatchNotificationService(context);
    }

    /**
     * The static isRunning flag keeps this from starting a second copy. An exception thrown by
     * startService is only logged, so the caller does not learn that the start failed.
     */
    public void startWatchNotificationService(Context context) {
        LogUtils.info(TAG, "MyApplication startService:" + WatchNotificationService.isRunning);
        if (!WatchNotificationService.isRunning) {
            try {
                Intent intent = new Intent(context, WatchNotificationService.class);
                context.startService(intent);
            } catch (Exception e) {
                LogUtils.debug(TAG, "WatchNotificationService startService catch:" + e.getMessage());
            }
        }
    }

    /**
     * Points outside the bounds tested by CoordinateUtils.isInChina come back unchanged. For
     * points inside, offsets are computed from the coordinates relative to 105 and 35 degrees; the
     * value from transformLat, held in lonOffset, becomes the latitude correction and the
     * transformLon value, held in latOffset, becomes the longitude correction. Each is turned into
     * degrees using the constants in WGS84.
     */
    private double[] wgs84ToGcj02(double lat, double lon) {
        if (!CoordinateUtils.isInChina(lat, lon)) {
            // Out of China bounds.
            return new double[]{lat, lon};
        }
        final double lonOffset = CoordinateUtils.transformLat(lon - 105.0, lat - 35.0);
        final double latOffset = CoordinateUtils.transformLon(lon - 105.0, lat - 35.0);
        final double radLat = lat / 180.0 * Math.PI;
        // One minus ee times sin squared of the latitude; its square root and its power of 1.5
        // scale both corrections below.
        final double magic = 1 - WGS84.ee * Math.sin(radLat) * Math.sin(radLat);
        final double sqrtMagic = Math.sqrt(magic);
        // The latitude correction divides by a(1 - ee) / magic^1.5 times pi, and the longitude
        // correction divides by a / sqrt(magic) times cos(latitude) times pi, so the same offset
        // moves longitude further at high latitudes.
        final double latFix = (lonOffset * 180.0) / ((WGS84.a * (1 - WGS84.ee))
                / (magic * sqrtMagic) * Math.PI);
        final double lonFix = (latOffset * 180.0) / ((WGS84.a / sqrtMagic)
                * Math.cos(radLat) * Math.PI);
        return new double[]{lat + latFix, lon + lonFix};
    }

    /**
     * Constants read only by wgs84ToGcj02.
     */
    private static class
    WGS84 {
        static final double a = 6378245.0;
        static final double ee = 0.00669342162296594323;
    }

    /**
     * Passes every argument straight to RemoteApi; the outcome arrives through
     * failSuccessCallback.
     */
    @Override
    public void uploadImage(Headers.Builder builder, String fileName, String serviceName, String strava_server_url1, String strava_server_url2, FailSuccessCallback failSuccessCallback) {
        RemoteApi.getInstance().uploadImage(
                builder,
                fileName,
                serviceName,
                strava_server_url1,
                strava_server_url2,
                failSuccessCallback
        );
    }

    /**
     * Refreshes once the stored expiry, in seconds, is within an hour of now or already past. For
     * example, an expiry 1800 s ahead gives 1800, which is at most 3600, so a refresh starts; one
     * 7200 s ahead does nothing.
     */
    @Override
    public void refreshStravaToken(Context context) {
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long before2HTime = SpHelper.getInstance().getLong2(context,"ExpiresTime") - currentTimeSeconds;
        if (before2HTime <= (3600)){
            RemoteApi.getInstance().refreshStravaToken(context);
        }
    }


    /**
     * The local code is removed before the revoke request, so getStravaCode returns the cleared
     * value even if the revoke fails.
     */
    @Override
    public void deleteStravaCode(Context context) {
        SpHelper.getInstance().remove(context, "StravaCode");
        RemoteApi.getInstance().revokeStravaAuthorization(context);
    }

    /**
     * True calls ScreenUtil.wakeUp, false releases it; any pairing between the two calls is kept
     * by ScreenUtil.
     */
    @Override
    public void setScreenDisable(Context context, boolean screenWake) {
        if (screenWake) {
            ScreenUtil.wakeUp(context);
        } else {
            ScreenUtil.release();
        }
    }

    /**
     * Only opens the main system settings screen; no state in this class is reset.
     */
    @Override
    public void resetState(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public long getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * Passes the speech request to the bound location service and drops it while nothing is bound.
     */
    public void speak(TextToSpeech textToSpeech, String textSpeech, String id) {
        if (locationBinder != null) {
            locationBinder.speak(textToSpeech, textSpeech, id);
        }
    }

    /**
     * Only resets WatchNotificationService's static state; no service is stopped here.
     */
    @Override
    public void stopGetMusic(Context context) {
        WatchNotificationService.resetStatic();
    }


    /**
     * Keeps the callback and opens the Strava authorization page in the browser with forced
     * approval, the activity:write,read scope and the redirect from ApiUrls. The authorization
     * code arrives at that redirect, not in this method.
     */
    @Override
    public void bindDevice(Context context, SuccessErrorCallback callback) {
        this.authCallback = callback;
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://www.strava.com/oauth/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=" + ApiUrls.STRAVA_REDIRECT_URI + "&response_type=code&approval_prompt=force&scope=activity:write,read"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public String getVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * Only asks for the battery optimization exemption; no service is stopped.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void stopService2(Context context) {
        ignoreBatteryOptimization(context);
    }


    /**
     * Opens the system page for this package's exact alarm permission, identified by its action
     * string.
     */
    @Override
    public void openMqttRequest(Context context, TextCallback callback) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the value stored by saveString under "StravaCode".
     */
    @Override
    public String getStravaCode(Context context) {
        String result = SpHelper.getInstance().getString2(context,"StravaCode");
        return result;
    }

    /**
     * Reads the notification state once and reports it synchronously on the calling thread.
     */
    @Override
    public void isOpenNotification(Context context, BooleanCallback callback) {
        boolean open = AppUtils.isNotificationOpen(context);
        callback.onBooleanResult(open);
    }

    /**
     * The account string is used as the log tag and the value as the message.
     */
    @Override
    public void reactLog(String account, String value) {
        LogUtils.info(account, value);
    }


    /**
     * Binding with BIND_AUTO_CREATE creates the service, but the binder arrives asynchronously.
     * startOrStop and speak stay no-ops until onServiceConnected has run.
     */
    @Override
    public void bindLocationService(Context context, int sportType,LocationCallback locationCallback) {
        // An earlier connection is unbound only after the new one is bound, so the service keeps a
        // client and its onUnbind does not stop the running session.
        ServiceConnection previousConnection = isBound ? serviceConnection : null;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                locationBinder = (LocationSdkService.LocationBinder)service;
                // The sport type and callback go to the service as soon as it connects, so the
                // service reports locations through this callback, not through
                // queryLocationCache's.
                locationBinder.setSportType(sportType,locationCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Bound through the application context, so the connection does not end when a calling
        // Activity is destroyed.
        serviceIntent = new Intent(context.getApplicationContext(), LocationSdkService.class);
        isBound = context.getApplicationContext().bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        if (previousConnection != null) {
            context.getApplicationContext().unbindService(previousConnection);
        }
        int finePermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        LogUtils.info(TAG, "openNotification fine:" + finePermission
                + ",coarse:" + coarsePermission);
        // Started in the foreground only when at least one location permission is granted; without
        // either, the service is only bound and ends once unbound.
        if ((finePermission == PackageManager.PERMISSION_GRANTED || coarsePermission == PackageManager.PERMISSION_GRANTED)){
            context.getApplicationContext().startForegroundService(serviceIntent);
        }
    }

    /**
     * Reports the default time zone's ID, such as "Europe/London", synchronously.
     */
    @Override
    public void registerListener(SuccessOnlyCallback callback) {
        callback.success(TimeZone.getDefault().getID());
    }

    @Override
    public String getManufacturer() {
        return AppUtils.getManufacturer();
    }

    /**
     * The parameter is a Context, passed straight to BatteryUtils.
     */
    @Override
    public int getBatteryLevel(Context ntDeviceProps) {
        return BatteryUtils.getBatteryLevel(ntDeviceProps);
    }

    /**
     * Tries five NTP hosts in order on a new background thread, each with a 2000 ms timeout, so
     * all failures take about 10 s before the device clock is used. The callback runs exactly
     * once, on that background thread, unless an exception ends the thread.
     */
    @Override
    public void requestPermission(SuccessOnlyCallback2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> hosts = new ArrayList<>();
                hosts.add("ntp2.aliyun.com");
                hosts.add("ntp3.aliyun.com");
                hosts.add("ntp.aliyun.com");
                hosts.add("ntp1.aliyun.com");
                hosts.add("pool.ntp.org");
                int index = 0;
                for (index = 0; index < hosts.size(); index++) {
                    LogUtils.debug(TAG,"时间host:"+hosts.get(index));
                    SntpClient client = new SntpClient();
                    if (client.requestTime(hosts.get(index), 2000)) {

                        // Advances the server time by the time elapsed since the reply: if the
                        // reply was received at elapsed time 50,000 ms and elapsedRealtime is now
                        // 50,300 ms, the result is the server time plus 300 ms. elapsedRealtime is
                        // unaffected by changes to the device clock.
                        long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();

                        Date netDate = new Date(now);
                        LogUtils.info(TAG,"时间========>"+netDate.getTime());
                        callback.success(""+netDate.getTime());
                        break;
                    }else{
                        LogUtils.info(TAG,"获取ntp时间超时:"+index+":"+(hosts.size()-1));
                        // The fallback to System.currentTimeMillis fires only after the last host
                        // fails, so earlier failures just move on to the next host.
                        if (index == hosts.size()-1){
                            long timestamp = System.currentTimeMillis();
                            LogUtils.info(TAG,"时间2========>"+timestamp);
                            callback.success(""+timestamp);

                        }
                    }
                }

            }
        }).start();
    }
}
