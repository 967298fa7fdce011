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
 * Implements BleCommandApi. Incoming frames and connection events are dispatched through a handler
 * on one worker thread, and the dial and OTA transfer state lives in its fields.
 */
public class BleDeviceManager implements BleCommandApi {
    /**
     * Holds the most recently submitted A064 send task; each new submission replaces it.
     */
    public static Future<Integer> future;
    /**
     * Shared by all instances and keyed by MAC; most lookups lower-case the MAC first.
     */
    public static ConcurrentHashMap<String, BindConfig> configMap;
    public static ExecutorService es;
    public static ExecutorService singleExecutor;
    /**
     * Polled by the A064 send task to abort a transfer; that task resets it to false after
     * aborting.
     */
    public static boolean del;
    private Handler mHandler;
    private Bundle mExtras;
    private String mUUID = "";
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

    /**
     * Starts a dedicated looper thread and binds the handler to it, so messages and delayed
     * runnables run one at a time and in order. Calling this again starts another thread and
     * replaces mHandler.
     */
    private void initHandler(Context context) {
        HandlerThread mBleThread = new HandlerThread("DeviceManger-WorkThread");
        mBleThread.start();
        mHandler = new Handler(mBleThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 1:
                            break;
                        case 2: {
                            mExtras = msg.getData();
                            sppConnectMac = mExtras.getString("connectMac");
                            length = mExtras.getInt("recLength");
                            byte[] data1 = mExtras.getByteArray("recData");
                            // recLength must not exceed the received array; otherwise arraycopy
                            // throws and the outer catch logs it. Only the first recLength bytes
                            // are kept.
                            byte[] byteData = new byte[length];
                            System.arraycopy(data1, 0, byteData, 0, length);
                            // Two hex characters per byte, so hex offsets 18 to 22 are bytes 9 and
                            // 10. A frame shorter than 11 bytes makes the substring throw.
                            String sppRawData = ByteUtils.toHexString(byteData, false);

                            LogUtils.info(TAG, "handleMessage 2 recSppData:" + sppRawData);
                            // A MAC with no config leaves mCurrentConfig null, so the first
                            // getSessionKey() call throws and the outer catch logs it.
                            mCurrentConfig = configMap.get(getMac());
                            // command code sits at hex offset 18..22, the payload follows it
                            mCmd = sppRawData.substring(18, 22);
                            sppRawData = sppRawData.substring(22);
                            if (mCmd.equalsIgnoreCase("A052")) {
                                consultContentByKey(sppRawData, mCurrentConfig.getSessionKey());
                            } else if (mCmd.equalsIgnoreCase("A040")) {
                                Log.d(TAG, "handleMessage A040");
                                int status = CommandPayloadBuilder.decodeStatusPayload(sppRawData, mCurrentConfig.getSessionKey());
                                // Status 1 reports success. 2 and 10 report an error with the
                                // status as the code, and any other value produces no callback.
                                if (status == 1) {
                                    if (getCallback() != null) {
                                        Log.d(TAG, "handleMessage A040: mSppOtaCallback onSuccess 1");
                                        getCallback().onSuccess("1");
                                    }
                                } else if (status == 2) {
                                    Log.d(TAG, "handleMessage A040: mSppOtaCallback onSuccess 2");
                                    getCallback().onError("2", "");
                                } else if (status == 10) {
                                    Log.d(TAG, "handleMessage A040 mSppOtaCallback onSuccess 10");
                                    getCallback().onError("10", "");
                                }
                            } else if (mCmd.equalsIgnoreCase("A042")) {
                                // Bytes per frame are the SPP MTU minus 15, then doubled to hex
                                // characters below. With an sppMtu of 527 that is 512 bytes, or
                                // 1024 hex characters per frame.
                                sppFrameSendLen = sppMtu - 15;
                                int sendLen = handleEpoSegmentResult(sppRawData, "updating");
                                if (lastRetryCount == 1) {
                                    mData = getData;
                                    mDialAction = HealthDataParser.packFrame("ffff", 1, 1, "9042", mData + Crc32Hex.crc32Hex(mData));
                                    sendSppData(mDialAction);
                                } else {
                                    sppFrameSendLen = sppFrameSendLen * 2;
                                    Log.d(TAG, "handleMessage 9042 sppFrameSendLen:" + sppFrameSendLen);
                                    // Frames 1 to n-1 carry full slices [(i-1)*len, i*len). Frame
                                    // n runs from (n-1)*len to sendLen*2, because sendLen counts
                                    // bytes and getData is hex. If sendLen is 1100 and
                                    // lastRetryCount is 3, the slices are [0,1024), [1024,2048)
                                    // and [2048,2200). Each frame appends the CRC32 hex of its own
                                    // slice.
                                    for (int i = 1; i <= lastRetryCount; i++) {
                                        if (i >= lastRetryCount) {
                                            if (i == lastRetryCount) {
                                                mData = getData.substring((i - 1) * sppFrameSendLen, sendLen * 2);
                                                mDialAction = HealthDataParser.packFrame("ffff", lastRetryCount, lastRetryCount, "9042", mData + Crc32Hex.crc32Hex(mData));
                                                sendSppData(mDialAction);
                                            }
                                        } else {
                                            mData = getData.substring((i - 1) * sppFrameSendLen, sppFrameSendLen * i);
                                            mDialAction = HealthDataParser.packFrame("ffff", lastRetryCount, i, "9042", mData + Crc32Hex.crc32Hex(mData));
                                            sendSppData(mDialAction);
                                        }
                                    }
                                }
                            } else if (mCmd.equalsIgnoreCase("A041")) {
                                // The 9041 reply goes out before the status is decoded, so it is
                                // sent even when decoding yields an unexpected value. Every
                                // status, known or not, reaches onUpdate unchanged.
                                String consultLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(mCurrentConfig.getSessionKey());
                                LogUtils.info(TAG, "sppUpdateLoad A041:" + consultLoad);
                                String actionType = HealthDataParser.packFrame("ffff", 1, 1, "9041", consultLoad);
                                sendSppData(actionType);
                                int status = CommandPayloadBuilder.decodeStatusPayload(sppRawData, mCurrentConfig.getSessionKey());
                                if (status == 1) {
                                    if (getCallback() != null) {
                                        getCallback().onUpdate("updated", 0L, status);
                                    }
                                } else if (status == 2) {
                                    if (getCallback() != null) {
                                        getCallback().onUpdate("updated", 0L, status);
                                    }
                                } else if (status == 10) {
                                    if (getCallback() != null) {
                                        getCallback().onUpdate("updated", 0L, status);
                                    }
                                } else {
                                    if (getCallback() != null) {
                                        getCallback().onUpdate("updated", 0L, status);
                                    }
                                }
                                // The disconnect is queued 1000 ms later on this looper, so it
                                // runs after messages already queued. sppService is re-checked at
                                // run time because another path may have disconnected it by then.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sppService != null) {
                                            disconnectSppService();
                                        }
                                    }
                                }, 1000L);
                            } else if (mCmd.equalsIgnoreCase("A043")) {
                                String content = CommandPayloadBuilder.decodeTokenPayload(sppRawData, mCurrentConfig.getSessionKey());
                                // The token match is exact and case-sensitive here. The disconnect
                                // below happens whatever the token is.
                                if (!TextUtils.isEmpty(content) && content.equals("5A")) {
                                    connectSppDevice = false;
                                    if (getCallback() != null) {
                                        getCallback().onStatusCode(2);
                                    }
                                }
                                if (sppService != null) {
                                    disconnectSppService();
                                }
                            } else if (mCmd.equalsIgnoreCase("0052")) {
                                int result = CommandPayloadBuilder.decodeStatusPayload(sppRawData, mCurrentConfig.getSessionKey());
                                LogUtils.info(TAG, "dial 0052 negotiate：" + result);
                                // isDialNegotiated toggles per reply. Results 1 and 11 set it, so
                                // the next 0052 is taken as the end of negotiation, reports
                                // "NegotiationEnd" and clears it again. Results 10 and 12 leave it
                                // false, so the next 0052 is again read as a negotiation result.
                                // Other values report nothing.
                                if (!isDialNegotiated) {
                                    if (result == 1) {
                                        isDialNegotiated = true;
                                        if (getOtaCallback() != null) {
                                            getOtaCallback().onSuccess("1");
                                        }
                                    } else if (result == 10) {
                                        if (getOtaCallback() != null) {
                                            getOtaCallback().onSuccess("10");
                                        }
                                    } else if (result == 11) {
                                        isDialNegotiated = true;
                                        if (getOtaCallback() != null) {
                                            getOtaCallback().onSuccess("11");
                                        }
                                    } else if (result == 12) {
                                        if (getOtaCallback() != null) {
                                            getOtaCallback().onSuccess("12");
                                        }
                                    }
                                } else {
                                    isDialNegotiated = false;
                                    if (getOtaCallback() != null) {
                                        getOtaCallback().onProgress("NegotiationEnd", 0L, 0L, 0);
                                    }
                                }
                            } else if (mCmd.equalsIgnoreCase("0044")) {
                                int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, mCurrentConfig.getSessionKey());
                                LogUtils.info(TAG, "dial galleryResult:" + galleryResult);
                                if (galleryResult == 1) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onCode(galleryResult);
                                    }
                                    // isSuspend is set just before the test, so the block always
                                    // runs on result 1.
                                    isSuspend = true;
                                    if (isSuspend) {
                                        // Chunk size in bytes is MTU minus 20, and the chunk count
                                        // rounds up. With an MTU of 247 and a 1000-byte file: 227
                                        // bytes per chunk, 1000 / 227 = 4 remainder 92, so 5
                                        // chunks. An MTU of 20 or less gives a chunk size of zero
                                        // or below; zero makes the modulo throw, which the outer
                                        // catch logs.
                                        eachBleLength = mCurrentConfig.getMtu() - 15 - 5;
                                        if (fileDialLength % eachBleLength == 0L) {
                                            lastWeatherSendCount = (int) (fileDialLength / eachBleLength);
                                        } else {
                                            lastWeatherSendCount = (int) (fileDialLength / eachBleLength) + 1;
                                        }
                                        LogUtils.info(TAG, "dial fileDialLength:" + fileDialLength + " totalDialSendCount" + lastWeatherSendCount);
                                        currentDialSendIndex = 1;
                                        // A single-chunk file reads exactly fileDialLength bytes;
                                        // otherwise the first full chunk is read from offset 0.
                                        String dialSegment = lastWeatherSendCount == 1
                                                ? FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, (int) fileDialLength)
                                                : FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, eachBleLength);
                                        String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, currentDialSendIndex, "8046", dialSegment);
                                        Log.d(TAG, "handleMessage: dial:" + dialFrame);
                                        sendSppData(dialFrame);
                                        if (getDataCallback() != null) {
                                            // Progress is bytes sent so far, reported as the full
                                            // length once the last chunk has gone.
                                            if (currentDialSendIndex < lastWeatherSendCount) {
                                                getDataCallback().onProgress("dialing", currentDialSendIndex * eachBleLength, fileDialLength, 0);
                                            } else {
                                                getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                            }
                                        }
                                    }
                                } else if (galleryResult == 2) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("2", "设备电量过低");
                                    }
                                } else if (galleryResult == 3) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("3", "固件类型错误");
                                    }
                                } else if (galleryResult == 10) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("10", "其他未知错误");
                                    }
                                }
                            } else if (!mCmd.equalsIgnoreCase("A063") && !mCmd.equalsIgnoreCase("a075")) {
                                if (mCmd.equalsIgnoreCase("0003")) {
                                    recIndex = mUploadCount;
                                    LogUtils.info(TAG, "dial RecIndex:" + recIndex);
                                    String ackContent = CommandPayloadBuilder.decodeAckPayload(sppRawData, mCurrentConfig.getSessionKey());
                                    if (!TextUtils.isEmpty(ackContent) && ackContent.equalsIgnoreCase("01") && isSuspend) {
                                        // On an "01" ack the chunk at the current index is resent
                                        // without advancing it; advancing happens only in the 0046
                                        // branch.
                                        if (currentDialSendIndex < lastWeatherSendCount) {
                                            LogUtils.info(TAG, "dial currentDialSendIndex:" + currentDialSendIndex + " totalDialSendCount:" + lastWeatherSendCount);
                                            String dialSegment = FileUtils.readFileBytes(getContext(), getCurrentMac(), (currentDialSendIndex - 1) * eachBleLength, eachBleLength);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, currentDialSendIndex, "8046", dialSegment);
                                            Log.d(TAG, "handleMessage: dial:" + dialFrame);
                                            sendSppData(dialFrame);
                                            if (getDataCallback() != null) {
                                                getDataCallback().onProgress("dialing", currentDialSendIndex * eachBleLength, fileDialLength, 0);
                                            }
                                        } else if (recIndex == totalWeatherSendCount) {
                                            LogUtils.info(TAG, "dial currentDialSendIndex:" + currentDialSendIndex + " totalDialSendCount:" + lastWeatherSendCount);
                                            int lastDialLength;
                                            // The ceiling count guarantees count * size >= length,
                                            // so this takes the remainder. Worked: 1000 bytes, 227
                                            // per chunk, 5 chunks, so 5 * 227 = 1135 >= 1000 and
                                            // the last chunk is 1000 - 4 * 227 = 92 bytes.
                                            if (fileDialLength - lastWeatherSendCount * eachBleLength <= 0L) {
                                                lastDialLength = (int) (fileDialLength - (lastWeatherSendCount - 1) * eachBleLength);
                                            } else {
                                                lastDialLength = 0;
                                            }
                                            LogUtils.info(TAG, "dial lastLen:" + lastDialLength);
                                            String dialSegment = FileUtils.readFileBytes(getContext(), getCurrentMac(), (recIndex - 1) * eachBleLength, lastDialLength);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, lastWeatherSendCount, "8046", dialSegment);
                                            Log.d(TAG, "handleMessage: dial:" + dialFrame);
                                            sendSppData(dialFrame);
                                            if (getDataCallback() != null) {
                                                getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                            }
                                        }
                                    }
                                } else if (mCmd.equalsIgnoreCase("0045")) {
                                    int concludeResult = CommandPayloadBuilder.decodeIndexPayload(sppRawData, mCurrentConfig.getSessionKey());
                                    LogUtils.info(TAG, "dial concludeResult:" + concludeResult);
                                    if (getDataCallback() != null) {
                                        // Only 1 fires onComplete. 2 and 10 report "dialed" with
                                        // their code, and other values report nothing, but all of
                                        // them reset the transfer state.
                                        if (concludeResult == 1) {
                                            getDataCallback().onComplete(concludeResult);
                                            getDataCallback().onProgress("dialed", 0L, 0L, concludeResult);
                                        } else if (concludeResult == 2 || concludeResult == 10) {
                                            getDataCallback().onProgress("dialed", 0L, 0L, concludeResult);
                                        }
                                        // The reset and the delayed disconnect happen only when a
                                        // data callback is set.
                                        isSuspend = false;
                                        fileDialLength = 0L;
                                        lastWeatherSendCount = 0;
                                        currentDialSendIndex = 0;
                                        dialFilePath = null;
                                        eachBleLength = 0;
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
                                        String content = CommandPayloadBuilder.decodeTokenPayload(sppRawData, mCurrentConfig.getSessionKey());
                                        // A "5A" token acknowledges the previous chunk. The index
                                        // advances first, then: below the count a full chunk is
                                        // sent, equal to it the remainder, above it the 8045
                                        // conclude frame. With 5 chunks, the ack for chunk 5 moves
                                        // the index to 6 and triggers the conclusion. Acks are
                                        // ignored once isSuspend is false.
                                        if (!TextUtils.isEmpty(content) && content.equalsIgnoreCase("5A") && isSuspend) {
                                            if (lastWeatherSendCount > 1) {
                                                currentDialSendIndex = currentDialSendIndex + 1;
                                                LogUtils.info(TAG, "dial currentDialSendIndex:" + currentDialSendIndex + " totalDialSendCount:" + lastWeatherSendCount);
                                                if (currentDialSendIndex < lastWeatherSendCount) {
                                                    String dialSegment = FileUtils.readFileBytes(getContext(), getCurrentMac(), (currentDialSendIndex - 1) * eachBleLength, eachBleLength);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, currentDialSendIndex, "8046", dialSegment);
                                                    Log.d(TAG, "handleMessage dial:" + dialFrame);
                                                    sendSppData(dialFrame);
                                                    if (getDataCallback() != null) {
                                                        getDataCallback().onProgress("dialing", currentDialSendIndex * eachBleLength, fileDialLength, 0);
                                                    }
                                                } else if (currentDialSendIndex == lastWeatherSendCount) {
                                                    int lastDialLength;
                                                    if (fileDialLength - lastWeatherSendCount * eachBleLength <= 0L) {
                                                        lastDialLength = (int) (fileDialLength - (lastWeatherSendCount - 1) * eachBleLength);
                                                    } else {
                                                        lastDialLength = 0;
                                                    }
                                                    LogUtils.info(TAG, "dial lastLen:" + lastDialLength);
                                                    String dialSegment = FileUtils.readFileBytes(getContext(), getCurrentMac(), (currentDialSendIndex - 1) * eachBleLength, lastDialLength);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, lastWeatherSendCount, "8046", dialSegment);
                                                    Log.d(TAG, "handleMessage dial:" + dialFrame);
                                                    sendSppData(dialFrame);
                                                    if (getDataCallback() != null) {
                                                        getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                                    }
                                                } else if (currentDialSendIndex > lastWeatherSendCount) {
                                                    String concludeDial = CommandPayloadBuilder.buildCrcPayload("A5", mCurrentConfig.getSessionKey());
                                                    LogUtils.info(TAG, "dial concludeDial:" + concludeDial);
                                                    String dialFrame = HealthDataParser.packFrameWithCheck("ffff", 1, 1, "8045", concludeDial);
                                                    Log.d(TAG, "handleMessage dial:" + dialFrame);
                                                    sendSppData(dialFrame);
                                                }
                                            } else {
                                                String dialFrame = HealthDataParser.packFrameWithCheck("ffff", 1, 1, "8045",
                                                        CommandPayloadBuilder.buildCrcPayload("A5", mCurrentConfig.getSessionKey()));
                                                Log.d(TAG, "handleMessage dial:" + dialFrame);
                                                sendSppData(dialFrame);
                                                if (getDataCallback() != null) {
                                                    getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                                }
                                            }
                                        }
                                    } else if (mCmd.equalsIgnoreCase("A064")) {
                                        // Same slicing as the A042 branch, but with MTU minus 20.
                                        // With an MTU of 247: 227 bytes, or 454 hex characters per
                                        // frame. The segment source here is the config's OTA
                                        // buffer, not sppRawData.
                                        sppFrameSendLen = mCurrentConfig.getMtu() - 15 - 5;
                                        int sendLen = handleEpoSegmentResult(mCurrentConfig.getOtaBuffer().toString(), "dialing");
                                        LogUtils.info(TAG, "dialSPP===>" + sendLen);
                                        if (lastRetryCount == 1) {
                                            mData = getData;
                                            mDialAction = HealthDataParser.packFrame("ffff", 1, 1, "9064", mData + Crc32Hex.crc32Hex(mData));
                                            sendSppPackage(getMac(), mDialAction);
                                        } else {
                                            sppFrameSendLen = sppFrameSendLen * 2;
                                            sppSendType = "3";
                                            try {
                                                // The frames go out from the executor so the
                                                // busy-wait below does not block this handler
                                                // thread; if es is null, submit throws and the catch
                                                // below logs it. The static future is overwritten by
                                                // each submission.
                                                future = es.submit(new Callable<Integer>() {
                                                    @Override
                                                    public Integer call() throws Exception {
                                                        int i = 1;
                                                        // i only advances after a frame is sent, and a frame
                                                        // is sent only while getDisposables() is empty, so
                                                        // at most one frame is pending at a time. The loop
                                                        // re-checks without sleeping until that happens.
                                                        while (i <= lastRetryCount) {
                                                            if (!del) {
                                                                // wait until pending frames are drained before sending the next one
                                                                if (getDisposables().size() == 0) {
                                                                    if (i >= lastRetryCount) {
                                                                        if (i == lastRetryCount) {
                                                                            mData = getData.substring((i - 1) * sppFrameSendLen, sendLen * 2);
                                                                            Log.d(TAG, "905F dialCount:" + lastRetryCount + " i:" + i);
                                                                            mDialAction = HealthDataParser.packFrame("ffff", lastRetryCount, lastRetryCount, "9064", mData + Crc32Hex.crc32Hex(mData));
                                                                            sendSppPackage(getMac(), mDialAction);
                                                                        }
                                                                    } else {
                                                                        mData = getData.substring((i - 1) * sppFrameSendLen, sppFrameSendLen * i);
                                                                        Log.d(TAG, "905F dialCount:" + lastRetryCount + " i:" + i);
                                                                        mDialAction = HealthDataParser.packFrame("ffff", lastRetryCount, i, "9064", mData + Crc32Hex.crc32Hex(mData));
                                                                        sendSppPackage(getMac(), mDialAction);
                                                                    }
                                                                    i++;
                                                                }
                                                                continue;
                                                            }
                                                            // Abort path when del is set: reset the send index,
                                                            // drop pending frames, cancel the stored future
                                                            // (which may be this very task), then clear del so
                                                            // the next transfer starts unaborted.
                                                            sppSendIndex = 0;
                                                            if (getDisposables().size() > 0) {
                                                                getDisposables().clear();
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
                                                        return 1;
                                                    }
                                                });
                                            } catch (Exception e) {
                                                LogUtils.error(TAG, "SPP 3 future error:" + e.getMessage());
                                            }
                                        }
                                    } else if (mCmd.equalsIgnoreCase("A065") && getDataCallback() != null) {
                                        String epoUpdatedLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(mCurrentConfig.getSessionKey());
                                        LogUtils.info(TAG, "epoUpdateLoad:" + epoUpdatedLoad);
                                        String epoUpdateData = HealthDataParser.packFrame("ffff", 1, 1, "9065", epoUpdatedLoad);
                                        sendSppPackage(getMac(), epoUpdateData);
                                        int epoUpdatedContent = CommandPayloadBuilder.decodeStatusPayload(mCurrentConfig.getOtaBuffer().toString(), mCurrentConfig.getSessionKey());
                                        LogUtils.info(TAG, "epoUpdatedContent:" + epoUpdatedContent);
                                        // Every status is reported as "dialed"; only 1 also fires
                                        // onComplete.
                                        if (epoUpdatedContent == 1) {
                                            getDataCallback().onComplete(epoUpdatedContent);
                                            getDataCallback().onProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else if (epoUpdatedContent == 2) {
                                            getDataCallback().onProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else if (epoUpdatedContent == 10) {
                                            getDataCallback().onProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        } else {
                                            getDataCallback().onProgress("dialed", 0L, 0L, epoUpdatedContent);
                                        }
                                        // Clearing the transfer state makes later chunk acks a
                                        // no-op until a new gallery result starts over.
                                        isSuspend = false;
                                        fileDialLength = 0L;
                                        lastWeatherSendCount = 0;
                                        currentDialSendIndex = 0;
                                        dialFilePath = null;
                                        eachBleLength = 0;
                                        notifyEnable(getMac());
                                    }
                                } else {
                                    int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, mCurrentConfig.getSessionKey());
                                    LogUtils.info(TAG, "dial galleryResult:" + galleryResult);
                                    if (galleryResult == 1) {
                                        if (getDataCallback() != null) {
                                            getDataCallback().onCode(galleryResult);
                                        }
                                        isSuspend = true;
                                        if (isSuspend) {
                                            eachBleLength = mCurrentConfig.getMtu() - 15 - 5;
                                            if (fileDialLength % eachBleLength == 0L) {
                                                lastWeatherSendCount = (int) (fileDialLength / eachBleLength);
                                            } else {
                                                lastWeatherSendCount = (int) (fileDialLength / eachBleLength) + 1;
                                            }
                                            LogUtils.info(TAG, "dial fileDialLength:" + fileDialLength + " totalDialSendCount" + lastWeatherSendCount);
                                            currentDialSendIndex = 1;
                                            String dialSegment = lastWeatherSendCount == 1
                                                    ? FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, (int) fileDialLength)
                                                    : FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, eachBleLength);
                                            String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, currentDialSendIndex, "9064", dialSegment);
                                            Log.d(TAG, "handleMessage: dial:" + dialFrame);
                                            if (getDataCallback() != null) {
                                                Log.e(TAG, "进度=====b1:" + currentDialSendIndex * eachBleLength);
                                                Log.e(TAG, "进度=====b2:" + fileDialLength);
                                                if (currentDialSendIndex < lastWeatherSendCount) {
                                                    getDataCallback().onProgress("dialing", currentDialSendIndex * eachBleLength, fileDialLength, 0);
                                                } else {
                                                    getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                                }
                                            }
                                        }
                                    } else if (galleryResult == 2) {
                                        if (getDataCallback() != null) {
                                            getDataCallback().onError("2", "设备电量过低");
                                        }
                                    } else if (galleryResult == 3) {
                                        if (getDataCallback() != null) {
                                            getDataCallback().onError("3", "固件类型错误");
                                        }
                                    } else if (galleryResult == 10) {
                                        if (getDataCallback() != null) {
                                            getDataCallback().onError("10", "其他未知错误");
                                        }
                                    }
                                }
                            } else {
                                int galleryResult = CommandPayloadBuilder.decodeCountPayload(sppRawData, mCurrentConfig.getSessionKey());
                                LogUtils.info(TAG, "dial galleryResult:" + galleryResult);
                                // Result 1 computes the chunk plan exactly like the 0044 branch,
                                // but builds a 9064 frame. Results 2, 3 and 10 become errors with
                                // that code, and other values are ignored.
                                if (galleryResult == 1) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onCode(galleryResult);
                                    }
                                    isSuspend = true;
                                    if (isSuspend) {
                                        eachBleLength = mCurrentConfig.getMtu() - 15 - 5;
                                        if (fileDialLength % eachBleLength == 0L) {
                                            lastWeatherSendCount = (int) (fileDialLength / eachBleLength);
                                        } else {
                                            lastWeatherSendCount = (int) (fileDialLength / eachBleLength) + 1;
                                        }
                                        LogUtils.info(TAG, "dial fileDialLength:" + fileDialLength + " totalDialSendCount" + lastWeatherSendCount);
                                        currentDialSendIndex = 1;
                                        String dialSegment = lastWeatherSendCount == 1
                                                ? FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, (int) fileDialLength)
                                                : FileUtils.readFileBytes(getContext(), getCurrentMac(), 0L, eachBleLength);
                                        String dialFrame = HealthDataParser.packFrameWithCheck("ffff", lastWeatherSendCount, currentDialSendIndex, "9064", dialSegment);
                                        Log.d(TAG, "handleMessage: dial:" + dialFrame);
                                        if (getDataCallback() != null) {
                                            Log.e(TAG, "进度=====b1:" + currentDialSendIndex * eachBleLength);
                                            Log.e(TAG, "进度=====b2:" + fileDialLength);
                                            if (currentDialSendIndex < lastWeatherSendCount) {
                                                getDataCallback().onProgress("dialing", currentDialSendIndex * eachBleLength, fileDialLength, 0);
                                            } else {
                                                getDataCallback().onProgress("dialing", fileDialLength, fileDialLength, 0);
                                            }
                                        }
                                    }
                                } else if (galleryResult == 2) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("2", "设备电量过低");
                                    }
                                } else if (galleryResult == 3) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("3", "固件类型错误");
                                    }
                                } else if (galleryResult == 10) {
                                    if (getDataCallback() != null) {
                                        getDataCallback().onError("10", "其他未知错误");
                                    }
                                }
                            }
                            break;
                        }
                        case 3: {
                            Log.d(TAG, "handleMessage 3");
                            break;
                        }
                        case 4: {
                            // Dropping queued duplicates means one connect event triggers only one
                            // negotiation.
                            mHandler.removeMessages(4);
                            connectSppDevice = true;
                            mExtras = msg.getData();
                            sppConnectMac = mExtras.getString("connectMac");
                            isOtaCmd = mExtras.getBoolean("mOtaOrDial");
                            LogUtils.info(TAG, "handleMessage 4 SPP连接成功 sppConnectMac:" + AddressUtils.formatAddress(sppConnectMac));
                            // Config keys are looked up with the lower-cased MAC.
                            mCurrentConfig = configMap.get(getMac().toLowerCase());
                            // mOtaOrDial selects the negotiation. OTA sends 9052 through
                            // sendSppCommand; dial writes an 8052 frame straight to sppService
                            // after 500 ms, reading sppService at that time.
                            if (isOtaCmd) {
                                String consultData = CommandPayloadBuilder.buildA5CrcPayloadDefault(mCurrentConfig.getSessionKey());
                                Log.d(TAG, "handleMessage  ota consultData:" + consultData);
                                sendSppCommand(getMac().toLowerCase(), "ffff", 1, 1, "9052", consultData);
                            } else {
                                String dialvalue = CommandPayloadBuilder.buildA5CrcPayloadDefault(mCurrentConfig.getSessionKey());
                                LogUtils.info(TAG, "spp dial dialNegotiate:" + dialvalue);
                                String actionType = HealthDataParser.packFrame("ffff", 1, 1, "8052", dialvalue);
                                Log.d(TAG, "handleMessage: 8052 hexMsg:" + actionType);
                                byte[] hexData = ByteUtils.hexToBytes(actionType);
                                // Posted runnables run through Handler.dispatchMessage's callback
                                // path, not handleMessage, so the surrounding try/catch does not
                                // cover them; an exception in any delayed block here propagates on
                                // the worker looper.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sppService.writeBytes(hexData);
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 5: {
                            LogUtils.info(TAG, "handleMessage 5 SPP连接失败");
                            // On failure the SPP link is torn down, and the flow falls back to
                            // opening the matching notify channel.
                            disconnectSppService();
                            connectSppDevice = false;
                            mExtras = msg.getData();
                            sppConnectMac = mExtras.getString("connectMac");
                            isOtaCmd = mExtras.getBoolean("mOtaOrDial");
                            mCurrentConfig = configMap.get(getMac().toLowerCase());
                            if (isOtaCmd) {
                                sendOtaOpenNotify(getMac().toLowerCase(), 1);
                            } else {
                                sendDialOpenNotify(getMac().toLowerCase(), 0);
                            }
                            break;
                        }
                        case 6:
                            LogUtils.info(TAG, "handleMessage 6 SPP连接中断");
                            if (getCallback() != null) {
                                getCallback().onStatusCode(2);
                            }
                            // A link interruption reports status 2, the same code the A043 "5A"
                            // token reports.
                            connectSppDevice = false;
                            disconnectSppService();
                            break;
                        case 7: {
                            if (msg.arg1 == 0) {
                                // The arg1 0 path captures the config now and sends 8052 after
                                // 2500 ms. The arg1 1 path reads mCurrentConfig only when its 500
                                // ms delay ends and skips sending if no MAC is set. Other arg1
                                // values do nothing.
                                BindConfig config = configMap.get(getMac().toLowerCase());
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String consultData = CommandPayloadBuilder.buildA5CrcPayloadDefault(config.getSessionKey());
                                        LogUtils.info(TAG, "SQUARE_TYPE updateNegotiate:" + consultData);
                                        sendSppNewData(getMac().toLowerCase(), "ffff", 1, 1, "8052", consultData);
                                    }
                                }, 2500L);
                            } else if (msg.arg1 == 1) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String consultLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(mCurrentConfig.getSessionKey());
                                        LogUtils.info(TAG, "CIRCLE_TYPE consultLoad:" + consultLoad);
                                        if (!TextUtils.isEmpty(getMac())) {
                                            sendSppCommand(getMac().toLowerCase(), "ffff", 1, 1, "9052", consultLoad);
                                        }
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 8: {
                            LogUtils.info(TAG, "openOtaNotify MSG_OPEN_BLE_OTA_FAIL msg.arg1:" + msg.arg1);
                            if (msg.arg1 == 0) {
                                getOtaCallback().onError("8", "打开升级通道失败");
                            } else if (msg.arg1 == 1) {
                                if (getCallback() != null) {
                                    getCallback().onError("8", "打开升级通道失败");
                                }
                            }
                            break;
                        }
                        case 9: {
                            // The MAC comes in msg.obj and the mode in arg1; an empty MAC ignores
                            // the message.
                            String mac1 = (String) msg.obj;
                            int mode = msg.arg1;
                            Log.d(TAG, "handleMessage dial mac:" + mac1);
                            if (!TextUtils.isEmpty(mac1)) {
                                BindConfig dialConfig = configMap.get(mac1.toLowerCase());
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Mode 2 re-reads the config and checks the file when the
                                        // delay ends. Any other mode uses dialConfig, captured
                                        // when the message arrived.
                                        if (mode == 2) {
                                            BindConfig config = configMap.get(mac1.toLowerCase());
                                            if (new File(getTaskCmd()).exists()) {
                                                setLastReceiveTime(new File(getTaskCmd()).length());
                                                LogUtils.info(TAG, "sdCardsPath:" + getTaskCmd());
                                                // The file-info payload is built from
                                                // lastActionTime. A missing file only logs an error
                                                // and sends nothing.
                                                String epoCmd = CommandPayloadBuilder.buildFileInfoPayload("" + lastActionTime, "", config.getSessionKey());
                                                LogUtils.info(TAG, "handleMessage epo:" + epoCmd);
                                                sendDialCommand(mac1.toLowerCase(), "ffff", 1, 1, "905e", epoCmd);
                                            } else {
                                                LogUtils.error(TAG, "EPO文件不存在");
                                            }
                                        } else {
                                            String ephemerisLoad = CommandPayloadBuilder.buildA5CrcPayloadDefault(dialConfig.getSessionKey());
                                            LogUtils.info(TAG, "handleMessage dial dialNegotiate:" + ephemerisLoad);
                                            sendDialCommand(mac1.toLowerCase(), "ffff", 1, 1, "8052", ephemerisLoad);
                                        }
                                    }
                                }, 500L);
                            }
                            break;
                        }
                        case 10:
                            getOtaCallback().onError("8", "打开表盘通道失败");
                            break;
                        case 11:
                            LogUtils.debug(TAG, "open log notify success.");
                            break;
                        case 12:
                            getOtaCallback().onError("8", "打开日志上报通道失败");
                            break;
                        case 13:
                            sendData((String) msg.obj);
                            break;
                        case 14: {
                            // The counter drops before the payload is checked, so an invalid
                            // payload still counts as consumed.
                            notifyCount.decrementAndGet();
                            LogUtils.info(TAG, "notifyCount--:" + notifyCount.get());
                            if (msg.obj != null && msg.obj instanceof String) {
                                sendSppCommand(getMac(), "0065", 1, 1, "0001", (String) msg.obj);
                            } else {
                                LogUtils.error(TAG, "invalid notify data.");
                            }
                            break;
                        }
                        case 15:
                            setDialAsPending((String) msg.obj, false);
                            break;
                        case 16:
                            resendConfig((BindConfig) msg.obj);
                            break;
                        case 17:
                            sendBing((String) msg.obj);
                            break;
                        case 18:
                            sendCmd((String) msg.obj);
                            break;
                        case 21:
                            sendAuth((String) msg.obj);
                            break;
                        case 22:
                            sendQuery((String) msg.obj);
                            break;
                        case 23:
                            sendLogUpload((String) msg.obj);
                            break;
                        case 24: {
                            sendDial((String) msg.obj);
                            break;
                        }
                        case 26: {
                            setDialAsPending((String) msg.obj, true);
                            break;
                        }
                        case 1001: {
                            if (!TextUtils.isEmpty(getMac())) {
                                // getInstance is called only for its side effect; its return value
                                // is dropped before the static stop call.
                                VibrationController.getInstance(getContext());
                                VibrationController.stopVibrate();
                                // Without a config for the current MAC this throws, and the outer
                                // catch logs it.
                                String resultCmd = CommandPayloadBuilder.buildDataPayload("00", configMap.get(getMac().toLowerCase()).getSessionKey());
                                sendSppCommand(getMac(), "005b", 1, 1, "0001", resultCmd);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception thrown directly in the switch ends up here and is only logged,
                    // so the looper keeps processing later messages.
                    Log.d(TAG, "handleMessage e:" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        };
    }

}
