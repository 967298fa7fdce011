/*
 * Bridges a JavaScript layer to Health Connect. The instance methods take bridge maps and arrays
 * and build requests or records with toRecord and toTimeRangeFilter, and they settle a Promise
 * with maps built by toMap. The client, the coroutine scope and the preference keys live in the
 * companion object, so every instance and the watch writer share one client, which initialize sets
 * or clears. Calls that need the client go through launch, which rejects at once when there is
 * none. The switch stored by openOrCloseHealthConnect gates only the companion writer; the
 * instance insertRecords writes regardless.
 */
package com.taltato.library.health.connect

import android.content.Context
import android.content.Intent
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Percentage
import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.taltato.library.ble.utils.SpHelper
import com.taltato.library.health.connect.permissions.PermissionMapper
import com.taltato.library.health.connect.utils.InvalidRecordType
import com.taltato.library.utils.LogUtils
import event.EventMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.time.Instant
import kotlin.reflect.KClass

/**
 * Health Connect for RNIotHealthConnect (one instance per module) and, through its companion, the
 * writer the watch sync calls. Records go in and out as JS maps with ISO-8601 times.
 */
class HealthConnectManager(private val context: Context) {

    fun initialize(providerPackageName: String, promise: Promise) {
        // Only SDK_AVAILABLE yields a client. Otherwise the shared client becomes null, which also
        // affects other instances and makes the companion writer fall back to its default client.
        client = if (HealthConnectClient.getSdkStatus(context, providerPackageName) == HealthConnectClient.SDK_AVAILABLE) {
            HealthConnectClient.getOrCreate(context, providerPackageName)
        } else null
        promise.resolve(client != null)
    }

    fun isInitialize(promise: Promise) {
        promise.resolve(client != null)
    }

    /**
     * Resolves the raw status integer, where isServiceBind reduces it to a boolean.
     */
    fun getSdkStatus(providerPackageName: String, promise: Promise) {
        promise.resolve(HealthConnectClient.getSdkStatus(context, providerPackageName))
    }

    fun isServiceBind(providerPackageName: String, promise: Promise) {
        promise.resolve(HealthConnectClient.getSdkStatus(context, providerPackageName) == HealthConnectClient.SDK_AVAILABLE)
    }

    /** MainActivity's permission launcher takes the request from the EventBus and settles the promise. */
    fun requestPermission(permissions: ReadableArray, providerPackageName: String, promise: Promise) {
        try {
            // Sticky, so a subscriber registered after this post still receives it; nothing here
            // resolves the promise, and only a thrown InvalidRecordType rejects it.
            EventBus.getDefault().postSticky(EventMessage(PermissionMapper.toHealthPermissions(permissions), promise))
        } catch (e: InvalidRecordType) {
            promise.reject(e)
        }
    }

    fun getGrantedPermissions(promise: Promise) = launch(promise) {
        PermissionMapper.Converter.convert(it.permissionController.getGrantedPermissions())
    }

    fun revokeAllPermissions(promise: Promise) = launch(promise) {
        it.permissionController.revokeAllPermissions()
        // The controller call returns nothing, so true is what resolves the promise.
        true
    }

    fun openHealthConnectSettings() {
        // NEW_TASK is needed because context need not be an Activity.
        context.startActivity(Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openOrCloseHealthConnect(isOpen: Boolean, promise: Promise) {
        // Stored as "1" or "0". Only the companion writer reads it, and anything but "1", an unset
        // key included, counts as closed.
        SpHelper.getInstance().putString(context, KEY_OPEN, if (isOpen) "1" else "0")
        promise.resolve(isOpen)
    }

    fun insertRecords(records: ReadableArray, promise: Promise) = launch(promise) {
        // Every map is converted before the single insert, so one bad map rejects the promise and
        // nothing is written.
        val ids = it.insertRecords((0 until records.size()).map { i -> toRecord(records.getMap(i)) }).recordIdsList
        Arguments.createArray().apply { ids.forEach { id -> pushString(id) } }
    }

    fun readRecords(recordType: String, options: ReadableMap, promise: Promise) = launch(promise) {
        // The cast lets one request type serve whichever record class the name maps to. Defaults:
        // ascending order unless false is given, 1000 records a page, and no page token for the
        // first page.
        @Suppress("UNCHECKED_CAST")
        val request = ReadRecordsRequest(
            recordType = PermissionMapper.recordClass(recordType) as KClass<Record>,
            timeRangeFilter = toTimeRangeFilter(options.getMap("timeRangeFilter")),
            ascendingOrder = !options.hasKey("ascendingOrder") || options.getBoolean("ascendingOrder"),
            pageSize = if (options.hasKey("pageSize")) options.getInt("pageSize") else 1000,
            pageToken = optString(options, "pageToken")
        )
        val response = it.readRecords(request)
        Arguments.createMap().apply {
            putArray("records", Arguments.createArray().apply { response.records.forEach { record -> pushMap(toMap(record)) } })
            // The caller passes this token back as options.pageToken to read the next page; it is
            // null after the last one.
            putString("pageToken", response.pageToken)
        }
    }

    fun readRecord(recordType: String, recordId: String, promise: Promise) = launch(promise) {
        toMap(it.readRecord(PermissionMapper.recordClass(recordType), recordId).record)
    }

    fun aggregateRecord(record: ReadableMap, promise: Promise) = launch(promise) {
        // Only Steps and HeartRate have metrics here, and any other name rejects with
        // InvalidRecordType. The map's keys become the result's JS keys.
        val metrics = when (record.getString("recordType")) {
            "Steps" -> mapOf("COUNT_TOTAL" to StepsRecord.COUNT_TOTAL)
            "HeartRate" -> mapOf("BPM_AVG" to HeartRateRecord.BPM_AVG, "BPM_MAX" to HeartRateRecord.BPM_MAX, "BPM_MIN" to HeartRateRecord.BPM_MIN)
            else -> throw InvalidRecordType(record.getString("recordType"))
        }
        val result = it.aggregate(AggregateRequest(metrics.values.toSet(), toTimeRangeFilter(record.getMap("timeRangeFilter"))))
        Arguments.createMap().apply {
            // A metric with no data in the range is null and is left out rather than written as 0,
            // so an empty range yields only dataOrigins.
            metrics.forEach { (name, metric) -> result[metric]?.let { value -> putDouble(name, value.toDouble()) } }
            putArray("dataOrigins", Arguments.createArray().apply { result.dataOrigins.forEach { origin -> pushString(origin.packageName) } })
        }
    }

    fun deleteRecordsByUuids(recordType: String, recordIdsList: ReadableArray, clientRecordIdsList: ReadableArray, promise: Promise) = launch(promise) {
        // Records matching either list are deleted; toStrings drops null entries first.
        it.deleteRecords(PermissionMapper.recordClass(recordType), toStrings(recordIdsList), toStrings(clientRecordIdsList))
        true
    }

    fun deleteRecordsByTimeRange(recordType: String, timeRangeFilter: ReadableMap, promise: Promise) = launch(promise) {
        // Deletes every record of the type inside the range.
        it.deleteRecords(PermissionMapper.recordClass(recordType), toTimeRangeFilter(timeRangeFilter))
        true
    }

    /** Runs a client call off the bridge; what it returns resolves the promise, what it throws rejects it. */
    private fun launch(promise: Promise, block: suspend (HealthConnectClient) -> Any?) {
        // Read once: the volatile field may change while the block runs, and the block keeps using
        // this client.
        val healthConnectClient = client
        if (healthConnectClient == null) {
            promise.reject("ClientNotInitialized", "Health Connect client is not initialized")
            return
        }
        // Runs on the main dispatcher. The supervisor job keeps one failed call from cancelling
        // the shared scope, which is never cancelled.
        scope.launch {
            try {
                promise.resolve(block(healthConnectClient))
            } catch (e: Exception) {
                LogUtils.log(TAG, "Health Connect e:$e")
                // Catching Exception also catches coroutine cancellation, which then rejects the
                // promise too.
                promise.reject(e)
            }
        }
    }

    /**
     * A null filter reaches the else branch with the message "timeRangeFilter operator: null", as
     * does an unknown operator. The JS times must be strings Instant.parse accepts.
     */
    private fun toTimeRangeFilter(filter: ReadableMap?): TimeRangeFilter = when (filter?.getString("operator")) {
        "between" -> TimeRangeFilter.between(Instant.parse(filter.getString("startTime")), Instant.parse(filter.getString("endTime")))
        "before" -> TimeRangeFilter.before(Instant.parse(filter.getString("endTime")))
        "after" -> TimeRangeFilter.after(Instant.parse(filter.getString("startTime")))
        else -> throw IllegalArgumentException("timeRangeFilter operator: ${filter?.getString("operator")}")
    }

    /**
     * Null entries are dropped, so the result can be shorter than the array.
     */
    private fun toStrings(array: ReadableArray): List<String> = (0 until array.size()).mapNotNull { array.getString(it) }

    /**
     * A missing or malformed time throws, which rejects the whole call.
     */
    private fun time(map: ReadableMap, key: String): Instant = Instant.parse(map.getString(key))

    /** The bridge's maps throw on a key JS left out. */
    private fun optString(map: ReadableMap, key: String): String? = if (map.hasKey(key)) map.getString(key) else null

    /**
     * Zone offsets are left null, and each record is marked as a manual entry. JS numbers arrive
     * as doubles and are truncated: a count of 1234.9 is stored as 1234.
     */
    private fun toRecord(map: ReadableMap): Record = when (map.getString("recordType")) {
        "Steps" -> StepsRecord(time(map, "startTime"), null, time(map, "endTime"), null, map.getDouble("count").toLong(), Metadata.manualEntry())
        "HeartRate" -> {
            // Samples are required; a missing array throws here.
            val samples = map.getArray("samples")!!
            HeartRateRecord(time(map, "startTime"), null, time(map, "endTime"), null, (0 until samples.size()).map {
                HeartRateRecord.Sample(time(samples.getMap(it), "time"), samples.getMap(it).getDouble("beatsPerMinute").toLong())
            }, Metadata.manualEntry())
        }
        "OxygenSaturation" -> OxygenSaturationRecord(time(map, "time"), null, Percentage(map.getDouble("percentage")), Metadata.manualEntry())
        "SleepSession" -> {
            // Stages are optional; without them the session gets an empty stage list.
            val stages = if (map.hasKey("stages")) map.getArray("stages") else null
            SleepSessionRecord(time(map, "startTime"), null, time(map, "endTime"), null, Metadata.manualEntry(), optString(map, "title"), optString(map, "notes"),
                (0 until (stages?.size() ?: 0)).map {
                    // stage is passed through as Health Connect's integer stage code without
                    // checking.
                    SleepSessionRecord.Stage(time(stages!!.getMap(it), "startTime"), time(stages.getMap(it), "endTime"), stages.getMap(it).getInt("stage"))
                })
        }
        "ExerciseSession" -> ExerciseSessionRecord(time(map, "startTime"), null, time(map, "endTime"), null, Metadata.manualEntry(), map.getInt("exerciseType"), optString(map, "title"), optString(map, "notes"))
        else -> throw InvalidRecordType(map.getString("recordType"))
    }

    private fun toMap(record: Record): WritableMap = Arguments.createMap().apply {
        // Looks up the name by the record's class; first throws if that class has no entry.
        putString("recordType", PermissionMapper.RECORD_TYPES.entries.first { it.value == record::class }.key)
        putMap("metadata", Arguments.createMap().apply {
            putString("id", record.metadata.id)
            putString("clientRecordId", record.metadata.clientRecordId)
            putString("dataOrigin", record.metadata.dataOrigin.packageName)
            // Instants are written with toString, the same ISO-8601 form toRecord parses.
            putString("lastModifiedTime", record.metadata.lastModifiedTime.toString())
        })
        // There is no else branch: a record of another class gets only recordType and metadata.
        when (record) {
            is StepsRecord -> {
                putString("startTime", record.startTime.toString())
                putString("endTime", record.endTime.toString())
                // Longs become doubles because JS maps hold numbers as doubles.
                putDouble("count", record.count.toDouble())
            }
            is HeartRateRecord -> {
                putString("startTime", record.startTime.toString())
                putString("endTime", record.endTime.toString())
                putArray("samples", Arguments.createArray().apply {
                    record.samples.forEach { sample ->
                        pushMap(Arguments.createMap().apply {
                            putString("time", sample.time.toString())
                            putDouble("beatsPerMinute", sample.beatsPerMinute.toDouble())
                        })
                    }
                })
            }
            is OxygenSaturationRecord -> {
                putString("time", record.time.toString())
                putDouble("percentage", record.percentage.value)
            }
            is SleepSessionRecord -> {
                putString("startTime", record.startTime.toString())
                putString("endTime", record.endTime.toString())
                // A null title or notes is written as a JS null.
                putString("title", record.title)
                putString("notes", record.notes)
                putArray("stages", Arguments.createArray().apply {
                    record.stages.forEach { stage ->
                        pushMap(Arguments.createMap().apply {
                            putString("startTime", stage.startTime.toString())
                            putString("endTime", stage.endTime.toString())
                            putInt("stage", stage.stage)
                        })
                    }
                })
            }
            is ExerciseSessionRecord -> {
                putString("startTime", record.startTime.toString())
                putString("endTime", record.endTime.toString())
                putInt("exerciseType", record.exerciseType)
                putString("title", record.title)
                putString("notes", record.notes)
            }
        }
    }

    /**
     * The writer of the watch sync: `HealthConnectManager.HealthConnectWriter.insertRecords(...)`,
     * `HealthConnectManager.INSTANCE.insertRecords(...)`. It writes only while the switch
     * (openOrCloseHealthConnect) is open, with the client `initialize` made or else the default one.
     */
    companion object HealthConnectWriter {
        private const val TAG = "HealthConnectManager"
        /**
         * The preference key of the switch, read by the writer below.
         */
        private const val KEY_OPEN = "HealthConnectOpen"

        /**
         * Inside the companion, this is the companion object, so Java gets a static field holding
         * it.
         */
        @JvmField
        val INSTANCE = this

        /**
         * Written by initialize and read from coroutines; being volatile makes a new value visible
         * to those threads. It stays null until an available SDK is found.
         */
        @Volatile
        private var client: HealthConnectClient? = null

        /**
         * Shared by the instance calls and the writer, and never cancelled.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        @JvmStatic
        fun insertRecords(records: List<Record>, recordType: String) {
            // The application context from the utility library, since the caller passes none.
            val context = Utils.getApp()
            if (SpHelper.getInstance().getString2(context, KEY_OPEN) != "1") {
                LogUtils.log(TAG, "Health Connect closed, $recordType not written")
                return
            }
            // Fire-and-forget: the caller gets no result, and failures are only logged.
            scope.launch {
                try {
                    // Without initialize, getOrCreate uses the default provider; if that is
                    // unavailable, the throw is caught and logged.
                    val ids = (client ?: HealthConnectClient.getOrCreate(context)).insertRecords(records).recordIdsList
                    LogUtils.log(TAG, "insertRecords $recordType: ${ids.size}")
                } catch (e: Exception) {
                    LogUtils.log(TAG, "insertRecords $recordType e:$e")
                }
            }
        }
    }
}
