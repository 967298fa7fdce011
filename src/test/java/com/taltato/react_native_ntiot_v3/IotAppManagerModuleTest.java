/*
 * Exercises the app-manager React Native module under Robolectric by calling its methods directly,
 * as JS would, and checking each outcome. Every test gets a fresh application context, a fresh
 * module and an empty JsSide event log from setUp. An Answer stands in for the JS promise and
 * records each resolve or reject as text, so that one answer can be reused for several calls and
 * read back in order. Side effects are read from Android shadows, shared preferences, the requests
 * HttpStandIn holds and the events JsSide logs. Calls that RN makes off the main thread go through
 * onModulesThread.
 */
package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.albenia.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.taltato.library.ble.manager.DeviceSdkManager;
import com.taltato.library.ble.service.IncomingCallService;
import com.taltato.library.ble.service.LocationSdkService;
import com.taltato.library.ble.service.WatchNotificationService;
import com.taltato.library.ble.utils.ApiUrls;
import com.taltato.library.ble.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import standin.http.HttpStandIn;
import standin.rn.JsSide;

/** RNIotAppManager's jobs, called as JS calls them on the module IotReactPackage builds. */
@RunWith(RobolectricTestRunner.class)
public class IotAppManagerModuleTest {
    /**
     * Rebuilt in setUp before every test, so no test sees another test's module or context.
     */
    private Application app;
    private ReactApplicationContext context;
    private IotAppManagerModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        module = new IotAppManagerModule(context);
        // Clears the event log so that event counts such as the TimeChangeEvent and PhoneEvent
        // sizes start at zero in each test.
        JsSide.clear();
    }

    /** A Promise that records its outcome as "resolve value" or "reject code message". */
    private static final class Answer {
        /**
         * A thread-safe queue, because the module may settle the promise from a worker thread as
         * well as from the main looper.
         */
        final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        /**
         * The proxy turns any Promise call into its method name followed by each argument,
         * separated by spaces. For example, resolve("x") becomes "resolve x" and reject("-1",
         * "data is null") becomes "reject -1 data is null". A null argument prints as "null",
         * which is why a null result reads "resolve null".
         */
        final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                    StringBuilder s = new StringBuilder(method.getName());
                    // Methods without parameters pass args as null, so the loop treats that as an
                    // empty array.
                    for (Object a : args == null ? new Object[0] : args) {
                        s.append(' ').append(a);
                    }
                    outcomes.add(s.toString());
                    // Returning null is enough, because the Promise methods called here return
                    // void.
                    return null;
                });

        /**
         * Waits up to 100 rounds of about 100 ms each, roughly 10 s in all, and returns the oldest
         * unread outcome. It returns null on timeout, so a missing result fails the following
         * assertEquals or throws when the caller splits or substrings it.
         */
        String next() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                // Under Robolectric, work posted to the main looper runs only when the looper is
                // idled. Without this step, results delivered through a main-thread handler would
                // never reach the queue.
                shadowOf(Looper.getMainLooper()).idle();
                String s = outcomes.poll(100, TimeUnit.MILLISECONDS);
                if (s != null) {
                    return s;
                }
            }
            return null;
        }
    }

    @Test
    public void phoneAndAppInfo() throws Exception {
        // One Answer serves all three calls; each next() takes the next outcome in the order the
        // calls were settled.
        Answer a = new Answer();
        module.getTimeZone(a.promise);
        assertEquals("resolve " + java.util.TimeZone.getDefault().getID(), a.next());
        module.getSystemVersion(a.promise);
        assertEquals("resolve " + android.os.Build.VERSION.RELEASE + "-" + android.os.Build.VERSION.SDK_INT, a.next());
        module.getSystemModel(a.promise);
        assertEquals("resolve " + android.os.Build.BRAND + "-" + android.os.Build.MODEL, a.next());
    }

    /** NTP fallback: with no time server answering, the device clock answers after the last host. */
    @Test
    public void ntpFallsBackToTheDeviceClock() throws Exception {
        Answer a = new Answer();
        long before = System.currentTimeMillis();
        module.getNTPTimeStamp(a.promise);
        // The outcome "resolve <millis>" splits into the word and the timestamp.
        String[] out = a.next().split(" ");
        assertEquals("resolve", out[0]);
        long t = Long.parseLong(out[1]);
        // The fallback value must lie between the clocks read before and after the call, which
        // shows it came from the device clock.
        assertTrue(t >= before && t <= System.currentTimeMillis());
        // No second outcome arrives within 200 ms, so the fallback settles the promise only once.
        assertNull(a.outcomes.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void gzipAndStoredTextEncryption() throws Exception {
        File log = new File(app.getFilesDir(), "app.log");
        Files.write(log.toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        Answer a = new Answer();
        module.gzipCompressFile(log.getPath(), a.promise);
        // Strips the "resolve " prefix, leaving the path of the compressed file.
        String path = a.next().substring("resolve ".length());
        try (InputStream in = new GZIPInputStream(new FileInputStream(path))) {
            assertEquals("line one\nline two\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A source file that does not exist resolves with a null path instead of rejecting.
        module.gzipCompressFile(new File(app.getFilesDir(), "none.log").getPath(), a.promise);
        assertEquals("resolve null", a.next());
        module.aesEncrypt("secret text", a.promise);
        String sealed = a.next().substring("resolve ".length());
        // Only shows that the plaintext is not visible in the sealed text; the round trip on the
        // next two calls shows it decrypts back to the same string.
        assertFalse(sealed.contains("secret"));
        module.aesDecrypt(sealed, a.promise);
        assertEquals("resolve secret text", a.next());
    }

    @Test
    public void activateUploadPostsTheGzippedEvents() throws Exception {
        HttpStandIn.start();
        HttpStandIn.clear();
        // The item path holds a backslash and double quotes, so the later assertion shows that
        // JSON escaping survives compression and upload intact.
        JavaOnlyMap active = JavaOnlyMap.of("project_name", "watch", "user_pseudo_id", "u-1", "platform", "android",
                "network_type", "wifi", "events", JavaOnlyArray.of(JavaOnlyMap.of("name", "open")),
                "items", JavaOnlyArray.of(JavaOnlyMap.of("path", "a\\b \"c\"")));
        Answer a = new Answer();
        module.gzipCompressUploadInfo(active, JavaOnlyMap.of("auth", "tok", "timestamp", "1700000000"), a.promise);
        assertEquals("resolve 上传成功", a.next());
        // held("activate") returns the bodies HttpStandIn recorded as parsed JSON; the first entry
        // is this upload, and the auth value from the header map has been merged into it.
        JSONObject held = HttpStandIn.held("activate").get(0);
        assertEquals("u-1", held.getString("user_pseudo_id"));
        assertEquals("open", held.getJSONArray("events").getJSONObject(0).getString("name"));
        assertEquals("a\\b \"c\"", held.getJSONArray("items").getJSONObject(0).getString("path"));
        assertEquals("tok", held.getString("auth"));

        // With an empty auth and a non-numeric timestamp, the same events are rejected instead of
        // uploaded.
        module.gzipCompressUploadInfo(active, JavaOnlyMap.of("auth", "", "timestamp", "x"), a.promise);
        assertTrue(a.next().startsWith("reject "));
    }

    @Test
    public void uploadImagePutsTheFileWithTheHeadersFromJs() throws Exception {
        // start returns the base URL the upload is sent to, and clear empties the held lists so
        // that get(0) is this test's request.
        String base = HttpStandIn.start();
        HttpStandIn.clear();
        File image = new File(app.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        Answer a = new Answer();
        module.uploadImage(JavaOnlyMap.of("X-Token", "t"), image.getPath(), "image/png", base + "/feedback/shot.png", "", a.promise);
        assertEquals("resolve true", a.next());
        JSONObject held = HttpStandIn.held("file").get(0);
        assertEquals("image/png", held.getString("contentType"));
        assertEquals(4, held.getIntValue("size"));
        // a missing file fails the upload: onFailure logs the exception and the call, then reports it
        module.uploadImage(JavaOnlyMap.of("X-Token", "t"), image.getPath() + ".none", "image/png", base + "/feedback/none.png", "", a.promise);
        // A missing file settles as resolve false, not as a reject.
        assertEquals("resolve false", a.next());
    }

    /** Authorize in the browser, the redirect back, then token, refresh and revoke against Strava. */
    @Test
    public void stravaLinkRefreshAndRevoke() throws Exception {
        HttpStandIn.start();
        HttpStandIn.clear();
        Answer a = new Answer();
        module.stravaAuth(a.promise);
        // The module opens the authorization URL in a browser activity; the test reads that intent
        // instead of showing a browser.
        Intent browser = shadowOf(app).getNextStartedActivity();
        HttpURLConnection c = (HttpURLConnection) new URL(browser.getData().toString()).openConnection();
        // With redirects turned off, the Location header of the reply can be read rather than
        // followed, and it carries the redirect URI plus the code.
        c.setInstanceFollowRedirects(false);
        String back = c.getHeaderField("Location");
        assertTrue(back.startsWith(ApiUrls.STRAVA_REDIRECT_URI + "?"));
        String code = android.net.Uri.parse(back).getQueryParameter("code");
        // The code from the redirect is handed to the manager's auth callback, which stores it and
        // settles the pending promise.
        DeviceSdkManager.getInstance(app).authCallback.success(code);   // what MainActivity does with the redirect
        String stored = a.next().substring("resolve ".length());
        assertEquals(stored, SpHelper.getInstance().getString2(app, "StravaCode"));
        // The access token is stored asynchronously after the code, so the test polls for it with
        // waitFor.
        String access = waitFor("AccessToken", null);

        // An expiry 600 s ahead falls within the hour before expiry, so refreshStravaToken
        // requests a new token.
        SpHelper.getInstance().putLong(app, "ExpiresTime", System.currentTimeMillis() / 1000 + 600);
        module.refreshStravaToken(a.promise);
        // Polls for up to about 5 s until the stored expiry has moved more than an hour ahead,
        // which marks a completed refresh.
        for (int i = 0; i < 50 && SpHelper.getInstance().getLong2(app, "ExpiresTime") < System.currentTimeMillis() / 1000 + 3600; i++) {
            Thread.sleep(100);
        }
        String refreshed = SpHelper.getInstance().getString2(app, "AccessToken");
        assertTrue(SpHelper.getInstance().getLong2(app, "ExpiresTime") > System.currentTimeMillis() / 1000 + 3600);

        module.deleteStravaCode(a.promise);
        // Revocation clears the prefs asynchronously; polls up to about 5 s for the access token
        // to become empty.
        for (int i = 0; i < 50 && !SpHelper.getInstance().getString2(app, "AccessToken").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("", SpHelper.getInstance().getString2(app, "AccessToken"));
        assertEquals("", SpHelper.getInstance().getString2(app, "StravaCode"));
        assertFalse(refreshed.equals(access));
    }

    /** Token-expiry window: a token more than an hour from expiry is kept, one within the hour refreshed. */
    @Test
    public void stravaRefreshOnlyWithinTheHourBeforeExpiry() throws Exception {
        HttpStandIn.start();
        HttpStandIn.clear();
        SpHelper.getInstance().putString(app, "RefreshToken", DeviceSdkManager.getInstance(app).readPref("unknown"));
        // 3700 s is 100 s beyond the hour, so no refresh is expected; far - 200 leaves 3500 s,
        // which is within the hour, so a request must follow.
        long far = System.currentTimeMillis() / 1000 + 3700;
        SpHelper.getInstance().putLong(app, "ExpiresTime", far);
        module.refreshStravaToken(new Answer().promise);
        // The absence of a request cannot be polled for, so a fixed 500 ms wait gives the module
        // time to send one if it were going to.
        Thread.sleep(500);
        assertEquals(0, HttpStandIn.held("request").size());
        SpHelper.getInstance().putLong(app, "ExpiresTime", far - 200);
        module.refreshStravaToken(new Answer().promise);
        for (int i = 0; i < 50 && HttpStandIn.held("request").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(HttpStandIn.held("request").get(0).getString("path").contains("oauth/token"));
    }

    /**
     * Polls the pref for up to about 5 s and returns its first non-empty value that differs from
     * old. With old null, equals is false, so any non-empty value is returned.
     */
    private String waitFor(String key, String old) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            String v = SpHelper.getInstance().getString2(app, key);
            if (!v.isEmpty() && !v.equals(old)) {
                return v;
            }
            Thread.sleep(100);
        }
        // Fails the test when the key never receives a new value.
        throw new AssertionError(key + " not stored");
    }

    /** Exercise records from JS are stored, listed by upload state and deleted (off the main thread, as RN calls). */
    @Test
    public void exerciseRecordsAreStoredListedAndDeleted() throws Exception {
        Answer a = new Answer();
        // Runs on a separate thread, as the bridge does, so work that must stay off the main
        // thread is exercised as in the app.
        onModulesThread(() -> module.updateExeciseDatas(JavaOnlyArray.of(
                JavaOnlyMap.of("startTime", "2026-12-01 08:00:00", "devId", "d1", "isUpLoad", false, "datas", "[1,2]"),
                JavaOnlyMap.of("startTime", "2026-12-02 08:00:00", "devId", "d1", "isUpLoad", true, "datas", "[3]")),
                a.promise));
        // Both records are stored, and the count of 2 is resolved.
        assertEquals("resolve 2", a.next());
        // an empty list is refused, and nothing else settles the promise
        onModulesThread(() -> module.updateExeciseDatas(JavaOnlyArray.of(), a.promise));
        assertEquals("reject -1 data is null", a.next());
        // After the reject, no further outcome arrives within 200 ms.
        assertNull(a.outcomes.poll(200, TimeUnit.MILLISECONDS));
        // a record that does not parse (its id is no number) is refused
        onModulesThread(() -> module.updateExeciseDatas(JavaOnlyArray.of(JavaOnlyMap.of("id", "x", "devId", "d1")), a.promise));
        assertTrue(a.next().startsWith("reject -1"));
        // false lists only records not yet uploaded; of the two stored, only the first has
        // isUpLoad false, hence one record.
        module.getExeciseDatas(false, a.promise);
        JSONArray pending = JSON.parseArray(a.next().substring("resolve ".length()));
        assertEquals(1, pending.size());
        JSONObject record = pending.getJSONObject(0);
        assertEquals("[1,2]", record.getString("datas"));
        // The delete is keyed by the id and startTime read back from the listing, so it removes
        // exactly the pending record.
        onModulesThread(() -> module.deleteConfigs(JavaOnlyArray.of(JavaOnlyMap.of("id", record.getLongValue("id"),
                "startTime", record.getString("startTime"))), new Answer().promise));
        module.getExeciseDatas(false, a.promise);
        assertEquals("resolve []", a.next());
    }

    /** Runs a call as RN's bridge does, off the main thread; what it throws there fails the test. */
    private static void onModulesThread(Runnable call) throws InterruptedException {
        // A one-element array lets the lambda handler hand back the throwable, since a lambda can
        // only capture effectively final variables.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(call);
        // Catches anything the call throws on its thread, which would otherwise be printed and
        // lost rather than failing the test.
        t.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        t.start();
        // join makes sure the handler has run before thrown[0] is checked.
        t.join();
        assertNull(thrown[0]);
    }

    @Test
    public void googleFitIsRefused() throws Exception {
        Answer a = new Answer();
        module.initGoogleFit(a.promise);
        assertEquals("reject fail 授权失败", a.next());
    }

    @Test
    public void permissionsAndSettingsScreens() throws Exception {
        Answer a = new Answer();
        // Robolectric grants no runtime permission at first, so the check resolves false.
        module.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, a.promise);
        assertEquals("resolve false", a.next());
        // the request goes to MainActivity (code 200), whose permission result settles the promise
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onHostResume makes this activity the current one, which the permission request goes
        // through.
        context.onHostResume(main);
        module.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, a.promise);
        // Idles the looper so that a request posted to the main thread reaches the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        // The grant is made in the shadow as well as in the result array, so the repeated request
        // on 321 resolves true straight away without a new prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("resolve true", a.next());
        module.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, a.promise);
        assertEquals("resolve true", a.next());
        module.openGPS();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        module.openMqttRequest(a.promise);
        Intent exact = shadowOf(app).getNextStartedActivity();
        // The exact-alarm settings screen is opened for this app's own package, as the package:
        // data URI shows.
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", exact.getAction());
        assertEquals("package:" + app.getPackageName(), exact.getDataString());
    }

    @Test
    public void minuteTickReachesJs() throws Exception {
        // A minute tick yields one TimeChangeEvent; after cancelChangeListener, a second tick
        // leaves the count at one.
        module.getTimeChangeListener(new Answer().promise);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JsSide.events("TimeChangeEvent").size());
        module.cancelChangeListener(new Answer().promise);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JsSide.events("TimeChangeEvent").size());
    }

    @Test
    public void systemBarsAndScreenWake() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // setBar is called off the main thread, and the looper is idled so that the window change
        // posted to it is applied.
        onModulesThread(() -> module.setBar(false));
        shadowOf(Looper.getMainLooper()).idle();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Hiding the bars sets both the hide-navigation and fullscreen flags.
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        onModulesThread(() -> module.setBar(true));
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the bars resets the flags to SYSTEM_UI_FLAG_VISIBLE, which is zero.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, activity.getWindow().getDecorView().getSystemUiVisibility());
        module.setScreenDisable(true, new Answer().promise);
        // The module's wake lock is the latest one created; it is held while the screen is kept on
        // and released when that is turned off.
        PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        module.setScreenDisable(false, new Answer().promise);
        assertFalse(lock.isHeld());
    }

    /** bindLocationService: the service's first fix resolves the promise, later ones are LocationEvents. */
    @Test
    public void workoutTrackingAndCurrentLocation() throws Exception {
        Answer refused = new Answer();
        module.getCurrentLocation(true, refused.promise);
        // Without the fine-location permission, the request is rejected before any location is
        // read.
        assertEquals("reject -1 no location permission", refused.next());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A last-known GPS fix gives the location service a position to report without real
        // hardware.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Answer a = new Answer();
        module.bindLocationService(1, a.promise);
        // The first fix resolves the bind promise as JSON whose field names follow Location's
        // internal fields.
        JSONObject first = JSON.parseObject(a.next().substring("resolve ".length()));
        assertEquals(48.85, first.getDoubleValue("mLatitude"), 1e-9);
        assertEquals(LocationSdkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Later fixes arrive as LocationEvents; polls for up to about 5 s, idling the looper each
        // round.
        for (int i = 0; i < 50 && JsSide.events("LocationEvent").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(JsSide.events("LocationEvent").isEmpty());
        module.unBindLocationService(a.promise);

        // After unbinding, getCurrentLocation still resolves with the last-known fix, here its
        // longitude.
        module.getCurrentLocation(true, a.promise);
        assertEquals(2.35, JSON.parseObject(a.next().substring("resolve ".length())).getDoubleValue("mLongitude"), 1e-9);
    }

    @Test
    public void stepSensorStreamsSteps() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager shadow = shadowOf(sm);
        shadow.addSensor(counter);
        Answer a = new Answer();
        module.openStepSensor(a.promise);
        assertEquals("resolve true", a.next());
        // Readings of 500 and then 512 give two PhoneEvents, and the second carries 512 - 500 = 12
        // steps as a string.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{500}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{512}).build());
        assertEquals(2, JsSide.events("PhoneEvent").size());
        assertEquals("12", ((JavaOnlyMap) JsSide.events("PhoneEvent").get(1)).getString("steps"));
        module.closeStepSensor(0, a.promise);
        // After closeStepSensor, a further reading adds no event.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{520}).build());
        assertEquals(2, JsSide.events("PhoneEvent").size());
    }

    @Test
    public void backgroundServicesStart() {
        module.startCallService();
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        module.startGetMusic(new Answer().promise);
        assertEquals(WatchNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** stopGetMusic: the watch hears that nothing plays, and its music keys no longer go to the player the service picked. */
    @Test
    public void stopGetMusicLeavesTheWatchsKeysToNoPlayer() {
        DevicesJs js = new DevicesJs();
        js.added();
        // Listing the service in enabled_notification_listeners lets the media sessions be read
        // through it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + WatchNotificationService.class.getName());
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // A controller that is playing and has a title is what the service picks as the current
        // player.
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        ServiceController<WatchNotificationService> service =
                Robolectric.buildService(WatchNotificationService.class).create().startCommand(0, 1);
        DevicesJs.run(Duration.ofSeconds(1));
        // While the player is playing, the watch is sent a 905c value starting with 02.
        assertTrue(js.watch.written.get("ffff/905c").startsWith("02"));
        module.stopGetMusic(new Answer().promise);
        js.watch.push("ffff", "a05d", "0100"); // pause
        DevicesJs.run(Duration.ofSeconds(1));
        // After stopGetMusic, the watch is told that nothing plays (00). Its pause key is sent as
        // a media key through AudioManager, not to the picked player.
        assertTrue(js.watch.written.get("ffff/905c").startsWith("00"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        // Destroying the service stops it from reporting on media sessions in later tests.
        service.destroy();
    }

    @Test
    public void femaleCycleRemindersAreSetAndCancelled() {
        // A cycle that started five days ago.
        long start = System.currentTimeMillis() / 1000 - 5 * 24 * 3600;
        // Three reminders are switched on (cycle start, ovulation start and fertile start), each
        // one day ahead, so exactly three alarms are expected; cancelling removes all of them.
        JavaOnlyMap config = JavaOnlyMap.of("isPredictionOpen", true, "notifySwitch", true, "cycleStartSwitch", true,
                "cycleStartNotifyBefore", 1, "ovulationStartSwitch", true, "ovulationStartNotifyBefore", 1,
                "fertileStartSwitch", true, "fertileStartNotifyBefore", 1, "period", 5, "cyclePeriod", 28,
                "cycleStartDate", String.valueOf(start), "cycleMarkStartDate", "0", "cycleMarkEndDate", "0");
        module.setFemaleHealthNotificationTask(config, new Answer().promise);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(3, shadowOf(am).getScheduledAlarms().size());
        module.cancelFemaleHealthNotificationTask(new Answer().promise);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }
}
