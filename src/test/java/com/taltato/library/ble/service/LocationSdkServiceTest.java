/*
 * Binds LocationSdkService after seeding a last known GPS fix, then registers a LocationCallback
 * through setSportType. The first fix must answer onLocationResult once, serialized by
 * MapUtils.toJson with the fix's fields and a timeStamp in seconds. After that, only
 * onLocationDetail may fire, carrying a seconds count that advances as the main looper is idled.
 * The unbind runs in finally, whatever the assertions find.
 */
package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltato.library.ble.bean.LocationConfig;
import com.taltato.library.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ble.callback.LocationCallback;

/** Workout tracking: the first fix after binding answers once, later ones stream; the JSON JS gets. */
@RunWith(RobolectricTestRunner.class)
public class LocationSdkServiceTest {

    @Test
    public void firstFixAnswersTheBinderAndTheRestStreamAsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setAltitude(35);
        fix.setSpeed(2.5f);
        fix.setAccuracy(4);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The latitude, longitude, altitude, speed and accuracy set on this fix are the values the
        // first result must echo.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Callbacks may arrive on other threads, so they feed blocking queues that the test polls
        // with timeouts.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(100);
        BlockingQueue<String> details = new ArrayBlockingQueue<>(100);
        ServiceController<LocationSdkService> controller = Robolectric.buildService(LocationSdkService.class).create();
        LocationSdkService.LocationBinder binder =
                (LocationSdkService.LocationBinder) controller.get().onBind(new Intent(app, LocationSdkService.class));
        Thread.sleep(1500);   // the service's seconds timer has ticked before the client's callback arrives
        // A failure is put into results as plain text, so it fails the JSON parse and does not
        // pass as a fix.
        binder.setSportType(1, new LocationCallback() {
            @Override
            public void onLocationResult(LocationConfig config) {
                results.add(MapUtils.toJson(config));
            }

            @Override
            public void onLocationDetail(String sportTimes, LocationConfig config, String steps) {
                details.add(sportTimes);
            }

            @Override
            public void onLocationFailure(String code, String message) {
                results.add("failure " + code);
            }
        });
        try {
            // Waits up to five seconds; if nothing arrives, the null fails the test at the first
            // field read.
            JSONObject json = JSON.parseObject(results.poll(5, TimeUnit.SECONDS));
            assertEquals(51.5, json.getDoubleValue("mLatitude"), 1e-9);
            assertEquals(-0.12, json.getDoubleValue("mLongitude"), 1e-9);
            assertEquals(35, json.getDoubleValue("mAltitude"), 1e-9);
            assertEquals(2.5, json.getDoubleValue("mSpeed"), 1e-6);
            assertEquals(4, json.getDoubleValue("mAccuracy"), 1e-6);
            // timeStamp is in seconds, so it is compared with the current time divided by 1000,
            // within ten seconds.
            long now = System.currentTimeMillis() / 1000;
            assertTrue(Math.abs(json.getLongValue("timeStamp") - now) < 10);

            // The seconds count ticks on the main thread; later fixes arrive as details only.
            String seconds = null;
            // Up to 50 rounds, each draining the main looper and then waiting 100 ms for a detail,
            // about five seconds in all.
            for (int i = 0; i < 50 && seconds == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                seconds = details.poll(100, TimeUnit.MILLISECONDS);
            }
            // sportTimes is a decimal string, and any count above zero shows that the timer ran.
            assertTrue(Integer.parseInt(seconds) > 0);
            // Any later fix must not produce a second result.
            assertEquals(null, results.poll());
        } finally {
            // Placed in finally so the service is unbound even when an assertion above throws.
            controller.get().onUnbind(new Intent());
        }
    }
}
