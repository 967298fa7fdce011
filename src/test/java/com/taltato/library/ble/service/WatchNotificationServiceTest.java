package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.facebook.react.bridge.ReactContext;
import com.taltato.library.utils.ByteUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.http.HttpStandIn;
import standin.start.JsPlayer;
import standin.start.StartApp;
import standin.watch.Watch;

/**
 * The app as the start starts it, its watch added and the allowed apps set from JS: notifications of an allowed app
 * that the system posts at once reach the watch (0065/0001) 50 ms apart, and so does the phone's answer to the watch's
 * find-phone request.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchNotificationServiceTest {

    @Test
    public void anAllowedAppsNotificationAndTheFindPhoneAnswerReachTheWatch() throws Exception {
        ReactContext context = StartApp.startApp();
        Application app = RuntimeEnvironment.getApplication();
        Watch watch = Watch.get("AA:BB:CC:DD:EE:01");
        List<String> printed = new ArrayList<>();
        JsPlayer js = new JsPlayer(context, printed::add);
        js.play("RNIotDevicesManager.scanBLEDevice(\"\")");
        js.play("RNIotDevicesManager.bindDevicePresence(\"aabbccddee01\", {\"baseUrl\":\"" + HttpStandIn.start()
                + "\",\"clientId\":\"c1\",\"jwtToken\":\"jwt\",\"ntKeyId\":\"key-1\",\"nttoken\":\"nt\",\"pid\":\"1234\","
                + "\"type\":\"watch\",\"placeId\":\"p1\",\"color\":\"0001\",\"isBound\":false})");
        js.play("RNIotDevicesManager.setMessageSwitch(\"aabbccddee01\", "
                + "\"{\\\"totalToggle\\\":true,\\\"packageName\\\":[\\\"org.telegram.messenger\\\"]}\")");
        assertTrue(printed.toString(), printed.contains("resolve \"\""));

        WatchNotificationService listener = Robolectric.buildService(WatchNotificationService.class).create().get();
        // the app's Bluetooth thread, held while three notifications come at once
        Looper sender = ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().equals("DeviceManger-WorkThread")).findFirst().get();
        shadowOf(sender).pause();
        String[] senders = {"Ann", "Bob", "Cid"};
        for (int i = 1; i <= 3; i++) {
            Notification message = new Notification.Builder(app, "chat").setContentTitle(senders[i - 1])
                    .setContentText("Where are you?").setWhen(i).build();
            listener.onNotificationPosted(new StatusBarNotification("org.telegram.messenger", "org.telegram.messenger", i, null,
                    1000, 0, message, Process.myUserHandle(), null, 1000L * i));
        }
        // their frames are handed over 50 ms apart: after the first, the next waits 50 ms
        shadowOf(sender).idle();
        assertEquals(SystemClock.uptimeMillis() + 50, shadowOf(sender).getNextScheduledTaskTime().toMillis());
        shadowOf(sender).unPause();
        JsPlayer.run(5000, () -> watch.received.stream().filter(frame -> frame.startsWith("0065", 6)).count() == 3);
        // Telegram's type (10), no reply action (00), post time, the title's length and the title, then the text
        String body = watch.written.get("0065/0001");
        String title = ByteUtils.stringToHex("Cid").toLowerCase();
        assertTrue(body, body.startsWith("1000" + "00000003" + "03" + title + ByteUtils.stringToHex("Where are you?").toLowerCase()));

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        // the tone the phone rings with, two minutes long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // asked twice
        watch.push("005b", "0001", "01");
        JsPlayer.run(1000, () -> false);
        watch.push("005b", "0001", "01");
        JsPlayer.run(1000, () -> false);
        // the phone rings for a minute, then tells the watch it stopped and puts the alarm volume back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        JsPlayer.run(5000, () -> watch.written.containsKey("005b/0001"));
        assertEquals("00", watch.written.get("005b/0001"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
