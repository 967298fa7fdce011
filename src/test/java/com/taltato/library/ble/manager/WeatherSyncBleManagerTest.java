package com.taltato.library.ble.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.utils.AesUtils;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.Crc32Hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ble.callback.BleDataCallback;
import app.ble.callback.BleScanCallback;
import app.ble.callback.ConnectionCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.StringCallback;
import app.ble.exception.BleException;
import standin.watch.Watch;

/** The manager against the watch stand-in: commands go out as their frames, the replies answer the waiting callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSyncBleManagerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String ID = "aabbccddee01";
    private static final String KEY = "00112233445566778899aabbccddeeff";

    @Test
    public void commandsGoOutAndRepliesAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Watch watch = Watch.install(app, MAC, "Watch 01", 1234L, "0001");
        watch.useSessionKey(KEY);
        watch.battery = 57;
        watch.charging = 1;
        WeatherSyncBleManager manager = WeatherSyncBleManager.getInstance().init(app);
        // a watch bound earlier: its keys as the app keeps them, by the address without colons as JS passes it
        manager.checkVersion("1234", ID, "0123456789abcdef0123456789abcdef", KEY);
        List<String> records = new CopyOnWriteArrayList<>();
        connect(manager, ID, records);

        manager.getBattery(ID, null);
        waitFor(() -> records.size() == 1);
        // F5, payload length 0, channel 005c, frame 1 of 1, command 0002 (query), no payload
        assertTrue(watch.received.contains("f50000005c000100010002"));
        // the reply's two bytes as the parser hands them on (hex text): 0x39 = 57, 01
        assertEquals("battery 39 01", records.get(0));
        waitFor(() -> watch.received.contains("f50000005c000100010003"));   // the event is acknowledged

        // the same reply sealed with the CRC of another body: refused, no record and no acknowledgement
        int acks = watch.received.size();
        String sealed = AesUtils.encryptHex("3901" + Crc32Hex.crc32Hex("3900"), "UTF-8", KEY, "5051525354555657606162636465665a");
        watch.notifyFrame("005c", 1, 1, "0001", sealed);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, records.size());
        assertEquals(acks, watch.received.size());

        // a notify reply (A06E) too short to use leaves nothing behind for the next reply
        watch.notifyFrame("ffff", 1, 1, "a06e", AesUtils.encryptHex("00" + Crc32Hex.crc32Hex("00"), "UTF-8", KEY, "5051525354555657606162636465665a"));
        manager.getBattery(ID, null);
        waitFor(() -> records.size() == 2);
        assertEquals("battery 39 01", records.get(1));

        // old-format weather push: the day's condition byte (id 3) and temperature + 100 (-5: 5F) lead the
        // 0066/0001 body, and the write of that frame answers the caller
        List<String> pushed = new CopyOnWriteArrayList<>();
        manager.setCustomDial(ID, "{\"cityName\":\"Paris\",\"weathers\":[{\"conditionId\":\"3\",\"temp\":\"-5\"}]}", false,
                new StringCallback() {
                    public void onSuccess(String response) {
                        pushed.add(response);
                    }

                    public void onStringFailure(String code, String message) {
                        pushed.add(code);
                    }
                });
        waitFor(() -> pushed.size() == 1);
        assertEquals("true", pushed.get(0));
        assertTrue(watch.written.get("0066/0001").toLowerCase().startsWith("035f"));

        // time sync: after the auth result (804d), 8004 carries the phone's epoch seconds and zone offset;
        // the watch's 0004 "5a" answers the command that sent it; when the watch asks for the time itself (A082),
        // the answer goes to the callback the auth result left waiting
        List<String> synced = new CopyOnWriteArrayList<>();
        manager.setScanCallback(ID, new BleScanCallback() {
            public void onScanResult(String name, String address) {
                synced.add(name);
            }
            public void onScanState(String deviceName, boolean isScanning) { }
            public void onScanCode(int status) { }
            public void onScanError(String message) { }
            public void onScanFound(String name, String address) {
                synced.add(name);
            }
        });
        waitFor(watch::isAuthenticated);
        List<String> results = new CopyOnWriteArrayList<>();
        BleDataCallback data = new BleDataCallback() {
            public void onDataRecord(String type, String dataType, String source, String format, String value, String unit) { }
            public void onDataList(String[] recordList) { }
            public void onDataCode(int stateCode) {
                results.add("code " + stateCode);
            }
            public void onDataResult(String recordType, String status) {
                results.add(recordType);
            }
            public void onDataError(String message) { }
        };
        long before = System.currentTimeMillis() / 1000;
        manager.setSmartAlert(ID, false, data);
        waitFor(() -> results.size() == 1);
        assertEquals("code 1", results.get(0));
        assertTrue(watch.time >= before && watch.time <= System.currentTimeMillis() / 1000);
        assertEquals(TimeZone.getDefault().getOffset(watch.time * 1000), watch.zoneOffset);
        watch.push("ffff", "a082", "");
        waitFor(() -> synced.size() == 1);
        assertEquals("syncTime", synced.get(0));
        assertEquals(1, results.size());

        // alarm set: 0063/0001 with one 40-byte record (07:30 as seconds of the day, id, on, repeat bits,
        // reserved, label); the watch's 0063/0003 acknowledgement answers the caller with code 1
        AlarmClockConfig alarm = new AlarmClockConfig();
        alarm.setTime("07:30");
        alarm.setId("02");
        alarm.setSwitcher(true);
        alarm.setRepeatPriod("0000101");
        alarm.setReserved("00");
        alarm.setLabel("Run");
        manager.setAlarmList(ID, Collections.singletonList(alarm), data);
        waitFor(() -> results.size() == 2);
        assertEquals("code 1", results.get(1));
        assertEquals("[07:30 #2 on 101 Run]", watch.alarms.toString());
    }


    /** Connects a bound watch through the manager; the records the manager reports are added to records. */
    public static void connect(WeatherSyncBleManager manager, String id, List<String> records) throws InterruptedException {
        List<String> connected = new CopyOnWriteArrayList<>();
        manager.connectGatt(id, new GattCallback() {
            public void onGattState(boolean isConnected, BleDevice device, BluetoothGatt gatt, int status) { }
            public void onGattData(String deviceAddress, Object data) { }
            public void onGattResult(String deviceAddress, Object data) { }
            public void onGattConnect(BleDevice device, BluetoothGatt gatt, int status) {
                // as the devices module's reconnect chain does: services and the command channel's notify
                manager.connectDevice(id, new ConnectionCallback() {
                    public void onConnected() {
                        connected.add(id);
                    }

                    public void onConnectFailed(String code, String message) { }
                });
            }
            public void onGattRecord(String type, String v1, String v2, String v3, String v4, String v5) {
                records.add(type + " " + v2 + " " + v3);
            }
            public void onGattRequest(BleDevice device, BleException exception) { }
            public void onGattFailure(String errorCode, String errorMessage) { }
        });
        waitFor(() -> connected.size() == 1);
    }

    /** Lets the main looper run, its clock with the real one (the watch's notifications take the link's time), until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
