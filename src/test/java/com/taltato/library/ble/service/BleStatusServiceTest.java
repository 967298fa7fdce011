package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.taltato.library.ble.bean.ConnectBLEStatus;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.DeviceConfigSave;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The foreground notification, the saved watch posted on a sticky restart, a disconnect. */
@RunWith(RobolectricTestRunner.class)
public class BleStatusServiceTest {
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onSaved(DeviceConfigSave d) {
        posted.add(d);
    }

    @Subscribe
    public void onStatus(ConnectBLEStatus s) {
        posted.add(s);
    }

    @Test
    public void restartPostsTheSavedWatchAndDisconnectIsPosted() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        // a start that only refreshes the notification posts nothing but the ongoing foreground one
        ServiceController<BleStatusService> c = Robolectric.buildService(BleStatusService.class,
                new Intent().putExtra("DeviceMsgNotify", "device")).create().startCommand(0, 1);
        assertTrue(posted.isEmpty());
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals(1001, shadowOf(c.get()).getLastForegroundNotificationId());
        assertEquals("channelId_ble_status", n.getChannelId());
        assertEquals("Watch", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Keeping the watch connected", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // a sticky restart (no intent): the saved watch of the current user, with its K1, is posted;
        // one saved for another user is not
        SpHelper.getInstance().putString(app, "DeviceMsg", "{\"userId\":\"u1\",\"deviceId\":\"d1\",\"k1\":\"\"}");
        SpHelper.getInstance().putString(app, "DeviceMsgConnected",
                "{\"userId\":\"u2\",\"deviceId\":\"d1\",\"pid\":\"p\",\"k1\":\"abc\"}");
        c.withIntent(null).startCommand(0, 2);
        assertTrue(posted.isEmpty());
        SpHelper.getInstance().putString(app, "DeviceMsgConnected",
                "{\"userId\":\"u1\",\"deviceId\":\"d1\",\"pid\":\"p\",\"k1\":\"abc\"}");
        c.withIntent(null).startCommand(0, 3);
        assertEquals(1, posted.size());
        assertEquals("abc", ((DeviceConfigSave) posted.get(0)).getK1());

        // a disconnect posts ConnectBLEStatus, reposts 1001 with the new text and, a second later,
        // answers that the saved watch (state 0 after the restart) is to be reconnected
        List<Boolean> answers = new ArrayList<>();
        BleStatusService.getInstance().updateNotification("Disconnected", false, answers::add);
        assertTrue(posted.get(1) instanceof ConnectBLEStatus);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("Disconnected", shadowOf(nm).getNotification(1001).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(true), answers);
        EventBus.getDefault().unregister(this);
    }
}
