/*
 * Processes the device manager's messages one at a time on a dedicated worker thread. Code 2
 * carries a received SPP frame, and its command code selects a branch: OTA status replies,
 * negotiation results, or chunked file sends framed as 8046, 9042 or 9064. bAddress, fileLength,
 * replyCount, retryCount3 and dialIndex describe the active 8046 send. A result of 1 to 0044, A063
 * or a075 sets them up, 0046 and 0003 acknowledgements step through them, and 0045 or A065 clears
 * them. The other codes handle SPP connect, failure and drop reports and delayed negotiation
 * starts, and route payload strings to parsers.
 */
package com.taltato.library.ble.manager;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import com.taltato.library.ble.bean.BindConfig;
import com.taltato.library.ble.service.LogUploadSppService;
import com.taltato.library.ble.utils.VibrationController;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.FileUtils;
import com.taltato.library.utils.HealthDataParser;
import com.taltato.library.utils.LogUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.ble.callback.ArrayCallback;
import app.ble.callback.BleCommandApi;
import app.ble.callback.BleConnectCallback;
import app.ble.callback.StringResultCallback;

/**
 * Adds the worker-thread message handler on top of WeatherSyncBleManager. Much of the state it
 * reads and writes is inherited rather than declared here, such as bindConfigs, currentConfig, the
 * callbacks and the transfer counters.
 */
public class BleDeviceManager extends WeatherSyncBleManager implements BleCommandApi {
    /**
     * Holds the task submitted by the A064 branch so that the stop path inside that task can
     * cancel it. The stop path sets it back to null after cancelling.
     */
    public static Future<Integer> future;
    public static ConcurrentHashMap<String, BindConfig> configMap;
    /**
     * Executor that runs the A064 multi-frame loop. If it is null or shut down, submit throws, and
     * the catch around that submit logs the error.
     */
    public static ExecutorService es;
    public static ExecutorService singleExecutor;
    /**
     * Stop request read by the A064 frame loop. When it is true, the loop clears disposables,
     * cancels future, resets this flag to false and exits, so one request ends one loop. Being
     * static, it is shared across instances.
     */
    public static boolean del;
    /**
     * Same instance as the inherited handler field. postDelayed and removeMessages go through it,
     * so delayed work runs on the worker thread in order with the other messages.
     */
    private Handler mHandler;
    /**
     * Bundle of the most recent code 2, 4 or 5 message. It is overwritten by each of them, so it
     * only means something within a single handleMessage call.
     */
    private Bundle mExtras;
    private String mUUID = "";
    /**
     * MAC taken from the last code 2, 4 or 5 message, starting as an empty string. Code 7 reads it
     * later, so code 7 acts on whichever device sent the latest of those messages.
     */
    private String mConnectMac = "";
    private String lastMac = "";
    private String mExtra = "";
    private BluetoothGattService mGattService = null;
    private BluetoothGattService mAirOtaService = null;
    private BluetoothGattService mControlService = null;
    private String mCurrentMac = "";
    private String mOtaDeviceMac = "";
    private StringResultCallback authCallback = null;
    private BleConnectCallback bindCallback = null;
    private ArrayCallback queryCallback = null;
    private String pairedBtMac = null;
    private int connectState2 = 0;
    private String dialSuccessCmd = null;
    private String epoFileSuccessCmd = null;
    private StringBuffer receiveBuffer = new StringBuffer();
    private String mLogName = null;
    private LogUploadSppService.LocalBinder mLogSppService = null;
    private int retryTime = 0;
    private String mCmd;
    /**
     * Count of valid bytes in recData. Only the first length bytes are hex-encoded, and a length
     * larger than the array makes arraycopy throw.
     */
    private int length;
    /**
     * Copied from the "mOtaOrDial" extra in codes 4 and 5. True picks the OTA 9052 path or the OTA
     * notify channel, false the dial 8052 path or the dial notify channel.
     */
    private boolean isOtaCmd;
    /**
     * Copy of logReconnectCount taken on each 0003 reply. It is compared with sendCount to decide
     * whether the last chunk may be sent.
     */
    private int recIndex;
    /**
     * Set to "3" when the A064 branch starts a multi-frame send.
     */
    private String sppSendType;
    /**
     * Reset to 0 when the A064 loop stops because del was set.
     */
    private int sppSendIndex;

    /**
     * Creates a HandlerThread and a Handler on its looper. Every message below, and every runnable
     * posted from inside handleMessage, therefore runs one at a time on that thread, in the order
     * posted.
     */
    @Override
    void initHandler(Context context) {
        HandlerThread mBleThread = new HandlerThread("DeviceManger-WorkThread");
        mBleThread.start();
        // The inherited handler and mHandler point to the same instance, so messages sent through
        // either one reach this handleMessage.
        handler = mHandler = new Handler(mBleThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The try covers only this handleMessage call. Runnables posted with postDelayed
                // run later through the handler's callback path and are outside it, and the A064
                // callable runs on es.
                try {
                    switch (msg.what) {
                        // Code 1 is accepted and ignored.
                        case 1:
                            break;
                        // Code 2 carries a received SPP frame in connectMac, recLength and
                        // recData. The frame is cut to recLength bytes, hex-encoded, split into
                        // command code and payload, and dispatched on the code, ignoring case.
                        case 2: {
                            mExtras = msg.getData();
                            mConnectMac = mExtras.getString("connectMac");
                            length = mExtras.getInt("recLength");
                            byte[] data1 = mExtras.getByteArray("recData");
                            // Copying into an array of exact size drops any unused tail of the
                            // receive buffer. For example, recLength 30 with a 1024-byte recData
                            // keeps bytes 0 to 29, which gives 60 hex characters.
                            byte[] byteData = new byte[length];
                            System.arraycopy(data1, 0, byteData, 0, length);
                            String sppRawData = ByteUtils.toHexString(byteData, false);

                            LogUtils.info(getLogTag(), "handleMessage 2 recSppData:" + sppRawData);
                            // A MAC with no config leaves currentConfig null, so the first
                            // getSessionKey() call throws and the outer catch logs it.
                            currentConfig = bindConfigs.get(mConnectMac.toLowerCase());
                            // command code sits at hex offset 18..22, the payload follows it
                            mCmd = sppRawData.substring(18, 22);
                            sppRawData = sppRawData.substring(22);
                            // A052 hands the payload and the session key to handleConsultResult.
                            // Nothing else in this branch touches the transfer state.
                            if (mCmd.equalsIgnoreCase("A052")) {
                                handleConsultResult(sppRawData, currentConfig.getSessionKey());
                            } else if (mCmd.equalsIgnoreCase("A040")) {
                                Log.d(getLogTag(), "handleMessage A040");
                                // A040 decodes a status. Status 1 reports onSuccess("1") when
                                // sppOtaCallback is set, 2 and 10 report onFailure with that code,
                                // and any other value reports nothing.
                                int status = CommandPayloadBuilder.decodeStatusPayload(sppRawData, currentConfig.getSessionKey());
                                if (status == 1) {
                                    if (sppOtaCallback != null) {
                                        Log.d(getLogTag(), "handleMessage A040: mSppOtaCallback onSuccess 1");
                                        sppOtaCallback.onSuccess("1");
                                    }
                                } else if (status == 2) {
                                    Log.d(getLogTag(), "handleMessage A040: mSppOtaCallback onSuccess 2");
                                    sppOtaCallback.onFailure("2", "");
                                } else if (status == 10) {
                                    Log.d(getLogTag(), "handleMessage A040 mSppOtaCallback onSuccess 10");
                                    sppOtaCallback.onFailure("10", "");
                                }
                            } else if (mCmd.equalsIgnoreCase("A042")) {
                                // Bytes per frame are the SPP MTU minus 15, then doubled to hex
                                // characters below. With an maxPacketSize of 527 that is 512 bytes, or
                                // 1024 hex characters per frame.
                                pendingFlagA = maxPacketSize - 15;
                                // handleEpoProgress returns sendLen in bytes for this payload. The
                                // frame count dialRetry and the hex data contactChunk are then
                                // read from fields. When dialRetry is 1, the whole of contactChunk
                                // goes into a single frame.
                                int sendLen = handleEpoProgress(sppRawData, "updating");
                                if (dialRetry == 1) {
                                    scheduleMac = contactChunk;
                                    // A single 9042 frame with total 1 and index 1. Its payload is
                                    // the data followed by the CRC32 hex of that same data.
                                    pendingMac = HealthDataParser.packFrame("ffff", 1, 1, "9042", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                    writeSppMessage(pendingMac);
                                } else {
                                    pendingFlagA = pendingFlagA * 2;
                                    Log.d(getLogTag(), "handleMessage 9042 pendingFlagA:" + pendingFlagA);
                                    // Frames 1 to n-1 carry full slices [(i-1)*len, i*len). Frame
                                    // n runs from (n-1)*len to sendLen*2, because sendLen counts
                                    // bytes and contactChunk is hex. If sendLen is 1100 and
                                    // dialRetry is 3, the slices are [0,1024), [1024,2048)
                                    // and [2048,2200). Each frame appends the CRC32 hex of its own
                                    // slice.
                                    for (int i = 1; i <= dialRetry; i++) {
                                        // Inside the loop, i never exceeds dialRetry. This branch
                                        // therefore runs only for the last frame, and the inner
                                        // test always holds.
                                        if (i >= dialRetry) {
                                            if (i == dialRetry) {
                                                scheduleMac = contactChunk.substring((i - 1) * pendingFlagA, sendLen * 2);
                                                pendingMac = HealthDataParser.packFrame("ffff", dialRetry, dialRetry, "9042", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                                writeSppMessage(pendingMac);
                                            }
                                        } else {
                                            // All dialRetry frames are written one after another
                                            // within this one handler call, with no wait for a
                                            // reply between them, unlike the A064 loop.
                                            scheduleMac = contactChunk.substring((i - 1) * pendingFlagA, pendingFlagA * i);
                                            pendingMac = HealthDataParser.packFrame("ffff", dialRetry, i, "9042", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                            writeSppMessage(pendingMac);
                                        }
                                    }
                                }
                            } else if (mCmd.equalsIgnoreCase("A041")) {
                                // A041 first answers with a 9041 frame built from the default A5
                                // CRC payload and only then decodes the status. Every status value
                                // reaches onProgress("updated", 0, status) when sppOtaCallback is
                                // set, including values other than 1, 2 and 10.
                                String consultLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(currentConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "sppUpdateLoad A041:" + consultLoad);
                                String actionType = HealthDataParser.packFrame("ffff", 1, 1, "9041", consultLoad);
                                writeSppMessage(actionType);
                                int status = CommandPayloadBuilder.decodeStatusPayload(sppRawData, currentConfig.getSessionKey());
                                if (status == 1) {
                                    if (sppOtaCallback != null) {
                                        sppOtaCallback.onProgress("updated", 0L, status);
                                    }
                                } else if (status == 2) {
                                    if (sppOtaCallback != null) {
                                        sppOtaCallback.onProgress("updated", 0L, status);
                                    }
                                } else if (status == 10) {
                                    if (sppOtaCallback != null) {
                                        sppOtaCallback.onProgress("updated", 0L, status);
                                    }
                                } else {
                                    if (sppOtaCallback != null) {
                                        sppOtaCallback.onProgress("updated", 0L, status);
                                    }
                                }
                                // The SPP link is closed 1000 ms later on this handler thread, and
                                // only if sppService is still non-null at that moment.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sppService != null) {
                                            disconnectSppService();
                                        }
                                    }
                                }, 1000L);
                            } else if (mCmd.equalsIgnoreCase("A043")) {
                                // A043: a "5A" token clears isAuthenticated and reports result 2.
                                // The SPP service is disconnected whatever the token was,
                                // including an empty one.
                                String content = CommandPayloadBuilder.decodeTokenPayload(sppRawData, currentConfig.getSessionKey());
                                if (!TextUtils.isEmpty(content) && content.equals("5A")) {
                                    isAuthenticated = false;
                                    if (sppOtaCallback != null) {
                                        sppOtaCallback.onResult(2);
                                    }
                                }
                                if (sppService != null) {
                                    disconnectSppService();
                                }
                            } else if (mCmd.equalsIgnoreCase("0052")) {
                                // 0052 is the dial negotiation reply. Its decoded status drives
                                // the sessionActive toggle below and is reported to otaCallback,
                                // not to sppOtaCallback.
                                int result = CommandPayloadBuilder.decodeStatusPayload(sppRawData, currentConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "dial 0052 negotiate：" + result);
                                // sessionActive toggles per reply. Results 1 and 11 set it, so
                                // the next 0052 is taken as the end of negotiation, reports
                                // "NegotiationEnd" and clears it again. Results 10 and 12 leave it
                                // false, so the next 0052 is again read as a negotiation result.
                                // Other values report nothing.
                                if (!sessionActive) {
                                    if (result == 1) {
                                        sessionActive = true;
                                        if (otaCallback != null) {
                                            otaCallback.onSuccess("1");
                                        }
                                    } else if (result == 10) {
                                        if (otaCallback != null) {
                                            otaCallback.onSuccess("10");
                                        }
                                    } else if (result == 11) {
                                        sessionActive = true;
                                        if (otaCallback != null) {
                                            otaCallback.onSuccess("11");
                                        }
                                    } else if (result == 12) {
                                        if (otaCallback != null) {
                                            otaCallback.onSuccess("12");
                                        }
                                    }
                                } else {
                                    sessionActive = false;
                                    if (otaCallback != null) {
                                        otaCallback.onDataProgress("NegotiationEnd", 0L, 0L, 0);
                                    }
                                }
                            } else if (mCmd.equalsIgnoreCase("0044")) {
                                // 0044 answers a dial transfer request. Result 1 starts the
                                // chunked 8046 send. Results 2, 3 and 10 fail with that code and a
                                // fixed message, and other values are ignored.
                                int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, currentConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "dial galleryResult:" + galleryResult);
                                if (galleryResult == 1) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncCode(galleryResult);
                                    }
                                    // bAddress is set just before the test, so the block always
                                    // runs on result 1.
                                    bAddress = true;
                                    if (bAddress) {
                                        // Each chunk holds the config MTU minus 20 bytes, and the
                                        // chunk count rounds up. For example, MTU 247 gives
                                        // 227-byte chunks, and a fileLength of 500 divides into 2
                                        // with remainder 46, so retryCount3 is 3. An MTU of 20
                                        // makes replyCount 0, so the modulo throws and the outer
                                        // catch logs it.
                                        replyCount = currentConfig.getMtu() - 15 - 5;
                                        // A fileLength of 0 gives a chunk count of 0. The first
                                        // read below then asks for a full replyCount of bytes,
                                        // because the count is not 1.
                                        if (fileLength % replyCount == 0L) {
                                            retryCount3 = (int) (fileLength / replyCount);
                                        } else {
                                            retryCount3 = (int) (fileLength / replyCount) + 1;
                                        }
                                        LogUtils.info(getLogTag(), "dial fileLength:" + fileLength + " totalDialSendCount" + retryCount3);
                                        dialIndex = 1;
                                        // A single-chunk file reads exactly fileLength bytes;
                                        // otherwise the first full chunk is read from offset 0.
                                        String dialSegment = retryCount3 == 1
                                                ? FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, (int) fileLength)
                                                : FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, replyCount);
                                        // The 8046 frame carries retryCount3 as the total and
                                        // dialIndex as the index. Its bytes come from the file
                                        // that FileUtils reads for the current MAC, starting at
                                        // offset 0.
                                        String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, dialIndex, "8046", dialSegment);
                                        Log.d(getLogTag(), "handleMessage: dial:" + dialFrame);
                                        writeSppMessage(dialFrame);
                                        if (dataCallback3 != null) {
                                            // Progress reports the bytes sent so far. It is
                                            // dialIndex * replyCount while more chunks remain, and
                                            // exactly fileLength once the last chunk is out. A
                                            // 500-byte file in 227-byte chunks therefore reports
                                            // 227, 454, then 500.
                                            if (dialIndex < retryCount3) {
                                                dataCallback3.onSyncProgress("dialing", dialIndex * replyCount, fileLength, 0);
                                            } else {
                                                dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                            }
                                        }
                                    }
                                } else if (galleryResult == 2) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("2", "设备电量过低");
                                    }
                                } else if (galleryResult == 3) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("3", "固件类型错误");
                                    }
                                } else if (galleryResult == 10) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("10", "其他未知错误");
                                    }
                                }
                            } else if (!mCmd.equalsIgnoreCase("A063") && !mCmd.equalsIgnoreCase("a075")) {
                                if (mCmd.equalsIgnoreCase("0003")) {
                                    // 0003 copies the current logReconnectCount and decodes an
                                    // ack. Only an "01" ack during an active transfer (bAddress
                                    // true) leads to a send.
                                    recIndex = logReconnectCount;
                                    LogUtils.info(getLogTag(), "dial RecIndex:" + recIndex);
                                    String ackContent = CommandPayloadBuilder.decodeAckPayload(sppRawData, currentConfig.getSessionKey());
                                    if (!TextUtils.isEmpty(ackContent) && ackContent.equalsIgnoreCase("01") && bAddress) {
                                        // This path does not advance dialIndex. It rereads and
                                        // resends the chunk at the current index from offset
                                        // (dialIndex - 1) * replyCount. For example, index 2 with
                                        // 227-byte chunks rereads bytes 227 to 453.
                                        if (dialIndex < retryCount3) {
                                            LogUtils.info(getLogTag(), "dial dialIndex:" + dialIndex + " totalDialSendCount:" + retryCount3);
                                            String dialSegment = FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), (dialIndex - 1) * replyCount, replyCount);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, dialIndex, "8046", dialSegment);
                                            Log.d(getLogTag(), "handleMessage: dial:" + dialFrame);
                                            writeSppMessage(dialFrame);
                                            if (dataCallback3 != null) {
                                                dataCallback3.onSyncProgress("dialing", dialIndex * replyCount, fileLength, 0);
                                            }
                                        } else if (recIndex == sendCount) {
                                            // Once dialIndex is no longer below retryCount3, the
                                            // last chunk is sent only when recIndex equals
                                            // sendCount. Otherwise the ack is dropped.
                                            LogUtils.info(getLogTag(), "dial dialIndex:" + dialIndex + " totalDialSendCount:" + retryCount3);
                                            int lastDialLength;
                                            // With retryCount3 rounded up from the same fileLength
                                            // and replyCount, this difference is zero or negative.
                                            // The last length is then what remains after the full
                                            // chunks. For example, 1000 bytes in 492-byte chunks
                                            // makes 3 chunks and a last length of 1000 - 984 = 16.
                                            if (fileLength - retryCount3 * replyCount <= 0L) {
                                                lastDialLength = (int) (fileLength - (retryCount3 - 1) * replyCount);
                                            } else {
                                                lastDialLength = 0;
                                            }
                                            LogUtils.info(getLogTag(), "dial lastLen:" + lastDialLength);
                                            // The last chunk is read at offset (recIndex - 1) *
                                            // replyCount and framed with retryCount3 as both total
                                            // and index.
                                            String dialSegment = FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), (recIndex - 1) * replyCount, lastDialLength);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, retryCount3, "8046", dialSegment);
                                            Log.d(getLogTag(), "handleMessage: dial:" + dialFrame);
                                            writeSppMessage(dialFrame);
                                            if (dataCallback3 != null) {
                                                dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                            }
                                        }
                                    }
                                } else if (mCmd.equalsIgnoreCase("0045")) {
                                    // 0045 ends a dial transfer. Result 1 reports onSyncDone and a
                                    // "dialed" progress, while 2 and 10 report only the progress.
                                    // The transfer state is then cleared whatever the result. All
                                    // of this, the reset included, happens only when dataCallback3
                                    // is set.
                                    int concludeResult = CommandPayloadBuilder.decodeIndexPayload(sppRawData, currentConfig.getSessionKey());
                                    LogUtils.info(getLogTag(), "dial concludeResult:" + concludeResult);
                                    if (dataCallback3 != null) {
                                        if (concludeResult == 1) {
                                            dataCallback3.onSyncDone(concludeResult);
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, concludeResult);
                                        } else if (concludeResult == 2 || concludeResult == 10) {
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, concludeResult);
                                        }
                                        bAddress = false;
                                        fileLength = 0L;
                                        retryCount3 = 0;
                                        dialIndex = 0;
                                        // setLastMac(null) is called along with resetting the
                                        // counters. Later acks then find bAddress false and are
                                        // ignored until a new result 1 sets up the plan again.
                                        setLastMac(BleDeviceManager.this, null);
                                        replyCount = 0;
                                        // As in A041, the SPP link is closed 1000 ms later if
                                        // sppService is still present.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (sppService != null) {
                                                    disconnectSppService();
                                                }
                                            }
                                        }, 1000L);
                                    }
                                } else if (!mCmd.equalsIgnoreCase("A063") && !mCmd.equalsIgnoreCase("a075")) {
                                    if (mCmd.equalsIgnoreCase("0046")) {
                                        // 0046 carries a token that acknowledges the previous 8046
                                        // chunk.
                                        String content = CommandPayloadBuilder.decodeTokenPayload(sppRawData, currentConfig.getSessionKey());
                                        // A "5A" token acknowledges the previous chunk. The index
                                        // advances first, then: below the count a full chunk is
                                        // sent, equal to it the remainder, above it the 8045
                                        // conclude frame. With 5 chunks, the ack for chunk 5 moves
                                        // the index to 6 and triggers the conclusion. Acks are
                                        // ignored once bAddress is false.
                                        if (!TextUtils.isEmpty(content) && content.equalsIgnoreCase("5A") && bAddress) {
                                            // A multi-chunk transfer advances through the index.
                                            // With retryCount3 of 1 or less, the ack is answered
                                            // at once with the 8045 conclude frame and a full
                                            // progress report.
                                            if (retryCount3 > 1) {
                                                dialIndex = dialIndex + 1;
                                                LogUtils.info(getLogTag(), "dial dialIndex:" + dialIndex + " totalDialSendCount:" + retryCount3);
                                                if (dialIndex < retryCount3) {
                                                    String dialSegment = FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), (dialIndex - 1) * replyCount, replyCount);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, dialIndex, "8046", dialSegment);
                                                    Log.d(getLogTag(), "handleMessage dial:" + dialFrame);
                                                    writeSppMessage(dialFrame);
                                                    if (dataCallback3 != null) {
                                                        dataCallback3.onSyncProgress("dialing", dialIndex * replyCount, fileLength, 0);
                                                    }
                                                } else if (dialIndex == retryCount3) {
                                                    int lastDialLength;
                                                    // Same last-chunk length rule as in the 0003 branch:
                                                    // whatever remains after the full chunks.
                                                    if (fileLength - retryCount3 * replyCount <= 0L) {
                                                        lastDialLength = (int) (fileLength - (retryCount3 - 1) * replyCount);
                                                    } else {
                                                        lastDialLength = 0;
                                                    }
                                                    LogUtils.info(getLogTag(), "dial lastLen:" + lastDialLength);
                                                    String dialSegment = FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), (dialIndex - 1) * replyCount, lastDialLength);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, retryCount3, "8046", dialSegment);
                                                    Log.d(getLogTag(), "handleMessage dial:" + dialFrame);
                                                    writeSppMessage(dialFrame);
                                                    if (dataCallback3 != null) {
                                                        dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                                    }
                                                } else if (dialIndex > retryCount3) {
                                                    // Once the index passes the count, the 8045 conclude
                                                    // frame is sent with an A5 CRC payload from
                                                    // buildCrcPayload. A later 0045 reply is what resets
                                                    // the transfer state.
                                                    String concludeDial = CommandPayloadBuilder.buildCrcPayload("A5", currentConfig.getSessionKey());
                                                    LogUtils.info(getLogTag(), "dial concludeDial:" + concludeDial);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", 1, 1, "8045", concludeDial);
                                                    Log.d(getLogTag(), "handleMessage dial:" + dialFrame);
                                                    writeSppMessage(dialFrame);
                                                }
                                            } else {
                                                String dialFrame = HealthDataParser.packFrameWithCheck("ffff", 1, 1, "8045",
                                                        CommandPayloadBuilder.buildCrcPayload("A5", currentConfig.getSessionKey()));
                                                Log.d(getLogTag(), "handleMessage dial:" + dialFrame);
                                                writeSppMessage(dialFrame);
                                                if (dataCallback3 != null) {
                                                    dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                                }
                                            }
                                        }
                                    } else if (mCmd.equalsIgnoreCase("A064")) {
                                        // A064 sends the config's otaBuffer text, not this frame's
                                        // payload, in 9064 frames. Chunks hold the MTU minus 20
                                        // bytes, and the multi-frame path doubles that to hex
                                        // characters.
                                        pendingFlagA = currentConfig.getMtu() - 15 - 5;
                                        int sendLen = handleEpoProgress(currentConfig.getOtaBuffer().toString(), "dialing");
                                        LogUtils.info(getLogTag(), "dialSPP===>" + sendLen);
                                        // A single frame is written here directly. More frames go
                                        // to a task on es, so this handler thread returns and can
                                        // process other messages in the meantime.
                                        if (dialRetry == 1) {
                                            scheduleMac = contactChunk;
                                            pendingMac = HealthDataParser.packFrame("ffff", 1, 1, "9064", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                            writeSppMessage(pendingMac);
                                        } else {
                                            pendingFlagA = pendingFlagA * 2;
                                            sppSendType = "3";
                                            try {
                                                // The callable reads dialRetry, contactChunk,
                                                // pendingFlagA and sendLen while it runs on es. It
                                                // writes scheduleMac and pendingMac, which the A042
                                                // branch and the single-frame A064 path also write
                                                // from the handler thread.
                                                future = es.submit(new Callable<Integer>() {
                                                    @Override
                                                    public Integer call() throws Exception {
                                                        int i = 1;
                                                        // i only advances after a frame is sent, and a frame
                                                        // is sent only while disposables is empty, so
                                                        // at most one frame is pending at a time. The loop
                                                        // re-checks without sleeping until that happens.
                                                        while (i <= dialRetry) {
                                                            // While del is false the loop sends frames. Once del
                                                            // is true, it runs the stop steps below and breaks,
                                                            // whatever frame it had reached.
                                                            if (!del) {
                                                                // wait until pending frames are drained before sending the next one
                                                                if (disposables.size() == 0) {
                                                                    if (i >= dialRetry) {
                                                                        if (i == dialRetry) {
                                                                            // The last 9064 frame runs to sendLen * 2 hex
                                                                            // characters and carries dialRetry as both total and
                                                                            // index.
                                                                            scheduleMac = contactChunk.substring((i - 1) * pendingFlagA, sendLen * 2);
                                                                            Log.d(getLogTag(), "905F dialCount:" + dialRetry + " i:" + i);
                                                                            pendingMac = HealthDataParser.packFrame("ffff", dialRetry, dialRetry, "9064", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                                                            writeSppMessage(pendingMac);
                                                                        }
                                                                    } else {
                                                                        scheduleMac = contactChunk.substring((i - 1) * pendingFlagA, pendingFlagA * i);
                                                                        Log.d(getLogTag(), "905F dialCount:" + dialRetry + " i:" + i);
                                                                        pendingMac = HealthDataParser.packFrame("ffff", dialRetry, i, "9064", scheduleMac + Crc32Hex.crc32Hex(scheduleMac));
                                                                        writeSppMessage(pendingMac);
                                                                    }
                                                                    i++;
                                                                }
                                                                continue;
                                                            }
                                                            // Stop path: pending entries in disposables are
                                                            // dropped, and the stored future is cancelled and
                                                            // cleared before del is reset. A new A064 can then
                                                            // start a fresh loop.
                                                            sppSendIndex = 0;
                                                            if (disposables.size() > 0) {
                                                                disposables.clear();
                                                            }
                                                            ExecutorService service = es;
                                                            if (service != null && !service.isShutdown()) {
                                                                Future<Integer> pending = future;
                                                                if (pending != null) {
                                                                    pending.cancel(true);
                                                                    future = null;
                                                                    LogUtils.info("writeDialNewData", "future close");
                                                                }
                                                                LogUtils.info("writeDialNewData", "线程阻塞关闭");
                                                            }
                                                            del = false;
                                                            break;
                                                        }
                                                        // The task returns 1 both after a full send and
                                                        // after a stop.
                                                        return 1;
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // An exception from submit, such as es being null or
                                                // shut down, is only logged. None of the multi-frame
                                                // 9064 frames are sent in that case.
                                                LogUtils.error(getLogTag(), "SPP 3 future error:" + e.getMessage());
                                            }
                                        }
                                    } else if (mCmd.equalsIgnoreCase("A065") && dataCallback3 != null) {
                                        // A065 is handled only when dataCallback3 is set;
                                        // otherwise no branch here matches and the frame is
                                        // dropped. It replies with 9065, decodes the status from
                                        // otaBuffer rather than from this payload, reports it, and
                                        // clears the transfer state.
                                        String epoUpdatedLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(currentConfig.getSessionKey());
                                        LogUtils.info(getLogTag(), "epoUpdateLoad:" + epoUpdatedLoad);
                                        String epoUpdateData = HealthDataParser.packFrame("ffff", 1, 1, "9065", epoUpdatedLoad);
                                        writeSppMessage(epoUpdateData);
                                        int epoUpdatedContent = CommandPayloadBuilder.decodeStatusPayload(currentConfig.getOtaBuffer().toString(), currentConfig.getSessionKey());
                                        LogUtils.info(getLogTag(), "epoUpdatedContent:" + epoUpdatedContent);
                                        if (epoUpdatedContent == 1) {
                                            dataCallback3.onSyncDone(epoUpdatedContent);
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else if (epoUpdatedContent == 2) {
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else if (epoUpdatedContent == 10) {
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else {
                                            dataCallback3.onSyncProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        }
                                        bAddress = false;
                                        fileLength = 0L;
                                        retryCount3 = 0;
                                        dialIndex = 0;
                                        setLastMac(BleDeviceManager.this, null);
                                        replyCount = 0;
                                        // After the reset, notify characteristics are enabled
                                        // again for the device that sent this frame.
                                        enableNotifyCharacteristics(mConnectMac);
                                    }
                                } else {
                                    int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, currentConfig.getSessionKey());
                                    LogUtils.info(getLogTag(), "dial galleryResult:" + galleryResult);
                                    if (galleryResult == 1) {
                                        if (dataCallback3 != null) {
                                            dataCallback3.onSyncCode(galleryResult);
                                        }
                                        bAddress = true;
                                        if (bAddress) {
                                            replyCount = currentConfig.getMtu() - 15 - 5;
                                            if (fileLength % replyCount == 0L) {
                                                retryCount3 = (int) (fileLength / replyCount);
                                            } else {
                                                retryCount3 = (int) (fileLength / replyCount) + 1;
                                            }
                                            LogUtils.info(getLogTag(), "dial fileLength:" + fileLength + " totalDialSendCount" + retryCount3);
                                            dialIndex = 1;
                                            String dialSegment = retryCount3 == 1
                                                    ? FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, (int) fileLength)
                                                    : FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, replyCount);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, dialIndex, "9064", dialSegment);
                                            Log.d(getLogTag(), "handleMessage: dial:" + dialFrame);
                                            if (dataCallback3 != null) {
                                                Log.e(getLogTag(), "进度=====b1:" + dialIndex * replyCount);
                                                Log.e(getLogTag(), "进度=====b2:" + fileLength);
                                                if (dialIndex < retryCount3) {
                                                    dataCallback3.onSyncProgress("dialing", dialIndex * replyCount, fileLength, 0);
                                                } else {
                                                    dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                                }
                                            }
                                        }
                                    } else if (galleryResult == 2) {
                                        if (dataCallback3 != null) {
                                            dataCallback3.onSyncFailure("2", "设备电量过低");
                                        }
                                    } else if (galleryResult == 3) {
                                        if (dataCallback3 != null) {
                                            dataCallback3.onSyncFailure("3", "固件类型错误");
                                        }
                                    } else if (galleryResult == 10) {
                                        if (dataCallback3 != null) {
                                            dataCallback3.onSyncFailure("10", "其他未知错误");
                                        }
                                    }
                                }
                            } else {
                                // A063 and a075 arrive here.
                                int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, currentConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "dial galleryResult:" + galleryResult);
                                // Result 1 computes the chunk plan and sends the first 8046 frame
                                // exactly like the 0044 branch. Results 2, 3 and 10 become errors
                                // with that code, and other values are ignored.
                                if (galleryResult == 1) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncCode(galleryResult);
                                    }
                                    bAddress = true;
                                    if (bAddress) {
                                        // Same chunk plan as 0044: the MTU minus 20 bytes per
                                        // chunk, with the count rounded up.
                                        replyCount = currentConfig.getMtu() - 15 - 5;
                                        if (fileLength % replyCount == 0L) {
                                            retryCount3 = (int) (fileLength / replyCount);
                                        } else {
                                            retryCount3 = (int) (fileLength / replyCount) + 1;
                                        }
                                        LogUtils.info(getLogTag(), "dial fileLength:" + fileLength + " totalDialSendCount" + retryCount3);
                                        dialIndex = 1;
                                        String dialSegment = retryCount3 == 1
                                                ? FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, (int) fileLength)
                                                : FileUtils.readFileBytes(context, getCurrentMac(BleDeviceManager.this), 0L, replyCount);
                                        String dialFrame = HealthDataParser.packFrameWithCheck("ffff", retryCount3, dialIndex, "8046", dialSegment);
                                        Log.d(getLogTag(), "handleMessage: dial:" + dialFrame);
                                        writeSppMessage(dialFrame);
                                        if (dataCallback3 != null) {
                                            Log.e(getLogTag(), "进度=====b1:" + dialIndex * replyCount);
                                            Log.e(getLogTag(), "进度=====b2:" + fileLength);
                                            if (dialIndex < retryCount3) {
                                                dataCallback3.onSyncProgress("dialing", dialIndex * replyCount, fileLength, 0);
                                            } else {
                                                dataCallback3.onSyncProgress("dialing", fileLength, fileLength, 0);
                                            }
                                        }
                                    }
                                } else if (galleryResult == 2) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("2", "设备电量过低");
                                    }
                                } else if (galleryResult == 3) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("3", "固件类型错误");
                                    }
                                } else if (galleryResult == 10) {
                                    if (dataCallback3 != null) {
                                        dataCallback3.onSyncFailure("10", "其他未知错误");
                                    }
                                }
                            }
                            // Every path for code 2 ends here. A send that needs an
                            // acknowledgement waits for the next code 2 message.
                            break;
                        }
                        case 3: {
                            Log.d(getLogTag(), "handleMessage 3");
                            break;
                        }
                        case 4: {
                            // Code 4 means the SPP link is up. Removing any code 4 messages still
                            // queued means a burst of connect reports is handled once.
                            mHandler.removeMessages(4);
                            // Authentication is set to true before anything is sent. Code 5, code
                            // 6 and a "5A" token in A043 set it back to false.
                            isAuthenticated = true;
                            mExtras = msg.getData();
                            mConnectMac = mExtras.getString("connectMac");
                            isOtaCmd = mExtras.getBoolean("mOtaOrDial");
                            LogUtils.info(getLogTag(), "handleMessage 4 SPP连接成功 mConnectMac:" + AddressUtils.formatAddress(mConnectMac));
                            currentConfig = bindConfigs.get(mConnectMac.toLowerCase());
                            // True starts OTA negotiation with 9052 through sendSppCommand. False
                            // writes an 8052 dial negotiation frame straight to sppService after
                            // 500 ms.
                            if (isOtaCmd) {
                                String consultData = CommandPayloadBuilder.buildA5CrcPayloadDefault(currentConfig.getSessionKey());
                                Log.d(getLogTag(), "handleMessage  ota consultData:" + consultData);
                                sendSppCommand(mConnectMac.toLowerCase(), "ffff", 1, 1, "9052", consultData);
                            } else {
                                String dialvalue = CommandPayloadBuilder.buildA5CrcPayloadDefault(currentConfig.getSessionKey());
                                LogUtils.info(getLogTag(), "spp dial dialNegotiate:" + dialvalue);
                                String actionType = HealthDataParser.packFrame("ffff", 1, 1, "8052", dialvalue);
                                Log.d(getLogTag(), "handleMessage: 8052 hexMsg:" + actionType);
                                byte[] hexData = ByteUtils.hexToBytes(actionType);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // sppService is read when this runnable runs, not when it
                                        // was posted.
                                        sppService.write(hexData);
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 5: {
                            // Code 5 means the SPP connect failed. The link is torn down and
                            // authentication cleared, then openOtaNotify with 1 or openDialNotify
                            // with 0 is called for the same lower-cased MAC.
                            LogUtils.info(getLogTag(), "handleMessage 5 SPP连接失败");
                            disconnectSppService();
                            isAuthenticated = false;
                            mExtras = msg.getData();
                            mConnectMac = mExtras.getString("connectMac");
                            isOtaCmd = mExtras.getBoolean("mOtaOrDial");
                            currentConfig = bindConfigs.get(mConnectMac.toLowerCase());
                            if (isOtaCmd) {
                                openOtaNotify(mConnectMac.toLowerCase(), 1);
                            } else {
                                openDialNotify(mConnectMac.toLowerCase(), 0);
                            }
                            break;
                        }
                        case 6:
                            // Code 6 means the SPP link dropped. The SPP OTA caller sees result 2,
                            // the same result as the A043 path.
                            LogUtils.info(getLogTag(), "handleMessage 6 SPP连接中断");
                            if (sppOtaCallback != null) {
                                sppOtaCallback.onResult(2);
                            }
                            isAuthenticated = false;
                            disconnectSppService();
                            break;
                        case 7: {
                            if (msg.arg1 == 0) {
                                // The arg1 0 path captures the config now and sends 8052 after
                                // 2500 ms. The arg1 1 path reads currentConfig only when its 500
                                // ms delay ends and skips sending if no MAC is set. Other arg1
                                // values do nothing.
                                BindConfig config = bindConfigs.get(mConnectMac.toLowerCase());
                                // mConnectMac is read again inside the runnable, so a code 2, 4 or
                                // 5 message that arrives during the 2500 ms changes the target
                                // device while the captured config stays the same.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String consultData = CommandPayloadBuilder.buildA5CrcPayloadDefault(config.getSessionKey());
                                        LogUtils.info(getLogTag(), "SQUARE_TYPE updateNegotiate:" + consultData);
                                        sendSppCommand(mConnectMac.toLowerCase(), "ffff", 1, 1, "8052", consultData);
                                    }
                                }, 2500L);
                            } else if (msg.arg1 == 1) {
                                // On arg1 1, currentConfig is read when the runnable runs, so it
                                // uses whatever config the latest code 2, 4 or 5 message selected.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String consultLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(currentConfig.getSessionKey());
                                        LogUtils.info(getLogTag(), "CIRCLE_TYPE consultLoad:" + consultLoad);
                                        if (!TextUtils.isEmpty(getMac(BleDeviceManager.this))) {
                                            sendSppCommand(getMac(BleDeviceManager.this).toLowerCase(), "ffff", 1, 1, "9052", consultLoad);
                                        }
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 8: {
                            // Code 8 reports a failure to open the upgrade channel with code "8".
                            // arg1 0 goes to otaCallback and arg1 1 to sppOtaCallback when set;
                            // other values are only logged.
                            LogUtils.info(getLogTag(), "openOtaNotify MSG_OPEN_BLE_OTA_FAIL msg.arg1:" + msg.arg1);
                            if (msg.arg1 == 0) {
                                otaCallback.onDataFailure("8", "打开升级通道失败");
                            } else if (msg.arg1 == 1) {
                                if (sppOtaCallback != null) {
                                    sppOtaCallback.onFailure("8", "打开升级通道失败");
                                }
                            }
                            break;
                        }
                        case 9: {
                            // Code 9 carries the MAC in obj and a mode in arg1. An empty MAC does
                            // nothing; otherwise the send happens 500 ms later.
                            String mac1 = (String) msg.obj;
                            int mode = msg.arg1;
                            Log.d(getLogTag(), "handleMessage dial mac:" + mac1);
                            if (!TextUtils.isEmpty(mac1)) {
                                BindConfig dialConfig = bindConfigs.get(mac1.toLowerCase());
                                // dialConfig is captured now for modes other than 2, while mode 2
                                // looks up its config again when the runnable runs.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mode == 2) {
                                            BindConfig config = bindConfigs.get(mac1.toLowerCase());
                                            // Mode 2 sends a 905e file-info frame only if the file
                                            // at epoFilePath exists. It first records the file's
                                            // length through setLastReceiveTime.
                                            if (new File(epoFilePath).exists()) {
                                                setLastReceiveTime(BleDeviceManager.this, new File(epoFilePath).length());
                                                LogUtils.info(getLogTag(), "sdCardsPath:" + epoFilePath);
                                                // The file-info payload is built from
                                                // lastActionTime. A missing file sends nothing and
                                                // fails the EPO send with code 4.
                                                String epoCmd = CommandPayloadBuilder.buildFileInfoPayload("" + lastActionTime, "", config.getSessionKey());
                                                LogUtils.info(getLogTag(), "handleMessage epo:" + epoCmd);
                                                writeDialValue(mac1.toLowerCase(), "ffff", 1, 1, "905e", epoCmd);
                                            } else {
                                                LogUtils.error(getLogTag(), "EPO文件不存在");
                                                getConnectCallback(BleDeviceManager.this).onResultFailure("4", "EPO文件不存在");
                                            }
                                        } else {
                                            // Every mode other than 2 sends the 8052 dial
                                            // negotiation through writeDialValue.
                                            String ephemerisLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(dialConfig.getSessionKey());
                                            LogUtils.info(getLogTag(), "handleMessage dial dialNegotiate:" + ephemerisLoad);
                                            writeDialValue(mac1.toLowerCase(), "ffff", 1, 1, "8052", ephemerisLoad);
                                        }
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 10:
                            // Codes 10 and 12 report channel-open failures to otaCallback with
                            // code "8". Code 11 only logs success.
                            otaCallback.onDataFailure("8", "打开表盘通道失败");
                            break;
                        case 11:
                            LogUtils.debug(getLogTag(), "open log notify success.");
                            break;
                        case 12:
                            otaCallback.onDataFailure("8", "打开日志上报通道失败");
                            break;
                        case 13:
                            // Codes 13, 15, 17, 18, 21, 22, 23, 24 and 26 pass obj, cast to
                            // String, to a parser. A non-String obj throws ClassCastException,
                            // which the outer catch logs.
                            onGetQuickReplyConfig((String) msg.obj);
                            break;
                        case 14: {
                            // Code 14 decrements notifyCount before it checks obj, so the count
                            // drops even when the data is rejected. A String obj is sent with
                            // "0065" and "0001" to the current MAC.
                            notifyCount.decrementAndGet();
                            LogUtils.info(getLogTag(), "notifyCount--:" + notifyCount.get());
                            if (msg.obj != null && msg.obj instanceof String) {
                                sendSppCommand(getMac(BleDeviceManager.this), "0065", 1, 1, "0001", (String) msg.obj);
                            } else {
                                LogUtils.error(getLogTag(), "invalid notify data.");
                            }
                            break;
                        }
                        case 15:
                            // Codes 15 and 26 share parseTaskReminder and differ only in its
                            // boolean argument, false and true.
                            parseTaskReminder((String) msg.obj, false);
                            break;
                        case 16:
                            notifyReplyTimeout((BindConfig) msg.obj);
                            break;
                        case 17:
                            parseWorldClock((String) msg.obj);
                            break;
                        case 18:
                            onGetQuickCard((String) msg.obj);
                            break;
                        case 21:
                            onGetSportLinkData((String) msg.obj);
                            break;
                        case 22:
                            parseSportLink((String) msg.obj);
                            break;
                        case 23:
                            parseVitalityData((String) msg.obj);
                            break;
                        case 24: {
                            parseWorldClockDst((String) msg.obj);
                            break;
                        }
                        case 26: {
                            parseTaskReminder((String) msg.obj, true);
                            break;
                        }
                        case 1001: {
                            if (!TextUtils.isEmpty(getMac(BleDeviceManager.this))) {
                                VibrationController.getInstance(context);
                                VibrationController.stopVibrate();
                                // Code 1001 stops vibration, then sends a "00" data payload with
                                // "005b", using the session key from the current MAC's config. A
                                // MAC without a config throws here, and the throw is logged.
                                String resultCmd = CommandPayloadBuilder.buildDataPayload("00", bindConfigs.get(getMac(BleDeviceManager.this).toLowerCase()).getSessionKey());
                                sendSppCommand(getMac(BleDeviceManager.this), "005b", 1, 1, "0001", resultCmd);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // An exception in any case is logged and the message dropped, and the looper
                    // thread keeps running. State set before the throw stays as it was, such as
                    // mConnectMac or currentConfig.
                    Log.d(getLogTag(), "handleMessage e:" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        };
    }

}
