/*
 * Runs on an executor and sends the manager's contact chunk piece by piece as 905f frames. It
 * shares all its state with WeatherSyncBleManager: the chunk, the piece size, the count, the
 * disposables list that gates each send, and the static dialCancelled flag. Each pass stores the
 * slice with setDialData and records a frame from the device MAC plus its CRC32 hex. It then calls
 * forwardSendHex with the callback's mac and the SPP MAC.
 */
package com.taltato.library.ble.manager;

import android.util.Log;

import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class EpoDataWriteTask implements Callable<Integer> {
    /**
     * Half the end index of the last slice; a value of 250 makes the last piece stop at character
     * 500.
     */
    final int sppSegmentLen;
    final DialNotifyCallback owner;

    EpoDataWriteTask(DialNotifyCallback dialNotifyCallback, int i) {
        this.owner = dialNotifyCallback;
        this.sppSegmentLen = i;
    }

    /**
     * The count is reread each pass, so a cancel that sets it to 0 would also end the loop; the
     * result is always 1.
     */
    @Override
    public Integer call() throws Exception {
        // i only advances once the pending queue has drained; otherwise the loop polls again
        for (int i = 1; i <= WeatherSyncBleManager.getRetryCount(this.owner.owner); ) {

            if (WeatherSyncBleManager.dialCancelled) {
                WeatherSyncBleManager.setRetryCount(this.owner.owner, 0);
                if (WeatherSyncBleManager.getDisposables(this.owner.owner).size() > 0) {
                    WeatherSyncBleManager.getDisposables(this.owner.owner).clear();
                }
                ExecutorService dialExecutor = WeatherSyncBleManager.dialExecutor;
                // connectFuture is only cancelled and nulled while dialExecutor exists and is not
                // shut down.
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
            // A non-empty disposables list means earlier traffic is pending, so this pass sends
            // nothing and i stays put.
            if (WeatherSyncBleManager.getDisposables(this.owner.owner).size() == 0) {
                if (i < WeatherSyncBleManager.getRetryCount(this.owner.owner)) {
                    // Slice i covers [(i-1)*A, i*A); with A = 100 and i = 3 that is [200, 300).
                    WeatherSyncBleManager.setDialData(this.owner.owner, WeatherSyncBleManager.getContactChunk(this.owner.owner).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(this.owner.owner), WeatherSyncBleManager.getPendingFlagA(this.owner.owner) * i));
                    Log.d(WeatherSyncBleManager.getLogTag(), "9042 new epoCount:" + WeatherSyncBleManager.getRetryCount(this.owner.owner) + " i:" + i);
                    // The frame carries the total count and this piece number, e.g. 3 of 5.
                    WeatherSyncBleManager.setPendingQuickReplyMac(this.owner.owner, HealthDataParser.packFrame("ffff",WeatherSyncBleManager.getRetryCount(this.owner.owner), i, "905f", WeatherSyncBleManager.getDialDeviceMac(this.owner.owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(this.owner.owner))));
                    WeatherSyncBleManager.forwardSendHex(this.owner.owner, this.owner.mac, WeatherSyncBleManager.getSppMac(this.owner.owner));
                } else if (i == WeatherSyncBleManager.getRetryCount(this.owner.owner)) {
                    // The last slice starts where the previous one ended and stops at
                    // sppSegmentLen*2, so it may be shorter than A.
                    WeatherSyncBleManager.setDialData(this.owner.owner, WeatherSyncBleManager.getContactChunk(this.owner.owner).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(this.owner.owner), sppSegmentLen * 2));
                    Log.d(WeatherSyncBleManager.getLogTag(), "9042 epoCount:" + WeatherSyncBleManager.getRetryCount(this.owner.owner) + " i:" + i);
                    WeatherSyncBleManager.setPendingQuickReplyMac(this.owner.owner, HealthDataParser.packFrame("ffff",WeatherSyncBleManager.getRetryCount(this.owner.owner), WeatherSyncBleManager.getRetryCount(this.owner.owner), "905f", WeatherSyncBleManager.getDialDeviceMac(this.owner.owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(this.owner.owner))));
                    WeatherSyncBleManager.forwardSendHex(this.owner.owner, this.owner.mac, WeatherSyncBleManager.getSppMac(this.owner.owner));
                }
                i++;
            }
        }
        return 1;
    }
}
