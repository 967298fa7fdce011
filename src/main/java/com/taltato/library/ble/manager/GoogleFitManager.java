/*
 * Builds Google Fit data sets from heart-rate and sports beans and inserts them into the signed-in
 * account's fitness history. It also subscribes that account to recording of step, distance and
 * calorie data. The upload methods turn a bean into one or two DataSets and pass the array to a
 * new InsertDataTask, which inserts them one at a time on a background thread and polls each
 * insert until it completes. Subscriptions report through the ActivityCallback stored by
 * subscribeAll and record their outcome in the static subscribed flag. Every Fit call needs a last
 * signed-in Google account; without one the call logs the problem and stops early.
 */
package com.taltato.library.ble.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taltato.library.ble.bean.HeartRateBean;
import com.taltato.library.ble.bean.SportsBean;
import com.taltato.library.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import app.ble.callback.ActivityCallback;

public class GoogleFitManager {
    /**
     * Set once by getInstance, which is synchronized, so concurrent first calls still create only
     * one manager.
     */
    private static volatile GoogleFitManager instance = null;
    private static String TAG = "j0";

    private Context context;
    private ActivityCallback callback;
    private int pendingCount;
    DataSet dataSet;
    DataSet secondDataSet;

    public GoogleFitManager(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 单例
     */
    public static synchronized GoogleFitManager getInstance(Context context) {
        // Later calls return the first instance and ignore the context they pass, so the first
        // caller's context is used for every Fit call.
        if (instance == null) {
            instance = new GoogleFitManager(context);
        }
        return instance;
    }

    // 设置心率值
    private DataSet createHeartRateDataSet(HeartRateBean heartRateBean) {
        // Builds a derived data source with a single point whose FIELD_AVERAGE holds the bean's
        // value; any exception while building is logged and turned into a null return.
        DataSet heartDataSet = null;
        try {
            DataSource heartDataSource = new DataSource.Builder()
                    // 设置应用包名
                    .setAppPackageName(context)
                    // 设置数据类型
                    .setDataType(DataType.TYPE_HEART_RATE_BPM)
                    // 设置流的名字
                    .setStreamName(" - heart count")
                    // 设置数据源为派生数据
                    .setType(DataSource.TYPE_DERIVED)
                    .build();
            heartDataSet = DataSet.create(heartDataSource);
            DataPoint heartDataPoint = heartDataSet
                    // 创建数据点, 该数据点 代表 startTime - endTime时间运动数据
                    .createDataPoint()
                    .setTimeInterval(heartRateBean.getStartTime(), heartRateBean.getEndTime(), TimeUnit.MILLISECONDS);
            heartDataPoint.getValue(Field.FIELD_AVERAGE).setFloat(heartRateBean.getValue());

            heartDataSet.add(heartDataPoint);

        } catch (Exception e) {
            Log.e(TAG, "insertHeartData ERROR:" + e.getMessage());
            return null;
        }
        return heartDataSet;
    }


    /**
     * 设置 步数 卡路里值
     * @param dataType  数据类型:心率(DataType.TYPE_HEART_RATE_BPM) or 步数(TYPE_STEP_COUNT_DELTA) or 卡路里(TYPE_CALORIES_EXPENDED)
     * @param field     数据值:心率(Field.FIELD_BPM) or 步数(FIELD_STEPS) or 卡路里(FIELD_CALORIES)
     * @param value     真实的值  步数是int类型; 心率和卡路里是float类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public DataSet createDataSet(DataType dataType, Field field,
                                 Object value, long startTime, long endTime) {

        // A raw data source with the fixed stream name "streamName", tied to this app's package
        // through the stored context.
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setStreamName("streamName")
                .setType(DataSource.TYPE_RAW)
                .build();
        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Calories and heart rate are written through the given field as a float, so value must be
        // a Float here; an Integer would fail the cast.
        if (dataType == DataType.TYPE_CALORIES_EXPENDED
                || dataType == DataType.TYPE_HEART_RATE_BPM) {
            dataPoint.getValue(field).setFloat((Float) value);

        } else {
            // Other types, such as step counts, take an Integer through setIntValues, e.g. 1200
            // steps; any other object is cast to Float, and a Double, for example, would throw
            // ClassCastException.
            if (value instanceof Integer) {
                dataPoint.setIntValues((Integer) value);

            } else {
                // setFloatValues returns the point, so it is reassigned; the object added below is
                // the same point either way.
                dataPoint = dataPoint.setFloatValues((Float) value);
            }
        }
        dataSet.add(dataPoint);

        return dataSet;
    }

    /**
     * 上传心率数据
     */
    public void uploadHeartRate(HeartRateBean heartRateBean) {
        // The null check only guards the log line; a null bean still fails on getValue below, so
        // callers must pass a non-null bean.
        if (heartRateBean != null)
            Log.e(TAG, "heartRateBean:" + heartRateBean.toString());
        // The start time is 0, so the point's interval runs from epoch millisecond 0 to the bean's
        // end time.
        DataSet heartRateDataSet = createDataSet(DataType.TYPE_HEART_RATE_BPM, Field.FIELD_BPM
                , heartRateBean.getValue(), 0L, heartRateBean.getEndTime());
        uploadDataSets(new DataSet[]{heartRateDataSet});
    }

    /**
     * 上传步数卡路里
     */
    public void uploadSports(SportsBean sportsBean) {
        // As with heart rate, a null bean is only skipped for logging and must not be passed.
        if (sportsBean != null)
            Log.e(TAG, "sportsBean:" + sportsBean.toString());
        DataSet sportsDataSet = createDataSet(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS
                , sportsBean.getSteps(), sportsBean.getStartTime(), sportsBean.getEndTime());
        // Steps and calories share the bean's start and end times and are uploaded in one task,
        // steps first.
        DataSet burnDataSet = createDataSet(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES
                , sportsBean.getCalories(), sportsBean.getStartTime(), sportsBean.getEndTime());
        uploadDataSets(new DataSet[]{sportsDataSet,burnDataSet});
    }

    /**
     * Written by each subscription's listener; after subscribeAll it holds the outcome of
     * whichever of the three requests finished last.
     */
    public static boolean subscribed = false;

    /**
     * 订阅1种数据
     */
    public void subscribe2(final DataType dataType) {
        // The account is looked up again below; with no signed-in account the error goes to
        // callback, which must already be set, and nothing is subscribed.
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            Log.e(TAG, "account == NULL");
            callback.onActivityError("account is null");
            return;
        } else {
            Log.e(TAG, "account not null");
        }

        // The request is asynchronous: the method returns at once, and the listeners later run
        // with the stored callback.
        Fitness.getRecordingClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .subscribe(dataType)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e(TAG, "订阅成功");
                        // Runs once per subscribed type, so subscribeAll can deliver up to three
                        // success or error calls.
                        callback.success("success");
                        subscribed = true;
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                subscribed = false;
                callback.onActivityError(e.getMessage());
            }
        });
    }

    /**
     * The callback has to be stored before the three calls, since subscribe2 uses it without a
     * null check; the calls are not chained and each completes on its own.
     */
    public void subscribeAll(ActivityCallback activityCallback) {
        this.callback = activityCallback;
        subscribe2(DataType.TYPE_STEP_COUNT_DELTA);
        subscribe2(DataType.TYPE_DISTANCE_DELTA);
        subscribe2(DataType.TYPE_CALORIES_EXPENDED);
    }


    /**
     * 上传数据
     */
    public void uploadDataSets(DataSet[] dataSet) {
        // Each call executes a fresh task, because an AsyncTask instance may run only once;
        // exceptions thrown by execute are only logged.
        try {
            new InsertDataTask().execute(dataSet);
        } catch (Exception e) {
            LogUtils.error(TAG, "upload error:" + e.getMessage());
        }
    }

    // Inner Class
    class InsertDataTask extends AsyncTask<DataSet, Integer, String> {

        /**
         * Runs on a background thread, so blocking on each insert below does not hold up the
         * caller.
         */
        @Override
        protected String doInBackground(DataSet... dataSets) {
            int i;
            // This string is what onPostExecute logs; no data set is inserted in this case.
            if (GoogleSignIn.getLastSignedInAccount(context) == null) {
                Log.e(TAG, "account == NULL");
                return "account is null";
            }
            for (i = 0; i < dataSets.length; i++) {
                // Data sets are inserted strictly in array order: each insert is started and then
                // waited on before the next begins.
                Task<Void> task = Fitness.getHistoryClient(context,
                        GoogleSignIn.getLastSignedInAccount(context)).insertData(dataSets[i]
                ).addOnSuccessListener(v -> onInsertSuccess(v))
                        .addOnFailureListener(e -> onInsertFailure(e));

                // Polls once a second until the task completes, whether it succeeded or failed; an
                // interrupt is only logged and polling goes on.
                while (!task.isComplete()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The same result is returned whatever the individual inserts did; failures show only
            // in the listener logs.
            return "任务执行结果";
        }

        private static void onInsertSuccess(Void v) {
            Log.e(TAG, "DataSet added successfully!");
        }

        private static void onInsertFailure(Exception e) {
            Log.e(TAG, "There was an error adding the DataSet", e);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground and only logs its result.
            super.onPostExecute(s);
            LogUtils.debug(TAG, "输出：" + s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
