/*
 * Each method hands a lambda to settle, which runs it on a shared thread pool and turns the
 * lambda's return value into a promise resolution or its thrown error into a rejection. The
 * lambdas only pass the JS arguments on to the one DataRepository. The save methods that take a
 * data string return null, so JS learns only that the write finished. Calls have no required
 * order, and calls made at the same time may run in parallel on separate pool threads.
 */
package com.taltato.react_native_ntiot_v3;


import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.taltato.library.ble.utils.BleConstants;
import com.taltato.library.utils.Logger;
import com.taltato.react_native_ntiot_v3.http.DataRepository;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Exposed to JS as BleConstants.DATA_STORE_MODULE: the cloud health history and its local caches
 * (DataRepository). Every call runs off the UI thread and resolves with DataRepository's answer
 * (mostly a JSON string), or rejects with the error it threw.
 */
public class DataStoreModule extends ReactContextBaseJavaModule {
    /**
     * Tag of the failure line that settle logs.
     */
    private static final String TAG = DataStoreModule.class.getSimpleName();
    /**
     * Static, so every instance of the module shares one pool. A cached pool starts a new thread
     * when none is idle, so a slow remote request does not delay a cache read made right after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every module instance uses the same DataRepository.INSTANCE.
     */
    private final DataRepository repository = DataRepository.INSTANCE;

    public DataStoreModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        // JS looks the module up by this string, so changing BleConstants.DATA_STORE_MODULE
        // changes the name JS must use.
        return BleConstants.DATA_STORE_MODULE;
    }

    /**
     * All of the job runs on a pool thread, never on the caller's thread. Catching Throwable
     * rather than Exception means a thrown Error also settles the promise, so JS is not left
     * waiting.
     */
    private void settle(Promise promise, Callable<Object> job) {
        EXECUTOR.execute(() -> {
            try {
                // A job that returns null resolves the promise with null.
                promise.resolve(job.call());
            } catch (Throwable e) {
                Logger.error(TAG, "call failed: " + e);
                // The rejection code is always "-1". String.valueOf turns a null message into the
                // text "null", so an exception built without a message still rejects with a
                // string.
                promise.reject("-1", String.valueOf(e.getMessage()), e);
            }
        });
    }

    /**
     * Resolves with null once repository.syncData returns, so JS gets no result data from this
     * call.
     */
    @ReactMethod
    public void syncData(ReadableMap options, Promise promise) {
        settle(promise, () -> {
            repository.syncData(options);
            return null;
        });
    }

    @ReactMethod
    public void getTodayTargetStatistic(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getTodayTargetStatistic(params));
    }

    @ReactMethod
    public void getDayStatisticsRemote(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getDayStatisticsRemote(params));
    }

    @ReactMethod
    public void getTodayTargetStatisticCache(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getTodayTargetStatisticCache(params));
    }

    /**
     * JS passes data as a string, and it reaches the repository unchanged.
     */
    @ReactMethod
    public void saveTodayTargetData(ReadableMap params, String data, Promise promise) {
        settle(promise, () -> {
            repository.saveTodayTargetData(params, data);
            return null;
        });
    }

    @ReactMethod
    public void getTrainingLoadData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getTrainingLoadData(params));
    }

    @ReactMethod
    public void getTrainingLoadDataRemote(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getTrainingLoadDataRemote(params));
    }

    @ReactMethod
    public void getTrainingLoadCache(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getTrainingLoadCache(params));
    }

    @ReactMethod
    public void saveTrainingLoadData(ReadableMap params, String data, Promise promise) {
        settle(promise, () -> {
            repository.saveTrainingLoadData(params, data);
            return null;
        });
    }

    @ReactMethod
    public void getUserPaiStatisticData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getUserPaiStatisticData(params));
    }

    @ReactMethod
    public void getUserPaiStatisticDataRemote(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getUserPaiStatisticDataRemote(params));
    }

    @ReactMethod
    public void getPaiCacheData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.getPaiCacheData(params));
    }

    @ReactMethod
    public void savePaiData(ReadableMap params, String data, Promise promise) {
        settle(promise, () -> {
            repository.savePaiData(params, data);
            return null;
        });
    }

    @ReactMethod
    public void queryConditionData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryConditionData(params));
    }

    /**
     * Unlike the save methods that take a data string, this one resolves with whatever the
     * repository returns.
     */
    @ReactMethod
    public void saveConditionData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.saveConditionData(params));
    }

    @ReactMethod
    public void queryUserMotionStaticDatas(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionStaticDatas(params));
    }

    /**
     * Resolves with the repository's return value, in the same way as saveConditionData.
     */
    @ReactMethod
    public void saveUserMotionStaticData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.saveUserMotionStaticData(params));
    }

    @ReactMethod
    public void queryUserMotionRecording(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionRecording(params));
    }

    @ReactMethod
    public void queryUserMotionRecordingDataRemote(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionRecordingDataRemote(params));
    }

    @ReactMethod
    public void queryUserMotionRecordingData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionRecordingData(params));
    }

    @ReactMethod
    public void saveUserMotionRecordingData(ReadableMap params, String data, Promise promise) {
        settle(promise, () -> {
            repository.saveUserMotionRecordingData(params, data);
            return null;
        });
    }

    @ReactMethod
    public void queryUserMotionRecordDetail(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionRecordDetail(params));
    }

    @ReactMethod
    public void queryUserMotionRecordDetailRemote(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryUserMotionRecordDetailRemote(params));
    }

    @ReactMethod
    public void queryMotionRecordData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryMotionRecordData(params));
    }

    @ReactMethod
    public void saveMotionRecordDetail(ReadableMap params, String data, Promise promise) {
        settle(promise, () -> {
            repository.saveMotionRecordDetail(params, data);
            return null;
        });
    }

    /**
     * Only forwards params. Any paging of the raw records is left to the repository.
     */
    @ReactMethod
    public void queryOriginalData(ReadableMap params, Promise promise) {
        settle(promise, () -> repository.queryOriginalData(params));
    }
}
