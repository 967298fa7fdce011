/*
 * Checks BleClient's GATT handling against a device answered by Robolectric's Bluetooth shadows.
 * deviceAnswers installs a connection interceptor that captures the BluetoothGatt and, when asked,
 * offers one service with a notify and a write characteristic. The connect, MTU, notify and write
 * callbacks each append a line to events, and the main looper is idled after each step, so each
 * test checks the whole sequence with one assertion. BleClient is a singleton, so setUp
 * initialises it and tearDown closes it around each test.
 */
package com.taltato.library.ble.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.taltato.library.ble.bean.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.ble.exception.BleException;
import blecallback.MtuCallback;
import blecallback.SppDataCallback;
import callback.NotifyCallback;
import gatt.BleConnectCallback;

/** The GATT client over Android's BluetoothGatt, with Robolectric's Bluetooth shadows as the device. */
@RunWith(RobolectricTestRunner.class)
public class BleClientTest {
    private static final String SERVICE = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String NOTIFY = "0000FFF1-0000-1000-8000-00805F9B34FB";
    private static final String WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";
    private final List<String> events = new ArrayList<>();
    /**
     * A singleton shared by both tests; tearDown closes it so no connection carries over.
     */
    private final BleClient client = BleClient.getInstance();
    private BluetoothDevice device;
    private BleDevice bleDevice;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The client's Bluetooth calls need BLUETOOTH_CONNECT on newer Android versions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        client.init(app);
        shadowOf(client.getBluetoothAdapter()).setEnabled(true);
        device = client.getBluetoothAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // The BleDevice wrapper is what the client's connect, MTU, notify and write calls take.
        bleDevice = client.convertBleDevice(device);
    }

    @After
    public void tearDown() {
        client.close();
    }

    /** The device answers a connection; with offerServices it has the command service. */
    private void deviceAnswers(boolean offerServices) {
        // Runs when the client opens the connection, which is how the test gets hold of the
        // client's BluetoothGatt.
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
            if (offerServices) {
                BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                // 0x2902 is the standard Client Characteristic Configuration descriptor; enabling
                // notifications writes to it.
                notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notifyCharacteristic);
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
                shadowGatt.addDiscoverableService(service);
                // Without this, the shadow refuses to turn on notifications for the
                // characteristic.
                shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
            }
            // Reports the link as connected to the client's GATT callback.
            shadowGatt.notifyConnection(device.getAddress());
        });
    }

    private static void idle() {
        // The client's callbacks are posted to the main looper, so the events appear only once it
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final BleConnectCallback connectCallback = new BleConnectCallback() {
        @Override
        public void onStartConnect() {
            events.add("start");
        }

        @Override
        public void onConnectFail(BleDevice dev, BleException exception) {
            events.add("fail " + exception.getCode());
        }

        @Override
        public void onConnectSuccess(BleDevice dev, BluetoothGatt g, int status) {
            // Success is reported with the discovered services, so the count shows that discovery
            // finished first.
            events.add("connected " + g.getServices().size());
        }

        @Override
        public void onDisConnected(boolean isActive, BleDevice dev, BluetoothGatt g, int status) {
            events.add("disconnected " + isActive);
        }
    };

    private final SppDataCallback writeCallback = new SppDataCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            // Packet number, packet count and the packet's length in bytes.
            events.add("written " + current + "/" + total + " " + justWrite.length);
        }

        @Override
        public void onWriteFailure(BleException exception) {
            events.add("write failed");
        }
    };

    @Test
    public void connectedDeviceTakesMtuNotifyAndWritesAndHandsOnNotifications() {
        deviceAnswers(true);
        client.connect(bleDevice, connectCallback);
        idle();
        assertEquals(Arrays.asList("start", "connected 1"), events);
        assertTrue(client.isConnected("AA:BB:CC:DD:EE:01"));
        // The connected list holds the device under its MAC address.
        assertEquals("AA:BB:CC:DD:EE:01", client.getConnectedDevices().get(0).getMac());

        client.setMtu(bleDevice, 511, new MtuCallback() {
            @Override
            public void onSetMtuFailure(BleException exception) {
                events.add("mtu failed");
            }

            @Override
            public void onMtuChanged(int mtu) {
                events.add("mtu " + mtu);
            }
        });
        client.openNotify(bleDevice, SERVICE, NOTIFY, new NotifyCallback() {
            @Override
            public void onNotifySuccess() {
                events.add("notify on");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                events.add("notify failed");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                events.add("notified " + Arrays.toString(data));
            }
        });
        idle();
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        // The last write is ENABLE_NOTIFICATION_VALUE to the descriptor, which the notify setup
        // sends.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());

        byte[] frame = {(byte) 0xF5, 0, 0, (byte) 0xFF, (byte) 0xFF};
        client.writeData(bleDevice, SERVICE, WRITE, frame, false, writeCallback);
        idle();
        // Without splitting, the five-byte frame goes out as one packet, unchanged.
        assertArrayEquals(frame, shadowGatt.getLatestWrittenBytes());
        // split: packets of MTU - 3 bytes
        client.writeData(bleDevice, SERVICE, WRITE, new byte[600], true, writeCallback);
        idle();
        // Calls the client's GATT callback directly, as if the device sent the bytes 1 and 2 on
        // the notify characteristic.
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notifyCharacteristic, new byte[] {1, 2});
        idle();

        client.disconnect(bleDevice);
        idle();
        // After disconnecting, a write reports a failure instead of sending.
        client.writeData(bleDevice, SERVICE, WRITE, frame, false, writeCallback);
        idle();
        // The 600 bytes go out in packets of 511 - 3 = 508 bytes: one full packet and a second of
        // 600 - 508 = 92 bytes.
        assertEquals(Arrays.asList("start", "connected 1", "mtu 511", "notify on", "written 1/1 5", "written 1/2 508",
                "written 2/2 92", "notified [1, 2]", "disconnected true", "write failed"), events);
        assertFalse(client.isConnected("AA:BB:CC:DD:EE:01"));
        assertTrue(client.getConnectedDevices().isEmpty());
    }

    @Test
    public void connectFailsWhenTheDeviceOffersNoServices() {
        deviceAnswers(false);
        client.connect(bleDevice, connectCallback);
        idle();
        // With no services offered, connecting fails with CODE_OTHER and no success is reported.
        assertEquals(Arrays.asList("start", "fail " + BleException.CODE_OTHER), events);
        assertFalse(client.isConnected("AA:BB:CC:DD:EE:01"));
    }
}
