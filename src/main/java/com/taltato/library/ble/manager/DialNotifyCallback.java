/*
 * Reacts to events on a BLE notify channel for one device address. Success or final failure of
 * enabling the channel goes to the owning WeatherSyncBleManager's handler as message 9 or 10. Each
 * received frame is split into header fields stored on the owner, and its payload is appended to
 * the config's buffer. When the frame's command field is ffff, its sub-command picks one step of a
 * chunked upload or a related exchange. The owner's file is cut into replyCount-sized chunks and
 * sent as 8046 frames, one per device acknowledgement, then closed with an 8045 frame. All
 * transfer progress lives in the owner's fields, reached through its static accessors, so steps
 * depend on the order in which the device sends frames.
 */
package com.taltato.library.ble.manager;

import android.text.TextUtils;
import android.util.Log;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.HealthDataParser;

import callback.NotifyCallback;

import app.ble.exception.BleException;

/**
 * Holds only the request type, the address, the binding config and the owner; every counter and
 * flag it reads or changes belongs to the owner.
 */
class DialNotifyCallback extends NotifyCallback {
    /**
     * Request type; it is passed back with handler messages 9 and 10 and with retries in
     * onNotifyFailure.
     */
    final int type;
    /**
     * Address given to the handler on success, to retries and to enableDeviceNotify when a
     * transfer ends.
     */
    final String mac;
    /**
     * Supplies the session key for decoding payloads, the MTU for packet sizes, the address frames
     * are sent to, and the buffer that collects payload text between frames.
     */
    final BindConfig config;
    /**
     * Manager whose fields hold all protocol state; this callback reads and writes them through
     * its static accessors.
     */
    final WeatherSyncBleManager owner;

    /**
     * Only stores its arguments; nothing is checked for null, so a null owner or config fails
     * later, on the first event that uses it.
     */
    DialNotifyCallback(WeatherSyncBleManager owner, int type, String mac, BindConfig config) {
        this.owner = owner;
        this.type = type;
        this.mac = mac;
        this.config = config;
    }

    /**
     * Runs once enabling the notify channel has succeeded.
     */
    @Override
    public void onNotifySuccess() {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "DialNotify 打开成功");
        // Clears the counter checked in onNotifyFailure, so later failures get the full set of attempts again.
        owner.dialCount = 0;
        // Message 9 carries type as arg1 and mac as obj. The failure path in onNotifyFailure sends message 10
        // with the same type but no mac.
        WeatherSyncBleManager.getHandler(owner)
                .obtainMessage(9, type, -1, mac)
                .sendToTarget();
    }

    /**
     * Parses one notification and, for ffff frames, runs the matching protocol step. Any exception
     * from the fixed-position substrings, hex parsing, decoding or callbacks ends in the catch
     * block below. That block empties the buffer and reports -6.
     */
    @Override
    public void onCharacteristicChanged(byte[] data) {
        try {
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial currentRecData：" + ByteUtils.bytesToHex(data, true));
            // Stores the whole frame as hex text without separators; every field below is cut from
            // it by character position.
            WeatherSyncBleManager.setLastConfigMac(owner, ByteUtils.bytesToHex(data, false));
            // Split the received hex frame into its header fields; the remainder is payload
            WeatherSyncBleManager.setDialCmd(owner, WeatherSyncBleManager.getLastConfigMac(owner).substring(6, 10));
            WeatherSyncBleManager.setRecTotalLength(owner, WeatherSyncBleManager.getLastConfigMac(owner).substring(2, 6));
            // Characters 10-13 are parsed as a 16-bit hex number; for example "0003" gives 3, and
            // non-hex text throws NumberFormatException into the catch block.
            WeatherSyncBleManager.setOtaProgress(owner, Integer.valueOf(WeatherSyncBleManager.getLastConfigMac(owner).substring(10, 14), 16));
            // Characters 14-17 give the packet index that the 0003 branch compares against the
            // owner's packet index and copies into the MTU index.
            WeatherSyncBleManager.setReconnectCount(owner, Integer.valueOf(WeatherSyncBleManager.getLastConfigMac(owner).substring(14, 18), 16));
            WeatherSyncBleManager.setPendingAuthKey(owner, WeatherSyncBleManager.getLastConfigMac(owner).substring(18, 22));
            // Payload from character 22 on is appended rather than stored. Frames whose command
            // field is not ffff are never cleared, so their text joins the payload of the next
            // ffff frame.
            config.getOtaBuffer().append(WeatherSyncBleManager.getLastConfigMac(owner).substring(22));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial RecTotalLength：" + WeatherSyncBleManager.getRecTotalLength(owner));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial RecValue：" + WeatherSyncBleManager.getDialCmd(owner));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial RecCount：" + WeatherSyncBleManager.getAuthRetryCount(owner) + " RecIndex:" + WeatherSyncBleManager.getReconnectCount(owner));
            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial RecCmd：" + WeatherSyncBleManager.getPendingAuthKey(owner));

            // Only ffff frames run a protocol step and clear the buffer; other frames just update
            // the header fields.
            if (WeatherSyncBleManager.getDialCmd(owner).equalsIgnoreCase("ffff")) {
                // Negotiation reply: its status is decoded with the config's session key.
                if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("0052")) {
                    int i = CommandPayloadBuilder.decodeStatusPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial negotiate：" + i);
                    // Before negotiation, results 1 and 11 mark the session negotiated, and 10 and
                    // 12 are only reported. Any other value does nothing. Once negotiated, the
                    // next 0052 frame clears the flag and reports NegotiationEnd, whatever its
                    // status.
                    if (!WeatherSyncBleManager.isNegotiated(owner)) {
                        if (i == 1) {
                            WeatherSyncBleManager.setNegotiated(owner, true);
                            if (WeatherSyncBleManager.getOtaCallback(owner) != null) {
                                WeatherSyncBleManager.getOtaCallback(owner).onSuccess(String.valueOf(1));
                            }
                        } else if (i == 10) {
                            if (WeatherSyncBleManager.getOtaCallback(owner) != null) {
                                WeatherSyncBleManager.getOtaCallback(owner).onSuccess(String.valueOf(10));
                            }
                        } else if (i == 11) {
                            WeatherSyncBleManager.setNegotiated(owner, true);
                            if (WeatherSyncBleManager.getOtaCallback(owner) != null) {
                                WeatherSyncBleManager.getOtaCallback(owner).onSuccess(String.valueOf(11));
                            }
                        } else if (i == 12) {
                            if (WeatherSyncBleManager.getOtaCallback(owner) != null) {
                                WeatherSyncBleManager.getOtaCallback(owner).onSuccess(String.valueOf(12));
                            }
                        }
                    } else {
                        WeatherSyncBleManager.setNegotiated(owner, false);
                        if (WeatherSyncBleManager.getOtaCallback(owner) != null) {
                            WeatherSyncBleManager.getOtaCallback(owner).onDataProgress("NegotiationEnd", 0, 0, 0);
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("0003")) {
                    String datNumStr;
                    // Copies the packet index from this frame's header into the owner's MTU index.
                    WeatherSyncBleManager.setMtuIndex(owner, Integer.valueOf(WeatherSyncBleManager.getReconnectCount(owner)));
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial RecIndex:" + WeatherSyncBleManager.getReconnectCount(owner));
                    String flagResult = CommandPayloadBuilder.decodeFlagPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    if (!TextUtils.isEmpty(flagResult)) {
                        if (flagResult.equalsIgnoreCase("01")) {
                            if (WeatherSyncBleManager.isDialInProgress(owner)) {
                                // While the current packet number is below the packet count, the
                                // chunk is a full one starting at (number-1)*replyCount; for
                                // example, packet 2 of 300-byte chunks starts at byte 300.
                                if (WeatherSyncBleManager.getDialSendIndex(owner) < WeatherSyncBleManager.getSendIndex(owner)) {
                                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial DialSendIndex:" + WeatherSyncBleManager.getDialSendIndex(owner) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(owner));
                                    datNumStr = FileUtils.readFileBytes(
                                            WeatherSyncBleManager.getContext(owner),
                                            WeatherSyncBleManager.getCurrentMac(owner),
                                            (WeatherSyncBleManager.getDialSendIndex(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner),
                                            WeatherSyncBleManager.getReplyCount(owner));
                                    WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getDialSendIndex(owner), "8046", datNumStr);
                                } else if (WeatherSyncBleManager.getReconnectCount(owner) == WeatherSyncBleManager.getPacketIndex(owner)) {
                                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial DialSendIndex:" + WeatherSyncBleManager.getDialSendIndex(owner) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(owner));
                                    // The last packet carries only the remaining bytes
                                    int lastLen = 0;
                                    // The last chunk's length is what is left after the full
                                    // chunks. For a 1000-byte file and replyCount 300, the count
                                    // is 4: 1000-1200 is not positive, so lastLen is 1000-900=100.
                                    // For 900 bytes, the count is 3 and lastLen is 900-600=300.
                                    if (WeatherSyncBleManager.getTimestamp(owner) - WeatherSyncBleManager.getSendIndex(owner) * WeatherSyncBleManager.getReplyCount(owner) <= 0) {
                                        lastLen = (int) (WeatherSyncBleManager.getTimestamp(owner) - (WeatherSyncBleManager.getSendIndex(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner));
                                    }
                                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial lastLen:" + lastLen);
                                    datNumStr = FileUtils.readFileBytes(
                                            WeatherSyncBleManager.getContext(owner),
                                            WeatherSyncBleManager.getCurrentMac(owner),
                                            (WeatherSyncBleManager.getReconnectCount(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner),
                                            lastLen);
                                    // The last packet is sent with the packet count as both count
                                    // and index.
                                    WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getSendIndex(owner), "8046", datNumStr);
                                }
                                LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial DialSendIndex:" + WeatherSyncBleManager.getDialSendIndex(owner) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(owner));
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("0044")) {
                    int galleryResult = CommandPayloadBuilder.decodeResultPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial galleryResult:" + galleryResult);
                    if (galleryResult == 1) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncCode(galleryResult);
                        }
                        WeatherSyncBleManager.setDialInProgress(owner, true);
                        if (WeatherSyncBleManager.isDialInProgress(owner)) {
                            // Packet size is the MTU less 15 and 5; for example, an MTU of 247
                            // gives 227.
                            WeatherSyncBleManager.setDialPacketSize(owner, config.getMtu() - 15 - 5);
                            // Packet count is the ceiling of the timestamp value, used here as the
                            // file's byte length, divided by replyCount; for example, 1000 bytes
                            // at 300 gives 4 and 900 gives 3. A replyCount of 0 throws into the
                            // catch block.
                            if (WeatherSyncBleManager.getTimestamp(owner) % WeatherSyncBleManager.getReplyCount(owner) == 0) {
                                WeatherSyncBleManager.setSendIndex(owner, (int) (WeatherSyncBleManager.getTimestamp(owner) / WeatherSyncBleManager.getReplyCount(owner)));
                            } else {
                                WeatherSyncBleManager.setSendIndex(owner, ((int) (WeatherSyncBleManager.getTimestamp(owner) / WeatherSyncBleManager.getReplyCount(owner)) + 1));
                            }
                            LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial fileDialLength:" + WeatherSyncBleManager.getTimestamp(owner) + " DialSendCount" + WeatherSyncBleManager.getSendIndex(owner));
                            // Packet numbers start at 1; the 0046 branch raises this after each
                            // acknowledgement.
                            WeatherSyncBleManager.setDialSendIndex(owner, 1);
                            String datNumStr;
                            // With a single packet, the whole file is read at once; otherwise only
                            // the first replyCount bytes are read.
                            if (WeatherSyncBleManager.getSendIndex(owner) == 1) {
                                datNumStr = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(owner),
                                        WeatherSyncBleManager.getCurrentMac(owner),
                                        0,
                                        (int) WeatherSyncBleManager.getTimestamp(owner));
                            } else {
                                datNumStr = FileUtils.readFileBytes(
                                        WeatherSyncBleManager.getContext(owner),
                                        WeatherSyncBleManager.getCurrentMac(owner),
                                        0,
                                        WeatherSyncBleManager.getReplyCount(owner));
                            }
                            // The 8046 frame carries the packet count, then the current packet
                            // number, then the chunk read above.
                            WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getDialSendIndex(owner), "8046", datNumStr);
                        }
                    } else if (galleryResult == 2) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("2", "设备电量过低");
                        }
                    } else if (galleryResult == 3) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("3", "固件类型错误");
                        }
                    } else if (galleryResult == 10) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("10", "其他未知错误");
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("0045")) {
                    int concludeResult = CommandPayloadBuilder.decodeIndexPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial concludeResult:" + concludeResult);
                    // All reporting, the state reset and re-enabling notifications happen only
                    // when a data callback is set. Without one, the transfer flags stay as they
                    // were.
                    if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                        if (concludeResult == 1) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncDone(concludeResult);
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, concludeResult);
                        } else if (concludeResult == 2) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, concludeResult);
                        } else if (concludeResult == 10) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, concludeResult);
                        }
                        // Clears the running flag, length, packet count, packet number, last
                        // address and packet size, so a later start frame computes them all
                        // afresh.
                        WeatherSyncBleManager.setDialInProgress(owner, false);
                        WeatherSyncBleManager.setDialFileLength(owner, 0);
                        WeatherSyncBleManager.setSendIndex(owner, 0);
                        WeatherSyncBleManager.setDialSendIndex(owner, 0);
                        WeatherSyncBleManager.setLastMac(owner, null);
                        WeatherSyncBleManager.setDialPacketSize(owner, 0);
                        // After a transfer the device notify channel is enabled again for this
                        // address.
                        WeatherSyncBleManager.enableDeviceNotify(owner, mac);
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A063") || WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("a075")) {
                    int galleryResult = CommandPayloadBuilder.decodeResultPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial galleryResult:" + galleryResult);
                    if (galleryResult == 1) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncCode(galleryResult);
                        }
                        // Success is reported before any data is read, so it is sent even when no
                        // file is set and no packet follows.
                        WeatherSyncBleManager.reportResult(owner, true, "", "");
                        // The first 8046 packet goes out only when a dial file is set. Otherwise
                        // only the start is reported.
                        if (WeatherSyncBleManager.getCurrentMac(owner) != null) {
                            WeatherSyncBleManager.setDialInProgress(owner, true);
                            if (WeatherSyncBleManager.isDialInProgress(owner)) {
                                WeatherSyncBleManager.setDialPacketSize(owner, config.getMtu() - 15 - 5);
                                if (WeatherSyncBleManager.getTimestamp(owner) % WeatherSyncBleManager.getReplyCount(owner) == 0) {
                                    WeatherSyncBleManager.setSendIndex(owner, (int) (WeatherSyncBleManager.getTimestamp(owner) / WeatherSyncBleManager.getReplyCount(owner)));
                                } else {
                                    WeatherSyncBleManager.setSendIndex(owner, ((int) (WeatherSyncBleManager.getTimestamp(owner) / WeatherSyncBleManager.getReplyCount(owner)) + 1));
                                }
                                LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial fileDialLength:" + WeatherSyncBleManager.getTimestamp(owner) + " DialSendCount" + WeatherSyncBleManager.getSendIndex(owner));
                                WeatherSyncBleManager.setDialSendIndex(owner, 1);
                                if (WeatherSyncBleManager.getSendIndex(owner) == 1) {
                                    WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getDialSendIndex(owner), "8046", FileUtils.readFileBytes(WeatherSyncBleManager.getContext(owner), WeatherSyncBleManager.getCurrentMac(owner), 0, (int) WeatherSyncBleManager.getTimestamp(owner)));
                                } else {
                                    WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getDialSendIndex(owner), "8046", FileUtils.readFileBytes(WeatherSyncBleManager.getContext(owner), WeatherSyncBleManager.getCurrentMac(owner), 0, WeatherSyncBleManager.getReplyCount(owner)));
                                }
                            }
                        }
                    } else if (galleryResult == 2) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("2", "设备电量过低");
                        }
                        WeatherSyncBleManager.reportResult(owner, false, "2", "设备电量过低");
                    } else if (galleryResult == 3) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("3", "固件类型错误");
                        }
                        WeatherSyncBleManager.reportResult(owner, false, "3", "固件类型错误");
                    } else if (galleryResult == 10) {
                        if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("10", "其他未知错误");
                        }
                        WeatherSyncBleManager.reportResult(owner, false, "10", "其他未知错误");
                    }else {
                        WeatherSyncBleManager.reportResult(owner, false, "10", "其他未知错误");
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("0046")) {
                    String endResult = CommandPayloadBuilder.decodeTokenPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    if (!TextUtils.isEmpty(endResult)) {
                        if (endResult.equalsIgnoreCase("5A")) {
                            if (WeatherSyncBleManager.isDialInProgress(owner)) {
                                // For a 1000-byte file at 300 bytes: acks raise the number to 2
                                // and 3 (full chunks at 300 and 600), then to 4 (100 bytes at
                                // 900), then to 5, which is past the count, so 8045 is sent.
                                if (WeatherSyncBleManager.getSendIndex(owner) > 1) {
                                    WeatherSyncBleManager.setDialSendIndex(owner, (WeatherSyncBleManager.getDialSendIndex(owner) + 1));
                                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial DialSendIndex:" + WeatherSyncBleManager.getDialSendIndex(owner) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(owner));
                                    if (WeatherSyncBleManager.getDialSendIndex(owner) < WeatherSyncBleManager.getSendIndex(owner)) {
                                        String datNumStr = FileUtils.readFileBytes(
                                                WeatherSyncBleManager.getContext(owner),
                                                WeatherSyncBleManager.getCurrentMac(owner),
                                                (WeatherSyncBleManager.getDialSendIndex(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner),
                                                WeatherSyncBleManager.getReplyCount(owner));
                                        WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getDialSendIndex(owner), "8046", datNumStr);
                                    } else if (WeatherSyncBleManager.getDialSendIndex(owner) == WeatherSyncBleManager.getSendIndex(owner)) {
                                        // Same remainder rule as in the 0003 branch: only the
                                        // bytes left after the full chunks are read.
                                        int lastlen = 0;
                                        if (WeatherSyncBleManager.getTimestamp(owner) - WeatherSyncBleManager.getSendIndex(owner) * WeatherSyncBleManager.getReplyCount(owner) <= 0) {
                                            lastlen = (int) (WeatherSyncBleManager.getTimestamp(owner) - (WeatherSyncBleManager.getSendIndex(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner));
                                        }
                                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial lastLen:" + lastlen);
                                        String datNumStr = FileUtils.readFileBytes(
                                                WeatherSyncBleManager.getContext(owner),
                                                WeatherSyncBleManager.getCurrentMac(owner),
                                                (WeatherSyncBleManager.getDialSendIndex(owner) - 1) * WeatherSyncBleManager.getReplyCount(owner),
                                                lastlen);
                                        WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(owner), WeatherSyncBleManager.getSendIndex(owner), "8046", datNumStr);
                                    } else if (WeatherSyncBleManager.getDialSendIndex(owner) > WeatherSyncBleManager.getSendIndex(owner)) {
                                        // The closing 8045 frame carries A5 encrypted with the
                                        // session key as a single packet, 1 of 1; the device then
                                        // answers with 0045.
                                        String data8045 = CommandPayloadBuilder.encryptContent("A5", config.getSessionKey());
                                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial concludeDial:" + data8045);
                                        WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", 1, 1, "8045", data8045);
                                    }
                                } else {
                                    // With a single packet, the one acknowledgement goes straight
                                    // to the closing frame.
                                    String data8045 = CommandPayloadBuilder.encryptContent("A5", config.getSessionKey());
                                    WeatherSyncBleManager.forwardSendWithRetry(owner, config.getMac(), "ffff", 1, 1, "8045", data8045);
                                }
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A05E")) {
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "epo開始:" + config.getOtaBuffer().toString());
                    int epoResult1 = CommandPayloadBuilder.decodeResultPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    int epoResult2 = CommandPayloadBuilder.decodeStatusPayload(config.getOtaBuffer().toString(), config.getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial epoResult1:" + epoResult1);
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial epoResult2:" + epoResult2);
                    // Status 1 reports nothing. Otherwise 2 and 3 are passed on as they are, and
                    // any other value becomes 10; all go to the connect callback, when one is set.
                    if (epoResult2 != 1 && WeatherSyncBleManager.getConnectCallback(owner) != null) {
                        if (epoResult2 == 2) {
                            WeatherSyncBleManager.getConnectCallback(owner).onResultFailure("2", "");
                        } else if (epoResult2 == 3) {
                            WeatherSyncBleManager.getConnectCallback(owner).onResultFailure("3", "");
                        } else {
                            WeatherSyncBleManager.getConnectCallback(owner).onResultFailure("10", "");
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A05F")) {
                    Log.d(WeatherSyncBleManager.getLogTag(), "epo指令是否收到");
                    // The pending size starts as MTU less 20 bytes; the else branch doubles it
                    // before writing, for example 227 to 454.
                    WeatherSyncBleManager.setPendingFlagA(owner, config.getMtu() - 15 - 5);
                    int length = WeatherSyncBleManager.handleEpoSegmentResult(owner, config.getOtaBuffer().toString(), "sendEpoAction");
                    Log.d(WeatherSyncBleManager.getLogTag(), "epoSem:" + length);
                    // When the retry count is 1, a 905f frame is prepared from the device address
                    // plus its CRC-32 hex. The frame returned by getSppMac is sent now, and no
                    // write task is started.
                    if (WeatherSyncBleManager.getRetryCount(owner) == 1) {
                        WeatherSyncBleManager.setDialData(owner, WeatherSyncBleManager.getContactChunk(owner));
                        WeatherSyncBleManager.setPendingQuickReplyMac(owner, HealthDataParser.packFrame("ffff", 1, 1, "905f", WeatherSyncBleManager.getDialDeviceMac(owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(owner))));
                        WeatherSyncBleManager.forwardSendHex(owner, mac, WeatherSyncBleManager.getSppMac(owner));
                    } else {
                        WeatherSyncBleManager.setPendingFlagA(owner, WeatherSyncBleManager.getPendingFlagA(owner) * 2);
                        WeatherSyncBleManager.accessSetCachedType(owner, "epo");
                        try {
                            // connectFuture and dialExecutor are class-level, so this submit
                            // replaces any future stored earlier by any instance. A rejected
                            // submit is only logged, and nothing is reported to callbacks.
                            WeatherSyncBleManager.connectFuture = WeatherSyncBleManager.dialExecutor.submit(new EpoDataWriteTask(this, length));
                        } catch (Exception e) {
                            LogUtils.error(WeatherSyncBleManager.getLogTag(), "epo future error:" + e.getMessage());
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A060")) {
                    String rectranReset = CommandPayloadBuilder.buildA5CrcPayloadDefault(WeatherSyncBleManager.getCurrentConfig(owner).getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "epoUpdateLoad:" + rectranReset);
                    String data90 = HealthDataParser.packFrame("ffff", 1, 1, "9060", rectranReset);
                    // The 9060 acknowledgement is sent before the status is decoded, so it goes
                    // out even if decoding then throws.
                    WeatherSyncBleManager.forwardSendHex(owner, mac, data90);
                    // Status 1 reports done. Every other value reports failure with the value as
                    // its code, to the connect callback when one is set.
                    int epoUpdatedContent = CommandPayloadBuilder.decodeStatusPayload(config.getOtaBuffer().toString(), WeatherSyncBleManager.getCurrentConfig(owner).getSessionKey());
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "epoUpdatedContent:" + epoUpdatedContent);
                    if (epoUpdatedContent == 1) {
                        if (WeatherSyncBleManager.getConnectCallback(owner) != null) {
                            WeatherSyncBleManager.getConnectCallback(owner).onResultDone(epoUpdatedContent);
                        }
                    } else {
                        if (epoUpdatedContent == 2) {
                            if (WeatherSyncBleManager.getConnectCallback(owner) != null) {
                                WeatherSyncBleManager.getConnectCallback(owner).onResultFailure(String.valueOf(epoUpdatedContent), "");
                            }
                        } else if (epoUpdatedContent == 10) {
                            if (WeatherSyncBleManager.getConnectCallback(owner) != null) {
                                WeatherSyncBleManager.getConnectCallback(owner).onResultFailure(String.valueOf(epoUpdatedContent), "");
                            }
                        } else {
                            if (WeatherSyncBleManager.getConnectCallback(owner) != null) {
                                WeatherSyncBleManager.getConnectCallback(owner).onResultFailure("" + epoUpdatedContent, "");
                            }
                        }
                    }
                    // The notify channel is re-enabled whatever the status was.
                    WeatherSyncBleManager.enableDeviceNotify(owner, mac);
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A064")) {
                    WeatherSyncBleManager.setPendingFlagA(owner, config.getMtu() - 15 - 5);
                    int length = WeatherSyncBleManager.handleEpoSegmentResult(owner, config.getOtaBuffer().toString(), "dialing");
                    LogUtils.debug(WeatherSyncBleManager.getLogTag(), "Dial SPP Notify:" + length);
                    if (WeatherSyncBleManager.getRetryCount(owner) == 1) {
                        WeatherSyncBleManager.setDialData(owner, WeatherSyncBleManager.getContactChunk(owner));
                        WeatherSyncBleManager.setPendingQuickReplyMac(owner, HealthDataParser.packFrame("ffff", 1, 1, "9064", WeatherSyncBleManager.getDialDeviceMac(owner) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(owner))));
                        WeatherSyncBleManager.forwardSendHex(owner, mac, WeatherSyncBleManager.getSppMac(owner));
                    } else {
                        // The pending size is doubled before the write task starts, as in the EPO
                        // path.
                        WeatherSyncBleManager.setPendingFlagA(owner, WeatherSyncBleManager.getPendingFlagA(owner) * 2);
                        WeatherSyncBleManager.accessSetCachedType(owner, String.valueOf(2));
                        try {
                            // The stored future is replaced as in the EPO path, and a submit
                            // failure is only logged.
                            WeatherSyncBleManager.connectFuture = WeatherSyncBleManager.dialExecutor.submit(new DialDataWriteTask(this, length));
                        } catch (Exception e) {
                            LogUtils.error(WeatherSyncBleManager.getLogTag(), "writeDialNewData error:" + e.getMessage());
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(owner).equalsIgnoreCase("A065")) {
                    // Without a data callback, no acknowledgement is sent, nothing is reset and
                    // notifications are not re-enabled.
                    if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                        String RectranReset = CommandPayloadBuilder.buildA5CrcPayloadDefault(WeatherSyncBleManager.getCurrentConfig(owner).getSessionKey());
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial UpdateLoad:" + RectranReset);
                        String UpdateLoad = HealthDataParser.packFrame("ffff", 1, 1, "9065", RectranReset);
                        // The 9065 acknowledgement goes out before decoding, so a decode error
                        // still leaves the device answered.
                        WeatherSyncBleManager.forwardSendHex(owner, mac, UpdateLoad);
                        int downloadResult = CommandPayloadBuilder.decodeStatusPayload(config.getOtaBuffer().toString(), WeatherSyncBleManager.getCurrentConfig(owner).getSessionKey());
                        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "dial downloadResult:" + downloadResult);
                        if (downloadResult == 1) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncDone(downloadResult);
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, downloadResult);
                        } else if (downloadResult == 2) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, downloadResult);
                        } else if (downloadResult == 10) {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, downloadResult);
                        } else {
                            WeatherSyncBleManager.getDataCallback(owner).onSyncProgress("dialed", 0, 0, downloadResult);
                        }
                        // Same reset as the 0045 branch, so the next start reply begins from
                        // packet 1.
                        WeatherSyncBleManager.setDialInProgress(owner, false);
                        WeatherSyncBleManager.setDialFileLength(owner, 0);
                        WeatherSyncBleManager.setSendIndex(owner, 0);
                        WeatherSyncBleManager.setDialSendIndex(owner, 0);
                        WeatherSyncBleManager.setLastMac(owner, null);
                        WeatherSyncBleManager.setDialPacketSize(owner, 0);
                        WeatherSyncBleManager.enableDeviceNotify(owner, mac);
                    }
                }
                // Clears the collected payload after every ffff frame, including sub-commands no
                // branch matched, so the next exchange starts empty.
                config.getOtaBuffer().setLength(0);
            }
        } catch (Exception e) {
            // Clearing first drops any partial payload from the failed frame, so it cannot mix
            // with the next one.
            config.getOtaBuffer().setLength(0);
            // Both the command handler and the data callback receive -6 (data parse failure), each
            // only when set.
            if (WeatherSyncBleManager.getCmdHandler(owner) != null) {
                WeatherSyncBleManager.getCmdHandler(owner).onConnectFailed("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getDataCallback(owner) != null) {
                WeatherSyncBleManager.getDataCallback(owner).onSyncFailure("-6", "数据解析失败");
            }
            // The stack trace is printed after reporting, and the exception is not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Enabling the notify channel failed.
     */
    @Override
    public void onNotifyFailure(BleException exception) {
        // Below 3, the request is repeated for the same address and type. This method never raises
        // the counter itself; it only reads it and resets it.
        if (owner.dialCount < 3) {
            WeatherSyncBleManager.forwardTypeRequest(owner, mac, type);
        } else {
            // At 3 or more, the counter is reset for the next request, and message 10 carries only
            // the type.
            owner.dialCount = 0;
            WeatherSyncBleManager.getHandler(owner)
                    .obtainMessage(10, type, -1)
                    .sendToTarget();
        }
    }
}
