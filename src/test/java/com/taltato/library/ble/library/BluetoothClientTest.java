/*
 * Drives the scanner through one LE-plus-classic search that ends on its own and one LE search
 * stopped early, checking the order of SearchCallback events in each. The shadow LE scanner holds
 * one prepared advertisement, and the bytes the found result carries are then parsed by
 * ble.scan.ScanRecord into its AD structures. The callback records each event as text in events
 * and keeps each result in found, so the assertions compare whole event sequences.
 */
package com.taltato.library.ble.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import com.taltato.library.ble.library.search.SearchRequest;
import com.taltato.library.ble.library.search.SearchResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import ble.scan.AdStructure;
import ble.scan.ScanRecord;
import search.SearchCallback;

/** The scanner over BluetoothLeScanner and classic discovery, and ble.scan reading what it hands over. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {
    private final List<String> events = new ArrayList<>();
    private final List<SearchResult> found = new ArrayList<>();

    private final SearchCallback callback = new SearchCallback() {
        @Override
        public void onSearchStarted() {
            events.add("started");
        }

        @Override
        public void onDeviceFound(SearchResult result) {
            events.add("found " + result.getAddress());
            found.add(result);
        }

        @Override
        public void onSearchStopped() {
            events.add("stopped");
        }

        @Override
        public void onScanFinished() {
            events.add("finished");
        }
    };

    @Test
    public void searchReportsEachAdvertiserOnceWithItsRecordAndEndsFinishedOrStopped() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The shadow adapter starts disabled; the search needs it enabled.
        shadowOf(adapter).setEnabled(true);
        // flags, manufacturer data, complete name, then the zero padding of the record buffer
        byte[] advertisement = Arrays.copyOf(new byte[] {2, 0x01, 0x06, 7, (byte) 0xFF, (byte) 0xCB, 0x0C, 0, 0, 0x12, 0x34,
                5, 0x09, 'W', 'a', 't', 'c'}, 31);
        // The shadow scanner hands this result to every LE scan started afterwards.
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"),
                android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -60, 0L));
        BluetoothClient client = new BluetoothClient(app);

        client.search(new SearchRequest.Builder().searchLeDevice(1000, 2).searchClassicDevice(1000).build(), callback);
        // Advances the main looper's clock by three seconds, past every step of the request, so
        // its timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The address is reported once over the whole request, and the search ends with finished,
        // not stopped.
        assertEquals(Arrays.asList("started", "found AA:BB:CC:DD:EE:02", "finished"), events);

        ScanRecord record = new ScanRecord(found.get(0).scanRecord);
        // The three structures take 3, 8 and 6 bytes (one length byte each, plus 2, 7 and 5),
        // which makes 17; the zero padding after them is not kept.
        assertEquals(17, record.rawBytes.length);
        AdStructure manufacturer = record.structures.get(1);
        assertEquals(Arrays.asList(0x01, 0xFF, 0x09), Arrays.asList(record.structures.get(0).type, manufacturer.type, record.structures.get(2).type));
        // The data holds the manufacturer structure's bytes after its length and type bytes.
        assertArrayEquals(new byte[] {(byte) 0xCB, 0x0C, 0, 0, 0x12, 0x34}, manufacturer.data);

        events.clear();
        client.search(new SearchRequest.Builder().searchLeDevice(1000, 1).build(), callback);
        // Stopping before the looper runs still reports the device, then stopped, then finished.
        client.stopSearch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("started", "found AA:BB:CC:DD:EE:02", "stopped", "finished"), events);
    }
}
