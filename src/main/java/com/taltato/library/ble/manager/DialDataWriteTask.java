/*
 * Runs on an executor and sends the manager's contact chunk in numbered pieces. On each pass it
 * slices the next piece from that shared string and stores it with setDialData. It then records a
 * 9064 frame built from the device MAC plus its CRC32 hex, and calls forwardSendHex. A piece goes
 * out only while the manager's disposables list is empty, so that list gates each send. The static
 * dialCancelled flag ends the loop early.
 */
package com.taltato.library.ble.manager;

import android.util.Log;

import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class DialDataWriteTask implements Callable<Integer> {
    /**
     * Sets where the final slice ends: the last piece runs up to character sppSegmentLen * 2 of
     * the contact chunk.
     */
    final int sppSegmentLen;
    /**
     * The callback's owner is the manager handed to every static accessor, and its mac is the
     * first argument of forwardSendHex.
     */
    final DialNotifyCallback owner;

    DialDataWriteTask(DialNotifyCallback dialNotifyCallback, int i) {
        this.owner = dialNotifyCallback;
        this.sppSegmentLen = i;
    }

    /**
     * Piece numbers run from 1 to getRetryCount, which is reread on each pass; the result is 1
     * even after a cancel.
     */
    @Override
    public Integer call() throws Exception {
        // i only advances once the pending queue has drained; otherwise the loop polls again
        for (int i = 1; i <= WeatherSyncBleManager.getRetryCount(this.owner.owner); ) {

            // Zeroing the count and clearing disposables drops any pending piece; the flag is
            // reset before break so a later task starts uncancelled.
            if (WeatherSyncBleManager.dialCancelled) {
                WeatherSyncBleManager.setRetryCount(this.owner.owner, 0);
                if (WeatherSyncBleManager.getDisposables(this.owner.owner).size() > 0) {
                    WeatherSyncBleManager.getDisposables(this.owner.owner).clear();
                }
                ExecutorService dialExecutor = WeatherSyncBleManager.dialExecutor;
                if (!(dialExecutor == null || dialExecutor.isShutdown())) {
                    Future<Integer> connectFuture = WeatherSyncBleManager.connectFuture;
                    if (connectFuture != null) {
                        connectFuture.cancel(true);
                        WeatherSyncBleManager.connectFuture = null;
                        LogUtils.log("writeDialNewData", "future close");
                    }
                    LogUtils.log("writeDialNewData", "线程阻塞关闭");
                }
                WeatherSyncBleManager.dialCancelled = false;
                break;
            }
            if (WeatherSyncBleManager.getDisposables(this.owner.owner).size() == 0) {
                if (i < WeatherSyncBleManager.getRetryCount(this.owner.owner)) {
                    // Non-final piece spans [(i-1)*A, i*A) with A from getPendingFlagA; with A =
                    // 200 and i = 2 that is [200, 400).
                    WeatherSyncBleManager.setDialData(this.owner.owner, WeatherSyncBleManager.getContactChunk(this.owner.owner).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(this.owner.owner), WeatherSyncBleManager.getPendingFlagA(this.owner.owner) * i));
                    Log.d(WeatherSyncBleManager.getLogTag(), "905F dialCount:" + WeatherSyncBleManager.getRetryCount(this.owner.owner) + " i:" + i);
                    WeatherSyncBleManager.setPendingQuickReplyMac(this.owner.owner, HealthDataParser.packFrame("ffff",WeatherSyncBleManager.getRetryCount(this.owner.owner), i, "9064", WeatherSyncBleManager.getDialDeviceMac(this.owner.owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(this.owner.owner))));
                    WeatherSyncBleManager.forwardSendHex(this.owner.owner, this.owner.mac, WeatherSyncBleManager.getSppMac(this.owner.owner));
                } else if (i == WeatherSyncBleManager.getRetryCount(this.owner.owner)) {
                    // The final piece ends at sppSegmentLen*2 instead; with A = 200, count 3 and
                    // sppSegmentLen 250 it is [400, 500), shorter than the rest.
                    WeatherSyncBleManager.setDialData(this.owner.owner, WeatherSyncBleManager.getContactChunk(this.owner.owner).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(this.owner.owner), sppSegmentLen * 2));
                    Log.d(WeatherSyncBleManager.getLogTag(), "905F dialCount:" + WeatherSyncBleManager.getRetryCount(this.owner.owner) + " i:" + i);
                    WeatherSyncBleManager.setPendingQuickReplyMac(this.owner.owner, HealthDataParser.packFrame("ffff",WeatherSyncBleManager.getRetryCount(this.owner.owner), WeatherSyncBleManager.getRetryCount(this.owner.owner), "9064", WeatherSyncBleManager.getDialDeviceMac(this.owner.owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(this.owner.owner))));
                    WeatherSyncBleManager.forwardSendHex(this.owner.owner, this.owner.mac, WeatherSyncBleManager.getSppMac(this.owner.owner));
                }
                // Incremented only inside the empty-disposables check, so a piece is not sent
                // again while earlier traffic is pending.
                i++;
            }
        }
        return 1;
    }
}
