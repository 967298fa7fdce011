/*
 * Runs one scan as a chain of timed steps on a main-thread handler. search builds a Search from
 * the request's tasks, and next starts one step and posts the Search itself as that step's timer.
 * run ends the step and starts the following one, and once the task list is used up the search
 * reports onScanFinished. The field current marks the live search, and the callbacks check it so
 * that a stopped or replaced Search ignores late timer ticks and scan results. Within one search,
 * each address is reported at most once across all its steps.
 */
package com.taltato.library.ble.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.taltato.library.ble.library.search.SearchRequest;
import com.taltato.library.ble.library.search.SearchResult;
import com.taltato.library.utils.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import search.SearchCallback;

/**
 * The scanner: runs the steps of a SearchRequest one after another (LE scans with
 * BluetoothLeScanner, classic discovery with BluetoothAdapter.startDiscovery) and reports each
 * device once per search. Callbacks come on the main thread.
 */
public class BluetoothClient extends BleLibrary {
    private static final String TAG = "BluetoothClient";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running search, or null. search sets it, and stopSearch or the end of the last step
     * clears it.
     */
    private Search current;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A search already running is stopped first.
     */
    public void search(SearchRequest request, SearchCallback callback) {
        // Stopping first ends the old step's scan or receiver, so two searches never run at once.
        // The old callback still gets its onSearchStopped and onScanFinished.
        stopSearch();
        current = new Search(request.getTasks(), callback);
        callback.onSearchStarted();
        current.next();
    }

    @Override
    public void stopSearch() {
        // current is cleared before endStep and the callbacks run. A result arriving during them,
        // or a new search started from a callback, is then not counted as part of this one.
        Search search = current;
        if (search != null) {
            current = null;
            search.endStep();
            search.callback.onSearchStopped();
            search.callback.onScanFinished();
        }
    }

    private class Search extends ScanCallback implements Runnable {
        final List<SearchRequest.Task> tasks;
        final SearchCallback callback;
        /**
         * Addresses already reported in this search. When HashSet.add returns false, the device is
         * a repeat and is not reported.
         */
        final Set<String> found = new HashSet<>();
        /**
         * Index of the next task. next increments it before starting the step, so a step skipped
         * because Bluetooth is off still uses up its slot.
         */
        int index = 0;
        BluetoothAdapter adapter;
        BluetoothLeScanner scanner;
        BroadcastReceiver receiver;

        Search(List<SearchRequest.Task> tasks, SearchCallback callback) {
            this.tasks = tasks;
            this.callback = callback;
        }

        /**
         * Starts the next step, or ends the search when none is left.
         */
        void next() {
            // An empty task list finishes at once: onSearchStarted, then onScanFinished, with no
            // onSearchStopped.
            if (index >= tasks.size()) {
                current = null;
                callback.onScanFinished();
                return;
            }
            SearchRequest.Task task = tasks.get(index++);
            // The adapter is fetched for each step, so Bluetooth turned off or on during a search
            // is noticed. A step with Bluetooth off starts no scan but still waits out its
            // duration.
            adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (adapter != null && adapter.isEnabled()) {
                if (task.le) {
                    scanner = adapter.getBluetoothLeScanner();
                    // getBluetoothLeScanner can return null. The step then starts nothing but
                    // still lasts its full time.
                    if (scanner != null) {
                        scanner.startScan(this);
                    }
                } else {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            // Classic discovery results carry no advertisement record, so
                            // SearchResult receives an empty array.
                            onFound(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE), new byte[0]);
                        }
                    };
                    context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                    adapter.startDiscovery();
                }
            } else {
                LogUtils.warn(TAG, "bluetooth is off, step skipped");
            }
            // A device found while starting may have stopped the search already.
            if (current == this) {
                // The Search is its own timer task: after task.duration ms, run ends this step.
                handler.postDelayed(this, task.duration);
            }
        }

        /**
         * The step's time is up.
         */
        @Override
        public void run() {
            // The step ends before the next one starts, so the two scans never overlap. The check
            // skips next when stopSearch has already run.
            endStep();
            if (current == this) {
                next();
            }
        }

        void endStep() {
            // Removing the pending timer matters when stopSearch calls this in the middle of a
            // step, so run never fires for a stopped search.
            handler.removeCallbacks(this);
            if (scanner != null) {
                scanner.stopScan(this);
                scanner = null;
            }
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
                // Only a classic step registers a receiver, so discovery is cancelled only for
                // those steps.
                adapter.cancelDiscovery();
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result.getDevice(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed LE scan is only logged, and the step still waits its full duration before
            // the next one starts.
            LogUtils.warn(TAG, "LE scan failed:" + errorCode);
        }

        void onFound(BluetoothDevice device, byte[] scanRecord) {
            // Drops results that arrive after the search was stopped or replaced, as well as null
            // devices and addresses already reported.
            if (current == this && device != null && found.add(device.getAddress())) {
                callback.onDeviceFound(new SearchResult(device, scanRecord));
            }
        }
    }
}
