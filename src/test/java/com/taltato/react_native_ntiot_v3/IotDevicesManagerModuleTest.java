package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taltato.react_native_ntiot_v3.DevicesJs.call;
import static com.taltato.react_native_ntiot_v3.DevicesJs.last;
import static com.taltato.react_native_ntiot_v3.DevicesJs.run;
import static com.taltato.react_native_ntiot_v3.DevicesJs.settled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import com.taltato.library.utils.ByteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.taltato.react_native_ntiot_v3.DevicesJs.JsPromise;

import standin.http.HttpStandIn;
import standin.rn.JsSide;
import standin.watch.Watch;

/** RNIotDevicesManager as IotReactPackage builds it, against the watch stand-in and the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesManagerModuleTest {
    private DevicesJs js;
    private IotDevicesManagerModule module;
    private Watch watch;

    @Before
    public void setUp() {
        js = new DevicesJs();
        module = js.module;
        watch = js.watch;
    }

    /**
     * The watch's advertisement reaches JS with mac, pid and colour, and the scan ends with the list;
     * a device whose record lacks the watch marker is not reported. A scan for one watch ends once it is
     * found; cancelScan ends a scan under way with what it has found.
     */
    @Test
    public void scanReportsTheWatchOnly() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:66"),
                ScanRecord.parseFromBytes(ByteUtils.hexToBytes("0201060bff4c000215aabbccddeeff")), -60, 0L));
        String list = (String) settled(p -> module.scanBLEDevice("", p));
        assertEquals(1, JsSide.events("ScanEvent").size());
        ReadableMap hit = (ReadableMap) JsSide.events("ScanEvent").get(0);
        assertEquals("1234", hit.getString("pid"));
        assertEquals("0001", hit.getString("color"));
        assertTrue(list.toLowerCase().contains(hit.getString("mac").toLowerCase()));
        assertEquals(list, settled(p -> module.scanBLEDevice(hit.getString("mac"), p)));
        JsPromise scan = new JsPromise();
        module.scanBLEDevice("", scan);
        run(Duration.ofSeconds(2));
        module.cancelScan();
        run(Duration.ofMillis(200));
        assertEquals(list, scan.done.getNow(null));
    }

    /**
     * The add chain runs its steps in order against both stand-ins and the server gets the device; the add's
     * 60 s timer is stopped when it ends, also for a watch already bound (isBound, not registered again).
     */
    @Test
    public void addingAWatchRunsEveryStep() {
        String mac = js.added();
        assertNull(module.futureTask);
        List<Integer> progress = new ArrayList<>();
        for (Object e : JsSide.events("BindDeviceProgressEvent")) {
            progress.add(((ReadableMap) e).getInt("progress"));
        }
        assertEquals(List.of(15, 30, 35, 45, 55, 60, 65, 75, 90, 95), progress);
        assertEquals(mac, HttpStandIn.held("device").get(0).getString("mac"));
        JavaOnlyMap bound = js.header();
        bound.putBoolean("isBound", true);
        assertEquals("", settled(p -> module.bindDevicePresence(mac, bound, p)));
        assertNull(module.futureTask);
        assertEquals(1, HttpStandIn.held("device").size());
    }

    /** Add-device rules: a watch whose wearer refuses stops the chain at the agree step (65) and rejects. */
    @Test
    public void refusalOnTheWatchEndsTheAdd() {
        watch.agreeBind = false;
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        JsSide.clear();
        assertEquals("sendR2CheckResult fail", call(p -> module.bindDevicePresence(mac, js.header(), p)).message);
        assertEquals(65, ((ReadableMap) last("BindDeviceProgressEvent")).getInt("progress"));
        assertEquals(0, HttpStandIn.held("device").size());
    }

    /** Add-device rules: a wearer who doesn't answer on the watch ends the add when the 24 s agree timer runs out (real time). */
    @Test
    public void silenceOnTheWatchEndsTheAddAfterTheAgreeTimer() throws InterruptedException {
        watch.agreeBind = null;
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        JsPromise add = new JsPromise();
        module.bindDevicePresence(mac, js.header(), add);
        run(Duration.ofSeconds(3));
        assertFalse(add.done.isDone());
        Thread.sleep(24_000);
        run(Duration.ofSeconds(1));
        assertEquals("sendR2CheckResult fail", add.message);
        assertEquals(65, ((ReadableMap) last("BindDeviceProgressEvent")).getInt("progress"));
        assertEquals(0, HttpStandIn.held("device").size());
    }

    /** Add-device rules: JS cancelling the add while the watch waits for the wearer stops the add and agree timers. */
    @Test
    public void cancellingTheAddStopsItsTimers() {
        watch.agreeBind = null;
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        module.bindDevicePresence(mac, js.header(), new JsPromise());
        run(Duration.ofSeconds(3));
        assertNotNull(module.futureAgreeTask);
        module.cancelAddTask(mac);
        assertNull(module.futureTask);
        assertNull(module.futureAgreeTask);
    }

    /** The firmware version is read back from the watch (8006 -> 0006). */
    @Test
    public void firmwareVersionComesFromTheWatch() {
        String mac = js.added();
        watch.firmware = "2.1.0.3";
        assertEquals("2.1.0.3", settled(p -> module.getFirmwareVersion(mac, p)));
    }

    /**
     * A command after a reply (getBattery's 005c/0002 after 8006) is written and the 005c/0001 reply settles its
     * promise, also from a watch that asks for the time after the add (its answer doesn't take the commands' callbacks).
     */
    @Test
    public void secondCommandAfterAReplyIsWritten() {
        watch.asksTime = true;
        String mac = js.added();
        settled(p -> module.getFirmwareVersion(mac, p));
        assertTrue(((String) settled(p -> module.getBattery(mac, p))).contains("50")); // 80 %, in hex
    }

    /** An empty mac is refused with code "2" before anything is sent. */
    @Test
    public void emptyMacIsRefused() {
        assertEquals("2", call(p -> module.getFirmwareVersion("", p)).code);
        assertEquals(0, watch.received.size());
    }
}
