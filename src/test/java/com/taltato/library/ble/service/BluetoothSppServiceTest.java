/*
 * Drives the SPP service only through its binder, on Robolectric's Bluetooth shadows. connect2
 * registers the caller's Handler and reconnectOta starts the link. Bytes fed into the shadow
 * socket's input then reach that Handler as a what 2 message carrying connectMac, recData and
 * recLength, and binder.write bytes appear in the socket's output sink. The Handler also logs each
 * what 1 and what 6 report, so the test can show that neither disconnect nor destroy reports 6:0.
 */
package com.taltato.library.ble.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The classic SPP channel: bytes from the watch reach the caller's handler, writes reach the socket; a disconnect
 * ends the link without reporting it dropped (6), and so does the service's end.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSppServiceTest {
    /**
     * Null until the first what 2 message arrives; the polling loop below waits on this field.
     */
    private byte[] received;
    private String receivedMac;
    /**
     * Each entry is "what:arg1", appended on the main looper, so it only grows while the test
     * idles that looper.
     */
    private final List<String> reports = new ArrayList<>();

    @Test
    public void receivedBytesGoToTheHandlerAndWritesToTheSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any Bluetooth call so the runtime permission is already in place when the
        // service uses the device and socket.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only connection reports are logged, so "1:0" means what 1 with arg1 0, and "6:0"
                // would be the dropped-link report.
                if (msg.what == 1 || msg.what == 6) {
                    reports.add(msg.what + ":" + msg.arg1);
                }
                if (msg.what == 2) {
                    receivedMac = msg.getData().getString("connectMac");
                    // recData can be longer than what was read, so it is cut to recLength; the
                    // four bytes written below with recLength 4 come back as exactly those four
                    // bytes.
                    received = Arrays.copyOf(msg.getData().getByteArray("recData"), msg.getData().getInt("recLength"));
                }
            }
        };
        ServiceController<BluetoothSppService> service = Robolectric.buildService(BluetoothSppService.class).create();
        BluetoothSppService.SppBinder binder = (BluetoothSppService.SppBinder) service.get().onBind(new Intent());
        // The mac string given here comes back as connectMac in each received message, and this
        // handler is where reports and received bytes go; idling 500 ms after reconnectOta lets
        // any delayed main-thread steps run.
        binder.connect2(adapter, device, "aabbccddee03", true, handler);
        binder.reconnectOta();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Robolectric hands out one socket per device, the one the service connects
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // Bytes written to this feeder are what the service reads from the socket, as if the watch
        // had sent them.
        OutputStream watchSends = socket.getInputStreamFeeder();
        watchSends.write(new byte[] {(byte) 0xF5, 0, 1, 0x0A});
        watchSends.flush();
        // The service reads on another thread, so the loop sleeps 10 ms and drains the main looper
        // up to 500 times, about five seconds, until the handler has stored the frame.
        for (int i = 0; i < 500 && received == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("aabbccddee03", receivedMac);
        assertArrayEquals(new byte[] {(byte) 0xF5, 0, 1, 0x0A}, received);

        binder.write(new byte[] {1, 2, 3});
        // The sink holds what the service wrote to the socket, so reading three bytes here
        // confirms that binder.write reached it unchanged.
        InputStream watchReceives = socket.getOutputStreamSink();
        byte[] written = new byte[3];
        assertEquals(3, watchReceives.read(written));
        assertArrayEquals(new byte[] {1, 2, 3}, written);
        // The sleep lets the closing thread finish, and the idle delivers its report; the newest
        // report must be 1:0 and not 6.
        binder.disconnect();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:0", reports.get(reports.size() - 1));

        // The device keeps handing back the same shadow socket, so second is the socket this
        // reconnect opens, and the loop waits up to about five seconds for it to connect.
        binder.reconnectOta();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BluetoothSocket second = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        for (int i = 0; i < 500 && !second.isConnected(); i++) {
            Thread.sleep(10);
        }
        // Destroying the service must close that socket, and across the whole run no 6:0 report
        // may have been logged.
        service.destroy();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isConnected());
        assertFalse(reports.contains("6:0"));
    }
}
