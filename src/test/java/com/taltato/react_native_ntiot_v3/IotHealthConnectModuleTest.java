/*
 * Drives IotHealthConnectModule's JS-facing methods with a fresh JsPromise per call, then runs the
 * main looper so posted work settles before the promise is read. setUp builds a new module over
 * the host from HealthConnectHost.get(), and tests that touch records call ready() first, which
 * initializes the client and grants read and write for every mapped record type. Assertions
 * compare what the module resolves or rejects with what the host reports: SDK status, granted
 * permissions, stored records and aggregates. The last test checks that watch-synced records reach
 * the host only while openOrCloseHealthConnect(true) is in force.
 */
package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.records.Record;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.metadata.Metadata;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.taltato.library.health.connect.HealthConnectManager;
import com.taltato.library.health.connect.permissions.PermissionMapper;

import org.greenrobot.eventbus.EventBus;
import com.blankj.utilcode.util.Utils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import event.EventMessage;
import standin.health.HealthConnectHost;

/** RNIotHealthConnect's jobs as JS calls them, against the in-memory Health Connect app. */
@RunWith(RobolectricTestRunner.class)
public class IotHealthConnectModuleTest {
    /**
     * Provider package the host answers to; isServiceBind with any other name resolves false, as
     * the availability test shows.
     */
    private static final String HC = HealthConnectHost.PROVIDER;
    private HealthConnectHost host;
    private IotHealthConnectModule module;

    /** A promise as JS holds it: the value it resolved with, or the code (else the message) of its rejection. */
    private static final class JsPromise extends PromiseImpl {
        /**
         * Stays null until resolve is called, so a resolved null and an unsettled promise look the
         * same here.
         */
        Object value;
        /**
         * Null means not rejected; resolved() asserts on exactly this.
         */
        String rejected;

        JsPromise() {
            // No callbacks are given, and neither override calls super, so results live only in
            // these two fields.
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            // A second resolve overwrites the first; only the last value is kept.
            this.value = value;
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            // Keeps the code first, then the message, then the throwable's message, so checks such
            // as "ClientNotInitialized" or "Invalid record type: Weight" match whichever of them
            // the module filled in.
            rejected = code != null ? code : message != null ? message : throwable.getMessage();
        }
    }

    private JsPromise call(Consumer<Promise> job) {
        JsPromise promise = new JsPromise();
        job.accept(promise);
        // Runs everything the job posted to the main looper; read before this, the promise may
        // still be unsettled.
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    /**
     * Fails the test on any rejection, then hands back the resolved value.
     */
    private Object resolved(Consumer<Promise> job) {
        JsPromise promise = call(job);
        assertNull(promise.rejected);
        return promise.value;
    }

    private static JavaOnlyMap between(String start, String end) {
        // The map form of a timeRangeFilter, with both ends as ISO-8601 instants.
        return JavaOnlyMap.of("operator", "between", "startTime", start, "endTime", end);
    }

    private static JavaOnlyMap steps(String start, String end, int count) {
        // The count is a double because numbers from JS arrive as doubles.
        return JavaOnlyMap.of("recordType", "Steps", "startTime", start, "endTime", end, "count", (double) count);
    }

    private ReadableArray readSteps(String start, String end) {
        // Reads every Steps record in the range and returns the "records" array of the resolved
        // map.
        return ((ReadableMap) resolved(p -> module.readRecords("Steps", JavaOnlyMap.of("timeRangeFilter", between(start, end)), p))).getArray("records");
    }

    private static Set<String> names(ReadableArray permissions) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < permissions.size(); i++) {
            // Each entry becomes "accessType recordType", e.g. "read Steps", so results compare as
            // sets whatever their order; duplicates collapse.
            names.add(permissions.getMap(i).getString("accessType") + " " + permissions.getMap(i).getString("recordType"));
        }
        return names;
    }

    @Before
    public void setUp() {
        // blankj's Utils keeps the first Application it is given; each test here has a new one
        Utils.init(RuntimeEnvironment.getApplication());
        // Plays the Health Connect app these tests run against.
        host = HealthConnectHost.get();
        module = new IotHealthConnectModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    /** initialize, status and all permissions granted, as after a first start with the user's yes. */
    private void ready() {
        assertEquals(true, resolved(p -> module.initialize(HC, p)));
        // Grants on the host side directly, skipping the bus and activity flow that the permission
        // test walks through.
        host.requestPermissions(allPermissions());
    }

    private static List<String> allPermissions() {
        JavaOnlyArray permissions = new JavaOnlyArray();
        // A read and a write entry for each key of RECORD_TYPES, mapped to platform names such as
        // android.permission.health.READ_STEPS.
        for (String type : PermissionMapper.INSTANCE.getRECORD_TYPES().keySet()) {
            permissions.pushMap(JavaOnlyMap.of("accessType", "read", "recordType", type));
            permissions.pushMap(JavaOnlyMap.of("accessType", "write", "recordType", type));
        }
        return PermissionMapper.INSTANCE.toHealthPermissions(permissions);
    }

    @Test
    public void availabilityFollowsTheHealthConnectApp() {
        // With the app absent, status is SDK_UNAVAILABLE, initialize resolves false and reads
        // reject with ClientNotInitialized.
        host.setInstalled(false);
        assertEquals(HealthConnectClient.SDK_UNAVAILABLE, resolved(p -> module.getSdkStatus(HC, p)));
        assertEquals(false, resolved(p -> module.initialize(HC, p)));
        assertEquals(false, resolved(p -> module.isInitialize(p)));
        assertEquals("ClientNotInitialized", call(p -> module.readRecord("Steps", "x", p)).rejected);

        host.setInstalled(true);
        assertEquals(HealthConnectClient.SDK_AVAILABLE, resolved(p -> module.getSdkStatus(HC, p)));
        assertEquals(true, resolved(p -> module.isServiceBind(HC, p)));
        assertEquals(false, resolved(p -> module.isServiceBind("other.provider", p)));
        assertEquals(true, resolved(p -> module.initialize(HC, p)));
        assertEquals(true, resolved(p -> module.isInitialize(p)));

        // Only the intent is checked: the next started activity's action must be the Health
        // Connect settings action.
        module.openHealthConnectSettings();
        assertEquals(HealthConnectClient.getHealthConnectSettingsAction(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionsAreRequestedThroughTheActivityAndRevoked() throws Exception {
        assertEquals(true, resolved(p -> module.initialize(HC, p)));
        JavaOnlyArray asked = JavaOnlyArray.of(JavaOnlyMap.of("accessType", "read", "recordType", "Steps"),
                JavaOnlyMap.of("accessType", "write", "recordType", "HeartRate"));
        // Kept so the test can check that the very same object travels on the bus.
        JsPromise request = new JsPromise();
        module.requestPermission(asked, HC, request);

        // MainActivity takes the request off the bus, launches the Health Connect screen and settles the promise
        EventMessage message = EventBus.getDefault().removeStickyEvent(EventMessage.class);
        assertEquals(List.of("android.permission.health.READ_STEPS", "android.permission.health.WRITE_HEART_RATE"), message.getPermissions());
        assertTrue(message.getPromise() == request);
        // Acts as MainActivity would: grants on the host and resolves with the converted grant
        // list.
        message.getPromise().resolve(PermissionMapper.Converter.convert(host.requestPermissions(message.getPermissions())));
        assertEquals(Set.of("read Steps", "write HeartRate"), names((ReadableArray) request.value));
        assertEquals(Set.of("read Steps", "write HeartRate"), names((ReadableArray) resolved(p -> module.getGrantedPermissions(p))));

        resolved(p -> module.revokeAllPermissions(p));
        // After revoking, the granted list is empty.
        assertEquals(0, ((ReadableArray) resolved(p -> module.getGrantedPermissions(p))).size());
        JsPromise unknown = new JsPromise();
        module.requestPermission(JavaOnlyArray.of(JavaOnlyMap.of("accessType", "read", "recordType", "Weight")), HC, unknown);
        // Weight has no mapping, and the rejection is already there without idling the looper.
        assertEquals("Invalid record type: Weight", unknown.rejected);
    }

    @Test
    public void insertedRecordsReadBack() {
        ready();
        JavaOnlyArray samples = JavaOnlyArray.of(JavaOnlyMap.of("time", "2026-01-01T08:00:00Z", "beatsPerMinute", 72.0));
        // The module resolves one id per inserted record, in the order given: index 0 is the Steps
        // record, index 1 the HeartRate one.
        ReadableArray ids = (ReadableArray) resolved(p -> module.insertRecords(JavaOnlyArray.of(
                steps("2026-01-01T08:00:00Z", "2026-01-01T09:00:00Z", 1200),
                JavaOnlyMap.of("recordType", "HeartRate", "startTime", "2026-01-01T08:00:00Z", "endTime", "2026-01-01T08:01:00Z", "samples", samples)), p));
        assertEquals(2, ids.size());

        ReadableArray records = readSteps("2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z");
        // The HeartRate record is not returned, because only Steps records are read.
        assertEquals(1, records.size());
        assertEquals(1200.0, records.getMap(0).getDouble("count"), 0);
        assertEquals("2026-01-01T09:00:00Z", records.getMap(0).getString("endTime"));
        assertEquals(ids.getString(0), records.getMap(0).getMap("metadata").getString("id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), records.getMap(0).getMap("metadata").getString("dataOrigin"));
        // The record ends at 09:00 on Jan 1, so a range starting on Jan 2 finds nothing.
        assertEquals(0, readSteps("2026-01-02T00:00:00Z", "2026-01-03T00:00:00Z").size());

        ReadableMap heartRate = (ReadableMap) resolved(p -> module.readRecord("HeartRate", ids.getString(1), p));
        assertEquals(72.0, heartRate.getArray("samples").getMap(0).getDouble("beatsPerMinute"), 0);
    }

    @Test
    public void aggregatesSumAndAverageWithinTheRange() {
        ready();
        JavaOnlyArray samples = JavaOnlyArray.of(JavaOnlyMap.of("time", "2026-01-01T08:00:00Z", "beatsPerMinute", 60.0),
                JavaOnlyMap.of("time", "2026-01-01T08:00:30Z", "beatsPerMinute", 100.0));
        resolved(p -> module.insertRecords(JavaOnlyArray.of(
                steps("2026-01-01T08:00:00Z", "2026-01-01T09:00:00Z", 100),
                steps("2026-01-01T09:00:00Z", "2026-01-01T10:00:00Z", 250),
                steps("2026-01-02T09:00:00Z", "2026-01-02T10:00:00Z", 999),
                JavaOnlyMap.of("recordType", "HeartRate", "startTime", "2026-01-01T08:00:00Z", "endTime", "2026-01-01T08:01:00Z", "samples", samples)), p));

        ReadableMap stepsTotal = (ReadableMap) resolved(p -> module.aggregateRecord(JavaOnlyMap.of("recordType", "Steps",
                "timeRangeFilter", between("2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z")), p));
        // The 999-step record lies on Jan 2, outside the range, so the total is 100 + 250 = 350.
        assertEquals(350.0, stepsTotal.getDouble("COUNT_TOTAL"), 0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), stepsTotal.getArray("dataOrigins").getString(0));

        ReadableMap bpm = (ReadableMap) resolved(p -> module.aggregateRecord(JavaOnlyMap.of("recordType", "HeartRate",
                "timeRangeFilter", between("2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z")), p));
        // Average over both samples: (60 + 100) / 2 = 80.
        assertEquals(80.0, bpm.getDouble("BPM_AVG"), 0);
        assertEquals(100.0, bpm.getDouble("BPM_MAX"), 0);
        assertEquals(60.0, bpm.getDouble("BPM_MIN"), 0);
    }

    @Test
    public void recordsAreDeletedByIdAndByTimeRange() {
        ready();
        ReadableArray ids = (ReadableArray) resolved(p -> module.insertRecords(JavaOnlyArray.of(
                steps("2026-01-01T08:00:00Z", "2026-01-01T09:00:00Z", 1),
                steps("2026-01-01T10:00:00Z", "2026-01-01T11:00:00Z", 2),
                steps("2026-01-01T12:00:00Z", "2026-01-01T13:00:00Z", 3)), p));

        // Deletes by the first id; the second list is passed empty.
        resolved(p -> module.deleteRecordsByUuids("Steps", JavaOnlyArray.of(ids.getString(0)), new JavaOnlyArray(), p));
        ReadableArray left = readSteps("2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z");
        assertEquals(2, left.size());
        // The record from 10:00 is now first of the two left.
        assertEquals(ids.getString(1), left.getMap(0).getMap("metadata").getString("id"));

        // The range 11:30 to 12:30 only overlaps the 12:00 to 13:00 record, and that overlap is
        // enough to remove it; the 10:00 to 11:00 record is untouched.
        resolved(p -> module.deleteRecordsByTimeRange("Steps", between("2026-01-01T11:30:00Z", "2026-01-01T12:30:00Z"), p));
        left = readSteps("2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z");
        assertEquals(1, left.size());
        // Only the record with count 2 survives both deletions.
        assertEquals(2.0, left.getMap(0).getDouble("count"), 0);
    }

    @Test
    public void watchSyncWritesOnlyWhileTheSwitchIsOpen() {
        ready();
        // A watch-side record built directly, with null zone offsets and 500 steps.
        List<Record> synced = List.of(new StepsRecord(Instant.parse("2026-01-01T08:00:00Z"), null,
                Instant.parse("2026-01-01T09:00:00Z"), null, 500, Metadata.unknownRecordingMethod()));

        HealthConnectManager.HealthConnectWriter.insertRecords(synced, "STEPS");
        shadowOf(Looper.getMainLooper()).idle();
        // Before the switch is opened, the writer stores nothing even though permissions are
        // granted.
        assertEquals(0, host.all("Steps").size());

        // Opening the switch lets the same insert reach the host.
        assertEquals(true, resolved(p -> module.openOrCloseHealthConnect(true, p)));
        HealthConnectManager.HealthConnectWriter.insertRecords(synced, "STEPS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.all("Steps").size());

        resolved(p -> module.openOrCloseHealthConnect(false, p));
        // Once the switch is closed, inserting through the manager instance stores nothing new
        // either.
        HealthConnectManager.INSTANCE.insertRecords(synced, "STEPS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.all("Steps").size());
        // The record stored while the switch was open stays, with a uid given by the host.
        assertNotNull(host.all("Steps").get(0).getUid());
    }
}
