package com.taltato.library.ble.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.taltato.library.ble.bean.ConnectBLEStatus;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.DeviceConfigSave;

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

/** The saved watch is posted on a sticky restart, a disconnect is posted. */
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
        // a start that only refreshes the notification posts nothing (the notification itself opens
        // com.albenia.MainActivity, which this build leaves out: no foreground notification here)
        ServiceController<BleStatusService> c = Robolectric.buildService(BleStatusService.class,
                new Intent().putExtra("DeviceMsgNotify", "device")).create().startCommand(0, 1);
        assertTrue(posted.isEmpty());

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

        // a disconnect posts ConnectBLEStatus
        BleStatusService.getInstance().updateNotification("Disconnected", false, r -> { });
        assertTrue(posted.get(1) instanceof ConnectBLEStatus);
        EventBus.getDefault().unregister(this);
    }
}
