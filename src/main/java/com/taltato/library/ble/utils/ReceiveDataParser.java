/*
 * Decodes hex-string payloads received from a BLE device into timestamped health samples: heart
 * rate, blood oxygen, steps, exercise sessions, sleep and other values. A four-character record
 * code selects how each payload is handled. For each code, the payload is cut into fixed-width
 * chunks, and chunks whose time lies inside the BleConstants2 window (and, for several codes,
 * whose value lies in a range) are kept. Kept chunks are then passed, for every code but 00da, to
 * the caller's ArrayCallback and saved as one batch through saveExerciseConfigsAsync. Several
 * codes also build Health Connect records for HealthConnectManager.HealthConnectWriter, and the
 * step branch keeps the last synced time and count per device address in SpHelper so the next
 * batch can compute deltas. Separate helpers strip framing markers from raw bytes, format a
 * timestamp and fill a StravaBean for upload.
 */
package com.taltato.library.ble.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.OxygenSaturationRecord;
import androidx.health.connect.client.records.SleepSessionRecord;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.units.Percentage;

import app.ble.callback.ArrayCallback;
import app.ble.callback.FileCallback;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.StravaBean;
import com.taltato.library.ble.db.AppDatabase;
import com.taltato.library.ble.db.ExeciseConfig;
import com.taltato.library.ble.manager.BleDeviceManager;
import com.taltato.library.health.connect.HealthConnectManager;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.DateUtils;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.Logger;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.SportNameMap;

import io.reactivex.rxjava3.core.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import metadata.RecordMetadata;

/**
 * 解析收到的数据
 */
public class ReceiveDataParser {

    private static final String TAG = "t";


    /**
     * 批量存储Execise
     */
    private static void saveExerciseConfigsAsync(Context context, List<ExeciseConfig> configList) {
        // Runs the insert on an RxJava io thread and hands the id list to onExerciseConfigsSaved
        // on the Android main thread. The call returns at once, before any row is written, and a
        // failed insert is only logged, so the caller is never told.
        Flowable.fromCallable(() -> insertExerciseConfigs(context, configList))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ids -> onExerciseConfigsSaved(ids),
                        throwable -> Logger.log(TAG, "dbStoreExecises e:" + throwable));
    }

    /**
     * 批量存储Execise
     */
    private static List insertExerciseConfigs(Context context, List<ExeciseConfig> configList) throws Exception {
        // Returns whatever the DAO's insertAll yields for the batch; the raw List type is passed
        // straight on to the logging callback.
        return AppDatabase.getInstance(context).execiseConfigDao().insertAll(configList);
    }

    /**
     * ExerciseConfig 存入完成回调
     */
    private static void onExerciseConfigsSaved(List ids) throws Throwable {
        Logger.log(TAG, "dbStoreExecises: " + MapUtils.toJson(ids));
        // Because of observeOn in saveExerciseConfigsAsync, this logs the main thread's name.
        Logger.log(TAG, "批量保存数据 dbStoreExecises:  " + Thread.currentThread().getName());
    }


    /**
     * 根据类型解析收到的数据
     */
    public static void parseReceivePlayData(Context context, String address, String currentRecValue, String dataValue, String sessionKey, ArrayCallback consumer) {
        // Dispatches on currentRecValue; 0059 and any code not listed do nothing. An exception
        // inside a branch is caught at the end, for example a StringIndexOutOfBoundsException from
        // a chunk shorter than the offsets read. When that happens, the Health Connect write, the
        // callback and the save that follow that branch's loop are all skipped.
        Logger.log(TAG, "parseReceivePlayData: currentRecValue:" + currentRecValue);
        try {
            // Codes 0053, 00df and 00e0 share one 16-character chunk layout: 8 hex characters of
            // time, then 8 of value, each turned into a number after HexUtils.reverseHexBytes.
            if (currentRecValue.equals("0053") || currentRecValue.equals("00df") || currentRecValue.equals("00e0")) {
                //心率数据
                String[] contentHeart = HealthDataParser.splitByLength(dataValue, 16);
                int subLen = contentHeart.length;
                List<String> heartList = new ArrayList<>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    List<HeartRateRecord> heartRateRecords = new ArrayList<>();
                    List<HeartRateRecord.Sample> samples = new ArrayList<>();
                    long timeStart = 0;
                    long timeEnd = 0;

                    for (int k = 0; k < subLen; k++) {
                        // substring(8) takes everything after the time field, which in a
                        // 16-character chunk is the 8-character value.
                        String timeValue1 = contentHeart[k].substring(0, 8);
                        String heartValue1 = contentHeart[k].substring(8);
                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));
                        long heartValue = ByteUtils.hexToLong(HexUtils.reverseHexBytes(heartValue1));

                        // timeStart and timeEnd come from the first and last chunks whether or not
                        // those chunks pass the filter below, so the record spans the whole batch.
                        if (k == 0) {
                            timeStart = timeResult;
                        }
                        if (k == subLen - 1) {
                            timeEnd = timeResult;
                        }

                        // Only chunks with a time strictly inside the BleConstants2 window and a
                        // value from 1 to 254 are used.
                        if ((timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (heartValue > 0 && heartValue < 255)) {
                            // timeMaps, keyed by the raw time hex, lets only the first chunk for a
                            // given time reach heartList and configList; a later chunk with the
                            // same time still adds a sample below.
                            if (timeMaps.get(timeValue1) == null) {
                                heartList.add(contentHeart[k]);
                                timeMaps.put(timeValue1, timeValue1);
                                // Rows store the raw, unreversed time and value hex together with
                                // the address and code. The sport branch passes true and a file
                                // path in the last two positions for GPS records; all other rows
                                // pass false and an empty string.
                                ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, heartValue1, false, "");
                                configList.add(execiseConfig);
                            }
                            if (heartValue <= 300 && heartValue >= 1) {
                                samples.add(new HeartRateRecord.Sample(Instant.ofEpochSecond(timeResult), heartValue));
                            }
                        }
                    }
                    // A HeartRateRecord is built only for 0053; for 00df and 00e0 heartRateRecords
                    // stays empty.
                    if (currentRecValue.equals("0053")) {
                        HeartRateRecord heartRateRecord = new HeartRateRecord(Instant.ofEpochSecond(timeStart), null, Instant.ofEpochSecond(timeEnd), null, samples, RecordMetadata.DEFAULT);
                        heartRateRecords.add(heartRateRecord);
                    }
                    if (samples.size() > 0) {
                        HealthConnectManager.HealthConnectWriter.insertRecords(heartRateRecords, "HEART_RATE");
                    }
                    Logger.log(TAG, "heartValues: configList:" + configList.size());
                    if (configList.size() > 0) {
                        try {
                            // The callback receives the code as a decimal string:
                            // Integer.parseInt("0053", 16) gives "83", 00df gives "223", 00e0
                            // "224", 0055 "85", 0155 "341", 0056 "86", 0057 "87", 0058 "88" and
                            // 009d "157". If the callback throws, saveExerciseConfigsAsync is not
                            // reached and the error is only logged here.
                            consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                            saveExerciseConfigsAsync(context, configList);
                        } catch (Exception e) {
                            Log.e(TAG, "心率异常：" + e.getMessage());
                        }
                    }
                    // The lists are local, so clearing them only drops references; the callback
                    // has already received its own array from toArray.
                    heartList.clear();
                    timeMaps.clear();
                }
            } else if (currentRecValue.equals("0055")) {
                String[] contentHeart = HealthDataParser.splitByLength(dataValue, 16);
                int subLen = contentHeart.length;
                List<String> heartList = new ArrayList<String>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    List<OxygenSaturationRecord> stepsList = new ArrayList<>();

                    for (int k = 0; k < subLen; k++) {
                        String timeValue1 = contentHeart[k].substring(0, 8);
                        String heartValue1 = contentHeart[k].substring(8);

                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));
                        long stepValue = ByteUtils.hexToLong(HexUtils.reverseHexBytes(heartValue1));

                        Logger.log(TAG, "bloodOxygenValue: timeResult:" + timeResult);

                        if ((timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (stepValue > 0 && stepValue <= 100)) {

                            if (timeMaps.get(timeValue1) == null) {
                                heartList.add(contentHeart[k]);
                                timeMaps.put(timeValue1, timeValue1);
                                ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, heartValue1, false, "");
                                configList.add(execiseConfig);

                            }

                            OxygenSaturationRecord stepsRecord = new OxygenSaturationRecord(Instant.ofEpochSecond(timeResult), null, new Percentage(stepValue), RecordMetadata.DEFAULT);
                            stepsList.add(stepsRecord);
                        }

                    }
                    if (stepsList.size() > 0) {
                        HealthConnectManager.HealthConnectWriter.insertRecords(stepsList, "OXYGEN_SATURATION");
                    }
                    Logger.log(TAG, "bloodOxygenValues: configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }
                    heartList.clear();

                    timeMaps.clear();
                }

            } else if (currentRecValue.equals("0155")) {
                String[] contentHeart = HealthDataParser.splitByLength(dataValue, 64);
                int subLen = contentHeart.length;
                List<String> heartList = new ArrayList<String>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                Log.d(TAG, "vitalityValue DATA:" + dataValue);
                Log.d(TAG, "vitalityValue DATAss" + contentHeart.length);

                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();

                    for (int k = 0; k < subLen; k++) {
                        String timeValue1 = contentHeart[k].substring(0, 8);
                        String heartValue1 = contentHeart[k].substring(8);
                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));

                        Log.d(TAG, "vitalityValue: timeResult:" + timeResult);


                        boolean tag = timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP;

                        if (tag) {
                            if (timeMaps.get(timeValue1) == null) {

                                heartList.add(contentHeart[k]);
                                timeMaps.put(timeValue1, timeValue1);
                                ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, heartValue1, false, "");
                                configList.add(execiseConfig);
                            }
                        }
                    }
                    Logger.log(TAG, "vitalityValues: configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }
                    heartList.clear();

                    timeMaps.clear();
                }
            } else if (currentRecValue.equals("0056")) {
                //挂载记步数据功能
                String[] contentHeart = HealthDataParser.splitByLength(dataValue, 64);
                // Step chunks are 64 characters: 8 of time, then an 8-character step count, then
                // more characters that are stored but not parsed. The code treats the count as a
                // running total, subtracting the previous reading, so each valid chunk becomes a
                // StepsRecord covering the interval since that reading.
                int subLen = contentHeart.length;

                List<String> heartList = new ArrayList<String>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    List<StepsRecord> stepsList = new ArrayList<>();
                    for (int k = 0; k < contentHeart.length; k++) {
                        String timeValue1 = contentHeart[k].substring(0, 8);
                        String stepValue = contentHeart[k].substring(8);

                        // stepValue is the 56 characters after the time; only its first 8 are
                        // parsed as the count.
                        String stepValue1 = stepValue.substring(0, 8);

                        long stepsValue = ByteUtils.hexToLong(HexUtils.reverseHexBytes(stepValue1));
                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));

                        Logger.log(TAG, "stepValue: timeResult:" + timeResult);
                        Logger.log(TAG, "stepValue: stepValue:" + stepValue);

                        // A chunk whose first 20 characters after the time are all zero is skipped
                        // entirely and does not touch the saved sync state.
                        if (!stepValue.startsWith("00000000000000000000")) {
                            Log.d(TAG, "stepValue: stepValue:需要添加的数据");
                            // Counts from 0 to 199999 are accepted, so a zero count still yields a
                            // row but no StepsRecord, because stepOffset comes out as 0.
                            if ((timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (stepsValue >= 0 && stepsValue < 200000)) {
                                if (timeMaps.get(timeValue1) == null) {

                                    heartList.add(contentHeart[k]);
                                    timeMaps.put(timeValue1, timeValue1);
                                    ExeciseConfig execiseConfig2 = new ExeciseConfig(timeValue1, address, currentRecValue, false, stepValue, false, "");
                                    configList.add(execiseConfig2);
                                }
                                Logger.debug(TAG, "stepValue: i=" + k + ",time=" + timeResult + ",step=" + stepsValue);

                                long timeStart = 0;
                                long stepLast = 0;
                                long timeHour0 = 0;
                                // For the first chunk, the interval start and previous count come
                                // from SpHelper, keyed by LAST_SYNC_TIME or LAST_SYNC_STEP plus
                                // the address. For later chunks they come from the previous chunk,
                                // which is read even if it failed the filters.
                                if (k == 0) {
                                    timeStart = SpHelper.getInstance().getLong2(context, "LAST_SYNC_TIME" + address);
                                    stepLast = SpHelper.getInstance().getLong2(context, "LAST_SYNC_STEP" + address);
                                    Logger.debug(TAG, "stepValue: timeLast=" + timeStart + ",stepLast=" + stepLast);
                                    // With no stored time, the start falls back to the reading's
                                    // time floored to the hour: 7265 / 3600 * 3600 = 7200.
                                    long _timeStart = timeResult / 3600 * 3600;
                                    if (timeStart <= 0)
                                        timeStart = _timeStart;
                                } else {
                                    timeStart = ByteUtils.hexToLong(HexUtils.reverseHexBytes(contentHeart[k - 1].substring(0, 8)));
                                    stepLast = ByteUtils.hexToLong(HexUtils.reverseHexBytes(contentHeart[k - 1].substring(8, 16)));
                                }
                                // timeHour0 is DateUtils.getStartOfDay for the reading, converted
                                // from milliseconds back to seconds.
                                timeHour0 = DateUtils.getStartOfDay(timeResult * 1000) / 1000;
                                Logger.debug(TAG, "stepValue: timeHour0=" + timeHour0);

                                long stepOffset = stepsValue;
                                // If the interval starts within the 5 seconds before timeHour0,
                                // the start moves to timeHour0 and the full count is kept.
                                // Otherwise the previous count is subtracted: stepLast 500 and
                                // stepsValue 800 give 300. If the count went down, say to 200, the
                                // whole 200 is used.
                                if (timeStart >= (timeHour0 - 5) && timeStart < timeHour0) {
                                    timeStart = timeHour0;
                                } else {
                                    if (stepsValue >= stepLast) {
                                        stepOffset = stepsValue - stepLast;
                                    }
                                }

                                // Sync state is saved only when the final chunk passes every
                                // filter; it is what the next batch's first chunk compares
                                // against.
                                if (k == contentHeart.length - 1) {
                                    //最后一条记录
                                    SpHelper.getInstance().putLong(context, "LAST_SYNC_TIME" + address, timeResult);
                                    SpHelper.getInstance().putLong(context, "LAST_SYNC_STEP" + address, stepsValue);
                                }

                                long timeEnd = timeResult;

                                Logger.debug(TAG, "stepValue: timeStart=" + timeStart + ",timeEnd=" + timeEnd + ",stepOffset=" + stepOffset);
                                // A zero offset, such as from an unchanged count, produces no
                                // StepsRecord.
                                if (stepOffset > 0) {
                                    // Equal start and end are widened by one second so the
                                    // record's end comes after its start.
                                    if (timeStart == timeEnd) timeEnd += 1;

                                    StepsRecord stepsRecord = new StepsRecord(Instant.ofEpochSecond(timeStart), null, Instant.ofEpochSecond(timeEnd), null, stepOffset, RecordMetadata.DEFAULT);
                                    stepsList.add(stepsRecord);
                                }


                            }
                        } else {
                            Logger.log(TAG, "stepValue: stepValue:不需要添加的数据");
                        }
                    }
                    if (stepsList.size() > 0) {
                        HealthConnectManager.HealthConnectWriter.insertRecords(stepsList, "STEPS");
                    }
                    Logger.log(TAG, "stepValues configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }

                    heartList.clear();
                    timeMaps.clear();
                }
            } else if (currentRecValue.equals("0057")) {
                // Sport records default to 64-character chunks; for the one pid checked below, 108
                // is used when the data length divides by 108, otherwise 100.
                int multipleProtion = 64;
                BindConfig bindConfig = BleDeviceManager.bindConfigs.get(address.toLowerCase());
                if(bindConfig!=null&&bindConfig.getPid()!=null&&!"".equals(bindConfig.getPid())){
                    Logger.log(TAG,"=====>运动记录：pid"+bindConfig.getPid());
                    if (bindConfig.getPid().equals("888612945")){
                        if (dataValue.length() % 108 == 0) {
                            multipleProtion = 108;
                        } else {
                            multipleProtion = 100;
                        }
                    }
                }
                Log.d(TAG,"=====>运动记录："+dataValue.length());
                //挂载运动记录功能
                String[] contentSport = HealthDataParser.splitByLength(dataValue, multipleProtion);
                int subLen = contentSport.length;
                List<String> heartList = new ArrayList<String>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    List<ExerciseSessionRecord> exerciseSessionRecords = new ArrayList<>();
                    for (int k = 0; k < subLen; k++) {
                        // Chunk layout in hex characters: start time 0-8, sport type 12-14, end
                        // time 52-60. itemSport drops the first 8 characters, so its offsets are 8
                        // less than the chunk's.
                        String timeValue1 = contentSport[k].substring(0, 8);
                        String timeValue2 = contentSport[k].substring(52, 60);
                        int sportType = ByteUtils.hexToInt(contentSport[k].substring(12, 14));
                        Logger.log(TAG,"sportType==>"+sportType);
                        String itemSport = contentSport[k].substring(8);

                        long timeResult1 = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));
                        long timeResult2 = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue2));

                        Logger.log(TAG, "sportModeValue timeResult:" + timeResult1 + " endTimeResult:" + timeResult2);

                        if ((timeResult1 > BleConstants2.START_TIMESTAMP && timeResult1 < BleConstants2.END_TIMESTAMP)) {

                            if (timeMaps.get(timeValue1) == null) {
                                heartList.add(contentSport[k]);
                                timeMaps.put(timeValue1, timeValue1);

                                Logger.log(TAG, "sportModeValue timeResult:" + timeResult1 + " support gps:" + itemSport.substring(52, 54));

                                // itemSport characters 52-54 (chunk characters 60-62) equal to 01
                                // mark a GPS record. Such a record gets a file under the GPS
                                // directory and a row with the GPS flag and path, but no
                                // ExerciseSessionRecord.
                                if (itemSport.substring(52, 54).equalsIgnoreCase("01")) {

                                    // Duration is itemSport characters 0-4. The file name uses the
                                    // later of start plus duration and the stored end: start 1000,
                                    // duration 600 and end 1500 give 1000_1600.txt, while end 1700
                                    // gives 1000_1700.txt.
                                    long duration = ByteUtils.hexToLong(HexUtils.reverseHexBytes(itemSport.substring(0, 4)));
                                    long timeResult3 = timeResult1 + duration;

                                    Logger.log(TAG, "sportModeValue timeResult:" + timeResult1 + " sportTimes:" + timeResult3);

                                    String path = "";
                                    if (timeResult3 > timeResult2) {
                                        path = FileUtils.getGpsDirPath(context) + "/" + timeResult1 + "_" + timeResult3 + ".txt";
                                    } else {
                                        path = FileUtils.getGpsDirPath(context) + "/" + timeResult1 + "_" + timeResult2 + ".txt";
                                    }
                                    Logger.log(TAG, "sportModeValue gpsAbsolutePath:" + path);
                                    File file = new File(path);
                                    Logger.log(TAG, "sportModeValue file:" + file.exists());

                                    if (!file.exists()) {
                                        // An existing file is left as is. If createNewFile throws,
                                        // the outer catch abandons the whole batch.
                                        file.createNewFile();
                                        Logger.log(TAG, "sportModeValue create file success...");
                                    }
                                    ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, itemSport, true, path);
                                    configList.add(execiseConfig);
                                    Logger.log(TAG, "sportModeValue configList size:" + configList.size());
                                } else {
                                    ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, itemSport, false, "");
                                    configList.add(execiseConfig);

                                    // A failure building one session record is caught here so the
                                    // rest of the batch still goes on; that record's row has
                                    // already been added.
                                    try {
                                        Logger.log(TAG, "sportModeValue do start record Exercise...");
                                        // The device's sport type is passed through
                                        // CodeConverter.INSTANCE.convert to supply the exercise
                                        // type argument.
                                        ExerciseSessionRecord exerciseSessionRecord = new ExerciseSessionRecord(
                                                Instant.ofEpochSecond(timeResult1),
                                                null,
                                                Instant.ofEpochSecond(timeResult2),
                                                null,
                                                RecordMetadata.DEFAULT,
                                                CodeConverter.INSTANCE.convert(sportType)
                                        );
                                        exerciseSessionRecords.add(exerciseSessionRecord);
                                        Logger.log(TAG, "sportModeValue do end record Exercise...");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.log(TAG, "ExerciseSessionRecord e:" + e);
                                    }
                                }
                            }
                        }
                    }
                    if (exerciseSessionRecords.size() > 0) {
                        HealthConnectManager.HealthConnectWriter.insertRecords(exerciseSessionRecords, "EXERCISE");
                    }

                    Logger.log(TAG, "sportModeValues configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }
                    heartList.clear();

                    timeMaps.clear();
                }
            } else if (currentRecValue.equals("0058")) {
                // Sleep data is handled as a single record rather than split into chunks, so an
                // empty string returns early and the loop below runs once.
                if (TextUtils.isEmpty(dataValue)) {
                    return;
                }
                //挂载睡眠记录功能
                String[] contentSleep = new String[]{dataValue};
                int subLen = contentSleep.length;
                List<String> sleepList = new ArrayList<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    List<SleepSessionRecord> sleepSessionRecords = new ArrayList<>();
                    int configLoop = subLen;
                    for (int k = 0; k < configLoop; k++) {
                        String timeValue1 = contentSleep[k].substring(0, 8);
                        String sleepValue1 = contentSleep[k].substring(8);
                        // Byte 17 (characters 34-36) holds the number of stages; the session's
                        // start and end times are bytes 0-3 and 4-7.
                        int sleepCounterType = ByteUtils.hexToInt(contentSleep[k].substring(17 * 2, 18 * 2));

                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));

                        Logger.log(TAG, "sleepVal timeResult:" + timeResult);

                        // There is no timeMaps check in this branch, so a record in the time
                        // window always yields a row and a callback entry.
                        if ((timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP)) {
                            sleepList.add(contentSleep[k]);
                            ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, sleepValue1, false, "");
                            configList.add(execiseConfig);
                            List<SleepSessionRecord.Stage> stagesList = new ArrayList<>();
                            long timeStart = ByteUtils.hexToLong(HexUtils.reverseHexBytes(contentSleep[k].substring(0, 8)));
                            long timeEnd = ByteUtils.hexToLong(HexUtils.reverseHexBytes(contentSleep[k].substring(8, 16)));


                            for (int u = 0; u < sleepCounterType; u++) {
                                //每段子结构数据
                                String v = contentSleep[k].substring((18 + (u * 8)) * 2, (18 + (u * 8) + 8) * 2);
                                long _timeStart = ByteUtils.hexToLong(HexUtils.reverseHexBytes(v.substring(0, 8)));
                                if (u == 0) {
                                    Logger.log(TAG, "开始记录的时间" + _timeStart + "======" + _timeStart);
                                }
                                long diff = ByteUtils.hexToLong(HexUtils.reverseHexBytes(v.substring(8, 12)));
                                int sleepType = ByteUtils.hexToInt(v.substring(12, 14));

                                // Each stage is written with its stored type. Its end is its start
                                // plus the stored length.
                                SleepSessionRecord.Stage stage = new SleepSessionRecord.Stage(Instant.ofEpochSecond(_timeStart), Instant.ofEpochSecond(_timeStart + diff), sleepType);
                                stagesList.add(stage);
                            }
                            // A session record is written only with at least one stage, so a stage
                            // count of 0 still saves a row but sends nothing to Health Connect.
                            if (stagesList.size() > 0) {
                                Logger.log(TAG, "已添加的睡眠状态个数:" + stagesList.size() + "开始记录的时间:" + timeStart + " 结束时间: " + timeEnd + "  时间差" + (timeEnd - timeStart));
                                SleepSessionRecord sleepSessionRecord = new SleepSessionRecord(Instant.ofEpochSecond(timeStart), null, Instant.ofEpochSecond(timeEnd), null, RecordMetadata.DEFAULT, null, null, stagesList);
                                sleepSessionRecords.add(sleepSessionRecord);
                            }
                        }
                    }
                    if (sleepSessionRecords.size() > 0) {
                        HealthConnectManager.HealthConnectWriter.insertRecords(sleepSessionRecords, "SLEEP");
                    }
                    Logger.log(TAG, "sleepValues: configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", sleepList.toArray(new String[sleepList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }
                    sleepList.clear();
                }
            } else if (currentRecValue.equals("009d")) {
                // Code 009d shares the heart-rate layout, the 1-254 range and the time dedup, but
                // writes nothing to Health Connect.
                String[] contentHeart = HealthDataParser.splitByLength(dataValue, 16);
                int subLen = contentHeart.length;
                List<String> heartList = new ArrayList<>();
                ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
                if (subLen > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();

                    for (int k = 0; k < subLen; k++) {
                        String timeValue1 = contentHeart[k].substring(0, 8);
                        String heartValue1 = contentHeart[k].substring(8);
                        long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));
                        long stepValue = ByteUtils.hexToLong(HexUtils.reverseHexBytes(heartValue1));

                        Logger.log(TAG, "pressureValue: timeResult:" + timeResult);

                        boolean tag = (timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (stepValue > 0 && stepValue < 255);
                        if (tag) {
                            if (timeMaps.get(timeValue1) == null) {
                                heartList.add(contentHeart[k]);
                                timeMaps.put(timeValue1, timeValue1);
                                ExeciseConfig execiseConfig = new ExeciseConfig(timeValue1, address, currentRecValue, false, heartValue1, false, "");
                                configList.add(execiseConfig);
                            }
                        }
                    }
                    Logger.log(TAG, "pressureValues configList:" + configList.size());
                    if (configList != null && configList.size() > 0) {
                        consumer.onArrayResult(Integer.parseInt(currentRecValue, 16) + "", "", heartList.toArray(new String[heartList.size()]));
                        saveExerciseConfigsAsync(context, configList);
                    }
                    heartList.clear();
                    timeMaps.clear();
                }
            } else if (currentRecValue.equals("00da")) {
                // Code 00da treats the whole payload as one record with no dedup, and only saves
                // it; the consumer is not called.
                if (TextUtils.isEmpty(dataValue)) {
                    return;
                }
                String[] contentHeart = new String[]{dataValue};
                int subLen = contentHeart.length;

                List<ExeciseConfig> configList = new ArrayList<>();
                for (int k = 0; k < subLen; k++) {
                    String timeValue1 = contentHeart[k].substring(0, 8);
                    String heartValue1 = contentHeart[k].substring(8);
                    long timeResult = ByteUtils.hexToLong(HexUtils.reverseHexBytes(timeValue1));
                    long stepValue = ByteUtils.hexToLong(HexUtils.reverseHexBytes(heartValue1));

                    Logger.log(TAG, "restingValue: timeResult:" + timeResult);
                    Logger.log(TAG, "restingValue: restResult:" + stepValue);

                    if ((timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (stepValue > 0 && stepValue < 255)) {

                        ExeciseConfig execiseConfig = new ExeciseConfig(contentHeart[k].substring(0, 8), address, currentRecValue, false, contentHeart[k].substring(8), false, "");
                        configList.add(execiseConfig);
                    }
                }
                Logger.log(TAG, "restingValue configList:" + configList.size());
                if (configList != null && configList.size() > 0) {
                    saveExerciseConfigsAsync(context, configList);
                }
            } else if (currentRecValue.equals("0059")) {
                // 该类型不做解析
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "parseReceivePlayData e:" + e);
        }
    }

    /**
     * 心率解析
     */
    public static void parseReceivePlayHeartData(Context context, String address, String dataValue, FileCallback consumer) {
        // Handles 00e0 data into rows only, with no Health Connect write and no call to consumer.
        // Unlike parseReceivePlayData, the range check reads the fields without
        // HexUtils.reverseHexBytes, while the dedup key and the stored time and value are the
        // byte-reversed strings.
        Logger.log(TAG, "parseReceivePlayHeartData: currentRecValue:00e0");
        try {
            String[] contentHeart = HealthDataParser.splitByLength(dataValue, 16);
            int subLen = contentHeart.length;
            List<String> heartList = new ArrayList<>();
            ConcurrentHashMap<String, String> timeMaps = new ConcurrentHashMap<>();
            if (subLen > 0) {
                List<ExeciseConfig> configList = new ArrayList<>();
                for (int k = 0; k < subLen; k++) {
                    String timeValue1 = contentHeart[k].substring(0, 8);
                    String heartValue1 = contentHeart[k].substring(8);
                    Log.d(TAG, "heartValue: timeValue1:" + timeValue1);
                    Log.d(TAG, "heartValue: heartValue1:" + heartValue1);
                    long timeResult = ByteUtils.hexToLong(timeValue1);
                    long stepValue = ByteUtils.hexToLong(heartValue1);
                    String timeValue = HexUtils.reverseHexBytes(timeValue1);
                    String heartValue = HexUtils.reverseHexBytes(heartValue1);
                    Log.d(TAG, "heartValue: heartValue:" + stepValue);
                    Log.d(TAG, "heartValue: timeResult:" + timeResult);
                    Log.d(TAG, "heartValue: timeValue2:" + timeValue);
                    Log.d(TAG, "heartValue: heartValue2:" + heartValue);
                    boolean tag = (timeResult > BleConstants2.START_TIMESTAMP && timeResult < BleConstants2.END_TIMESTAMP) && (stepValue > 0 && stepValue < 255);

                    if (tag) {
                        Log.d(TAG, "heartValue: timeMaps：" + timeMaps.size());
                        if (timeMaps.get(timeValue) == null) {
                            heartList.add(contentHeart[k]);
                            timeMaps.put(timeValue, timeValue);
                            ExeciseConfig execiseConfig = new ExeciseConfig(timeValue, address, "00e0", false, heartValue, false, "");
                            configList.add(execiseConfig);
                        }
                    }
                }
                Logger.log(TAG, "heartValues: configList:" + configList.size());
                if (configList != null && configList.size() > 0) {
                    try {
                        saveExerciseConfigsAsync(context, configList);
                    } catch (Exception e) {
                        Log.e(TAG, "心率异常：" + e.getMessage());
                    }
                }
                heartList.clear();
                timeMaps.clear();
            }
        } catch (Exception e) {
            // Errors here are only printed, not passed to Logger.
            e.printStackTrace();
        }

    }


    /**
     * 去掉起始、结束标记及其后紧跟的字节
     */
    public static byte[] stripMarkers(byte[] reBytes) {
        // Walks every index, noting the latest index where CMD_HEADER_A or CMD_HEADER_B begins. A
        // byte is kept only if it lies more than 7 past the latest A and more than 4 past the
        // latest B, or if that marker has not yet appeared. Each A therefore removes itself and
        // the bytes up to offset 7 after it, and each B the bytes up to offset 4.
        byte[] flagStart = BleConstants2.CMD_HEADER_A;
        byte[] flagEnd = BleConstants2.CMD_HEADER_B;
        byte[] byteArray;
        int startIn = -1, endIn = -1;
        List<Byte> list = new ArrayList<>();
        for (int j = 0; j < reBytes.length; j++) {
            // copyOfRange past the array's end pads with zero bytes, so near the end a marker is
            // compared against a zero-padded window instead of throwing.
            byte[] temB = Arrays.copyOfRange(reBytes, j, (j + flagStart.length));
            boolean arrayEqually = Arrays.equals(temB, flagStart);
            if (arrayEqually) {
                startIn = j;
            }
            byte[] endB = Arrays.copyOfRange(reBytes, j, (j + flagEnd.length));
            boolean boo2 = Arrays.equals(endB, flagEnd);
            if (boo2) {
                endIn = j;
            }
            // Example: 12 bytes with A at 0 and B at 9 keep only index 8, because 0-7 fall within
            // A's span and 9-11 within B's.
            if ((startIn < 0 || j > startIn + 7) && (endIn < 0 || j > endIn + 4)) {
                list.add(reBytes[j]);
            }
        }
        byteArray = new byte[list.size()];
        for (int j = 0; j < list.size(); j++) {
            byteArray[j] = list.get(j);
        }
        return byteArray;
    }

    /**
     * 格式化为 yyyy-MM-dd'T'HH:mm:ss 日期
     */
    public static String formatIsoDate(long time) {
        // time is in milliseconds; the result uses the default time zone and locale and carries no
        // zone offset. A new SimpleDateFormat per call means no formatter instance is shared
        // between threads.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = new Date(time);
        return isoDateFormat.format(date);
    }

    /**
     * Uploads one activity only when SportNameMap has a non-empty name for sportType; otherwise
     * nothing happens. time is in seconds and fills both start dates, and the same name fills the
     * name, type, sport type and description.
     */
    public static void uploadDataToStrava(Context context, String currentSportValue, long time, int sportType) {
        Logger.log(TAG, "uploadDataStrava: currentSportValue" + currentSportValue);
        String sportTypeName = SportNameMap.sportNames.get(String.valueOf(sportType));
        Logger.log(TAG, "uploadDataStrava: sportName " + sportType + "->" + sportTypeName);
        if (!TextUtils.isEmpty(sportTypeName)) {
            String isoData = formatIsoDate(time * 1000);
            // Elapsed time is bytes 0-1 of currentSportValue, read with the same byte reversal as
            // the other fields.
            long sportTimes = ByteUtils.hexToLong(HexUtils.reverseHexBytes(currentSportValue.substring(0, 4)));
            float distance = ByteUtils.hexToLong(HexUtils.reverseHexBytes(currentSportValue.substring(10 * 2, 14 * 2))); // 10,11,12,13 距离
            float calories = ByteUtils.hexToLong(HexUtils.reverseHexBytes(currentSportValue.substring(4 * 2, 6 * 2))); // 4,5 卡路里

            Logger.log(TAG, "uploadDataStrava: start_date_local:" + isoData + " sportTimes:" + sportTimes + " distance:" + distance + " calories:" + calories);

            StravaBean stravaBean = new StravaBean();
            stravaBean.setName(sportTypeName);
            stravaBean.setType(sportTypeName);
            stravaBean.setSport_type(sportTypeName);
            stravaBean.setDescription(sportTypeName);
            stravaBean.setStart_date(isoData);
            stravaBean.setStart_date_local(isoData);
            stravaBean.setWorkout_type(sportType);

            // Distance is sent only for sport types 1-5 and 25-27; any other type sends 0.
            if (sportType == 1 || sportType == 2 || sportType == 3 ||
                    sportType == 4 || sportType == 5 || sportType == 25 || sportType == 26 || sportType == 27) {
                stravaBean.setDistance(distance);
            } else {
                stravaBean.setDistance(0);
            }
            stravaBean.setElapsed_time(sportTimes);
            stravaBean.setCalories(calories);

            RemoteApi.getInstance().uploadActivityToStrava(stravaBean, context);
        }
    }
}
