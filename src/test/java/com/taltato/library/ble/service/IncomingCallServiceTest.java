/*
 * Sets up a connected watch through WeatherSyncBleManager, using the connect and waitFor helpers
 * of its test. The test then starts IncomingCallService and has the telephony shadow report a
 * ringing call. The service must then send the watch a 0064/0001 frame whose body holds the
 * caller's number as hex.
 */
package com.taltato.library.ble.service;

import static com.taltato.library.ble.manager.WeatherSyncBleManagerTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.taltato.library.ble.manager.WeatherSyncBleManager;
import com.taltato.library.ble.manager.WeatherSyncBleManagerTest;
import com.taltato.library.utils.ByteUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.Watch;

/** A ringing call reaches the connected watch as a 0064/0001 frame carrying the caller. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallServiceTest {
    private static final String ID = "aabbccddee02";
    private static final String KEY = "00112233445566778899aabbccddeeff";

    @Test
    public void aRingingCallIsSentToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The adapter is switched on before the manager connects.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Watch watch = Watch.install(app, "AA:BB:CC:DD:EE:02", "Watch 02", 1234L, "0001");
        // The watch gets the same KEY that checkVersion is given below, so both sides hold one
        // session key.
        watch.useSessionKey(KEY);
        WeatherSyncBleManager manager = WeatherSyncBleManager.getInstance().init(app);
        manager.checkVersion("1234", ID, "0123456789abcdef0123456789abcdef", KEY);
        // The call frame can only go out once this helper has finished the connection; the empty
        // list receives whatever the helper collects.
        WeatherSyncBleManagerTest.connect(manager, ID, new ArrayList<>());

        Robolectric.buildService(IncomingCallService.class).create();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The number given with the ringing state is the number the service forwards.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        // no contact of that number: the watch is shown the number
        waitFor(() -> watch.written.containsKey("0064/0001"));
        // Frames are hex strings: the type sits at character 6 and the subtype at character 18.
        assertTrue(watch.received.stream().anyMatch(f -> f.startsWith("0064", 6) && f.startsWith("0001", 18)));
        // The written body must contain the number's characters as lowercase hex.
        assertTrue(watch.written.get("0064/0001").contains(ByteUtils.stringToHex("+15550100").toLowerCase()));
    }
}
