/*
 * Takes each notification a watch sends on one device's channel, splits the frame header into
 * fields held by WeatherSyncBleManager, and appends the payload to the device config's string
 * buffer. It then routes the frame on two header codes, read through getBindMac and getRemindKey.
 * The first picks a command group such as "ffff", "005a" or "0056", and the second picks the
 * branch within that group. Each branch decodes the payload with a CommandPayloadBuilder method,
 * keyed by config.getK1() or the session key, and passes the result to a callback, to the
 * manager's handler as a Message, or back to the watch through sendSppPackage. Replies that span
 * several frames are gathered in manager-owned buffers until the sent-frame counter equals the
 * frame count. The config buffer is cleared after every frame, and any exception clears the shared
 * buffers and reports failure "-6" to every registered callback.
 */
package com.taltato.library.ble.manager;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import callback.NotifyCallback;

import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.bean.NotifyR2Data;
import com.taltato.library.ble.service.BleStatusService;
import com.taltato.library.ble.utils.MediaKeyController;
import com.taltato.library.ble.utils.ParserConstants;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.ble.utils.VibrationController;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.AlarmClockConfig;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.JsonUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.library.utils.SessionKeyUtils;

import app.ble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

import app.ble.callback.BleDataCallback;
import app.ble.callback.GattCallback;

import result.ResultCallback;

/**
 * Notify listener bound to one device. Its three fields are fixed at construction, and all mutable
 * protocol state (header fields, multi-frame buffers, pending callbacks, the timer and handler)
 * lives in the manager and is reached through its static accessors. Two instances for different
 * devices would therefore share the same header fields and reassembly buffers, because those are
 * read through the one manager, not through this object.
 */
class DeviceWeatherSync extends NotifyCallback {
    /**
     * Source of every callback, buffer, handler and header field used below. The static accessors
     * take it as their first argument, and instance members such as timeCallback and dialCount are
     * touched directly.
     */
    final WeatherSyncBleManager manager;
    /**
     * Per-device binding data. Its string buffer holds the payload of the frame being handled,
     * getK1() keys the decoding of the binding steps, and getSessionKey() keys almost every later
     * reply.
     */
    final BindConfig config;
    /**
     * Address passed to sendSppPackage and the other send helpers for replies, copied into
     * NotifyR2Data, and lowercased when the config is stored or saved.
     */
    final String mac;

    /**
     * mac is kept as given. Where it keys WeatherSyncBleManager.bindConfigs it is lowercased first, so
     * lookups in that map must lowercase too.
     */
    DeviceWeatherSync(final WeatherSyncBleManager manager, final BindConfig config, final String mac) {
        this.manager = manager;
        this.config = config;
        this.mac = mac;
    }

    /**
     * Entry point for every notification on this channel. The whole body sits in one try, so a
     * short frame, a bad hex digit, a null decode result or a missing array element anywhere in
     * the dispatch ends in the catch block. That block clears the shared buffers and reports "-6"
     * instead of letting the exception reach the caller.
     */
    @Override
    public void onCharacteristicChanged(byte[] data) {
        try {
            // Frame header fields; the payload starts at hex offset 22
            WeatherSyncBleManager.setPendingSessionKey(manager, ByteUtils.bytesToHex(data, false));
            // Hex chars 2 to 6 (bytes 1 and 2 of the frame) are stored unparsed as four hex chars,
            // the same form as the group codes compared below.
            WeatherSyncBleManager.setPendingKeyData(manager, WeatherSyncBleManager.getPendingCmd(manager).substring(2, 6));
            // Hex chars 6 to 10 (bytes 3 and 4) are kept as a four-char hex string.
            WeatherSyncBleManager.setPendingContactData(manager, WeatherSyncBleManager.getPendingCmd(manager).substring(6, 10));
            // Hex chars 10 to 14 are parsed base 16 as the send index, so "0003" gives 3 and
            // "000A" gives 10. A non-hex char throws NumberFormatException into the catch block.
            WeatherSyncBleManager.setWeatherSendIndex(manager, Integer.valueOf(WeatherSyncBleManager.getPendingCmd(manager).substring(10, 14), 16));
            // Hex chars 14 to 18 are parsed base 16 as the send count. For a reply split over two
            // frames, "0002" gives 2.
            WeatherSyncBleManager.setWeatherSendCount(manager, Integer.valueOf(WeatherSyncBleManager.getPendingCmd(manager).substring(14, 18), 16));
            // Hex chars 18 to 22 are kept as text. Everything from char 22 on is payload.
            WeatherSyncBleManager.setLastHexMsg(manager, WeatherSyncBleManager.getPendingCmd(manager).substring(18, 22));
            // The payload is appended, not assigned. Every path below clears this buffer before
            // returning, so it normally holds only the current frame's payload when a branch reads
            // it. Multi-frame replies are joined in the manager's own buffers instead.
            config.getStringBuffer().append(WeatherSyncBleManager.getPendingCmd(manager).substring(22));
            LogUtils.d(WeatherSyncBleManager.getLogTag(), "RecValue：" + WeatherSyncBleManager.getBindMac(manager) + " RecCmd:" + WeatherSyncBleManager.getRemindKey(manager) + " RecCount:" + WeatherSyncBleManager.getFrameCount(manager) + " RecIndex:" + WeatherSyncBleManager.getSentFrames(manager));
            LogUtils.d(WeatherSyncBleManager.getLogTag(), "RecDataHex：" + WeatherSyncBleManager.getPendingCmd(manager));
            // First-level dispatch. "ffff" carries the binding steps and the single-key commands.
            // The following else-ifs handle one group each. Group codes other than "0060" and
            // "0061" enter the long nested chain, where unknown codes match nothing and only have
            // the buffer cleared at the end. Only "0060" and "0061" reach the final else.
            if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("ffff")) {
                // Read with no key at all, since decodeUnkeyedArrayPayload takes only the payload.
                // Elements 0 and 1 go into NotifyR2Data together with this device's mac. The
                // object is serialized to JSON and passed to the alarm callback's onBindError. A
                // result with fewer than two elements throws into the catch block.
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0048")) {
                    final String[] commonContent = CommandPayloadBuilder.decodeUnkeyedArrayPayload(config.getStringBuffer().toString());
                    if (WeatherSyncBleManager.getAlarmCallback(manager) != null) {
                        final NotifyR2Data r2Data = new NotifyR2Data();
                        r2Data.setMac(mac);
                        r2Data.setR2(commonContent[0]);
                        r2Data.setR2Sign(commonContent[1]);
                        Log.d(WeatherSyncBleManager.getLogTag(), "0048 R2:" + commonContent[0] + ",R2SIGN:" + commonContent[1]);
                        WeatherSyncBleManager.getAlarmCallback(manager).onBindError(JsonUtils.toJson(r2Data));
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0049")) {
                    // Decoded with config.getK1(), as is "004c" below. The session key that later
                    // commands use is set in the "004c" branch, so these binding replies cannot
                    // depend on it.
                    final String[] commonContent = CommandPayloadBuilder.decodeSplitPayload(config.getStringBuffer().toString(), config.getK1());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "commonContent btContent:" + JsonUtils.toJson(commonContent));
                    // A null decode result skips the status check and reports failure "11" through
                    // the else branch further down, the same code as an unknown status.
                    if (commonContent != null) {
                        Log.d(WeatherSyncBleManager.getLogTag(), "======> 走：" + commonContent[0]);
                        // The first decoded element is the watch's binding answer. "5A" reports
                        // success and schedules the next step, "01" reports failure code "12", and
                        // any other value reports failure code "11".
                        if (commonContent[0].equalsIgnoreCase("5A")) {
                            if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                                WeatherSyncBleManager.getBindCallback(manager).success("true");
                            }
                            // The follow-up connect work runs 4000 ms after the success callback
                            // on the manager's handler. DelayedBtConnectTask gets this listener
                            // and the decoded array, so it can reach the same manager and config.
                            WeatherSyncBleManager.getHandler(manager).postDelayed(new DelayedBtConnectTask(this, commonContent), 4000);
                        } else if (commonContent[0].equalsIgnoreCase("01")) {
                            if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                                WeatherSyncBleManager.getBindCallback(manager).onFailure("12", "用户不同意绑定");
                            }
                        } else {
                            if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                                WeatherSyncBleManager.getBindCallback(manager).onFailure("11", "加解密出错");
                            }
                        }
                    } else {
                        if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                            WeatherSyncBleManager.getBindCallback(manager).onFailure("11", "加解密出错");
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A061")) {
                    WeatherSyncBleManager.setReconnecting(manager, true);
                    WeatherSyncBleManager.isRunning = true;
                    String btContent = config.getStringBuffer().toString();
                    Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged:btContent:" + btContent);
                    // The payload is read as hex-encoded ASCII. Only the exact text "restar",
                    // ignoring case, gives code "13". An empty buffer or any other text gives
                    // "11".
                    if (!TextUtils.isEmpty(btContent) && ByteUtils.hexToAscii(btContent).equalsIgnoreCase("restar")) {
                        if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                            WeatherSyncBleManager.getBindCallback(manager).onFailure("13", "加解密出错");
                        }
                    } else {
                        if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                            WeatherSyncBleManager.getBindCallback(manager).onFailure("11", "加解密出错");
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("004c")) {
                    // Binding step that creates the session key. The value decoded with K1 is kept
                    // as random3, and the session key is built from random3 and K1 by
                    // SessionKeyUtils.md5Prefix. Both are stored on the config before the config
                    // is put into the shared bindConfigs map and persisted.
                    String commonContent = CommandPayloadBuilder.decodeWithKey(config.getStringBuffer().toString(), config.getK1());
                    if (!TextUtils.isEmpty(commonContent)) {
                        String sessionKey = SessionKeyUtils.md5Prefix(commonContent, config.getK1());
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "random3:" + commonContent + " sessionKey:" + AddressUtils.formatAddress(sessionKey));
                        config.setRandom3(commonContent);
                        config.setSessionKey(sessionKey);
                        // Publishing the config here, after random3 and the session key are set,
                        // means later lookups of this device in bindConfigs already see the key
                        // needed for the session-key branches.
                        WeatherSyncBleManager.bindConfigs.put(mac.toLowerCase(), config);
                        // K1 and the new session key are saved under the lowercased mac, matching
                        // the bindConfigs key.
                        manager.saveDeviceConfig2(mac.toLowerCase(), config.getK1(), sessionKey);
                        if (WeatherSyncBleManager.getKeyCallback(manager) != null) {
                            // The key callback hears "SendAuth" with the lowercased mac and the
                            // config's pid only after the config is stored and saved.
                            WeatherSyncBleManager.getKeyCallback(manager).onPairResult("SendAuth", true, mac.toLowerCase(), config.getPid());
                        }
                    } else {
                        // An empty decode result ends binding at this step. The key callback's
                        // onAddressResult gets code "4", and nothing is stored or saved.
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "random3 is null");
                        if (WeatherSyncBleManager.getKeyCallback(manager) != null) {
                            WeatherSyncBleManager.getKeyCallback(manager).onAddressResult("4", "随机数为空");
                        }
                    }

                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0004")) {
                    // Only the exact status "5A", ignoring case, counts as success. An empty
                    // result or any other value is just logged, and no callback hears about it.
                    String commonContent = CommandPayloadBuilder.decryptRawPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "commonContent:" + commonContent);
                    if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("5A")) {
                        // the answer goes to the command that sent the 8004, or to the connect flow when the watch asked (A082)
                        BleDataCallback asked = manager.timeCallback;
                        // The field is cleared before the callback runs, so each answer is
                        // delivered once. A later 0004 with no new command pending then goes to
                        // the auth-result callback instead.
                        manager.timeCallback = null;
                        if (asked != null) {
                            asked.onDataCode(1);
                        } else if (WeatherSyncBleManager.getAuthResultCallback(manager) != null) {
                            // The connect flow is told "syncTime" with the mac stored in the
                            // config, not with the mac field of this listener.
                            WeatherSyncBleManager.getAuthResultCallback(manager).onScanResult("syncTime", config.getMac());
                        }
                    } else {
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "cmd_con_query_rec");
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A082")) {
                    // the watch asked: its 0004 goes to the connect flow, not to a command whose 8004 the link lost
                    manager.timeCallback = null;
                    // The phone answers with its time for this device and config. Because
                    // timeCallback was just cleared, the watch's 0004 reply reaches the
                    // connect-flow branch above.
                    WeatherSyncBleManager.sendTimeSyncFor(manager, mac, config);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A057")) {
                    // An empty buffer, or an empty decode result, reports nothing.
                    String btContent = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(btContent)) {
                        String commonContent = CommandPayloadBuilder.decodeNamePayload(btContent, config.getSessionKey());
                        if (!TextUtils.isEmpty(commonContent)) {
                            // The decoded string is split at hex char 8. The first four bytes are
                            // the timestamp and the rest is the heart-rate value. A result shorter
                            // than 8 chars throws into the catch block.
                            String replayTimestamp = commonContent.substring(0, 8);
                            String replayHr = commonContent.substring(8);
                            //时间戳
                            long timestamp = ByteUtils.bytesToLong(HexUtils.reverseHexBytes(replayTimestamp));
                            //心率值
                            long heartRate = ByteUtils.bytesToLong(HexUtils.reverseHexBytes(replayHr));
                            // A sample is passed on only if its timestamp lies strictly between
                            // ParserConstants.START_TIMESTAMP and END_TIMESTAMP and its heart rate
                            // is 1 to 254. A value of 0 or 255 is dropped without a callback.
                            if (timestamp > ParserConstants.START_TIMESTAMP && timestamp < ParserConstants.END_TIMESTAMP && heartRate > 0 && heartRate < 255) {
                                GattCallback listener = WeatherSyncBleManager.connectCallback;
                                if (listener != null) {
                                    // The listener gets the whole decoded string, not the parsed
                                    // numbers, so it must split timestamp and value itself.
                                    listener.onGattRecord("currentHeart", "", "", "", "", commonContent);
                                }
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a079")) {
                    // The reply is handed to the manager's handler as message 23. The first two
                    // hex chars (one leading byte) are dropped, and the message is sent after 100
                    // ms so handling leaves this notify callback.
                    final String btContent = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(btContent)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "vitalityStr:" + btContent);
                        final String vitalityStr = CommandPayloadBuilder.decodeBodyPayload(btContent, config.getSessionKey());
                        Message vitalityMsg = new Message();
                        vitalityMsg.what = 23;
                        vitalityMsg.obj = vitalityStr.substring(2);
                        WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(vitalityMsg, 100);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0005")) {
                    // Upload status. "01" reports array code 1. "02" reports the "endUpload"
                    // result with an empty array and then code 2, in that order. Other non-empty
                    // values are ignored, and an empty decode reports failure "1".
                    final String btContent = config.getStringBuffer().toString();
                    final String commonContent = CommandPayloadBuilder.decryptRawPayload(btContent, config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "commonContent:" + commonContent);
                    if (!TextUtils.isEmpty(commonContent)) {
                        if (commonContent.equalsIgnoreCase("01")) {
                            if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
                                WeatherSyncBleManager.getNotifyCallback(manager).onArrayCode(1);
                            }
                        } else if (commonContent.equalsIgnoreCase("02")) {
                            if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
                                WeatherSyncBleManager.getNotifyCallback(manager).onArrayResult("endUpload", "", new String[0]);
                                WeatherSyncBleManager.getNotifyCallback(manager).onArrayCode(2);
                            }
                        }
                    } else {
                        if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
                            WeatherSyncBleManager.getNotifyCallback(manager).onArrayFailure("1", "查询设备未上传数据失败");
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A06E")) {
                    // Decodes only the current frame's payload, the slice from char 22 of the
                    // pending command, rather than the config buffer. The result is the same text
                    // that was appended to the buffer above.
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "收到手表消息 Receive Notify Reply, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    final String decryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "notify reply decryData:" + decryData);
                    // At least 6 hex chars (3 bytes) are required. Returning here leaves the
                    // method before the final buffer reset below the if-chain, so the buffer is
                    // cleared first.
                    if (TextUtils.isEmpty(decryData) || decryData.length() < 6) {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "invalid response:" + decryData);
                        config.getStringBuffer().setLength(0);
                        return;
                    }
                    // A reply of 6 or more hex chars goes to the manager, together with this
                    // config, to continue the configuration exchange.
                    WeatherSyncBleManager.sendConfigData(manager, config, decryData);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A071")) {
                    // The decrypted payload of the current frame goes to onReceiveCycleConfig with
                    // no length check here, so that method receives empty or short results as they
                    // are.
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "Receive CycleConfig, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    final String decryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "CycleConfig decryData:" + decryData);
                    manager.onReceiveCycleConfig(decryData);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A089")) {
                    // Same pattern for the mark-records reply: the frame payload is decrypted with
                    // the session key and handed to processDecryptedData unchecked.
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "Receive MarkRecords, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    final String decryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "MarkRecords decryData:" + decryData);
                    WeatherSyncBleManager.processDecryptedData(manager, decryData);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a055")) {
                    // Decrypted dial-id reply goes straight to onReceiveDialIdsResp.
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "Receive onReceiveDialResp, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    final String decryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "onReceiveDialResp decryData:" + decryData);
                    manager.onReceiveDialIdsResp(decryData);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a075")) {
                    // Decrypted dial command configuration goes straight to
                    // onReceiveDialCommandConfig.
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "Receive DialCommandConfig, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    final String decryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "DialCommandConfig decryData:" + decryData);
                    manager.onReceiveDialCommandConfig(decryData);
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A073")) {
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "receive quick reply, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    String mReplyDecryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "reply decryData:" + mReplyDecryData);
                    // At least one status byte is needed. As above, the early return skips the
                    // reset at the end of the try, so the config string buffer is cleared first.
                    if (TextUtils.isEmpty(mReplyDecryData) || mReplyDecryData.length() < 2) {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "invalid response:" + mReplyDecryData);
                        config.getStringBuffer().setLength(0);
                        return;
                    }
                    // The first byte is a status. "00" means the watch asks for the phone's quick
                    // replies, which sendQuickReplyFor sends for this device. "01" means data
                    // follows in the rest of the frame. Any other status is only logged.
                    if (mReplyDecryData.substring(0, 2).equals("00")) {
                        WeatherSyncBleManager.sendQuickReplyFor(manager, mac, config);
                    } else if (mReplyDecryData.substring(0, 2).equals("01")) {
                        // Each "01" frame adds its data, without the status byte, to the manager's
                        // city log. The reply is complete when the sent-frame counter equals the
                        // frame count. With a count of 3, frames 1 and 2 only append, and frame 3
                        // appends and posts.
                        WeatherSyncBleManager.getCityLog(manager).append(mReplyDecryData.substring(2));
                        if (WeatherSyncBleManager.getSentFrames(manager) == WeatherSyncBleManager.getFrameCount(manager)) {
                            LogUtils.d(WeatherSyncBleManager.getLogTag(), "all reply data:" + WeatherSyncBleManager.getCityLog(manager).toString());
                            Message queryMsg = new Message();
                            queryMsg.what = 13;
                            // The joined text is copied into the message before the log is
                            // cleared, so clearing does not empty what message 13 carries. The log
                            // then starts empty for the next reply.
                            queryMsg.obj = WeatherSyncBleManager.getCityLog(manager).toString();
                            WeatherSyncBleManager.getCityLog(manager).setLength(0);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(queryMsg, 100);
                        }
                    } else {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "receive invalid response:" + mReplyDecryData);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a06d")) {
                    String eFingerStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(eFingerStr)) {
                        // A decoded "00" settles the pending request stored under "906d00" and
                        // removes it. The callback gets the undecoded buffer text, not the decoded
                        // bytes.
                        String quickCardDataByte = CommandPayloadBuilder.decodeBodyPayload(eFingerStr, config.getSessionKey());
                        Log.e(WeatherSyncBleManager.getLogTag(), "quickCardData:" + eFingerStr + "   quickCardDataByte:" + quickCardDataByte);
                        if (quickCardDataByte.equals("00")) {
                            ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).get("906d00");
                            if (param != null) {
                                param.onSuccess(eFingerStr);
                                WeatherSyncBleManager.getPendingCallbacks(manager).remove("906d00");
                            }
                        } else {
                            // Any other reply goes to the handler as message 18 without its first
                            // byte, after 100 ms. A decode result shorter than two chars throws
                            // into the catch block.
                            Message eFingerMsg = new Message();
                            eFingerMsg.what = 18;
                            eFingerMsg.obj = quickCardDataByte.substring(2);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(eFingerMsg, 100);
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a076")) {
                    String speakStopStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(speakStopStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "sportLinkData:" + speakStopStr);
                        // The full decoded status, including its first byte, goes to the handler
                        // as message 22.
                        final String speakStopStatus = CommandPayloadBuilder.decodeBodyPayload(speakStopStr, config.getSessionKey());
                        Message speakStopMsg = new Message();
                        speakStopMsg.what = 22;
                        speakStopMsg.obj = speakStopStatus;
                        WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(speakStopMsg, 100);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a078")) {
                    String speakStopStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(speakStopStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "sportLinkDataMsg:" + speakStopStr);
                        final String speakStopStatus = CommandPayloadBuilder.decodeBodyPayload(speakStopStr, config.getSessionKey());
                        // The status log is seeded with the config's mac only while it is empty,
                        // so repeated a078 frames do not add the mac again. The catch block is one
                        // of the places that clears this log.
                        if (WeatherSyncBleManager.getStatusLog(manager).toString().length() == 0) {
                            WeatherSyncBleManager.getStatusLog(manager).append(config.getMac());
                        }
                        Message speakStopMsg = new Message();
                        // Message 21 carries the whole decoded status, like a076 does with 22.
                        speakStopMsg.what = 21;
                        speakStopMsg.obj = speakStopStatus;
                        WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(speakStopMsg, 100);
                    }

                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a072")) {
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "cmd_task_reminder_get reply, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    // Decodes the current frame's payload only. A result shorter than two hex
                    // chars has no status byte, so it is rejected after the config buffer is
                    // cleared, as the loop's normal end would do.
                    String mReplyDecryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "reply decryData:" + mReplyDecryData);
                    if (TextUtils.isEmpty(mReplyDecryData) || mReplyDecryData.length() < 2) {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "invalid response:" + mReplyDecryData);
                        config.getStringBuffer().setLength(0);
                        return;
                    }
                    // "00" asks the phone to send its task reminders, which dispatchTaskReminder
                    // does for this device.
                    if (mReplyDecryData.substring(0, 2).equals("00")) {
                        WeatherSyncBleManager.dispatchTaskReminder(manager, mac, config);
                    } else if (mReplyDecryData.substring(0, 2).equals("01")) {
                        // Statuses "01" and "02" both collect into the same task buffer and finish
                        // on the frame where the counters match. They differ only in the message
                        // code posted: 15 for "01", 26 for "02". A reply that mixed both statuses
                        // over several frames would be posted under the code of its last frame.
                        WeatherSyncBleManager.getTaskBuffer(manager).append(mReplyDecryData.substring(2));
                        Log.d(WeatherSyncBleManager.getLogTag(), "===>currentRecIndex:" + WeatherSyncBleManager.getSentFrames(manager));
                        if (WeatherSyncBleManager.getSentFrames(manager) == WeatherSyncBleManager.getFrameCount(manager)) {
                            LogUtils.d(WeatherSyncBleManager.getLogTag(), "all reply data:" + WeatherSyncBleManager.getTaskBuffer(manager).toString());
                            Message queryMsg = new Message();
                            queryMsg.what = 15;
                            // The text is copied into the message before the buffer is cleared, as
                            // in the quick-reply branch.
                            queryMsg.obj = WeatherSyncBleManager.getTaskBuffer(manager).toString();
                            WeatherSyncBleManager.getTaskBuffer(manager).setLength(0);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(queryMsg, 100);
                        }
                    } else if (mReplyDecryData.substring(0, 2).equals("02")) {
                        WeatherSyncBleManager.getTaskBuffer(manager).append(mReplyDecryData.substring(2));
                        Log.d(WeatherSyncBleManager.getLogTag(), "===>currentRecIndex:" + WeatherSyncBleManager.getSentFrames(manager));
                        if (WeatherSyncBleManager.getSentFrames(manager) == WeatherSyncBleManager.getFrameCount(manager)) {
                            LogUtils.d(WeatherSyncBleManager.getLogTag(), "all reply data:" + WeatherSyncBleManager.getTaskBuffer(manager).toString());
                            Message queryMsg = new Message();
                            queryMsg.what = 26;
                            queryMsg.obj = WeatherSyncBleManager.getTaskBuffer(manager).toString();
                            WeatherSyncBleManager.getTaskBuffer(manager).setLength(0);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(queryMsg, 100);
                        }
                    } else {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "receive invalid response:" + mReplyDecryData);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A074")) {
                    // Reads the whole config buffer, decrypts it and logs it. A null result throws
                    // on equals and goes to the catch block.
                    final String timeZoneDataByte = CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "decry Data :" + timeZoneDataByte);
                    // A bare "00" answers a set request. The callback stored under "907401" gets
                    // true and is removed, so a second "00" finds nothing to call.
                    if (timeZoneDataByte.equals("00")) {
                        ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).get("907401");
                        if (param != null) {
                            param.onSuccess(true);
                            WeatherSyncBleManager.getPendingCallbacks(manager).remove("907401");
                        }
                    } else {
                        // A read reply needs more than 4 hex chars with status "01". The two bytes
                        // after the status are joined in swapped order before conversion. For
                        // "013412" the string passed to hexToReversedInt is "1234". The result
                        // settles and removes the "907400" request.
                        if (timeZoneDataByte.length() > 4) {
                            if (timeZoneDataByte.substring(0, 2).equals("01")) {
                                ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).get("907400");
                                int id = ByteUtils.hexToReversedInt(timeZoneDataByte.substring(4, 6) + timeZoneDataByte.substring(2, 4));
                                Integer pendingValue = id;
                                if (param != null) {
                                    param.onSuccess(pendingValue);
                                    WeatherSyncBleManager.getPendingCallbacks(manager).remove("907400");
                                }
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0006")) {
                    final String[] decStep = CommandPayloadBuilder.decodeStepPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                        WeatherSyncBleManager.getOtaCallback(manager).onSuccess(decStep[0] + "." + decStep[1] + "." + decStep[2] + "." + decStep[3]);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A052")) {
                    Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged");
                    // The buffered payload and the session key are handed to consultContentByKey,
                    // which does all further handling of this command.
                    WeatherSyncBleManager.consultContentByKey(manager, config.getStringBuffer().toString(), config.getSessionKey());

                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A053")) {
                    // The inner try keeps a failure during cancel or unbind to a log line. It does
                    // not reach the outer catch, so the other callbacks get no "-6" for it.
                    try {
                        //取消定时器
                        if (WeatherSyncBleManager.getTimerTask(manager) != null) {
                            // The pending timer task is cancelled before the unbind, so it cannot
                            // fire against a device that is being removed.
                            WeatherSyncBleManager.getTimerTask(manager).cancel();
                        }
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "收到指令，取消配对");
                        // Unbinds by the config's stored mac with false as the second argument.
                        manager.unbindDevice(config.getMac(), false);
                    } catch (Exception e) {
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "收到指令，取消配对报错");
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A059")) {
                    // Three outcomes, reported only when the quick-message callback is set. A
                    // decoded series gives onDataList. Without one, the same buffer is decrypted
                    // raw, and "00" gives code 0. Anything else gives result "4".
                    final String[] mValues = CommandPayloadBuilder.decodeSeriesPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        if (mValues != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(mValues);
                        } else if ("00".equals(CommandPayloadBuilder.decryptRawPayload(config.getStringBuffer().toString(), config.getSessionKey()))) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(0);
                        } else {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("4", "值为空");
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A05A")) {
                    // GPS data. A single-frame reply is decoded and written to file at once. For
                    // longer replies, frames before the last go to the OTA log, and the last frame
                    // appends its part and writes the whole joined text. A frame count of 0 or
                    // less, or a counter past the count, records nothing.
                    if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                        final String gpsDataStr = config.getStringBuffer().toString();
                        if (!TextUtils.isEmpty(gpsDataStr)) {
                            final String gpsData = CommandPayloadBuilder.decodeFramePayload(gpsDataStr, config.getSessionKey());
                            LogUtils.d(WeatherSyncBleManager.getLogTag(), "gpsData:" + gpsData);
                            FileUtils.recordGpsData(WeatherSyncBleManager.getContext(manager), gpsData);
                        }
                    } else {
                        if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                            if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                final String gpsData = CommandPayloadBuilder.decodeFramePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                if (!TextUtils.isEmpty(gpsData)) {
                                    // Empty decode results are skipped, so a frame that decodes to
                                    // nothing adds no gap marker to the joined data.
                                    WeatherSyncBleManager.getOtaLog(manager).append(gpsData);
                                }
                            } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                final String gpsData = CommandPayloadBuilder.decodeFramePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                if (!TextUtils.isEmpty(gpsData)) {
                                    WeatherSyncBleManager.getOtaLog(manager).append(gpsData);
                                    String finalData = WeatherSyncBleManager.getOtaLog(manager).toString();
                                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "finalData:" + finalData);
                                    FileUtils.recordGpsData(WeatherSyncBleManager.getContext(manager), finalData);
                                }
                                LogUtils.d(WeatherSyncBleManager.getLogTag(), "gpsData:" + WeatherSyncBleManager.getOtaLog(manager).toString());
                                // The OTA log is cleared on the last frame even when that frame
                                // decoded to nothing and no file was written, so the next GPS
                                // reply starts empty.
                                WeatherSyncBleManager.getOtaLog(manager).setLength(0);
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A05B")) {
                    final String gpsRawDataStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(gpsRawDataStr)) {
                        // The decoded raw GPS data is only logged, and no callback or file gets
                        // it.
                        final String gpsData = CommandPayloadBuilder.decodeTagsPayload(gpsRawDataStr, config.getSessionKey());
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "gpsRawData:" + gpsData);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A05D")) {
                    final String musicStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(musicStr)) {
                        // Media control from the watch. Element 0 picks the action group and
                        // element 1 the direction: 1 is pause for 0 and play for 1, 2 is previous
                        // or next, and 3 is volume down or up. Group 0, other groups, and
                        // element-1 values other than 0 and 1 do nothing.
                        final int[] musicValue = CommandPayloadBuilder.decodeIntArrayPayload(musicStr, config.getSessionKey());
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "musicValue:" + JsonUtils.toJson(musicValue));
                        if (musicValue != null && musicValue.length > 0) {
                            switch (musicValue[0]) {
                                case 0:
                                    break;
                                case 1:
                                    if (musicValue[1] == 0) {
                                        // Every media action goes through the MediaKeyController
                                        // for the manager's context, applied to the manager's
                                        // media controller.
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).pauseMusic(WeatherSyncBleManager.getMediaController(manager));
                                    } else if (musicValue[1] == 1) {
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).playMusic(WeatherSyncBleManager.getMediaController(manager));
                                    }
                                    break;
                                case 2:
                                    if (musicValue[1] == 0) {
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).playPrevious(WeatherSyncBleManager.getMediaController(manager));
                                    } else if (musicValue[1] == 1) {
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).playNext(WeatherSyncBleManager.getMediaController(manager));
                                    }
                                    break;
                                case 3:
                                    if (musicValue[1] == 0) {
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).volumeDown(WeatherSyncBleManager.getMediaController(manager));
                                    } else if (musicValue[1] == 1) {
                                        MediaKeyController.getInstance(WeatherSyncBleManager.getContext(manager)).volumeUp(WeatherSyncBleManager.getMediaController(manager));
                                    }
                                    break;
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a08b")) {
                    String chatGptStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(chatGptStr)) {
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "@@chatGptSupport:" + chatGptStr);
                        Log.d(WeatherSyncBleManager.getLogTag(), "@@chatGptSupport:" + chatGptStr);
                        // The decoded payload settles and removes the request pending under
                        // "908bA5" and is also passed to otaCallback2.onError when that callback
                        // is set. Both receive the same string.
                        String dataStr = CommandPayloadBuilder.decodeBodyPayload(chatGptStr, config.getSessionKey());
                        ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).get("908bA5");
                        if (param != null) {
                            param.onSuccess(dataStr);
                            WeatherSyncBleManager.getPendingCallbacks(manager).remove("908bA5");
                        }
                        if (WeatherSyncBleManager.getOtaCallback2(manager) != null) {
                            WeatherSyncBleManager.getOtaCallback2(manager).onError(dataStr);
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a08a")) {
                    final String chatGptStatusStr = config.getStringBuffer().toString();
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "@@chatGptStatus:" + chatGptStatusStr);
                    if (!TextUtils.isEmpty(chatGptStatusStr)) {
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "@@chatGptStatus2:" + chatGptStatusStr);
                        Log.d(WeatherSyncBleManager.getLogTag(), "@@chatGptStatus2:" + chatGptStatusStr);
                        String valueData = CommandPayloadBuilder.decodeBodyPayload(chatGptStatusStr, config.getSessionKey());
                        Log.d(WeatherSyncBleManager.getLogTag(), "valueData:" + valueData);
                        // Works out which pending request this answers. A reply starting "00" is
                        // replaced by "01A5" and settles key "908a01". A reply starting "01" keeps
                        // its value and settles "908a00". Anything else settles the bare key
                        // "908a".
                        String order = "00";
                        if (valueData.startsWith("00")) {
                            valueData = "01A5";
                            order = "01";
                        } else if (!valueData.startsWith("01")) {
                            order = "";
                        }
                        Log.d(WeatherSyncBleManager.getLogTag(), "valueData2:" + valueData);
                        Log.d(WeatherSyncBleManager.getLogTag(), "order:" + order);

                        // The key is rebuilt the same way for the lookup and for the removal, so
                        // the request settled is the one removed.
                        ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).get("908a" + order);
                        if (param != null) {
                            param.onSuccess(valueData);
                            WeatherSyncBleManager.getPendingCallbacks(manager).remove("908a" + order);
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A077")) {
                    // the watch took the phone's GPS point (startSendGpsToDevice): the pending "907701" request settles
                    ResultCallback param = (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).remove("907701");
                    // remove both fetches and drops the entry, so the request is settled at most
                    // once even if the watch repeats its reply.
                    if (param != null) {
                        param.onSuccess(CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey()));
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A062")) {
                    final String epoStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(epoStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "EPO:" + epoStr);
                        // With BleStatusService.state equal to 0, the EPO file is sent straight
                        // from the app's external files directory as "downLoadEpo.bin". In every
                        // other state the connect listener is only asked for "request_epoFile".
                        // The buffered payload is checked for emptiness and logged, but it is not
                        // decoded.
                        if (BleStatusService.state == 0) {
                            // getExternalFilesDir(null) can return null when shared storage is
                            // unavailable. The resulting exception would end in the catch block.
                            String downloadPath = WeatherSyncBleManager.getContext(manager).getExternalFilesDir(null).getAbsolutePath() + "/downLoadEpo.bin";
                            manager.setMusicConfig(config.getMac(), downloadPath, null);
                        } else {
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("request_epoFile", "", "", "", "", "");
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A069")) {
                    final String btContent = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(btContent)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "watch_switch:" + btContent);
                        // The reply is decrypted with the session key before its first byte is
                        // checked.
                        String binSubStr = CommandPayloadBuilder.decodeBodyPayload(btContent, config.getSessionKey());
                        // A reply of "00" (switch set) gives status 1, as A07A does. Otherwise at least
                        // 4 hex chars are required: the first byte must be "01" for the second byte to be passed on.
                        if (binSubStr.equalsIgnoreCase("00") && WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                        if (!binSubStr.equalsIgnoreCase("00")) {
                            Log.e(WeatherSyncBleManager.getLogTag(), "watch_switch:" + binSubStr);
                            String isOpenOrSuc = binSubStr.substring(0, 2);
                            String isDisOrFai = binSubStr.substring(2, 4);

                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                if (!isOpenOrSuc.isEmpty() && "01".equalsIgnoreCase(isOpenOrSuc)) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(new String[]{isDisOrFai});
                                }
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a06f")) {
                    // An empty buffer skips this command. Otherwise the payload is decrypted
                    // before the "00" check.
                    final String timeZoneDataByte = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(timeZoneDataByte)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "worldClock:" + timeZoneDataByte);
                        final String binSub = CommandPayloadBuilder.decodeBodyPayload(timeZoneDataByte, config.getSessionKey());
                        // "00" answers a set (906f01); a read's reply goes to the handler.
                        ResultCallback setCallback = "00".equals(binSub) ? (ResultCallback) WeatherSyncBleManager.getPendingCallbacks(manager).remove("906f01") : null;
                        if (setCallback != null) {
                            setCallback.onSuccess(true);
                        }
                        if (!"00".equals(binSub)) {
                            Message worldClockMsg = new Message();
                            worldClockMsg.what = 17;
                            // A read reply drops its status byte and goes to the handler as
                            // message 17 after 100 ms.
                            worldClockMsg.obj = binSub.substring(2);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(worldClockMsg, 100);
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a083")) {
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "cmd_world_clock_dst_get reply, currentRecCount：" + WeatherSyncBleManager.getFrameCount(manager) + ", currentRecIndex: " + WeatherSyncBleManager.getSentFrames(manager));
                    // Frame-by-frame world clock DST reply, following the same status scheme as
                    // a072. The short-reply check clears the config buffer itself before
                    // returning.
                    String mReplyDecryData = CommandPayloadBuilder.decodeBodyPayload(WeatherSyncBleManager.getPendingCmd(manager).substring(22), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "reply decryData:" + mReplyDecryData);
                    if (TextUtils.isEmpty(mReplyDecryData) || mReplyDecryData.length() < 2) {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "invalid response:" + mReplyDecryData);
                        config.getStringBuffer().setLength(0);
                        return;
                    }
                    if (mReplyDecryData.substring(0, 2).equals("00")) {
                        // "00" makes the phone push its world-clock settings to this device
                        // through dispatchWorldClock.
                        WeatherSyncBleManager.dispatchWorldClock(manager, mac, config);
                    } else if (mReplyDecryData.substring(0, 2).equals("01")) {
                        // "01" frames collect in the manager's send buffer. On the frame where the
                        // counters match, the joined text goes to the handler as message 24 and
                        // the buffer is cleared.
                        WeatherSyncBleManager.getSendBuffer(manager).append(mReplyDecryData.substring(2));
                        Log.d(WeatherSyncBleManager.getLogTag(), "===>currentRecIndex:" + WeatherSyncBleManager.getSentFrames(manager));
                        if (WeatherSyncBleManager.getSentFrames(manager) == WeatherSyncBleManager.getFrameCount(manager)) {
                            LogUtils.d(WeatherSyncBleManager.getLogTag(), "all reply data:" + WeatherSyncBleManager.getSendBuffer(manager).toString());
                            Message queryMsg = new Message();
                            queryMsg.what = 24;
                            queryMsg.obj = WeatherSyncBleManager.getSendBuffer(manager).toString();
                            WeatherSyncBleManager.getSendBuffer(manager).setLength(0);
                            WeatherSyncBleManager.getHandler(manager).sendMessageDelayed(queryMsg, 100);
                        }
                    } else {
                        LogUtils.w(WeatherSyncBleManager.getLogTag(), "receive invalid response:" + mReplyDecryData);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A06A")) {
                    LogUtils.i(WeatherSyncBleManager.getLogTag(), "gpsTest 收到开始");
                    // The reply is built asynchronously. A location is requested from the SDK's
                    // cache, and GpsOrderLocationListener, which holds this listener, acts on the
                    // result. Nothing is sent from here.
                    DeviceSdkManager.getInstance(WeatherSyncBleManager.getContext(manager)).queryLocationCache(WeatherSyncBleManager.getContext(manager), new GpsOrderLocationListener(this));
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a06b")) {

                    String weatherData = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(weatherData)) {
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "weatherValue 1:" + weatherData);
                        // Weather request. Every "00" pair is removed from the decoded text, so
                        // "31320000" becomes "3132". The result and a location lookup from the
                        // cache go to WeatherLocationListener, which builds the answer.
                        String weatherDataByte = CommandPayloadBuilder.decodeBodyPayload(weatherData, config.getSessionKey());
                        weatherDataByte = weatherDataByte.replaceAll("00", "");
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "weatherValue 2:" + weatherDataByte);
                        LogUtils.d(WeatherSyncBleManager.getLogTag(), "weatherValue 3:" + ByteUtils.hexDump(weatherDataByte));
                        LogUtils.i(WeatherSyncBleManager.getLogTag(), "天气指令在前台还是后台：" + BleStatusService.state);
                        DeviceSdkManager.getInstance(WeatherSyncBleManager.getContext(manager)).queryLocationCache(WeatherSyncBleManager.getContext(manager), new WeatherLocationListener(this, weatherDataByte));
                    }
                    // This branch clears the buffer itself. The reset at the end of the try
                    // repeats it with no further effect.
                    config.getStringBuffer().setLength(0);

                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A066")) {
                    final String speakRecStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(speakRecStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "speakRecStr:" + speakRecStr);
                        // The payload is decrypted with the session key and then checked like the
                        // A069 reply.
                        String speakData = CommandPayloadBuilder.decodeBodyPayload(speakRecStr, config.getSessionKey());
                        // "00" (switch set) gives status 1, as A069 does.
                        if (speakData.equalsIgnoreCase("00") && WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                        if (!speakData.equalsIgnoreCase("00")) {
                            Log.e(WeatherSyncBleManager.getLogTag(), "speakRecStr:" + speakData);
                            String isOpenOrSuc = speakData.substring(0, 2);
                            String isDisOrFai = speakData.substring(2, 4);
                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null && !isOpenOrSuc.isEmpty() && "01".equalsIgnoreCase(isOpenOrSuc)) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(new String[]{isDisOrFai});
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a067") || WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a058")) {
                    final String mileStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(mileStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "mileSwitch:" + mileStr);
                        // Switch state replies shared by a067 and a058. The first decoded byte is
                        // parsed with Integer.parseInt in base 10 and passed as the data code, so
                        // "01" gives 1.
                        String mileData = CommandPayloadBuilder.decodeBodyPayload(mileStr, config.getSessionKey());
                        Log.e(WeatherSyncBleManager.getLogTag(), "mileSwitch成功");
                        String switchState = mileData.substring(0, 2);
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null && !switchState.isEmpty()) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(Integer.parseInt(switchState));
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a068")) {
                    final String tempStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(tempStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "tempSwitch:" + tempStr);
                        // Same handling as the mile switch: the first decoded byte becomes the
                        // data code.
                        String tempData = CommandPayloadBuilder.decodeBodyPayload(tempStr, config.getSessionKey());
                        Log.e(WeatherSyncBleManager.getLogTag(), "tempSwitch成功");
                        String switchState = tempData.substring(0, 2);
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null && !switchState.isEmpty()) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(Integer.parseInt(switchState));
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("a06c")) {
                    final String cardRecStr = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(cardRecStr)) {
                        Log.e(WeatherSyncBleManager.getLogTag(), "cardRecStr:" + cardRecStr);
                        // A two-char reply answers a set. "00" is passed on as a one-element list,
                        // and any other value reports "-6". A longer reply is a read result.
                        String cardData = CommandPayloadBuilder.decodeCardPayload(cardRecStr, config.getSessionKey());
                        if (cardData.length() == 2) {
                            Log.e(WeatherSyncBleManager.getLogTag(), "设置卡片信息成功，设置返回的只有00");
                            if ("00".equals(cardData)) {
                                if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(new String[]{cardData});
                                }
                            } else if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("-6", "数据解析失败");
                            }
                        } else {
                            Log.e(WeatherSyncBleManager.getLogTag(), "卡片信息获取成功");
                            // A read reply has a status byte, two value bytes, and one byte per
                            // card id, each converted from hex. For "01" "05" "02" "0A0B", status
                            // is 1, the values are 5 and 2, and the ids become "10,11".
                            int status = ByteUtils.parseHex(cardData.substring(0, 2));
                            int firstValue = ByteUtils.parseHex(cardData.substring(2, 4));
                            int secondValue = ByteUtils.parseHex(cardData.substring(4, 6));
                            String idsHex = cardData.substring(6);
                            String ids = "";
                            // Each card id is one hex byte, joined with commas
                            for (int i = 0; i < idsHex.length(); i += 2) {
                                if (i == 0) {
                                    ids = ids + ByteUtils.parseHex(idsHex.substring(i, i + 2));
                                } else {
                                    ids = ids + "," + ByteUtils.parseHex(idsHex.substring(i, i + 2));
                                }
                            }
                            String[] cardValues = {"" + status, "" + firstValue, "" + secondValue, ids};
                            Log.e(WeatherSyncBleManager.getLogTag(), "卡片信息获取成功" + status + "===" + firstValue + "===" + secondValue + "===" + ids);
                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                // Only status 1 delivers the four strings. Any other status
                                // reports "-6" even though the parse succeeded.
                                if (status == 1) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(cardValues);
                                } else {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("-6", "数据解析失败");
                                }
                            }
                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("A07A")) {
                    // Switch reply. Status 0 answers a set and reports code 1. Status 1 passes the
                    // second byte as a one-element list. Other statuses report nothing.
                    String switchData = CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        int status = ByteUtils.parseHex(switchData.substring(0, 2));
                        if (status == 0) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        } else if (status == 1) {
                            String switchValue = switchData.substring(2, 4);
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(new String[]{switchValue});
                        }
                    }
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0066")) {
                // In the "0066" group only key "0002" does anything: it starts a cached location
                // lookup handled by OldWeatherLocationListener.
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0002")) {
                    DeviceSdkManager.getInstance(WeatherSyncBleManager.getContext(manager)).queryLocationCache(WeatherSyncBleManager.getContext(manager), new OldWeatherLocationListener(this));
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005c")) {
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    // Battery reply. The first two decoded elements go to the connect listener as
                    // a "battery" record, and the whole array goes to the quick-message callback.
                    // The watch is then answered with a "0003" frame of the same group code, with
                    // count and index 1 and an empty payload.
                    final String[] batterys = CommandPayloadBuilder.decodeRecordArrayPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "batterys:" + JsonUtils.toJson(batterys));
                    if (WeatherSyncBleManager.connectCallback != null) {
                        Log.d(WeatherSyncBleManager.getLogTag(), "===>没上报");
                        WeatherSyncBleManager.connectCallback.onGattRecord("battery", "", batterys[0], batterys[1], "", "");
                    } else {
                        Log.d(WeatherSyncBleManager.getLogTag(), "===>没得上报");
                    }
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(batterys);
                    }
                    WeatherSyncBleManager.sendSppPackage(manager, mac, "005c", 1, 1, "0003", "");
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005a")) {
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                    // Result of a phone-sent command. An empty decode means success and reports
                    // code 0. "01", "02" and "03" become results "1" to "3", and any other value
                    // becomes "4". Nothing is reported without a quick-message callback.
                    final String btContent = CommandPayloadBuilder.decodePayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        if (TextUtils.isEmpty(btContent)) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(0);
                        } else {
                            if (btContent.equalsIgnoreCase("01")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("1", "手表通话中");
                            } else if (btContent.equalsIgnoreCase("02")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("2", "手表处理异常");
                            } else if (btContent.equalsIgnoreCase("03")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("3", "手表设备忙");
                            } else {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("4", "其他错误");
                            }

                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    // Camera control from the watch. The trimmed values "03", "01" and "02" become
                    // the connect events "watch_shutter", "open_camera" and "close_camera". Other
                    // values raise no event, but any non-empty decode is answered with a "0003"
                    // frame.
                    final String resBtContent = CommandPayloadBuilder.decodeTextPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "takePhoto:" + resBtContent);
                    if (!TextUtils.isEmpty(resBtContent)) {
                        if (resBtContent.trim().equalsIgnoreCase("03")) {
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("watch_shutter", "", "", "", "", "");
                            }
                        } else if (resBtContent.trim().equalsIgnoreCase("01")) {
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("open_camera", "", "", "", "", "");
                            }
                        } else if (resBtContent.trim().equalsIgnoreCase("02")) {
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("close_camera", "", "", "", "", "");
                            }
                        }
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "005a", 1, 1, "0003", "");
                    }
                } else {
                    // Any key in this group other than "0003" and "0001" reports result "1" to the
                    // quick-message callback.
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("1", "操作失败");
                    }
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005b")) {
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    // Find-phone request. The trimmed value "01" starts vibration using the
                    // manager's context and handler, and "00" stops it. The "0003" answer is sent
                    // for every decoded value, including empty ones.
                    final String btContent = CommandPayloadBuilder.decodeSecretPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    LogUtils.d(WeatherSyncBleManager.getLogTag(), "findPhone:" + btContent);
                    if (!TextUtils.isEmpty(btContent) && btContent.trim().equalsIgnoreCase("01")) {
                        VibrationController.getInstance(WeatherSyncBleManager.getContext(manager));
                        VibrationController.startVibrate(WeatherSyncBleManager.getContext(manager), WeatherSyncBleManager.getHandler(manager));

                    } else if (!TextUtils.isEmpty(btContent) && btContent.trim().equalsIgnoreCase("00")) {
                        VibrationController.getInstance(WeatherSyncBleManager.getContext(manager));
                        VibrationController.stopVibrate();
                    }
                    WeatherSyncBleManager.sendSppPackage(manager, mac, "005b", 1, 1, "0003", "");
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005d")) {
                Log.e(WeatherSyncBleManager.getLogTag(), "收到指令查找手表 " + WeatherSyncBleManager.getRemindKey(manager));
                // "0003" results use the same code mapping as the "005a" group.
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                    final String btContent = CommandPayloadBuilder.decodePayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        if (TextUtils.isEmpty(btContent)) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(0);
                        } else {
                            if (btContent.equalsIgnoreCase("01")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("1", "手表通话中");
                            } else if (btContent.equalsIgnoreCase("02")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("2", "手表处理异常");
                            } else if (btContent.equalsIgnoreCase("03")) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("3", "手表设备忙");
                            } else {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("4", "其他错误");
                            }

                        }
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        // A "0001" frame tells the quick-message callback that the watch raised
                        // "findWatch", with all other fields empty.
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataRecord("findWatch", "", "", "", "", "");
                    }
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005e")) {
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    // "0001" delivers the decoded value array and answers with a "0003" frame. An
                    // incoming "0003" is the watch's acknowledgement and reports code 1.
                    final String[] btContent = CommandPayloadBuilder.decodeIntValueArray(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                    }
                    WeatherSyncBleManager.sendSppPackage(manager, mac, "005e", 1, 1, "0003", "");
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                    }
                }
                config.getStringBuffer().setLength(0);
            } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("005f")) {
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    // Same exchange as "005e", but decoded with decodeLogPayload.
                    final String[] btContent = CommandPayloadBuilder.decodeLogPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                    }
                    WeatherSyncBleManager.sendSppPackage(manager, mac, "005f", 1, 1, "0003", "");
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                    }
                }
                config.getStringBuffer().setLength(0);
            } else if (!WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0060") && !WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0061")) {
                if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0062")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            // The switch payload is decoded only when the quick-message callback
                            // is set. Its first element is also reported as a "bright" record,
                            // while the "0003" answer is sent either way.
                            final String[] btContent = CommandPayloadBuilder.decodeSwitchPayload(config.getStringBuffer().toString(), config.getSessionKey());
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("bright", btContent[0], "", "", "", "");
                            }
                        }

                        WeatherSyncBleManager.sendSppPackage(manager, mac, "0062", 1, 1, "0003", "");
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0063")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        // Alarm list. The watch is answered before the entries are parsed, so a
                        // later parse failure still leaves the watch acknowledged. The list built
                        // from the entries is sent as JSON through onDataError.
                        final String[] alarms = CommandPayloadBuilder.decodeAlarmListPayload(config.getStringBuffer().toString(), config.getSessionKey());
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "0063", 1, 1, "0003", "");
                        List<AlarmClockConfig> list = new ArrayList<>();
                        if (alarms != null && alarms.length > 0) {
                            for (int i = 0; i < alarms.length; i++) {
                                AlarmClockConfig alarmConfig = new AlarmClockConfig();
                                // Each entry is fixed-width hex. Chars 0 to 8 hold the time, which
                                // is byte-reversed, parsed base 16 and formatted by
                                // formatAlarmTime. Chars 8 to 10 hold the id in decimal, and chars
                                // 10 to 12 give the switch, which is on only for value 1.
                                alarmConfig.setTime(CommandPayloadBuilder.formatAlarmTime(Long.parseLong(HexUtils.reverseHexBytes(alarms[i].substring(0, 8)), 16)));
                                alarmConfig.setId("" + Integer.parseInt(alarms[i].substring(8, 10), 16));
                                alarmConfig.setSwitcher(Integer.parseInt(alarms[i].substring(10, 12), 16) == 1);
                                // Repeat days come from one byte as a binary string padded to
                                // seven characters by padLeft. "1F" is 31, giving "11111" before
                                // padding.
                                alarmConfig.setRepeatPriod(CommandPayloadBuilder.padLeft(Integer.toBinaryString(Integer.parseInt(alarms[i].substring(12, 14), 16)), 7));
                                // Chars 14 to 16 are kept as hex. Everything after char 16 is the
                                // label.
                                alarmConfig.setReserved(alarms[i].substring(14, 16));
                                Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged 222: " + alarms[i]);
                                Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged 3333: " + alarms[i].substring(16));
                                Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged 4444: " + alarms[i].substring(16).replaceFirst("^0*", ""));
                                // Leading '0' characters of the label hex are removed before it is
                                // read as ASCII, so "0041" becomes "41". A non-empty label is also
                                // trimmed, and an empty one is converted without trimming.
                                if (TextUtils.isEmpty(alarms[i].substring(16).replaceFirst("^0*", ""))) {
                                    alarmConfig.setLabel(ByteUtils.hexToAscii(alarms[i].substring(16).replaceFirst("^0*", "")));
                                } else {
                                    alarmConfig.setLabel(ByteUtils.hexToAscii(alarms[i].substring(16).replaceFirst("^0*", "")).trim());
                                }
                                list.add(alarmConfig);
                            }
                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataError(JsonUtils.toJson(list));
                            }
                        } else if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataError(JsonUtils.toJson(list));
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00d5")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        // Phone-to-watch contact upload, driven by the watch's "0003" answers.
                        // While the sent-frame counter is below the frame count, the next chunk is
                        // cut, a CRC32 is appended, it is encrypted with the session key and sent
                        // with key "0001". When the counters match, code 0 is reported and the
                        // index and count are reset for the next upload.
                        if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                            Log.d(WeatherSyncBleManager.getLogTag(), "onCharacteristicChanged: mCurtContactIndex :" + WeatherSyncBleManager.getContactIndex(manager));
                            WeatherSyncBleManager.setContactIndex(manager, WeatherSyncBleManager.getContactIndex(manager) + 1);
                            // Contacts are sent in chunks of 200 bytes (400 hex chars)
                            if (WeatherSyncBleManager.getContactIndex(manager) < WeatherSyncBleManager.getContactPacketCount(manager)) {
                                // Chunk n covers hex chars (n-1)*400 to n*400. For a 450-byte
                                // contact block split into 3 packets, chunk 2 is chars 400 to 800.
                                WeatherSyncBleManager.setContactChunk(manager, WeatherSyncBleManager.getContactHex(manager).substring((WeatherSyncBleManager.getContactIndex(manager) - 1) * 200 * 2, WeatherSyncBleManager.getContactIndex(manager) * 200 * 2));
                                WeatherSyncBleManager.setContactPayload(manager, CommandPayloadBuilder.encryptPayload(WeatherSyncBleManager.getContactChunk(manager) + Crc32Hex.compute(WeatherSyncBleManager.getContactChunk(manager)), config.getSessionKey()));
                                WeatherSyncBleManager.sendSppPackage(manager, mac, "00d5", WeatherSyncBleManager.getContactPacketCount(manager), WeatherSyncBleManager.getContactIndex(manager), "0001", WeatherSyncBleManager.getContactPayload(manager));
                            } else if (WeatherSyncBleManager.getContactIndex(manager) == WeatherSyncBleManager.getContactPacketCount(manager)) {
                                // The last chunk ends at the real data length in hex instead of a
                                // full 400 chars. In the 450-byte example, chunk 3 is chars 800 to
                                // 900.
                                WeatherSyncBleManager.setContactChunk(manager, WeatherSyncBleManager.getContactHex(manager).substring((WeatherSyncBleManager.getContactIndex(manager) - 1) * 200 * 2, WeatherSyncBleManager.getContactDataLength(manager) * 2));
                                WeatherSyncBleManager.setContactPayload(manager, CommandPayloadBuilder.encryptPayload(WeatherSyncBleManager.getContactChunk(manager) + Crc32Hex.compute(WeatherSyncBleManager.getContactChunk(manager)), config.getSessionKey()));
                                // The last packet is sent with the packet count as its index, so
                                // the watch sees index equal to count.
                                WeatherSyncBleManager.sendSppPackage(manager, mac, "00d5", WeatherSyncBleManager.getContactPacketCount(manager), WeatherSyncBleManager.getContactPacketCount(manager), "0001", WeatherSyncBleManager.getContactPayload(manager));
                            }
                        } else if (WeatherSyncBleManager.getSentFrames(manager) == WeatherSyncBleManager.getFrameCount(manager)) {
                            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(0);
                            }
                            WeatherSyncBleManager.setContactIndex(manager, 1);
                            WeatherSyncBleManager.setContactCount(manager, 0);
                        }
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        // Contacts sent by the watch. Every frame is answered with its own count
                        // and index first. A single frame is forwarded at once. Longer replies
                        // collect in the contact buffer, which is forwarded and cleared on the
                        // frame where the counters match.
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "00d5", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                            final String contactData = CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey());
                            WeatherSyncBleManager.forwardContacts(manager, contactData);
                        } else if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                            if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                final String contactData = CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                WeatherSyncBleManager.getContactBuffer(manager).append(contactData);
                                WeatherSyncBleManager.sendSppPackage(manager, mac, "00d5", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                            } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                WeatherSyncBleManager.sendSppPackage(manager, mac, "00d5", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                final String contactData = CommandPayloadBuilder.decodeBodyPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                WeatherSyncBleManager.getContactBuffer(manager).append(contactData);
                                WeatherSyncBleManager.forwardContacts(manager, WeatherSyncBleManager.getContactBuffer(manager).toString());
                                WeatherSyncBleManager.getContactBuffer(manager).setLength(0);
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0064")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0095")) {
                    // In this group only key "0002" reports code 1.
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0002")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0099")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            // Same flow as "0062", but the first element is reported as a
                            // "disturb" record.
                            final String[] btContent = CommandPayloadBuilder.decodeSwitchPayload(config.getStringBuffer().toString(), config.getSessionKey());
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                            GattCallback listener = WeatherSyncBleManager.connectCallback;
                            if (listener != null) {
                                listener.onGattRecord("disturb", btContent[0], "", "", "", "");
                            }
                        }
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "0099", 1, 1, "0003", "");
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("009a")) {
                    // Both log lines run for every frame of this group. Only "0003" reaches the
                    // callback, as code 1.
                    Log.e(WeatherSyncBleManager.getLogTag(), "unBindDevices 取消配对: watch_reset");
                    Log.e(WeatherSyncBleManager.getLogTag(), "unBindDevices 取消配对: " + mac);
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("009b")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        // Decoded list is delivered when a callback is set, and the "0003" answer
                        // is sent either way.
                        final String[] btContent = CommandPayloadBuilder.decodeRawPayload(config.getStringBuffer().toString(), config.getSessionKey());
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                        }
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "009b", 1, 1, "0003", "");
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0056")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        // Multi-frame receive pattern shared by the groups that follow, each with
                        // its own decoder and buffer. A single frame is parsed at once and
                        // answered with count and index 1. For longer replies each frame is
                        // answered with its count and index, and the frame where the counters
                        // match is parsed joined. A counter beyond the count is answered and the
                        // buffer dropped.
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            if (!TextUtils.isEmpty(config.getStringBuffer().toString())) {
                                final String btContent = CommandPayloadBuilder.decodeRangePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                // ReceiveDataParser gets the group code along with the data,
                                // session key and notify callback, so one parser serves every
                                // group in this pattern.
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0056", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContentR = CommandPayloadBuilder.decodeRangePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContentR)) {
                                        WeatherSyncBleManager.getRangeBuffer(manager).append(btContentR);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0056", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContentRange = CommandPayloadBuilder.decodeRangePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContentRange)) {
                                        WeatherSyncBleManager.getRangeBuffer(manager).append(btContentRange);
                                    }
                                    // The parse on the last frame uses the joined range buffer.
                                    // The answer is sent next, and the buffer is cleared last, so
                                    // the parse sees the complete text.
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getRangeBuffer(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0056", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getRangeBuffer(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0056", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getRangeBuffer(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0155")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            if (!TextUtils.isEmpty(config.getStringBuffer().toString())) {
                                // Same pattern as "0056", using decodeHeartPayload and the
                                // manager's log buffer.
                                final String btContent = CommandPayloadBuilder.decodeHeartPayload(config.getStringBuffer().toString(), config.getSessionKey());

                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0155", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeHeartPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getLogBuffer(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0155", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeHeartPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getLogBuffer(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getLogBuffer(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0155", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getLogBuffer(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0155", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getLogBuffer(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0057")) {
                    Log.d(WeatherSyncBleManager.getLogTag(), "====>PIDSS:" + config.getPid());
                    Log.d(WeatherSyncBleManager.getLogTag(), "====>macsss:" + config.getMac());
                    Log.d(WeatherSyncBleManager.getLogTag(), "====>macsss1:" + mac);
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String sportStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(sportStr)) {
                                // Same pattern, using decodeConfigPayload and the write log.
                                String btContent = CommandPayloadBuilder.decodeConfigPayload(sportStr, config.getSessionKey());
                                LogUtils.d(WeatherSyncBleManager.getLogTag(), "sportValue==>" + btContent);
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0057", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeConfigPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getWriteLog(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0057", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeConfigPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getWriteLog(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getWriteLog(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0057", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getWriteLog(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0057", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getWriteLog(manager).setLength(0);
                                }
                            }
                        }
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003") && WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        // the watch took the phone's sport data (setPhoneSportData)
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0058")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String displayStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(displayStr)) {
                                final String btContent = CommandPayloadBuilder.decodeSettingPayload(displayStr, config.getSessionKey());

                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            // Unlike the other groups in this pattern, the single-frame answer
                            // here carries the received count and index instead of fixed values of
                            // 1.
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0058", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    // Same pattern, using decodeSettingPayload and the dial log.
                                    final String btContent = CommandPayloadBuilder.decodeSettingPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getDialLog(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0058", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeSettingPayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getDialLog(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getDialLog(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0058", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getDialLog(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0058", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getDialLog(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0053")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String nameStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(nameStr)) {
                                // Same pattern, using decodeNamePayload and the notify log.
                                final String btContent = CommandPayloadBuilder.decodeNamePayload(nameStr, config.getSessionKey());
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0053", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getNotifyLog(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0053", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getNotifyLog(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getNotifyLog(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0053", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getNotifyLog(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0053", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getNotifyLog(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00df")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String nameStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(nameStr)) {
                                // Same pattern, using decodeNamePayload and the manager's
                                // getUnusedLog buffer.
                                final String btContent = CommandPayloadBuilder.decodeNamePayload(nameStr, config.getSessionKey());
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "00df", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getUnusedLog(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00df", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getUnusedLog(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getUnusedLog(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00df", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getUnusedLog(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00df", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getUnusedLog(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00e0")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String nameStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(nameStr)) {
                                // Same pattern, using decodeNamePayload and the ack log.
                                final String btContent = CommandPayloadBuilder.decodeNamePayload(nameStr, config.getSessionKey());
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "00e0", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getAckLog(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00e0", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getAckLog(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getAckLog(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00e0", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getAckLog(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00e0", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getAckLog(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0055")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String nameStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(nameStr)) {
                                // Same pattern, using decodeNamePayload and the quick-reply
                                // buffer.
                                final String btContent = CommandPayloadBuilder.decodeNamePayload(nameStr, config.getSessionKey());
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "0055", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getQuickReplyBuffer(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0055", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getQuickReplyBuffer(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getQuickReplyBuffer(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0055", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getQuickReplyBuffer(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "0055", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getQuickReplyBuffer(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("009d")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getFrameCount(manager) == 1) {
                            final String nameStr = config.getStringBuffer().toString();
                            if (!TextUtils.isEmpty(nameStr)) {
                                // Same pattern, using decodeNamePayload and the name buffer.
                                final String btContent = CommandPayloadBuilder.decodeNamePayload(nameStr, config.getSessionKey());
                                ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), btContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                            }
                            WeatherSyncBleManager.sendSppPackage(manager, mac, "009d", 1, 1, "0003", "");
                        } else {
                            if (WeatherSyncBleManager.getFrameCount(manager) > 1) {
                                if (WeatherSyncBleManager.getSentFrames(manager) < WeatherSyncBleManager.getFrameCount(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getNameBuffer(manager).append(btContent);
                                    }
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "009d", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                } else if (WeatherSyncBleManager.getFrameCount(manager) == WeatherSyncBleManager.getSentFrames(manager)) {
                                    final String btContent = CommandPayloadBuilder.decodeNamePayload(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (!TextUtils.isEmpty(btContent)) {
                                        WeatherSyncBleManager.getNameBuffer(manager).append(btContent);
                                    }
                                    ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), WeatherSyncBleManager.getNameBuffer(manager).toString(), config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "009d", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getNameBuffer(manager).setLength(0);
                                } else if (WeatherSyncBleManager.getSentFrames(manager) > WeatherSyncBleManager.getFrameCount(manager)) {
                                    WeatherSyncBleManager.sendSppPackage(manager, mac, "009d", WeatherSyncBleManager.getFrameCount(manager), WeatherSyncBleManager.getSentFrames(manager), "0003", "");
                                    WeatherSyncBleManager.getNameBuffer(manager).setLength(0);
                                }
                            }
                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00da")) {
                    // Event frames are parsed for any key and always answered with count and index
                    // 1. This branch has no buffer reset of its own and relies on the one at the
                    // end of the try.
                    final String btContent = config.getStringBuffer().toString();
                    if (!TextUtils.isEmpty(btContent)) {
                        final String resContent = CommandPayloadBuilder.decodeEventPayload(btContent, config.getSessionKey());
                        ReceiveDataParser.parseReceivePlayData(WeatherSyncBleManager.getContext(manager), mac, WeatherSyncBleManager.getBindMac(manager), resContent, config.getSessionKey(), WeatherSyncBleManager.getNotifyCallback(manager));
                    }

                    WeatherSyncBleManager.sendSppPackage(manager, mac, "00da", 1, 1, "0003", "");
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00dc")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                        }
                    }
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("009f")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            final String[] btContent = CommandPayloadBuilder.decodeAlarmArrayPayload(config.getStringBuffer().toString(), config.getSessionKey());
                            // Dial change. When the second element is non-empty, both elements are
                            // converted from hex to decimal text in place, so "0A" and "5F5E100"
                            // become "10" and "100000000". The numbers go to the connect listener
                            // as "ChangeDiaEvent", and the converted array goes to the
                            // quick-message callback.
                            if (!TextUtils.isEmpty(btContent[1])) {
                                int hexId = Integer.parseInt(btContent[0], 16);
                                long timeLong = Long.parseLong(btContent[1], 16);
                                btContent[0] = "" + hexId;
                                btContent[1] = "" + timeLong;
                                Log.d(WeatherSyncBleManager.getLogTag(), "change_dial:strings[0]:" + btContent[0] + " strings[1]:" + btContent[1]);
                                Log.d(WeatherSyncBleManager.getLogTag(), "change_dial:strings[0]:" + hexId + " strings[1]:" + timeLong);
                                LogUtils.d(WeatherSyncBleManager.getLogTag(), "change_dial:strings[0]:" + hexId + " strings[1]:" + timeLong);
                                if (WeatherSyncBleManager.connectCallback != null) {
                                    WeatherSyncBleManager.connectCallback.onGattRecord("ChangeDiaEvent", "", "" + hexId, "" + timeLong, "", "");
                                }
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(btContent);
                            }
                        }
                        // The answer and the buffer reset happen even when no callback is set or
                        // the time element is empty.
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "009f", 1, 1, "0003", "");
                        config.getStringBuffer().setLength(0);
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                        // "0003" results for this group use the same code mapping as "005a" and
                        // "005d".
                        final String btContent = CommandPayloadBuilder.decodePayload(config.getStringBuffer().toString(), config.getSessionKey());
                        if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                            if (TextUtils.isEmpty(btContent)) {
                                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(0);
                            } else {
                                if (btContent.equalsIgnoreCase("01")) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("1", "手表通话中");
                                } else if (btContent.equalsIgnoreCase("02")) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("2", "手表处理异常");
                                } else if (btContent.equalsIgnoreCase("03")) {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("3", "手表设备忙");
                                } else {
                                    WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("4", "其他错误");
                                }
                            }

                        }
                    }
                    config.getStringBuffer().setLength(0);
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00a1")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0002")) {
                        GattCallback listener = WeatherSyncBleManager.connectCallback;
                        if (listener != null) {
                            // Key "0002" is reported as a "HeartRate" failure to the connect
                            // listener. Key "0003" does nothing.
                            listener.onGattFailure("HeartRate", "");
                        }
                    } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {

                    }
                } else if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("00de")) {
                    if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                        final String[] btContent = CommandPayloadBuilder.decodeBlockPayload(config.getStringBuffer().toString(), config.getSessionKey());
                        // Only a reply decoding to exactly two elements is used. The second is
                        // read as hex-encoded ASCII and passed to dataCallback2. The "0003" answer
                        // is also sent only in that case.
                        if (btContent != null && btContent.length == 2) {
                            if (WeatherSyncBleManager.getDataCallback2(manager) != null) {
                                final String resBtContent = ByteUtils.hexToAscii(btContent[1]);
                                LogUtils.d(WeatherSyncBleManager.getLogTag(), "SnNumber:" + resBtContent);
                                WeatherSyncBleManager.getDataCallback2(manager).success(resBtContent);
                            }

                            WeatherSyncBleManager.sendSppPackage(manager, mac, "00de", 1, 1, "0003", "");
                        }
                    }
                    config.getStringBuffer().setLength(0);
                }
            } else {
                Log.e(WeatherSyncBleManager.getLogTag(), "===========获取：" + config.getStringBuffer().toString());
                // Handles only groups "0060" and "0061". "0003" reports code 1. "0001" delivers
                // the decoded keyed array and is answered with a "0003" frame of whichever of the
                // two groups arrived.
                if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0003")) {
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataCode(1);
                    }
                } else if (WeatherSyncBleManager.getRemindKey(manager).equalsIgnoreCase("0001")) {
                    final String[] commonContent = CommandPayloadBuilder.decodeKeyedArrayPayload(config.getStringBuffer().toString(), config.getSessionKey());
                    // Element 0 is read for the log line before any callback check, so an empty
                    // array throws into the catch block.
                    Log.e(WeatherSyncBleManager.getLogTag(), "===========获取2：" + commonContent[0]);
                    if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                        WeatherSyncBleManager.getQuickMessageCallback(manager).onDataList(commonContent);
                    }
                    if (WeatherSyncBleManager.getBindMac(manager).equalsIgnoreCase("0060")) {
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "0060", 1, 1, "0003", "");
                    } else {
                        WeatherSyncBleManager.sendSppPackage(manager, mac, "0061", 1, 1, "0003", "");
                    }
                }
                config.getStringBuffer().setLength(0);
            }
            // Final reset for every branch that did not return early. It covers the branches
            // without a reset of their own, and for the rest it runs again on an already empty
            // buffer.
            config.getStringBuffer().setLength(0);

        } catch (Exception e) {
            // After any failure, the config buffer and every reassembly buffer listed here are
            // cleared, so the next reply starts clean instead of joining a half-received one.
            config.getStringBuffer().setLength(0);
            WeatherSyncBleManager.getLogBuffer(manager).setLength(0);
            WeatherSyncBleManager.getRangeBuffer(manager).setLength(0);
            WeatherSyncBleManager.getWriteLog(manager).setLength(0);
            WeatherSyncBleManager.getNotifyLog(manager).setLength(0);
            WeatherSyncBleManager.getUnusedLog(manager).setLength(0);
            WeatherSyncBleManager.getAckLog(manager).setLength(0);
            WeatherSyncBleManager.getStatusLog(manager).setLength(0);
            WeatherSyncBleManager.getQuickReplyBuffer(manager).setLength(0);
            WeatherSyncBleManager.getDialLog(manager).setLength(0);
            WeatherSyncBleManager.getNameBuffer(manager).setLength(0);
            WeatherSyncBleManager.getOtaLog(manager).setLength(0);
            WeatherSyncBleManager.getContactBuffer(manager).setLength(0);
            // Only the exception message is logged here. The full stack trace is printed after the
            // callbacks have been told.
            LogUtils.d(WeatherSyncBleManager.getLogTag(), " e:" + e.getLocalizedMessage());
            // The failure is not tied to the command that caused it. Every registered callback
            // receives "-6", so a listener may hear of a failure in a reply it never asked for.
            if (WeatherSyncBleManager.getCmdHandler(manager) != null) {
                WeatherSyncBleManager.getCmdHandler(manager).onConnectFailed("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getBindCallback(manager) != null) {
                WeatherSyncBleManager.getBindCallback(manager).onFailure("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getOtaCallback(manager) != null) {
                WeatherSyncBleManager.getOtaCallback(manager).onDataFailure("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getNotifyCallback(manager) != null) {
                WeatherSyncBleManager.getNotifyCallback(manager).onArrayFailure("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getDataCallback(manager) != null) {
                WeatherSyncBleManager.getDataCallback(manager).onSyncFailure("-6", "数据解析失败");
            }
            if (WeatherSyncBleManager.getQuickMessageCallback(manager) != null) {
                WeatherSyncBleManager.getQuickMessageCallback(manager).onDataResult("-6", "数据解析失败");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyFailure(final BleException exception) {
        // Notifications could not be enabled on this channel. The command handler, if set, is told
        // through onConnectFailed with code "8".
        LogUtils.d(WeatherSyncBleManager.getLogTag(), "onNotifyFailure:" + exception.toString());
        if (WeatherSyncBleManager.getCmdHandler(manager) != null) {
            WeatherSyncBleManager.getCmdHandler(manager).onConnectFailed("8", "打开BLE信道失败");
        }
    }

    @Override
    public void onNotifySuccess() {
        LogUtils.d(WeatherSyncBleManager.getLogTag(), "normal notify 打开成功");
        if (WeatherSyncBleManager.getCmdHandler(manager) != null) {
            // The command handler hears that the channel is open, and the manager's dialCount is
            // reset to 0 at the same time. When no handler is set, both steps are skipped and
            // dialCount keeps its value.
            WeatherSyncBleManager.getCmdHandler(manager).onConnected();
            manager.dialCount = 0;
        }
    }
}
