/*
 * Streams a multi-segment payload to the device on the dial executor. For segment numbers 1
 * through the manager's retry count, it cuts the next slice of the contact chunk into the dial
 * data, packs a frame from getDialDeviceMac plus its CRC32 hex with the total and index, and sends
 * it through forwardSendHex. Setting the shared dialCancelled flag aborts the run: the task clears
 * pending writes and cancels the future stored in connectFuture.
 */
package com.taltato.library.ble.manager;

import android.util.Log;

import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class DialSendTask implements Callable<Integer> {
    /**
     * End position of the final slice, counted as segmentLen * 2 characters into the contact
     * chunk; OtaNotifyCallback passes the value returned by handleEpoSegmentResult.
     */
    final int segmentLen;
    final OtaNotifyCallback callback;

    DialSendTask(OtaNotifyCallback callback, int segmentLen) {
        this.callback = callback;
        this.segmentLen = segmentLen;
    }

    @Override
    public Integer call() throws Exception {
        // 1-based segment number; it advances only after a send, so while writes are pending the
        // loop keeps re-checking without moving on.
        int i = 1;
        while(i <= WeatherSyncBleManager.getRetryCount(callback.manager)) {
            if(!WeatherSyncBleManager.dialCancelled) {
                // Move on to the next segment only once no write is pending
                if(WeatherSyncBleManager.getDisposables(callback.manager).size() == 0) {
                    if(i < WeatherSyncBleManager.getRetryCount(callback.manager)) {
                        // Full slices run from (i-1)*pendingFlagA to i*pendingFlagA; with
                        // pendingFlagA 160, segment 2 covers characters 160 to 320.
                        WeatherSyncBleManager.setDialData(callback.manager, WeatherSyncBleManager.getContactChunk(callback.manager).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(callback.manager), WeatherSyncBleManager.getPendingFlagA(callback.manager) * i));
                        Log.d(WeatherSyncBleManager.getLogTag(), "905F dialCount:" + WeatherSyncBleManager.getRetryCount(callback.manager) + " i:" + i);
                        WeatherSyncBleManager.setPendingQuickReplyMac(callback.manager, HealthDataParser.packFrame("ffff", WeatherSyncBleManager.getRetryCount(callback.manager), i, "9064", WeatherSyncBleManager.getDialDeviceMac(callback.manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(callback.manager))));
                        WeatherSyncBleManager.forwardSendHex(callback.manager, callback.mac, WeatherSyncBleManager.getSppMac(callback.manager));
                    } else if(i == WeatherSyncBleManager.getRetryCount(callback.manager)) {
                        // The last slice ends at segmentLen*2 instead; with retry count 3,
                        // pendingFlagA 160 and segmentLen 200 it covers characters 320 to 400.
                        WeatherSyncBleManager.setDialData(callback.manager, WeatherSyncBleManager.getContactChunk(callback.manager).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(callback.manager), segmentLen * 2));
                        Log.d(WeatherSyncBleManager.getLogTag(), "905F dialCount:" + WeatherSyncBleManager.getRetryCount(callback.manager) + " i:" + i);
                        WeatherSyncBleManager.setPendingQuickReplyMac(callback.manager, HealthDataParser.packFrame("ffff", WeatherSyncBleManager.getRetryCount(callback.manager), WeatherSyncBleManager.getRetryCount(callback.manager), "9064", WeatherSyncBleManager.getDialDeviceMac(callback.manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(callback.manager))));
                        WeatherSyncBleManager.forwardSendHex(callback.manager, callback.mac, WeatherSyncBleManager.getSppMac(callback.manager));
                    }
                    ++i;
                }
            } else {
                WeatherSyncBleManager.setRetryCount(callback.manager, 0);
                if(WeatherSyncBleManager.getDisposables(callback.manager).size() > 0) {
                    WeatherSyncBleManager.getDisposables(callback.manager).clear();
                }

                ExecutorService executor = WeatherSyncBleManager.dialExecutor;
                if(executor != null && !executor.isShutdown()) {
                    // OtaNotifyCallback stores the future of this task's submission here, so
                    // cancel(true) interrupts the running task itself; the break below ends the
                    // loop either way.
                    Future<Integer> future = WeatherSyncBleManager.connectFuture;
                    if(future != null) {
                        future.cancel(true);
                        WeatherSyncBleManager.connectFuture = null;
                        LogUtils.info("writeDialNewData", "future close");
                    }

                    LogUtils.info("writeDialNewData", "线程阻塞关闭");
                }

                // Reset so the next transfer is not aborted on its first pass.
                WeatherSyncBleManager.dialCancelled = false;
                break;
            }
        }

        // The result is 1 whether the loop finished or was cancelled.
        return Integer.valueOf(1);
    }
}
