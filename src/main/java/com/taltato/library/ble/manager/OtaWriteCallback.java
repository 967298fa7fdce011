/*
 * Handles the result of a chunked OTA write, with one automatic resend. A failure bumps the
 * manager's retry counter and clears its sending flag. While the counter is below 2 and the
 * manager reports it is not sending, the same hex message is sent again to the same MAC after 100
 * ms through RetryWriteTask; otherwise code -6 is reported to the notify, OTA, data-sync and
 * general callbacks. Every successful chunk resets the counter, and the last chunk that matches
 * the message sets the sending flag.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import blecallback.SppDataCallback;

import app.ble.exception.BleException;

class OtaWriteCallback extends SppDataCallback {
    final WeatherSyncBleManager manager;
    final String hexMsg;
    final String mac;

    OtaWriteCallback(final WeatherSyncBleManager weatherSyncBleManager, final String hexValue, final String deviceMac) {
        this.manager = weatherSyncBleManager;
        this.hexMsg = hexValue;
        this.mac = deviceMac;
    }

    @Override
    public void onWriteFailure(final BleException exception) {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "writeOtaData:" + exception.toString());
        // The counter lives on the manager, so it is shared by every callback of this type that
        // writes for it.
        manager.retryCount++;
        WeatherSyncBleManager.setSending(manager, false);

        // Starting from 0, the first failure makes the counter 1 and schedules a resend; a second
        // failure in a row makes it 2 and reports the error.
        if (manager.retryCount < 2 && !WeatherSyncBleManager.isSending(manager)) {
            WeatherSyncBleManager.getHandler(manager).postDelayed(new RetryWriteTask(this), 100L);
        } else {
            if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
                WeatherSyncBleManager.getNotifyCallback(manager).onArrayFailure("-6", "数据写入失败");
            }
            if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                WeatherSyncBleManager.getOtaCallback(manager).onDataFailure("-6", "数据写入失败");
            }
            if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("-6", "数据写入失败");
            }
            if (WeatherSyncBleManager.getCallback(manager) != null) {
                WeatherSyncBleManager.getCallback(manager).onFailure("-6", "数据写入失败");
            }
        }
    }

    @Override
    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
        // Resetting on every chunk means the limit counts failures in a row, not failures per
        // message.
        manager.retryCount = 0;
        final String dataStr = ByteUtils.bytesToHex(justWrite, false);
        // Only the last chunk, when its hex form equals the stored message ignoring case, marks
        // the write as done.
        if (current == total) {
            if (dataStr.equalsIgnoreCase(hexMsg)) {
                WeatherSyncBleManager.setSending(manager, true);
            }
        }
    }
}
