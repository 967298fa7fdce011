package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.taltato.react_native_ntiot_v3.DevicesJs.call;
import static com.taltato.react_native_ntiot_v3.DevicesJs.last;
import static com.taltato.react_native_ntiot_v3.DevicesJs.settled;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.watch.Watch;

/** RNIotDevicesManager's setting jobs on an added watch stand-in, called as JS does. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesSettingsTest {
    private IotDevicesManagerModule module;
    private Watch watch;
    private String mac;

    @Before
    public void setUp() {
        DevicesJs js = new DevicesJs();
        module = js.module;
        watch = js.watch;
        mac = js.added();
    }

    /**
     * Time (8004 answered 0004 5A, to the command that sent it also outside a connect), time format (read back
     * by its group, 005f), length and temperature units, language and user profile.
     */
    @Test
    public void timeUnitsLanguageAndProfileReachTheWatch() {
        assertEquals("1", settled(p -> module.sendCurrentTime(mac, true, p)));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - watch.time) < 60);
        assertEquals("1", settled(p -> module.sendCurrentTime(mac, false, p)));
        assertEquals(1, settled(p -> module.setTimeFormat(mac, "1", p)));
        assertEquals("01", watch.settings.get("005f"));
        assertEquals(1, settled(p -> module.getAbilityData(mac, "005f", p)));
        assertEquals(0, settled(p -> module.setLengthUnit(mac, "1", p)));
        assertEquals("01", watch.settings.get("9067"));
        assertEquals(0, settled(p -> module.setTemperatureUnit(mac, "1", p)));
        assertEquals("01", watch.settings.get("9068"));
        assertEquals(0, settled(p -> module.setLanguageType(mac, "en", p)));
        assertEquals("656e", watch.settings.get("9058")); // "en"
        assertEquals("1", settled(p -> module.setUserInfo(mac, "180", "75", "30", "1", p)));
        assertEquals("b44b1e00", watch.written.get("0095/0001")); // cm, kg, years, sex 1 sent as 0
    }

    /**
     * A health switch set and read back (and another's, off), the bright screen switch read, the monitor
     * limits set and read back, sedentary and water reminders on their channels.
     */
    @Test
    public void healthMonitorsAndRemindersReachTheWatch() {
        assertEquals("1", settled(p -> module.healthFunction(mac, "heartRateDetect", true, "1", p)));
        assertEquals("0101", watch.settings.get("009b")); // heart rate, on
        assertEquals("[\"01\",\"01\"]", settled(p -> module.getParamSetting("heartRateDetect", p)));
        assertEquals("[\"02\",\"00\"]", settled(p -> module.getParamSetting("oxygenDetect", p)));
        assertEquals("[\"00\",\"\"]", settled(p -> module.getParamSetting("brightScreen", p)));
        assertEquals(0, settled(p -> module.setHealtKeepMonitor(mac, JavaOnlyMap.of("staticHeartRateHigh", 120.0,
                "staticHeartRateLow", 50.0, "sportHeartRateHigh", 170.0, "staticBloodOxyLow", 90.0), p)));
        assertEquals("3278AA5A", settled(p -> module.getHealtKeepMonitor(mac, p))); // 50, 120, 170, 90
        JavaOnlyMap window = JavaOnlyMap.of("startTime", "540", "endTime", "1080");
        assertEquals("1", settled(p -> module.sendSedenWaterReminder(mac, "sedentary", true, "60", window, p)));
        assertEquals("01003c0000021c00000438", watch.settings.get("0060"));
        assertEquals("1", settled(p -> module.sendSedenWaterReminder(mac, "waterRemind", false, "30", window, p)));
        assertTrue(watch.settings.get("0061").startsWith("00001e"));
    }

    /** Step, distance and calorie goals (both forms) on 005e, the first read back; the sleep goal set and read back on 9074. */
    @Test
    public void goalsReachTheWatch() {
        assertEquals(1, settled(p -> module.setDailyTarget("8000", "5", "300", p))); // steps, km, kcal
        assertEquals("00001f40" + "00001388" + "012c", watch.settings.get("005e"));
        assertEquals("[\"00001F40\",\"00001388\",\"012C\"]", settled(p -> module.getParamSetting("motionTarget", p)));
        assertEquals(1, settled(p -> module.setDailyTargetToCMF("{\"steps\":\"8000\",\"distance\":\"5\",\"calory\":\"300\","
                + "\"activityTargetTime\":\"30\",\"moderateToHighIntensity\":\"20\",\"stand\":\"12\",\"stepAchievedWarnSwitch\":true}", p)));
        assertEquals("00001f40" + "00001388" + "0000012c" + "0000001e" + "00000014" + "0c" + "010000000000",
                watch.settings.get("005e"));
        // version 1 takes the first form's three goals only
        assertEquals(1, settled(p -> module.setDailyTargetToCMF("{\"steps\":\"8000\",\"distance\":\"5\",\"calory\":\"300\",\"version\":1}", p)));
        assertEquals("00001f40" + "00001388" + "012c", watch.settings.get("005e"));
        assertEquals(true, settled(p -> module.setSleepGoalToWatch(mac, 480, p)));
        assertEquals("e001", watch.settings.get("9074"));
        assertEquals(480, settled(p -> module.getInitialSleepGoalFromWatch(mac, p)));
    }

    /** The cycle settings are set on 9071 and read back into the keys JS set them under; the watch's own report is an event. */
    @Test
    public void femaleCycleIsSetAndReadBack() {
        JavaOnlyMap config = JavaOnlyMap.of("isPredictionOpen", true, "notifySwitch", false, "cycleStartSwitch", true,
                "cycleStartNotifyBefore", 2.0, "ovulationStartSwitch", false, "ovulationStartNotifyBefore", 1.0,
                "fertileStartSwitch", true, "fertileStartNotifyBefore", 3.0, "period", 5.0, "cyclePeriod", 28.0,
                "cycleStartDate", "1764547200", "cycleMarkStartDate", "1764547200", "cycleMarkEndDate", "1764892800");
        assertEquals(true, settled(p -> module.setFemaleCycleConfig(mac, config, p)));
        assertEquals("0100010200010103051c692cda80692cda8069322080", watch.settings.get("9071"));
        assertEquals(config, settled(p -> module.getFemaleCycleConfig(mac, p)));
        watch.push("ffff", "a071", "01" + watch.settings.get("9071"));
        DevicesJs.run(Duration.ofSeconds(1));
        assertEquals(config, last("FemaleConfigEvent"));
    }

    /** Mark records are set on 9089 and read back as JS gets them; the watch's own report is an event. */
    @Test
    public void markRecordsAreSetAndReadBack() {
        assertEquals(true, settled(p -> module.setMarkRecords(mac, JavaOnlyArray.of(JavaOnlyMap.of("key", 1,
                "updateFlag", 1, "updateTime", 1765000000, "startTime", 1764900000, "endTime", 1764990000)), p)));
        assertEquals("6933c340" + "00000001" + "01" + "69323ca0" + "69339c30", watch.settings.get("9089"));
        String records = "[{\"updateFlag\":1,\"updateTime\":\"1765000000\",\"startTime\":\"1764900000\",\"endTime\":\"1764990000\",\"key\":\"1\"}]";
        assertEquals(records, settled(p -> module.getMarkRecords(mac, p)).toString());
        watch.push("ffff", "a089", "01" + watch.settings.get("9089"));
        DevicesJs.run(Duration.ofSeconds(1));
        assertEquals(records, ((ReadableMap) last("MarkRecordEvent")).getArray("data").toString());
    }

    /** An alarm set on 0063 and read back; a task reminder written on 9072, and the watch's list read as JS takes it and as it reports it. */
    @Test
    public void alarmsAndTaskRemindersReachTheWatch() {
        assertEquals(1, settled(p -> module.setAlarmClock(mac, JavaOnlyArray.of(JavaOnlyMap.of("id", "01", "label", "wake",
                "repeatPriod", "1111100", "reserved", "00", "time", "07:30", "switcher", true)), p)));
        assertEquals("[07:30 #1 on 1111100 wake]", watch.alarms.toString());
        assertEquals("[{\"id\":\"1\",\"label\":\"wake\",\"repeatPriod\":\"1111100\",\"reserved\":\"00\",\"time\":\"07:30\",\"switcher\":true}]",
                settled(p -> module.getAlarmClock(mac, p)));
        assertEquals(true, settled(p -> module.setTaskReminder(mac, JavaOnlyArray.of(JavaOnlyMap.of("id", "1", "switcher", true,
                "selectDate", "2026-12-17 09:00:00", "isComplete", false, "repeatPriod", "", "taskMsg", "buy milk", "repeatType", 0)), p)));
        assertTrue(watch.settings.get("9072").matches("010101" + "[0-9a-f]{8}" + "000000" + "08627579206d696c6b"));
        assertTrue(((String) settled(p -> module.getTaskReminder(mac, p))).contains("\"selectDate\":\"2026-12-17 09:00:00\""));
        // the watch reports a task's time little-endian: 0x6b23a490 (2026-12-17 09:00:00 UTC)
        watch.settings.put("9072", "01" + "0101" + "90a4236b" + "01" + "41" + "01" + "03616263");
        String tasks = (String) settled(p -> module.getTaskReminder(mac, p));
        assertTrue(tasks, tasks.matches("\\[\\{\"id\":\"1\",\"switcher\":true,\"selectDate\":\"2026-12-1[678] \\d\\d:\\d\\d:00\",\"isComplete\":true,"
                + "\"repeatPriod\":\"1000001\",\"taskMsg\":\"abc\",\"repeatType\":1}]"));
        // the list the watch reports by itself (02) reaches JS as an event
        watch.push("ffff", "a072", "02" + watch.settings.get("9072"));
        DevicesJs.run(Duration.ofSeconds(1));
        assertEquals(tasks, ((ReadableMap) last("TaskReminderEvent")).getString("data"));
    }

    /**
     * A watch the app has not found is refused with code 2 (nothing is sent) by the jobs that report a manager
     * failure; an empty value is refused with code 4 (or 14), a number that does not parse with 5, and the job
     * goes no further.
     */
    @Test
    public void anUnknownWatchIsRefused() {
        String other = "AA:BB:CC:DD:EE:09";
        int sent = watch.received.size();
        assertEquals("2", call(p -> module.setTemperatureUnit(other, "1", p)).code);
        assertEquals("2", call(p -> module.setFemaleCycleConfig(other, JavaOnlyMap.of("isPredictionOpen", false, "notifySwitch", false,
                "cycleStartSwitch", false, "cycleStartNotifyBefore", 0.0, "ovulationStartSwitch", false, "ovulationStartNotifyBefore", 0.0,
                "fertileStartSwitch", false, "fertileStartNotifyBefore", 0.0, "period", 5.0, "cyclePeriod", 28.0,
                "cycleStartDate", "0", "cycleMarkStartDate", "0", "cycleMarkEndDate", "0"), p)).code);
        assertEquals("2", call(p -> module.getAlarmClock(other, p)).code);
        assertEquals("2", call(p -> module.setTaskReminder(other, JavaOnlyArray.of(), p)).code);
        assertEquals("2", call(p -> module.getTaskReminder(other, p)).code);
        assertEquals("2", call(p -> module.getSnNumber(other, p)).code);
        assertEquals("14", call(p -> module.setDailyTargetToCMF("", p)).code);
        assertEquals("4", call(p -> module.getParamSetting("", p)).code);
        assertEquals("4", call(p -> module.setUserInfo(mac, "", "75", "30", "1", p)).code);
        assertEquals("4", call(p -> module.sendWeather(mac, "", p)).code);
        assertEquals("5", call(p -> module.setUserInfo(mac, "180", "abc", "30", "1", p)).code);
        assertEquals(sent, watch.received.size());
    }
}
