/*
 * Grants read and write access to every Health Connect record type through IotHealthConnectModule
 * and installs a watch. Record uploads are built with the watch helpers, or as raw little-endian
 * hex with le. Each upload goes through ReceiveDataParser.parseReceivePlayData, and the records
 * written are read back through the module's readRecords. Each parse also sends the JS callback
 * one onArrayResult line, the channel in decimal followed by the records it reported. Those lines
 * collect in results in order. The main looper is idled after each parse and read so that posted
 * writes and promise resolves run before the assertions.
 */
package com.taltato.library.ble.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.watch.Watch.le;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.taltato.library.health.connect.permissions.PermissionMapper;
import com.taltato.react_native_ntiot_v3.IotHealthConnectModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ble.callback.ArrayCallback;
import standin.health.HealthConnectHost;
import standin.watch.Watch;

/** The watch's record uploads, decoded as DeviceWeatherSync hands them on, into the Health Connect records written. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDataParserTest {
    /**
     * The same address installs the watch and is passed to every parse.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";
    /** 2026-01-01T12:00:00Z */
    private static final long T = 1767268800L;
    private Application app;
    private IotHealthConnectModule module;
    private Watch watch;
    /**
     * Each line is the first onArrayResult argument followed by the positions joined with commas;
     * for channel 0053 that argument is 83, the decimal value of 0x53.
     */
    private final List<String> results = new ArrayList<>();
    private final ArrayCallback js = new ArrayCallback() {
        public void onArrayCode(int deviceAddress) { }

        public void onArrayResult(String deviceAddress, String statusCode, String[] positions) {
            results.add(deviceAddress + " " + String.join(",", positions));
        }

        public void onArrayFailure(String errorMessage, String statusCode) { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        module = new IotHealthConnectModule(new ReactApplicationContext(app));
        JavaOnlyArray permissions = new JavaOnlyArray();
        // Every key of RECORD_TYPES gets both access types, so each record type can be written by
        // the parser and read back here.
        for (String type : PermissionMapper.INSTANCE.getRECORD_TYPES().keySet()) {
            permissions.pushMap(JavaOnlyMap.of("accessType", "read", "recordType", type));
            permissions.pushMap(JavaOnlyMap.of("accessType", "write", "recordType", type));
        }
        HealthConnectHost.get().requestPermissions(PermissionMapper.INSTANCE.toHealthPermissions(permissions));
        // Both calls use promises that ignore their answers; the idle below runs what they posted.
        module.initialize(HealthConnectHost.PROVIDER, new PromiseImpl(null, null));
        module.openOrCloseHealthConnect(true, new PromiseImpl(null, null));
        shadowOf(Looper.getMainLooper()).idle();
        watch = Watch.install(app, MAC, "Watch 02", 1L, "0001");
    }

    private String upload(String channel) {
        // remove hands back the channel's recorded upload and clears it, so the next upload on
        // that channel holds only new records; the parts are joined into one hex string.
        return String.join("", watch.records.remove(channel));
    }

    private void parse(String channel, String records) {
        // The watch's session key goes in with the records, and the idle lets any posted Health
        // Connect writes and the callback run.
        ReceiveDataParser.parseReceivePlayData(app, MAC, channel, records, watch.sessionKey(), js);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Health Connect holds of a type, as JS reads it back. */
    private ReadableArray read(String recordType) {
        // A one-slot array lets the anonymous promise hand its resolved value out; the idle
        // delivers it before the array is read.
        Object[] value = new Object[1];
        module.readRecords(recordType, JavaOnlyMap.of("timeRangeFilter", JavaOnlyMap.of("operator", "between",
                "startTime", "2025-12-31T00:00:00Z", "endTime", "2026-01-02T00:00:00Z")), new PromiseImpl(null, null) {
            @Override
            public void resolve(Object v) {
                value[0] = v;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return ((ReadableMap) value[0]).getArray("records");
    }

    @Test
    public void heartRateAndSpo2KeepTheSamplesInRange() {
        // 0053: one HeartRateRecord from the first to the last time; bpm 0 is dropped, a repeated time adds a sample
        // but is reported once; JS gets the channel in decimal and the records kept
        watch.addHeartRate(T, 70);
        // This zero reading is dropped, so the repeated time T+120 supplies two of the three
        // samples: 70, 80 and 81.
        watch.addHeartRate(T + 60, 0);
        watch.addHeartRate(T + 120, 80);
        watch.addHeartRate(T + 120, 81);
        String hr = upload("0053");
        parse("0053", hr);
        ReadableMap heart = read("HeartRate").getMap(0);
        assertEquals(1, read("HeartRate").size());
        assertEquals("2026-01-01T12:00:00Z 2026-01-01T12:02:00Z", heart.getString("startTime") + " " + heart.getString("endTime"));
        ReadableArray samples = heart.getArray("samples");
        assertEquals(3, samples.size());
        assertEquals("2026-01-01T12:00:00Z 70.0", samples.getMap(0).getString("time") + " " + samples.getMap(0).getDouble("beatsPerMinute"));
        assertEquals("2026-01-01T12:02:00Z 80.0", samples.getMap(1).getString("time") + " " + samples.getMap(1).getDouble("beatsPerMinute"));
        // Each heart-rate record is 16 hex characters: the report lists the first (0 to 16) and
        // third (32 to 48) records, skipping the zero reading and the repeat at T+120.
        assertEquals("83 " + hr.substring(0, 16) + "," + hr.substring(32, 48), results.get(0));

        // 0055: one OxygenSaturationRecord per sample of 1 to 100 percent
        watch.addSpo2(T, 98);
        // 101 is out of range, so only the 98 percent sample is stored and only the first 16
        // characters are reported, under 85 (0x55).
        watch.addSpo2(T + 60, 101);
        String spo2 = upload("0055");
        parse("0055", spo2);
        ReadableArray oxygen = read("OxygenSaturation");
        assertEquals(1, oxygen.size());
        assertEquals("2026-01-01T12:00:00Z 98.0", oxygen.getMap(0).getString("time") + " " + oxygen.getMap(0).getDouble("percentage"));
        assertEquals("85 " + spo2.substring(0, 16), results.get(1));
    }

    @Test
    public void stepsSleepAndSportBecomeIntervalsAndSessions() {
        // 0056: running counts become the steps of each interval; the first starts on the hour, and the
        // next upload counts on from the last record of this one
        watch.addSteps(T + 1800, 1000, 700, 40);
        // Counts are running totals: 1000 by T+1800, then 1500 and, in the second upload, 1700.
        // The intervals therefore hold 1000, 500 and 200 steps.
        watch.addSteps(T + 3600, 1500, 1000, 60);
        parse("0056", upload("0056"));
        watch.addSteps(T + 5400, 1700, 1100, 66);
        parse("0056", upload("0056"));
        ReadableArray steps = read("Steps");
        assertEquals(3, steps.size());
        String[] expected = {"12:00:00Z 12:30:00Z 1000.0", "12:30:00Z 13:00:00Z 500.0", "13:00:00Z 13:30:00Z 200.0"};
        for (int i = 0; i < 3; i++) {
            ReadableMap s = steps.getMap(i);
            assertEquals(expected[i], s.getString("startTime").substring(11) + " " + s.getString("endTime").substring(11) + " " + s.getDouble("count"));
        }
        // Each of the two 0056 parses adds one line to the results.
        assertEquals(2, results.size());

        // 0058: one sleep record, 00:00 to 02:00, two stages (start, length, type) from byte 18
        long night = T - 12 * 3600;
        // The start and end take four bytes each and are followed by nine zero bytes. The stage
        // count 02 sits at byte 17, and each stage is a start, a two-byte length and a type word:
        // 0100 is stage 1 and 0200 is stage 2.
        String sleep = le(night, 4) + le(night + 7200, 4) + "00".repeat(9) + "02"
                + le(night, 4) + le(3600, 2) + "0100" + le(night + 3600, 4) + le(3600, 2) + "0200";
        parse("0058", sleep);
        ReadableMap session = read("SleepSession").getMap(0);
        assertEquals("2026-01-01T00:00:00Z 2026-01-01T02:00:00Z", session.getString("startTime") + " " + session.getString("endTime"));
        ReadableArray stages = session.getArray("stages");
        assertEquals(2, stages.size());
        assertEquals("2026-01-01T01:00:00Z 2026-01-01T02:00:00Z", stages.getMap(1).getString("startTime") + " " + stages.getMap(1).getString("endTime"));
        assertEquals(1, stages.getMap(0).getInt("stage"));
        assertEquals(2, stages.getMap(1).getInt("stage"));
        // The sleep upload is reported whole under 88, the decimal value of 0x58.
        assertEquals("88 " + sleep, results.get(2));

        // 0057: 32-byte sport records (start, duration, type at byte 6, end at byte 26, GPS flag at byte 30);
        // a session without GPS becomes an ExerciseSessionRecord of the mapped type (1: walking, 79),
        // one with GPS only gets its track file; JS gets both
        String walk = le(T, 4) + le(1800, 2) + "01" + "00".repeat(19) + le(T + 1800, 4) + "0000";
        String run = le(T + 3600, 4) + le(600, 2) + "02" + "00".repeat(19) + le(T + 4200, 4) + "0100";
        parse("0057", walk + run);
        ReadableArray exercise = read("ExerciseSession");
        // Only the walk is stored, from 12:00 to 12:30 as type 79; the run has GPS and gets no
        // session record.
        assertEquals(1, exercise.size());
        assertEquals("2026-01-01T12:00:00Z 2026-01-01T12:30:00Z 79", exercise.getMap(0).getString("startTime") + " "
                + exercise.getMap(0).getString("endTime") + " " + exercise.getMap(0).getInt("exerciseType"));
        // Both 32-byte records are reported under 87, the decimal value of 0x57.
        assertEquals("87 " + walk + "," + run, results.get(3));
    }
}
