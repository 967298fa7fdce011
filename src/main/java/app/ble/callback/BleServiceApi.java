package app.ble.callback;

import android.app.Activity;
import android.content.Context;

import com.taltato.library.ble.bean.NtDeviceActiveBodyProps;
import com.taltato.library.ble.bean.NtDeviceActiveProps;
import com.taltato.library.ble.db.ExeciseConfig;
import com.taltato.library.ble.interfaces.GzipCompressUploadCallback;

import java.util.List;

import okhttp3.Headers;

/**
 * Service-level operations; many take a Context, and results arrive through callbacks.
 */
public interface BleServiceApi {
    /**
     * The boolean flag is stored against an integer key.
     */
    void setFlag(boolean flag, int key);

    String readVersion();

    String readDeviceId();

    void initSdk(Context context);

    void saveAccount(String clientId, String secret);

    String readAccount(String key);

    /**
     * Both key operations report back through StringSuccessOnlyCallback, which has no failure
     * method.
     */
    void removeKey(String preferenceName, StringSuccessOnlyCallback callback);

    void fetchByKey(String preferenceName, StringSuccessOnlyCallback callback);

    void openActivity(Activity activity, Context context);

    void registerDevice(Context context, DeviceCallback callback);

    void saveString(Context context, String audioConfigJson);

    void startService(Context context);

    /**
     * Counterpart to startService for the same Context.
     */
    void stopService2(Context context);

    String readSettingA(Context context);

    String readPref(String value);

    void queryLocation(Context context, int taskId, LocationCallback callback);

    /**
     * Cache variant takes no task id, unlike queryLocation.
     */
    void queryLocationCache(Context context, LocationCallback callback);

    void uploadActiveData(NtDeviceActiveProps props, NtDeviceActiveBodyProps body, GzipCompressUploadCallback callback);

    String readKeyValue(String clientId);

    String readToken();

    void requestPermission(SuccessOnlyCallback2 callback);

    void registerListener(SuccessOnlyCallback callback);

    void queryExercise(Context context, boolean isAutomatic, ExerciseCallback callback);

    void bindActivity(Activity activity, ActivityCallback activityCallback);

    /**
     * Fills the caller's okhttp3 Headers.Builder; the outcome comes via FailSuccessCallback, not a
     * return value.
     */
    void buildRequest(Headers.Builder builder, String url, String bodyData, String contentType, String authorization, FailSuccessCallback callback);

    void loadConfig(Context context, TextCallback callback);

    void syncExercise(Context context, List<ExeciseConfig> exerciseConfigs, BleDataCallback callback);

    void bindDevice(Context context, SuccessErrorCallback callback);

    void deleteExerciseConfigs(Context context, List<ExeciseConfig> exerciseConfigs);

    void resetState(Context context);

    void setMode(Context context, int mode);

    void clearCache();

    void clearLocation(Context context);

    /**
     * pauseSync, resumeSync and startSync all take only a Context.
     */
    void pauseSync(Context context);

    void resumeSync(Context context);

    void startSync(Context context);

    void setEnabled(Context context, boolean enabled);

    void queryState(Context context, BooleanCallback callback);

    void clearPrefs(Context context);

    String readSettingB(Context context);

    void clearData(Context context);

    void showPrompt(Activity activity, boolean show);

    /**
     * Returns a primitive long, so it cannot signal absence with null.
     */
    long readTimestamp(Context context);

    int readCount(Context context);

    String readLanguage(Context context);
}
