package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.taltato.react_native_ntiot_v3.DevicesJs.call;
import static com.taltato.react_native_ntiot_v3.DevicesJs.last;
import static com.taltato.react_native_ntiot_v3.DevicesJs.run;
import static com.taltato.react_native_ntiot_v3.DevicesJs.settled;
import static com.taltato.react_native_ntiot_v3.DevicesJs.until;
import static standin.watch.Watch.le;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.health.HealthConnectHost;
import standin.rn.JsSide;

/** RNIotDevicesManager: connection, health data, sport and remote-control jobs, against the watch and HTTP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesConnectionTest {
    private DevicesJs js;
    private IotDevicesManagerModule module;

    @Before
    public void setUp() {
        js = new DevicesJs();
        module = js.module;
    }

    private JavaOnlyMap reconnectHeader() {
        JavaOnlyMap header = js.header();
        header.putString("userId", "u1");
        return header;
    }

    private boolean connected(String mac) {
        return (Boolean) settled(p -> module.isDeviceConnect(mac, p));
    }

    private static List<String> categories(String event) {
        List<String> found = new ArrayList<>();
        for (Object e : JsSide.events(event)) {
            found.add(((ReadableMap) e).getString("category"));
        }
        return found;
    }

    /**
     * A watch JS disconnected is reconnected (key from the server, connect, auth) and JS hears the steps;
     * a reconnect whose header lacks userId is refused, also after an earlier flow.
     */
    @Test
    public void reconnectRestoresTheLink() {
        String mac = js.added();
        module.disConnectDevice(mac);
        run(Duration.ofSeconds(1));
        assertEquals(false, connected(mac));
        assertEquals("exception fail", call(p -> module.reConnectDevicePresence(mac, js.header(), p)).message);
        js.watch.asksTime = true;
        assertEquals("", settled(p -> module.reConnectDevicePresence(mac, reconnectHeader(), p)));
        run(Duration.ofSeconds(1));
        assertTrue(connected(mac));
        assertEquals(true, settled(p -> module.isDeviceConnecting(p)));
        assertTrue(((String) settled(p -> module.getAllConnectedDevice(p))).contains(mac.toLowerCase().replace(":", "")));
        assertTrue(js.watch.isAuthenticated());
        assertTrue(js.watch.time > 0);
        assertEquals(List.of("startAnimate", "syncTime"), categories("ExtendEvent"));
    }

    /**
     * Reconnect rule: the 15 s connect timer is stopped only when the watch asks for the time (A082) and takes it;
     * a watch that doesn't ask is dropped again when the timer runs out, though the promise has resolved.
     */
    @Test
    public void reconnectTimerDropsAWatchThatNeverAsksTheTime() throws InterruptedException {
        String mac = js.added();
        js.watch.disconnect();
        run(Duration.ofSeconds(1));
        assertFalse(connectedAfterTheTimer(mac));
        js.watch.asksTime = true;
        assertTrue(connectedAfterTheTimer(mac));
    }

    /** Reconnects, then waits out the 15 s connect timer (real time): whether the link is still up. */
    private boolean connectedAfterTheTimer(String mac) throws InterruptedException {
        js.watch.written.remove("ffff/8004");
        assertEquals("", settled(p -> module.reConnectDevicePresence(mac, reconnectHeader(), p)));
        run(Duration.ofSeconds(2));
        // a watch that asks the time: its answer (0004) to the app's 8004 is what stops the timer, on a busy machine too
        if (js.watch.asksTime) {
            until(() -> js.watch.written.containsKey("ffff/8004"));
        }
        run(Duration.ofSeconds(1));
        assertTrue(connected(mac));
        Thread.sleep(15_000);
        run(Duration.ofSeconds(1));
        return connected(mac);
    }

    /** Unbinding tells the watch (9053) and forgets the device. */
    @Test
    public void unbindForgetsTheWatch() throws InterruptedException {
        String mac = js.added();
        module.unBindDevice(mac);
        run(Duration.ofSeconds(1));
        Thread.sleep(2_500); // the unbind follows on a timer when the watch doesn't answer 9053
        run(Duration.ofSeconds(1));
        assertTrue(js.watch.written.containsKey("ffff/9053"));
        assertEquals("2", call(p -> module.findDevice(mac, p)).code);
    }

    /** A factory reset is written (009a), acknowledged, and the device is forgotten after it. */
    @Test
    public void resetIsAcknowledgedAndForgetsTheWatch() {
        String mac = js.added();
        assertEquals("1", settled(p -> module.resetDevice(mac, p)));
        assertTrue(js.watch.written.containsKey("009a/0001"));
        run(Duration.ofSeconds(3));
        assertEquals("2", call(p -> module.findDevice(mac, p)).code);
    }

    /**
     * The watch's records reach JS batch by batch (steps 0x56, heart rate 0x53), then the end; with nothing
     * new the query resolves 2; the vitality score is read.
     */
    @Test
    public void healthDataReachesJsInBatches() {
        String mac = js.added();
        long now = System.currentTimeMillis() / 1000;
        js.watch.addSteps(now - 3600, 1234, 900, 40);
        js.watch.addHeartRate(now - 600, 72);
        JsSide.clear();
        assertEquals(1, settled(p -> module.queryDataNotUpload(mac, p)));
        for (int i = 0; i < 50 && !categories("DeviceBaseEvent").contains("endUpload"); i++) {
            run(Duration.ofMillis(200));
        }
        assertEquals(List.of("86", "83", "endUpload"), categories("DeviceBaseEvent"));
        assertTrue(js.watch.records.get("0056").isEmpty());
        assertEquals(2, settled(p -> module.queryDataNotUpload(mac, p)));
        // the vitality score the watch holds: time, current, low/medium/high bounds, three durations
        js.watch.settings.put("9079", le(now, 4) + le(42, 4) + le(20, 4) + le(50, 4) + le(80, 4) + "1e000a000500");
        assertTrue(((String) settled(p -> module.getCurrentVitalityScore(mac, p))).contains("\"currentValue\":42"));
    }

    /**
     * The workout detection switch is set on the watch and read back; the phone's sport data (JS numbers) and
     * GPS point are taken (calories and steps each in its own field); the watch takes the linked sport's status
     * (9076, answered A076) and JS hears it.
     */
    @Test
    public void workoutOnTheWatch() {
        String mac = js.added();
        assertEquals("1", settled(p -> module.switchWorkoutDetect(mac, true, p)));
        assertEquals("01", js.watch.settings.get("907a"));
        assertEquals("[\"01\"]", settled(p -> module.queryWorkoutDetect(mac, p)));
        assertEquals("1", settled(p -> module.setPhoneSportData(1700000000.0, 1800.0, "outdoor_running", 1000.0, 50.0, 800.0, p)));
        // after start, end, type and heart rate: calories (2 bytes), then steps (4 bytes)
        assertTrue(js.watch.written.get("0057/0001").startsWith("ff3200e8030000", 18));
        JavaOnlyMap point = JavaOnlyMap.of("timeStamp", "1700000000", "latitude", 31.2, "longitude", 121.5);
        assertEquals("00", settled(p -> module.startSendGpsToDevice(point, mac, p)));
        assertTrue(js.watch.written.containsKey("ffff/9077"));
        assertEquals("0105", settled(p -> module.checkSportLinkage("1", "05", mac, p)));
        assertEquals("end", ((ReadableMap) last("SportLinkDataEvent")).getString("sportStatus"));
    }

    /** A workout record as the watch keeps it (start, sport type, end; JS passes it first) goes to Health Connect. */
    @Test
    public void workoutGoesToHealthConnect() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        IotHealthConnectModule health = new IotHealthConnectModule(new ReactApplicationContext(app));
        settled(p -> health.initialize(HealthConnectHost.PROVIDER, p));
        HealthConnectHost.get().requestPermissions(List.of("android.permission.health.WRITE_EXERCISE"));
        settled(p -> health.openOrCloseHealthConnect(true, p));
        long start = System.currentTimeMillis() / 1000 - 3600;
        String record = le(start, 4) + "0000" + "05" + "00".repeat(19) + le(start + 1800, 4);
        assertEquals(true, settled(p -> module.syncThirdSport(record, "", p)));
        for (int i = 0; i < 50 && HealthConnectHost.get().all("ActivitySession").isEmpty(); i++) {
            run(Duration.ofMillis(100));
        }
        assertEquals(1, HealthConnectHost.get().all("ActivitySession").size());
    }

    /** The call reminder switch is written to the watch (9066) and acknowledged; the phone-side flags settle. */
    @Test
    public void callSettingsSettle() {
        String mac = js.added();
        assertEquals("1", settled(p -> module.setCallSwitch(mac, true, p)));
        assertEquals("01", js.watch.settings.get("9066"));
        assertEquals(1, settled(p -> module.setCallRemind(mac, true, p)));
        assertEquals("1", settled(p -> module.setAllMsgSwitch(mac, "{\"callRemind\":false,\"sedentaryRemind\":true}", p)));
    }

    /** Find watch starts and stops the watch's alert (005d 01/00); the watch's "found" reaches JS. */
    @Test
    public void findWatchStartsAndStops() {
        String mac = js.added();
        assertEquals("0", settled(p -> module.findDevice(mac, p)));
        assertTrue(js.watch.written.get("005d/0001").startsWith("01"));
        js.watch.push("005d", "0001", "");
        run(Duration.ofSeconds(1));
        assertEquals("findWatch", ((ReadableMap) last("DeviceBaseEvent")).getString("category"));
        assertEquals("0", settled(p -> module.stopFindDevice(mac, p)));
        assertTrue(js.watch.written.get("005d/0001").startsWith("00"));
    }

    /** The camera is opened on the watch (005a) and its camera switch set (9069); the watch's shutter reaches JS. */
    @Test
    public void remoteCameraOpensAndTheShutterReachesJs() {
        String mac = js.added();
        assertEquals(0, settled(p -> module.openOrCloseCamera(mac, "01", p)));
        assertTrue(js.watch.written.containsKey("005a/0001"));
        assertEquals("1", settled(p -> module.switchOpenCamera(mac, true, p)));
        js.watch.push("005a", "0001", "03");
        run(Duration.ofSeconds(1));
        assertEquals("watch_shutter", ((ReadableMap) last("DeviceBaseEvent")).getString("category"));
    }

    /** The watch reports voice assistant support (908b) to the promise and as ChatGptEvent; the switch is set (908a). */
    @Test
    public void chatGptSupportAndSwitch() {
        String mac = js.added();
        assertEquals("01", settled(p -> module.getChatGptSupport(mac, p)));
        assertEquals("01", ((ReadableMap) last("ChatGptEvent")).getString("data"));
        assertEquals("01A5", settled(p -> module.setChatGptStatus(mac, "01", p)));
        assertTrue(js.watch.written.containsKey("ffff/908a"));
    }
}
