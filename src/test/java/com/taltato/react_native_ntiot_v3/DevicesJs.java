package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.http.HttpStandIn;
import standin.rn.JsSide;
import standin.watch.Watch;

/** Test helper: RNIotDevicesManager as IotReactPackage builds it, a watch stand-in and the HTTP stand-in, called as JS does. */
final class DevicesJs {
    static final String MAC = "AA:BB:CC:DD:EE:02";
    final IotDevicesManagerModule module;
    final Watch watch;
    final String base;

    DevicesJs() {
        base = HttpStandIn.start();
        HttpStandIn.clear();
        JsSide.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        IotDevicesManagerModule found = null;
        for (NativeModule m : new IotReactPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (m.getName().equals("RNIotDevicesManager")) {
                found = (IotDevicesManagerModule) m;
            }
        }
        module = found;
        watch = Watch.install(app, MAC, "Watch 02", 1234L, "0001");
    }

    /** Scans, adds the watch through bindDevicePresence and returns its mac as the scan reported it. */
    String added() {
        settled(p -> module.scanBLEDevice("", p));
        String mac = ((ReadableMap) JsSide.events("ScanEvent").get(0)).getString("mac");
        JsSide.clear();
        assertEquals("", settled(p -> module.bindDevicePresence(mac, header(), p)));
        return mac;
    }

    JavaOnlyMap header() {
        return JavaOnlyMap.of("baseUrl", base, "clientId", "c1", "jwtToken", "jwt", "ntKeyId", "key-1",
                "nttoken", "nt", "pid", "1234", "type", "watch", "placeId", "p1", "color", "0001", "isBound", false);
    }

    static Object last(String event) {
        List<Object> events = JsSide.events(event);
        return events.get(events.size() - 1);
    }

    /** Runs a job as the bridge does and lets the main looper run until its promise settles; a rejection fails. */
    static Object settled(Consumer<Promise> job) {
        JsPromise p = call(job);
        if (p.code != null || p.message != null) {
            throw new AssertionError("rejected: " + p.code + " " + p.message);
        }
        return p.done.join();
    }

    /** Lets the main looper (and the threads the app starts) run for about this long. */
    static void run(Duration time) {
        for (long i = 0; i < time.toMillis() / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A promise as JS holds it: the first value or rejection it gets. */
    static final class JsPromise extends PromiseImpl {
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

    static JsPromise call(Consumer<Promise> job) {
        JsPromise p = new JsPromise();
        job.accept(p);
        until(p.done::isDone);
        assertTrue("promise not settled", p.done.isDone());
        return p;
    }

    /** Lets the app run until this holds: a minute on the main looper's clock and at least 20 s of real time, for the app's own threads on a busy machine. */
    static void until(BooleanSupplier ended) {
        long end = System.currentTimeMillis() + 20_000;
        for (int i = 0; (i < 600 || System.currentTimeMillis() < end) && !ended.getAsBoolean(); i++) {
            run(Duration.ofMillis(100));
        }
    }
}
