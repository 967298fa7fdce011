/*
 * Binds XViewService in-process, then wraps its binder in a plain Binder whose onTransact forwards
 * to it. Stub.asInterface therefore finds no local interface and builds a proxy that marshals
 * every call. The test registers a callback and sees no battery text before any event. It then
 * posts a BatteryEvent on the default EventBus and checks both the pulled info and the pushed
 * callback bundle. A ConnectBLEStatus event afterwards makes the battery read null again.
 */
package com.albenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.taltato.library.ble.bean.ConnectBLEStatus;
import com.taltato.react_native_ntiot_v3.BatteryEvent;
import com.taltato.xservice.IXViewService;
import com.taltato.xservice.XViewCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app binds XViewService and reads the watch battery through its AIDL binder. */
@RunWith(RobolectricTestRunner.class)
public class XViewServiceTest {
    /**
     * Filled in by onServiceConnected, which Robolectric delivers once the main looper is idled.
     */
    private IBinder serviceBinder;

    @Test
    public void aClientReadsTheBatteryPostedOnTheEventBusUntilTheWatchDisconnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, XViewService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceBinder = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Without this idle, onServiceConnected has not run and serviceBinder is still null when
        // the proxy first transacts.
        shadowOf(Looper.getMainLooper()).idle();
        // as another process sees it: no local interface, every call goes through transact
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return serviceBinder.transact(code, data, reply, flags);
            }
        };
        IXViewService client = IXViewService.Stub.asInterface(remote);
        List<String> keys = new ArrayList<>();
        List<Bundle> pushed = new ArrayList<>();
        assertTrue(client.registerViewCallback("other.app", new XViewCallBack.Stub() {
            @Override
            public void onEventReceived(String key, Bundle bundle) {
                keys.add(key);
                pushed.add(bundle);
            }
        }));
        assertNull(client.getTextInfo("other.app", "BATTERY", null, null));

        // The address is posted without colons, yet the lookup below with AA:BB:CC:DD:EE:FF finds
        // it, while another address gets null.
        EventBus.getDefault().post(new BatteryEvent("AABBCCDDEEFF", 80, true, null));
        // Idled so any main-thread delivery of the event has run before the reads below.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle info = client.getTextInfo("other.app", "BATTERY", "AA:BB:CC:DD:EE:FF", new Bundle());
        assertEquals(80, info.getInt("WATCH_BATTERY"));
        assertTrue(info.getBoolean("WATCH_BATTERY_CHARGING"));
        assertEquals("80% Battery", info.getString("BATTERY"));
        assertEquals("888612945", info.getString("MODEL_ID"));
        assertNull(client.getTextInfo("other.app", "BATTERY", "11:22:33:44:55:66", null));
        // Exactly one push, keyed as address, slash, item name.
        assertEquals(List.of("AA:BB:CC:DD:EE:FF/BATTERY"), keys);
        assertEquals(80, pushed.get(0).getInt("WATCH_BATTERY"));

        // Posted without idling, and the next read already returns null.
        EventBus.getDefault().post(new ConnectBLEStatus());
        assertNull(client.getTextInfo("other.app", "BATTERY", null, null));
    }
}
