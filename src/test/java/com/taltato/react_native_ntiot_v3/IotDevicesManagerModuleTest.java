package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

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
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import standin.http.HttpStandIn;
import standin.rn.JsSide;
import standin.watch.Watch;

/** RNIotDevicesManager as IotReactPackage builds it, against the watch stand-in and the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesManagerModuleTest {
    private static final String MAC = "AA:BB:CC:DD:EE:02";
    private IotDevicesManagerModule module;
    private Watch watch;
    private String base;

    @Before
    public void setUp() {
        base = HttpStandIn.start();
        HttpStandIn.clear();
        JsSide.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        for (NativeModule m : new IotReactPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (m.getName().equals("RNIotDevicesManager")) {
                module = (IotDevicesManagerModule) m;
            }
        }
        watch = Watch.install(app, MAC, "Watch 02", 1234L, "0001");
    }

    /**
     * J2: the watch's advertisement reaches JS with mac, pid and colour, and the scan ends with the list;
     * a device whose record lacks the watch marker is not reported.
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
    }

    /** J3: the add chain runs its steps in order against both stand-ins and the server gets the device. */
    @Test
    public void addingAWatchRunsEveryStep() {
        String mac = added();
        List<Integer> progress = new ArrayList<>();
        for (Object e : JsSide.events("BindDeviceProgressEvent")) {
            progress.add(((ReadableMap) e).getInt("progress"));
        }
        assertEquals(List.of(15, 30, 35, 45, 55, 60, 65, 75, 90, 95), progress);
        assertEquals(mac, HttpStandIn.held("device").get(0).getString("mac"));
    }

    /** Add-device rules: a watch whose wearer refuses stops the chain at the agree step (65) and rejects. */
    @Test
    public void refusalOnTheWatchEndsTheAdd() {
        watch.agreeBind = false;
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        JsSide.clear();
        assertEquals("sendR2CheckResult fail", call(p -> module.bindDevicePresence(mac, header(), p)).message);
        assertEquals(65, ((ReadableMap) last("BindDeviceProgressEvent")).getInt("progress"));
        assertEquals(0, HttpStandIn.held("device").size());
    }

    /** J7: the firmware version is read back from the watch (8006 -> 0006). */
    @Test
    public void firmwareVersionComesFromTheWatch() {
        String mac = added();
        watch.firmware = "2.1.0.3";
        assertEquals("2.1.0.3", settled(p -> module.getFirmwareVersion(mac, p)));
    }

    /** A command after a reply (getBattery's 005c/0002 after 8006) is written and the 005c/0001 reply settles its promise. */
    @Test
    public void secondCommandAfterAReplyIsWritten() {
        String mac = added();
        settled(p -> module.getFirmwareVersion(mac, p));
        assertTrue(((String) settled(p -> module.getBattery(mac, p))).contains("50")); // 80 %, in hex
    }

    /** An empty mac is refused with code "2" before anything is sent. */
    @Test
    public void emptyMacIsRefused() {
        assertEquals("2", call(p -> module.getFirmwareVersion("", p)).code);
        assertEquals(0, watch.received.size());
    }

    // ---- helpers ----

    private String added() {
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        JsSide.clear();
        assertEquals("", settled(p -> module.bindDevicePresence(mac, header(), p)));
        return mac;
    }

    private JavaOnlyMap header() {
        return JavaOnlyMap.of("baseUrl", base, "clientId", "c1", "jwtToken", "jwt", "ntKeyId", "key-1",
                "nttoken", "nt", "pid", "1234", "type", "watch", "placeId", "p1", "color", "0001", "isBound", false);
    }

    private Object last(String event) {
        List<Object> events = JsSide.events(event);
        return events.get(events.size() - 1);
    }

    /** Runs a job as the bridge does and lets the main looper run until its promise settles; a rejection fails. */
    private Object settled(Consumer<Promise> job) {
        JsPromise p = call(job);
        if (p.code != null || p.message != null) {
            throw new AssertionError("rejected: " + p.code + " " + p.message);
        }
        return p.done.join();
    }

    /** A promise as JS holds it: the first value or rejection it gets. */
    private static final class JsPromise extends PromiseImpl {
        final CompletableFuture<Object> done = new CompletableFuture<>();
        String code;
        String message;

        JsPromise() {
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            done.complete(value);
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            if (!done.isDone()) {
                this.code = code;
                this.message = message;
                done.complete(null);
            }
        }
    }

    private JsPromise call(Consumer<Promise> job) {
        JsPromise p = new JsPromise();
        job.accept(p);
        for (int i = 0; i < 600 && !p.done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("promise not settled", p.done.isDone());
        return p;
    }
}
