/*
 * Handles notifications on the OTA characteristic of one device and drives several multi-step
 * transfers from the replies. Each notification is hex-encoded and split into header fields stored
 * on the manager, and its payload is appended to the config's OTA buffer. Only a frame whose
 * command field is ffff causes the buffered payload to be decoded with the session key, dispatched
 * on the key field, and then cleared. Depending on the key, a reply sends the next file slice,
 * streams segments inline or through DialSendTask, ends a session by resetting manager state and
 * re-enabling device notify, or reports a result to one of the manager's callbacks. A failed
 * notify setup is retried while dialCount is below 3, then reported through the handler.
 */
package com.taltato.library.ble.manager;

import android.text.TextUtils;
import android.util.Log;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;

import callback.NotifyCallback;

import app.ble.exception.BleException;

class OtaNotifyCallback extends NotifyCallback {
    /**
     * Shared manager whose static accessors hold all transfer state read and written here.
     */
    final WeatherSyncBleManager manager;
    /**
     * Passed as arg1 of the handler messages posted on notify success or final failure.
     */
    final int type;
    final String mac;
    /**
     * Supplies the OTA payload buffer, the session key used for decoding, the MTU used for segment
     * sizes, and the target device MAC.
     */
    final BindConfig config;

    OtaNotifyCallback(WeatherSyncBleManager manager, int type, String mac, BindConfig config) {
        this.manager = manager;
        this.type = type;
        this.mac = mac;
        this.config = config;
    }

    @Override
    public void onNotifyFailure(BleException exception) {
        // This method does not raise dialCount; the retry limit holds only if forwardOtaNotify or
        // other manager code counts attempts.
        if (manager.dialCount < 3) {
            WeatherSyncBleManager.forwardOtaNotify(manager, this.mac, this.type);
        } else {
            manager.dialCount = 0;
            // After the limit is reached, the counter is reset and message 8 is posted with type
            // as arg1 and -1 as arg2.
            WeatherSyncBleManager.getHandler(manager).obtainMessage(8, this.type, -1).sendToTarget();
        }
    }

    @Override
    public void onNotifySuccess() {
        LogUtils.info(WeatherSyncBleManager.getLogTag(), "openOtaNotify 打开成功");
        // Resetting here lets a later failure start a fresh round of up to three retries.
        manager.dialCount = 0;
        WeatherSyncBleManager.getHandler(manager).obtainMessage(7, this.type, -1).sendToTarget();
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        try {
            // Split the notified hex frame into its header fields and collect the payload
            WeatherSyncBleManager.setLastConfigMac(manager, ByteUtils.toHexString(data, false));
            // Header layout by hex character position: 2-6 total length, 6-10 command, 10-14
            // progress (parsed base 16), 14-18 index (parsed base 16), 18-22 key, 22 onward
            // payload; e.g. "AB001CFFFF000300020052…" gives command FFFF, progress 3, index 2, key
            // 0052.
            WeatherSyncBleManager.setDialCmd(manager, WeatherSyncBleManager.getLastConfigMac(manager).substring(6, 10));
            WeatherSyncBleManager.setRecTotalLength(manager, WeatherSyncBleManager.getLastConfigMac(manager).substring(2, 6));
            // A non-hex field throws NumberFormatException, and a frame shorter than 22 characters
            // throws StringIndexOutOfBoundsException; both land in the catch below and are
            // reported as -6.
            WeatherSyncBleManager.setOtaProgress(manager, Integer.valueOf(WeatherSyncBleManager.getLastConfigMac(manager).substring(10, 14), 16));
            WeatherSyncBleManager.setReconnectCount(manager, Integer.valueOf(WeatherSyncBleManager.getLastConfigMac(manager).substring(14, 18), 16));
            WeatherSyncBleManager.setPendingAuthKey(manager, WeatherSyncBleManager.getLastConfigMac(manager).substring(18, 22));
            // Appended, not replaced, so frames with a command other than ffff build up one
            // payload that the next ffff frame decodes.
            this.config.getOtaBuffer().append(WeatherSyncBleManager.getLastConfigMac(manager).substring(22));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "OtaRecTotalLength：" + WeatherSyncBleManager.getRecTotalLength(manager));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "OtaRecValue：" + WeatherSyncBleManager.getDialCmd(manager));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "OtaRecCount：" + WeatherSyncBleManager.getAuthRetryCount(manager) + " OtaRecIndex:" + WeatherSyncBleManager.getReconnectCount(manager));
            LogUtils.info(WeatherSyncBleManager.getLogTag(), "OtaRecCmd：" + WeatherSyncBleManager.getPendingAuthKey(manager));
            // Keys are compared ignoring case, so the dispatch does not depend on the letter case
            // produced by the hex conversion.
            if (WeatherSyncBleManager.getDialCmd(manager).equalsIgnoreCase("ffff")) {
                String text;
                String chunk;
                String lastChunk;
                String content;
                int status;
                int value;
                int lastLen;
                // Negotiation reply: when no dial is in progress, values 1 and 11 mark one as
                // started and 10 and 12 are only reported, while other values are ignored; when a
                // dial is already in progress, any value clears the flag and reports
                // NegotiationEnd instead.
                if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("0052")) {
                    value = CommandPayloadBuilder.decodeStatusPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "negotiate：" + value);
                    if (!WeatherSyncBleManager.isDialInProgress(manager)) {
                        if (value == 1) {
                            WeatherSyncBleManager.setDialInProgress(manager, true);
                            if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                                WeatherSyncBleManager.getOtaCallback(manager).onSuccess("1");
                            }
                        } else if (value == 10) {
                            if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                                WeatherSyncBleManager.getOtaCallback(manager).onSuccess("10");
                            }
                        } else if (value == 11) {
                            WeatherSyncBleManager.setDialInProgress(manager, true);
                            if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                                WeatherSyncBleManager.getOtaCallback(manager).onSuccess("11");
                            }
                        } else if (value == 12 && WeatherSyncBleManager.getOtaCallback(manager) != null) {
                            WeatherSyncBleManager.getOtaCallback(manager).onSuccess("12");
                        }
                    } else {
                        WeatherSyncBleManager.setDialInProgress(manager, false);
                        if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                            WeatherSyncBleManager.getOtaCallback(manager).onDataProgress("NegotiationEnd", 0L, 0L, 0);
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("0003")) {
                    // The index the device sent in the header is kept as the MTU index before the
                    // flag payload is checked.
                    WeatherSyncBleManager.setMtuIndex(manager, Integer.valueOf(WeatherSyncBleManager.getReconnectCount(manager)));
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "OtaNotify OtaRecIndex:" + WeatherSyncBleManager.getReconnectCount(manager));
                    String flag = CommandPayloadBuilder.decodeFlagPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    // Resends happen only when the decoded flag is "01" and an OTA transfer is
                    // running; otherwise the frame has no effect beyond that stored index.
                    if (!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("01")) {
                        if (WeatherSyncBleManager.isOtaInProgress(manager)) {
                            if (WeatherSyncBleManager.getSendSequence(manager) < WeatherSyncBleManager.getSendIndex(manager)) {
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "DialSendIndex:" + WeatherSyncBleManager.getSendSequence(manager) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(manager));
                                // Packet offsets are (sequence-1) * replyCount; with replyCount
                                // 300, sequence 3 reads 300 bytes from offset 600.
                                value = (WeatherSyncBleManager.getSendSequence(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager);
                                chunk = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), value, WeatherSyncBleManager.getReplyCount(manager));
                                WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(manager), WeatherSyncBleManager.getSendSequence(manager), "8046", chunk);
                            } else if (WeatherSyncBleManager.getReconnectCount(manager) == WeatherSyncBleManager.getPacketIndex(manager)) {
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "DialSendIndex:" + WeatherSyncBleManager.getSendSequence(manager) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(manager));
                                // Length of the last packet: when the getTimestamp value (logged
                                // as the file length) fits within sendIndex full packets, the
                                // length is the remainder after sendIndex-1 packets, otherwise 0;
                                // e.g. length 1000, replyCount 300, sendIndex 4 gives 1000-1200 ≤
                                // 0, so 1000-900 = 100.
                                lastLen = WeatherSyncBleManager.getTimestamp(manager) - WeatherSyncBleManager.getSendIndex(manager) * WeatherSyncBleManager.getReplyCount(manager) <= 0L ? (int) (WeatherSyncBleManager.getTimestamp(manager) - ((WeatherSyncBleManager.getSendIndex(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager))) : 0;
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "lastLen:" + lastLen);
                                // This offset is taken from the header index the device asked for,
                                // not from the local send sequence.
                                value = (WeatherSyncBleManager.getReconnectCount(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager);
                                lastChunk = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), value, lastLen);
                                // Passing sendIndex as both total and index marks this as the
                                // final packet.
                                WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(manager), WeatherSyncBleManager.getSendIndex(manager), "8046", lastChunk);
                            }
                            LogUtils.info(WeatherSyncBleManager.getLogTag(), "DialSendIndex:" + WeatherSyncBleManager.getSendSequence(manager) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(manager));
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("0044")) {
                    // Start-of-transfer reply: value 1 starts sending when an OTA transfer is
                    // running, values 2, 3 and 10 report distinct failure codes, and any other
                    // value is ignored.
                    value = CommandPayloadBuilder.decodeCountPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "galleryResult:" + value);
                    if (value == 1) {
                        if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncCode(value);
                        }
                        WeatherSyncBleManager.setSyncing(true);
                        if (WeatherSyncBleManager.isOtaInProgress(manager)) {
                            // Room for the payload under the MTU after 31 bytes of overhead, e.g.
                            // MTU 247 gives 216.
                            WeatherSyncBleManager.setWeatherIndex(manager, this.config.getMtu() - 15 - 16);
                            // Packet count is the ceiling of length / replyCount: length 1000 with
                            // replyCount 300 gives 3 plus 1 = 4, while length 900 gives exactly 3.
                            if (WeatherSyncBleManager.getTimestamp(manager) % WeatherSyncBleManager.getReplyCount(manager) != 0L) {
                                WeatherSyncBleManager.setSendIndex(manager, (int) (WeatherSyncBleManager.getTimestamp(manager) / WeatherSyncBleManager.getReplyCount(manager)) + 1);
                            } else {
                                WeatherSyncBleManager.setSendIndex(manager, (int) (WeatherSyncBleManager.getTimestamp(manager) / WeatherSyncBleManager.getReplyCount(manager)));
                            }
                            LogUtils.info(WeatherSyncBleManager.getLogTag(), "fileDialLength:" + WeatherSyncBleManager.getTimestamp(manager) + " DialSendCount" + WeatherSyncBleManager.getSendIndex(manager));
                            WeatherSyncBleManager.setState2(manager, 1);
                            // A single-packet file is read whole at its full length; otherwise
                            // only the first replyCount bytes are read and the rest follow on each
                            // acknowledgement.
                            if (WeatherSyncBleManager.getSendIndex(manager) == 1) {
                                content = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), 0L, ((int) WeatherSyncBleManager.getTimestamp(manager)));
                            } else {
                                content = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), 0L, WeatherSyncBleManager.getReplyCount(manager));
                            }
                            WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(manager), WeatherSyncBleManager.getSendSequence(manager), "8046", content);
                        }
                    } else if (value == 2) {
                        if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("2", "设备电量过低");
                        }
                    } else if (value == 3) {
                        if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("3", "固件类型错误");
                        }
                    } else if (value == 10 && WeatherSyncBleManager.getDataCallback(manager) != null) {
                        WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("10", "其他未知错误");
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("0045")) {
                    // End-of-transfer reply; the state reset and notify re-enable below sit inside
                    // the data-callback null check, so they are skipped when no data callback is
                    // set.
                    value = CommandPayloadBuilder.decodeIndexPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "concludeResult:" + value);
                    if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                        // Value 1 reports both done and progress, values 2 and 10 report progress
                        // only, and any other value reports nothing but still resets state.
                        if (value == 1) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncDone(value);
                            WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, value);
                        } else if (value == 2 || value == 10) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, value);
                        }
                        WeatherSyncBleManager.setSyncing(false);
                        WeatherSyncBleManager.setLastSendTime(manager, 0L);
                        WeatherSyncBleManager.setSendIndex(manager, 0);
                        WeatherSyncBleManager.setState2(manager, 0);
                        WeatherSyncBleManager.setLastMac(manager, null);
                        WeatherSyncBleManager.setWeatherIndex(manager, 0);
                        WeatherSyncBleManager.enableDeviceNotify(manager, this.mac);
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("0046")) {
                    text = CommandPayloadBuilder.decodeTokenPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    // Per-packet acknowledgement: work is done only when the decoded token is "5A"
                    // (any case) and an OTA transfer is running.
                    if (!TextUtils.isEmpty(text) && text.equalsIgnoreCase("5A") && WeatherSyncBleManager.isOtaInProgress(manager)) {
                        if (WeatherSyncBleManager.getSendIndex(manager) > 1) {
                            // The sequence is advanced by one before it is compared with the
                            // packet count, so this acknowledgement selects the next packet to
                            // send.
                            WeatherSyncBleManager.setState2(manager, WeatherSyncBleManager.getSendSequence(manager) + 1);
                            LogUtils.info(WeatherSyncBleManager.getLogTag(), "DialSendIndex:" + WeatherSyncBleManager.getSendSequence(manager) + " DialSendCount:" + WeatherSyncBleManager.getSendIndex(manager));
                            if (WeatherSyncBleManager.getSendSequence(manager) < WeatherSyncBleManager.getSendIndex(manager)) {
                                value = (WeatherSyncBleManager.getSendSequence(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager);
                                chunk = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), value, WeatherSyncBleManager.getReplyCount(manager));
                                WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(manager), WeatherSyncBleManager.getSendSequence(manager), "8046", chunk);
                            } else if (WeatherSyncBleManager.getSendSequence(manager) == WeatherSyncBleManager.getSendIndex(manager)) {
                                // Same last-packet length rule as in the 0003 branch; e.g. length
                                // 1000, replyCount 300 and 4 packets leave 100 bytes.
                                lastLen = WeatherSyncBleManager.getTimestamp(manager) - WeatherSyncBleManager.getSendIndex(manager) * WeatherSyncBleManager.getReplyCount(manager) <= 0L ? (int) (WeatherSyncBleManager.getTimestamp(manager) - ((WeatherSyncBleManager.getSendIndex(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager))) : 0;
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "lastLen:" + lastLen);
                                value = (WeatherSyncBleManager.getSendSequence(manager) - 1) * WeatherSyncBleManager.getReplyCount(manager);
                                lastChunk = FileUtils.readFileBytes(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getCurrentMac(manager), value, lastLen);
                                WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", WeatherSyncBleManager.getSendIndex(manager), WeatherSyncBleManager.getSendIndex(manager), "8046", lastChunk);
                            } else if (WeatherSyncBleManager.getSendSequence(manager) > WeatherSyncBleManager.getSendIndex(manager)) {
                                content = CommandPayloadBuilder.encryptContent("A5", this.config.getSessionKey());
                                LogUtils.info(WeatherSyncBleManager.getLogTag(), "concludeDial:" + content);
                                WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", 1, 1, "8045", content);
                            }
                        } else {
                            // With only one packet there is no further data to send, so the first
                            // acknowledgement goes straight to the conclude command.
                            content = CommandPayloadBuilder.encryptContent("A5", this.config.getSessionKey());
                            WeatherSyncBleManager.forwardSendEncoded(manager, this.config.getMac(), "ffff", 1, 1, "8045", content);
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A052")) {
                    WeatherSyncBleManager.consultContentByKey(manager, this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A040")) {
                    // Status 1 reports success, 2 and 10 report failure with that code, and any
                    // other status is ignored.
                    status = CommandPayloadBuilder.decodeStatusPayload(this.config.getOtaBuffer().toString(), this.config.getSessionKey());
                    if (status == 1) {
                        if (WeatherSyncBleManager.getCallback(manager) != null) {
                            WeatherSyncBleManager.getCallback(manager).onSuccess("1");
                        }
                    } else if (status == 2) {
                        if (WeatherSyncBleManager.getCallback(manager) != null) {
                            WeatherSyncBleManager.getCallback(manager).onFailure("2", "");
                        }
                    } else if (status == 10 && WeatherSyncBleManager.getCallback(manager) != null) {
                        WeatherSyncBleManager.getCallback(manager).onFailure("10", "");
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A042")) {
                    // Segment size starts at MTU minus 20 and is doubled below for multi-segment
                    // sends, e.g. MTU 100 gives 80 and then 160 characters.
                    WeatherSyncBleManager.setPendingFlagA(manager, this.config.getMtu() - 15 - 5);
                    status = WeatherSyncBleManager.handleEpoSegmentResult(manager, this.config.getOtaBuffer().toString(), "updating");
                    // With a single segment, the whole contact chunk goes out in one frame
                    // numbered 1 of 1.
                    if (WeatherSyncBleManager.getRetryCount(manager) == 1) {
                        WeatherSyncBleManager.setDialData(manager, WeatherSyncBleManager.getContactChunk(manager));
                        WeatherSyncBleManager.setPendingQuickReplyMac(manager, HealthDataParser.packFrame("ffff", 1, 1, "9042", WeatherSyncBleManager.getDialDeviceMac(manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(manager))));
                        WeatherSyncBleManager.forwardSendDial(manager, this.mac, WeatherSyncBleManager.getSppMac(manager));
                    } else {
                        WeatherSyncBleManager.setPendingFlagA(manager, WeatherSyncBleManager.getPendingFlagA(manager) * 2);
                        int i = 1;
                        while (i <= WeatherSyncBleManager.getRetryCount(manager)) {
                            // The segments are sent on the notification thread, with a 30 ms pause
                            // per segment and an extra 10 ms after every fifth; an interruption
                            // during a sleep reaches the outer catch and is reported as -6.
                            Thread.sleep(30L);
                            if (i < WeatherSyncBleManager.getRetryCount(manager)) {
                                WeatherSyncBleManager.setDialData(manager, WeatherSyncBleManager.getContactChunk(manager).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(manager), WeatherSyncBleManager.getPendingFlagA(manager) * i));
                                Log.d(WeatherSyncBleManager.getLogTag(), "9042 OtaSppCount:" + WeatherSyncBleManager.getRetryCount(manager) + " i:" + i);
                                WeatherSyncBleManager.setPendingQuickReplyMac(manager, HealthDataParser.packFrame("ffff", WeatherSyncBleManager.getRetryCount(manager), i, "9042", WeatherSyncBleManager.getDialDeviceMac(manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(manager))));
                                WeatherSyncBleManager.forwardSendDial(manager, this.mac, WeatherSyncBleManager.getSppMac(manager));
                                if (i % 5 == 0) {
                                    Thread.sleep(10L);
                                }
                            } else if (i == WeatherSyncBleManager.getRetryCount(manager)) {
                                // The final slice ends at status*2; with retry count 3, segment
                                // size 160 and status 200 it covers characters 320 to 400.
                                WeatherSyncBleManager.setDialData(manager, WeatherSyncBleManager.getContactChunk(manager).substring((i - 1) * WeatherSyncBleManager.getPendingFlagA(manager), status * 2));
                                WeatherSyncBleManager.setPendingQuickReplyMac(manager, HealthDataParser.packFrame("ffff", WeatherSyncBleManager.getRetryCount(manager), WeatherSyncBleManager.getRetryCount(manager), "9042", WeatherSyncBleManager.getDialDeviceMac(manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(manager))));
                                WeatherSyncBleManager.forwardSendDial(manager, this.mac, WeatherSyncBleManager.getSppMac(manager));
                            }
                            ++i;
                        }
                    }
                    // The buffer is also cleared after the dispatch, so the payload is emptied
                    // twice on this path.
                    this.config.getOtaBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A041")) {
                    // The acknowledgement frame is built and sent before the status payload is
                    // decoded, so the device is answered even if the decode later throws.
                    text = CommandPayloadBuilder.buildA5CrcPayloadDefault(WeatherSyncBleManager.getCurrentConfig(manager).getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "sppUpdateLoad:" + text);
                    content = HealthDataParser.packFrame("ffff", 1, 1, "9041", text);
                    status = CommandPayloadBuilder.decodeStatusPayload(this.config.getOtaBuffer().toString(), WeatherSyncBleManager.getCurrentConfig(manager).getSessionKey());
                    WeatherSyncBleManager.forwardSendDial(manager, this.mac, content);
                    // Every status value, including values other than 1, 2 and 10, reaches the
                    // same onProgress("updated", 0, status) call.
                    if (status == 1) {
                        if (WeatherSyncBleManager.getCallback(manager) != null) {
                            WeatherSyncBleManager.getCallback(manager).onProgress("updated", 0L, status);
                        }
                    } else if (status != 2) {
                        if (status != 10) {
                            if (WeatherSyncBleManager.getCallback(manager) != null) {
                                WeatherSyncBleManager.getCallback(manager).onProgress("updated", 0L, status);
                            }
                        } else if (WeatherSyncBleManager.getCallback(manager) != null) {
                            WeatherSyncBleManager.getCallback(manager).onProgress("updated", 0L, status);
                        }
                    } else if (WeatherSyncBleManager.getCallback(manager) != null) {
                        WeatherSyncBleManager.getCallback(manager).onProgress("updated", 0L, status);
                    }
                    WeatherSyncBleManager.enableDeviceNotify(manager, this.mac);
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A043")) {
                    text = CommandPayloadBuilder.decodeTokenPayload(this.config.getOtaBuffer().toString(), WeatherSyncBleManager.getCurrentConfig(manager).getSessionKey());
                    Log.d(WeatherSyncBleManager.getLogTag(), "ota A043 ");
                    // The token is compared case-sensitively here, unlike the other branches; a
                    // match ends the OTA run, reports result 2 and disconnects the SPP service.
                    if (!TextUtils.isEmpty(text) && text.equals("5A")) {
                        WeatherSyncBleManager.setOtaRunning(manager, false);
                        if (WeatherSyncBleManager.getCallback(manager) != null) {
                            WeatherSyncBleManager.getCallback(manager).onResult(2);
                        }
                        manager.disconnectSppService();
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A064")) {
                    // Same segment sizing as the A042 branch, but frames go through
                    // forwardSendHex, and multi-segment sends run off this thread.
                    WeatherSyncBleManager.setPendingFlagA(manager, this.config.getMtu() - 15 - 5);
                    status = WeatherSyncBleManager.handleEpoSegmentResult(manager, this.config.getOtaBuffer().toString(), "dialing");
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "OAT notify SPP:" + status);
                    if (WeatherSyncBleManager.getRetryCount(manager) == 1) {
                        WeatherSyncBleManager.setDialData(manager, WeatherSyncBleManager.getContactChunk(manager));
                        WeatherSyncBleManager.setPendingQuickReplyMac(manager, HealthDataParser.packFrame("ffff", 1, 1, "9064", WeatherSyncBleManager.getDialDeviceMac(manager) + Crc32Hex.crc32Hex(WeatherSyncBleManager.getDialDeviceMac(manager))));
                        WeatherSyncBleManager.forwardSendHex(manager, this.mac, WeatherSyncBleManager.getSppMac(manager));
                    } else {
                        WeatherSyncBleManager.setPendingFlagA(manager, WeatherSyncBleManager.getPendingFlagA(manager) * 2);
                        // The writer is started before the task is submitted, and the future is
                        // kept in connectFuture so that cancellation inside DialSendTask can stop
                        // it.
                        WeatherSyncBleManager.startDialWriter(manager, "1");
                        try {
                            WeatherSyncBleManager.connectFuture = WeatherSyncBleManager.dialExecutor.submit(new DialSendTask(this, status));
                        } catch (Exception e) {
                            // A failed submission, such as a shut-down or missing executor, is
                            // only logged, leaving the transfer unstarted and no callback
                            // notified.
                            LogUtils.error(WeatherSyncBleManager.getLogTag(), "sppDialog error:" + e.getMessage());
                        }
                    }
                } else if (WeatherSyncBleManager.getPendingAuthKey(manager).equalsIgnoreCase("A065") && WeatherSyncBleManager.getDataCallback(manager) != null) {
                    text = CommandPayloadBuilder.buildA5CrcPayloadDefault(WeatherSyncBleManager.getCurrentConfig(manager).getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "epoUpdateLoad:" + text);
                    WeatherSyncBleManager.forwardSendHex(manager, this.mac, HealthDataParser.packFrame("ffff", 1, 1, "9065", text));
                    // Every status reaches onSyncProgress("dialed", 0, 0, status), and status 1
                    // additionally reports onSyncDone.
                    status = CommandPayloadBuilder.decodeStatusPayload(this.config.getOtaBuffer().toString(), WeatherSyncBleManager.getCurrentConfig(manager).getSessionKey());
                    LogUtils.info(WeatherSyncBleManager.getLogTag(), "epoUpdatedContent:" + status);
                    if (status == 1) {
                        WeatherSyncBleManager.getDataCallback(manager).onSyncDone(status);
                        WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, status);
                    } else if (status != 2) {
                        if (status != 10) {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, status);
                        } else {
                            WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, status);
                        }
                    } else {
                        WeatherSyncBleManager.getDataCallback(manager).onSyncProgress("dialed", 0L, 0L, status);
                    }
                    // Same session reset as the 0045 branch, followed by re-enabling notify on the
                    // device.
                    WeatherSyncBleManager.setSyncing(false);
                    WeatherSyncBleManager.setLastSendTime(manager, 0L);
                    WeatherSyncBleManager.setSendIndex(manager, 0);
                    WeatherSyncBleManager.setState2(manager, 0);
                    WeatherSyncBleManager.setLastMac(manager, null);
                    WeatherSyncBleManager.setWeatherIndex(manager, 0);
                    WeatherSyncBleManager.enableDeviceNotify(manager, this.mac);
                }
                // Cleared after every ffff frame, whichever key matched, so the next message
                // starts from an empty payload.
                this.config.getOtaBuffer().setLength(0);
            }
        } catch(Exception e) {
            // Any parsing or sending error discards the partial payload and reports -6 to both the
            // command handler and the data callback, where they are set.
            this.config.getOtaBuffer().setLength(0);
            if(WeatherSyncBleManager.getCmdHandler(manager) != null) {
                WeatherSyncBleManager.getCmdHandler(manager).onConnectFailed("-6", "数据解析失败");
            }

            if(WeatherSyncBleManager.getDataCallback(manager) != null) {
                WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("-6", "数据解析失败");
            }

            e.printStackTrace();
        }
    }
}
