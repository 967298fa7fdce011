/*
 * Handles the result of a general command write for a WeatherSyncBleManager. A failed write clears
 * the manager's sending flag and sends code -6 with a write-failure message to each of the
 * manager's eleven callbacks that is set. A successful chunk is sorted by two hex fields,
 * characters 6–9 and 18–21: under ffff, the last chunk can restore the sending flag and confirm an
 * alarm, bind or auth result, and under 0066, 005d and 005f specific commands confirm a dial
 * switch or a quick reply.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import blecallback.SppDataCallback;

import app.ble.exception.BleException;

class WriteResultCallback extends SppDataCallback {
    final WeatherSyncBleManager manager;
    final String hexMsg;

    WriteResultCallback(final WeatherSyncBleManager weatherSyncBleManager, final String hexValue) {
        this.manager = weatherSyncBleManager;
        this.hexMsg = hexValue;
    }

    @Override
    public void onWriteFailure(final BleException exception) {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), exception.toString());
        // The flag is cleared before any listener runs, so each of them sees the write as no
        // longer in progress.
        WeatherSyncBleManager.setSending(manager, false);
        if (WeatherSyncBleManager.getCmdHandler(manager) != null) {
            WeatherSyncBleManager.getCmdHandler(manager).onConnectFailed("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getAlarmCallback(manager) != null) {
            WeatherSyncBleManager.getAlarmCallback(manager).onBindResult("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getBindCallback(manager) != null) {
            WeatherSyncBleManager.getBindCallback(manager).onFailure("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getKeyCallback(manager) != null) {
            WeatherSyncBleManager.getKeyCallback(manager).onAddressResult("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getAuthResultCallback(manager) != null) {
            WeatherSyncBleManager.getAuthResultCallback(manager).onScanFound("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
            WeatherSyncBleManager.getNotifyCallback(manager).onArrayFailure("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
            WeatherSyncBleManager.getOtaCallback(manager)
                    .onDataFailure("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getDataCallback(manager) != null) {
            WeatherSyncBleManager.getDataCallback(manager)
                    .onSyncFailure("-6", "数据写入失败");
        }
        if (WeatherSyncBleManager.getDeviceCallback(manager) != null) {
            WeatherSyncBleManager.getDeviceCallback(manager)
                    .onCodeFailure("-6", "数据写入失败");
        }
        // 表盘回调
        if (WeatherSyncBleManager.getDialCallback(manager) != null) {
            WeatherSyncBleManager.getDialCallback(manager).onStringFailure("-6", "数据写入失败");
        }

        // 快捷回复回调
        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("-6",
                    "数据写入失败");
        }
    }

    @Override
    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "write success, current: " + current + " total: " + total);
        // A null chunk, or one shorter than the 11 bytes the substrings below read, is only
        // logged.
        if (justWrite != null && justWrite.length >= 11) {
            String dataStr = ByteUtils.bytesToHex(justWrite, false);
            String defaultValue = dataStr.substring(6, 10);
            String cmd = dataStr.substring(18, 22);
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "write success defaultValue: cmd:" + cmd);

            // The first field is lower-cased, so "FFFF" and "ffff" take the same branch.
            switch (defaultValue.toLowerCase()) {
                case "ffff":
                    // Under ffff, both the sending flag and the confirmations wait for the last
                    // chunk, e.g. current 2 of total 2.
                    if (current == total) {
                        if (dataStr.equalsIgnoreCase(hexMsg)) {
                            //分包最后，通知底层写入成功
                            WeatherSyncBleManager.setSending(manager, true);
                        }
                        // The confirmation is chosen by command whether or not the chunk matched
                        // the stored message; 8047, 804a and 804d each notify one callback.
                        switch (cmd.toLowerCase()) {
                            case "8047":
                                if (WeatherSyncBleManager.getAlarmCallback(manager) != null) {
                                    WeatherSyncBleManager.getAlarmCallback(manager).onBindState(true);
                                }
                                break;
                            case "804a":
                                if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                                    WeatherSyncBleManager.getBindCallback(manager).success("true");
                                }
                                break;
                            case "804d":
                                if (WeatherSyncBleManager.getAuthResultCallback(manager) != null) {
                                    WeatherSyncBleManager.getAuthResultCallback(manager).onScanState("AuthResult", true);
                                }
                                break;
                        }
                    }
                    break;
                case "0066":
                    // Unlike the ffff branch, this fires on any chunk, not only the last, and does
                    // not touch the sending flag; "0001" has only digits, so case does not matter.
                    switch (cmd) {
                        //表盘切换回调
                        case "0001":
                            if (WeatherSyncBleManager.getDialCallback(manager) != null) {
                                WeatherSyncBleManager.getDialCallback(manager).onSuccess("true");
                            }
                            break;
                    }
                    break;
                case "005d":
                    switch (cmd) {
                        //快捷消息回调
                        case "0002":
                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                            }
                            break;
                    }
                    break;
                case "005f":
                    // Quick-reply confirmation under 005f, reported with the same code 1 as the
                    // 005d command 0002 above.
                    if("0001".equalsIgnoreCase(cmd)){
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    break;
            }
        }
    }
}
