/*
 * Declares phone-side services that sit beside the device commands. These cover system and app
 * info, notification and permission calls, a step sensor, location binding and caching, exercise
 * records, a background service, and compress, encrypt and upload helpers. Plain getters such as
 * getSystemModel, getVersion and getBatteryLevel return values directly. Longer operations report
 * through this package's callback interfaces. Start and stop counterparts are separate methods
 * with no enforced order.
 */
package app.ble.callback;

import android.app.Activity;
import android.content.Context;

import com.taltato.library.ble.bean.NtDeviceActiveBodyProps;
import com.taltato.library.ble.bean.NtDeviceActiveProps;
import com.taltato.library.ble.db.ExeciseConfig;
import com.taltato.library.ble.interfaces.GzipCompressUploadCallback;

import java.util.List;

import okhttp3.Headers;

public interface BleServiceApi {
    void startOrStop(boolean flag, int key);

    String getSystemModel();

    String getManufacturer();

    void deleteStravaCode(Context context);

    void reactLog(String clientId, String secret);

    String gzipCompressFile(String key);

    /**
     * aesDecrypt and aesEncrypt take a preference name and answer through
     * StringSuccessOnlyCallback, which has no failure method.
     */
    void aesDecrypt(String preferenceName, StringSuccessOnlyCallback callback);

    void aesEncrypt(String preferenceName, StringSuccessOnlyCallback callback);

    void allowNotification(Activity activity, Context context);

    /**
     * openStepSensor reports through DeviceCallback, while closeStepSensor takes a Context and an
     * int mode instead of a callback.
     */
    void openStepSensor(Context context, DeviceCallback callback);

    void saveString(Context context, String audioConfigJson);

    void startService(Context context);

    void stopService2(Context context);

    String getVersion(Context context);

    String readPref(String value);

    /**
     * Its counterparts by name are unBindLocationService, which takes only a Context, and
     * removeLocationListener, which takes nothing.
     */
    void bindLocationService(Context context, int taskId, LocationCallback callback);

    /**
     * Cache variant takes no task id, unlike bindLocationService.
     */
    void queryLocationCache(Context context, LocationCallback callback);

    /**
     * This reports through a callback, while gzipCompressFile returns its String result directly.
     */
    void gzipCompressUploadInfo(NtDeviceActiveProps props, NtDeviceActiveBodyProps body, GzipCompressUploadCallback callback);

    String readKeyValue(String clientId);

    String getSystemVersion();

    void requestPermission(SuccessOnlyCallback2 callback);

    void registerListener(SuccessOnlyCallback callback);

    /**
     * ExeciseConfig lists flow through getExeciseDatas, updateExeciseDatas and deleteConfigs, and
     * isAutomatic is the only switch given here.
     */
    void getExeciseDatas(Context context, boolean isAutomatic, ExerciseCallback callback);

    void initGoogleFit(Activity activity, ActivityCallback activityCallback);

    /**
     * Takes an OkHttp Headers.Builder plus url, body, content type and authorization strings;
     * FailSuccessCallback receives the response or an error.
     */
    void uploadImage(Headers.Builder builder, String url, String bodyData, String contentType, String authorization, FailSuccessCallback callback);

    void openMqttRequest(Context context, TextCallback callback);

    void updateExeciseDatas(Context context, List<ExeciseConfig> exerciseConfigs, BleDataCallback callback);

    void bindDevice(Context context, SuccessErrorCallback callback);

    void deleteConfigs(Context context, List<ExeciseConfig> exerciseConfigs);

    void resetState(Context context);

    void closeStepSensor(Context context, int mode);

    void removeLocationListener();

    void startAutomatically(Context context);

    /**
     * openGPS, stopGetMusic and unBindLocationService all take only a Context.
     */
    void openGPS(Context context);

    void stopGetMusic(Context context);

    void unBindLocationService(Context context);

    void setScreenDisable(Context context, boolean enabled);

    void isOpenNotification(Context context, BooleanCallback callback);

    void refreshStravaToken(Context context);

    String getIMEI(Context context);

    void startCallService(Context context);

    void setBar(Activity activity, boolean show);

    long getVersionCode(Context context);

    int getBatteryLevel(Context context);

    String getStravaCode(Context context);
}
