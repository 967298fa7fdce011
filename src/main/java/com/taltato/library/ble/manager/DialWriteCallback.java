/*
 * Handles the result of a chunked dial-data write for a WeatherSyncBleManager. A failed write
 * clears the manager's sending flag and reports code -6 with a write-failure message to the OTA
 * and data-sync callbacks, where they are set. A successful chunk is only logged, except the final
 * chunk: if its hex form equals the message this callback was built with, the sending flag is set
 * back to true.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import blecallback.SppDataCallback;

import app.ble.exception.BleException;

class DialWriteCallback extends SppDataCallback {
    final WeatherSyncBleManager manager;
    final String hexMsg;

    DialWriteCallback(final WeatherSyncBleManager weatherSyncBleManager, final String hexValue) {
        this.manager = weatherSyncBleManager;
        this.hexMsg = hexValue;
    }

    @Override
    public void onWriteFailure(final BleException exception) {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "writeDialData:" + exception.toString());
        WeatherSyncBleManager.setSending(manager, false);
        if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
            WeatherSyncBleManager.getOtaCallback(manager).onDataFailure("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getDataCallback(manager) != null) {
            WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("-6", "数据写入失败");
        }
    }

    @Override
    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "writeDialData success, current: " + current + " total: " + total);
        final String dataStr = ByteUtils.bytesToHex(justWrite, false);
        // Hex characters 6–9 and 18–21 of the chunk are read only for the log line below.
        String defaultValue = dataStr.substring(6, 10);
        String cmd = dataStr.substring(18, 22);
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "writeDialData success defaultValue:" + defaultValue + " cmd:" + cmd);

        // current equals total only for the last chunk, e.g. 3 of 3, so earlier chunks never
        // change the sending flag.
        if (current == total) {
            // The comparison ignores case, so the stored message matches whether it was written in
            // upper or lower case hex.
            if (dataStr.equalsIgnoreCase(hexMsg)) {
                LogUtils.debug(WeatherSyncBleManager.getLogTag(), "数据发送成功");
                //分包最后，通知底层写入成功
                WeatherSyncBleManager.setSending(manager, true);
            }
        }
    }
}
