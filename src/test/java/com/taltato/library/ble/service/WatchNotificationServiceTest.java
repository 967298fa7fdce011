package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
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

import standin.http.HttpStandIn;
import standin.start.JsPlayer;
import standin.start.StartApp;
import standin.watch.Watch;

/**
 * The app as the start starts it, its watch added and the allowed apps set from JS: a notification of an allowed app
 * that the system posts reaches the watch (0065/0001), and so does the phone's answer to the watch's find-phone request.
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

        Notification message = new Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("Where are you?").build();
        Robolectric.buildService(WatchNotificationService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "org.telegram.messenger", "org.telegram.messenger", 3, null, 1000, 0, message, Process.myUserHandle(), null, 1000L));
        JsPlayer.run(5000, () -> watch.written.containsKey("0065/0001"));
        // Telegram's type (10), no reply action (00), post time, the title's length and the title, then the text
        String body = watch.written.get("0065/0001");
        String title = ByteUtils.stringToHex("Ann").toLowerCase();
        assertTrue(body, body.startsWith("1000" + "00000001" + "03" + title + ByteUtils.stringToHex("Where are you?").toLowerCase()));

        watch.push("005b", "0001", "01");
        JsPlayer.run(1000, () -> false);
        // the phone rings for a minute, then tells the watch it stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        JsPlayer.run(5000, () -> watch.written.containsKey("005b/0001"));
        assertEquals("00", watch.written.get("005b/0001"));
    }
}
