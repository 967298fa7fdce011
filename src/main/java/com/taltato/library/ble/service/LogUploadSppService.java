/*
 * Pulls log data from a watch over a classic Bluetooth RFCOMM socket and hands it to
 * WatchLogManager. A client binds, calls LocalBinder.setup, then startConnect; ConnectThread
 * connects on its own thread and calls startTransfer, which starts WatchLogManager and a
 * TransferThread. TransferThread sends the current LogStage command, then reads: a reply starting
 * with CMD_SET_DIAL_G moves to the next command, anything else is written as log data under the
 * stage's name. It stops when END answers, the socket fails or a five-minute timeout fires.
 * Results reach the client as integer codes through connectCallback.
 */
package com.taltato.library.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taltato.library.ble.bean.LogData;
import com.taltato.library.ble.manager.LogStage;
import com.taltato.library.ble.manager.WatchLogManager;
import com.taltato.library.ble.utils.BleConstants2;
import com.taltato.library.ble.utils.ReceiveDataParser;
import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import app.ble.callback.IntCallback;
import app.ble.callback.NamedItem;

/**
 * 日志上传的SPP服务
 */
public class LogUploadSppService extends Service {
    private static final String TAG = "LogUploadSppService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket bluetoothSocket;
    private BluetoothDevice bluetoothDevice;

    private String deviceMac = null;

    /**
     * Gets -1 when the socket cannot be created or connected and -2 when its streams cannot be
     * opened; it is also handed to WatchLogManager as the upload callback. Null until setup runs.
     */
    private IntCallback connectCallback = null;
    private ConnectThread connectThread = null;
    /**
     * The stage whose command was last sent; the read loop labels incoming data with its name and
     * compares it with LogStage.END to decide when to stop.
     */
    private NamedItem transferState = null;
    /**
     * Volatile because the timeout runnable reads it on the main thread while connect and transfer
     * threads read and replace it; a TransferThread compares it with itself to learn whether it is
     * still the current transfer.
     */
    private volatile TransferThread transferThread = null;


    /**
     * Posted on the main looper when a transfer starts; if a transfer thread is still set when it
     * runs, it closes that thread's socket and stops WatchLogManager.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (transferThread != null) {
                LogUtils.debug(TAG, "time out, stopConnect.");
                transferThread.cancel();
                WatchLogManager.getInstance().stop();
            }
        }
    };

    /**
     * 准备SPP连接
     */
    public class LocalBinder extends Binder {

        /**
         * Must be called before startConnect, which builds its thread from the stored device; both
         * threads also use the stored adapter and callback.
         */
        public void setup(BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice, String deviceMac, IntCallback connectCallback) {
            LogUploadSppService.this.bluetoothAdapter = bluetoothAdapter;
            LogUploadSppService.this.bluetoothDevice = bluetoothDevice;
            LogUploadSppService.this.deviceMac = deviceMac;
            LogUploadSppService.this.connectCallback = connectCallback;
        }

        /**
         * 开始SPP连接
         */
        public void startConnect() {
            LogUtils.debug(TAG, "startConnect");
            // Closing the previous attempt's socket ends it; if that attempt is still blocked in
            // connect, the connect fails and reports -1 from the old thread.
            if (connectThread != null) {
                connectThread.cancel();
            }

            connectThread = new ConnectThread(bluetoothDevice);
            connectThread.start();
        }

        /**
         * 中止SPP连接
         */
        public void stopConnect() {
            LogUtils.debug(TAG, "stopConnect");
            if (connectThread != null) {
                connectThread.cancel();
            }
            // Closing the transfer socket makes the blocking read throw, so the loop stops
            // WatchLogManager and exits.
            if (transferThread != null) {
                transferThread.cancel();
            }
        }
    }


    /**
     * SPP数据传输任务, 在Connect连接成功后执行
     */
    private void startTransfer(BluetoothSocket connectedSocket) {
        LogUtils.debug(TAG, "connectedSocket");
        // The new thread is stored before the old one is cancelled, so when the old thread's read
        // fails it no longer sees itself as current and neither stops WatchLogManager nor cancels
        // again, leaving the new transfer running.
        TransferThread oldThread = transferThread;
        transferThread = new TransferThread(connectedSocket);
        if (oldThread != null) {
            oldThread.cancel();
        }
        // Every transfer begins at PREPARE; this method runs on the connect thread right after a
        // successful connect.
        transferState = LogStage.PREPARE;
        WatchLogManager.getInstance().start(this);
        WatchLogManager.getInstance().setUploadLogCallback(connectCallback);
        transferThread.start();
    }

    /**
     * SPP连接线程
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        /**
         * Runs on the caller's thread, so a socket creation failure reports -1 at once and leaves
         * socket null, which makes run return without connecting.
         */
        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            this.device = device;

            try {
                // 使用标准SPP UUID建立连接
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                connectCallback.onCodeResult(-1);
                LogUtils.error(TAG, "create socket error:" + e.getMessage());
            }
            socket = tmp;
        }

        @Override
        public void run() {
            LogUtils.debug(TAG, "socket connecting");
            if (socket == null) {
                return;
            }
            // Cancel discovery before connecting.
            bluetoothAdapter.cancelDiscovery();
            try {
                // Connect to the remote device through the socket. This call blocks
                // until it succeeds or throws an exception.
                socket.connect();
            } catch (IOException connectException) {
                // Unable to connect; close the socket and return.
                LogUtils.error(TAG, "Unable to connect; close the socket and return.");
                // A failed connect reports -1, and a failure while closing reports -1 a second
                // time.
                connectCallback.onCodeResult(-1);
                try {
                    socket.close();
                } catch (IOException closeException) {
                    LogUtils.error(TAG, "Could not close the client socket" + closeException.getMessage());
                    connectCallback.onCodeResult(-1);
                }
                return;
            }

            // socket connected, start the transfer
            startTransfer(socket);
        }

        // Closes the client socket and causes the thread to finish.
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "Could not close the client socket" + e.getMessage());
            }
        }
    }

    /**
     * SPP数据传输线程, 连接成功后执行
     */
    private class TransferThread extends Thread {
        private static final String TAG = "TransferThread";
        private final BluetoothSocket socket;
        private final OutputStream outputStream;
        private final InputStream inputStream;
        private byte[] buffer; // buffer store for the stream
        private boolean cancelled = false;

        public TransferThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams; using temp objects because
            // member streams are final.
            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                LogUtils.error(TAG, "Error occurred when creating input stream" + e.getMessage());
                // A stream failure reports -2 and sets the cancelled flag before run starts, so
                // the read loop never runs.
                connectCallback.onCodeResult(-2);
                cancel();
            }

            try {
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogUtils.error(TAG, "Error occurred when creating output stream" + e.getMessage());
                connectCallback.onCodeResult(-2);
                cancel();
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        @Override
        public void run() {
            buffer = new byte[1024];
            int numBytes; // bytes returned from read()

            // 发送PREPARE命令, 让手表准备状态
            write(transferState.getData());
            // transferState is replaced with its copy() result right after this first send and
            // again on each CMD_SET_DIAL_G reply; the loop ends only when such a reply arrives
            // while transferState is the LogStage.END instance.
            transferState = transferState.copy();
            // 5 * 60 * 1000 = 300000 ms, so the timeout runs on the main thread five minutes after
            // the first command is sent.
            new Handler(Looper.getMainLooper()).postDelayed(timeoutRunnable, 5 * 60 * 1000);
            // Keep listening to the InputStream until cancelled, finished or an exception occurs.
            while (!cancelled) {
                try {
                    // Read from the InputStream.
                    numBytes = inputStream.read(buffer);
                    LogUtils.debug(TAG, "numBytes:" + numBytes);
                    byte[] tmpBytes;
                    // A read counts as the stage-end reply only if it is at least as long as
                    // CMD_SET_DIAL_G and starts with exactly those bytes; shorter reads fall
                    // through to the log-data branch.
                    if (numBytes >= BleConstants2.CMD_SET_DIAL_G.length && Arrays.equals(Arrays.copyOfRange(buffer, 0, BleConstants2.CMD_SET_DIAL_G.length), BleConstants2.CMD_SET_DIAL_G)) {
                        // 当收到End状态的返回, 切换至下一个状态
                        LogUtils.info(TAG, "receive end response, switch next State.");
                        // Reference comparison with the END constant: before END the next stage's
                        // command is sent and reading goes on; at END, WatchLogManager is stopped
                        // and the loop exits.
                        if (transferState != LogStage.END) {
                            transferState = transferState.copy();
                            LogUtils.debug(TAG, "not in End State, send next cmd:" + transferState.getName() + "CMD:" + ByteUtils.bytesToSpacedHex(transferState.getData(), false));
                            write(transferState.getData());
                        } else {
                            LogUtils.info(TAG, "already in Last State, notify finish.");
                            WatchLogManager.getInstance().stop();
                            break;
                        }
                    } else {
                        tmpBytes = Arrays.copyOfRange(buffer, 0, numBytes);
                        Log.d(TAG, "tmpBytes1: " + ByteUtils.bytesToCompactHex(tmpBytes));
                        // Reads starting with CMD_HEADER_A are framed: one of 8 bytes or fewer is
                        // dropped, while 9 or more bytes go through stripMarkers before being
                        // logged; other reads are logged as they came.
                        if (tmpBytes.length >= BleConstants2.CMD_HEADER_A.length && Arrays.equals(Arrays.copyOfRange(tmpBytes, 0, BleConstants2.CMD_HEADER_A.length), BleConstants2.CMD_HEADER_A)) {
                            if (tmpBytes.length <= 8) {
                                LogUtils.warn(TAG, "invalid data length.");
                                continue;
                            }
                            tmpBytes = ReceiveDataParser.stripMarkers(tmpBytes);
                        }
                        Log.d(TAG, "tmpBytes2:" + ByteUtils.bytesToCompactHex(tmpBytes));
                        LogData logData = new LogData();
                        logData.setLogData(tmpBytes);
                        // Each read chunk is labelled with the name of the stage current when it
                        // arrived.
                        logData.setFileName(transferState.getName());
                        WatchLogManager.getInstance().writeLog(logData);
                    }
                } catch (IOException e) {
                    LogUtils.error(TAG, "Input stream was disconnected" + e.getMessage());
                    // Only the current transfer stops WatchLogManager; a thread already replaced
                    // by startTransfer exits without touching it.
                    if (transferThread == this) {
                        WatchLogManager.getInstance().stop();
                    }
                    break;
                }
            }

            // Closes the socket once the loop ends, by END or by a read failure, unless another
            // transfer has replaced this one.
            if (transferThread == this) {
                cancel();
            }
        }

        // Sends data to the remote device.
        public void write(byte[] bytes) {
            LogUtils.debug(TAG, "write CMD:" + ByteUtils.bytesToCompactHex(bytes));
            try {
                outputStream.write(bytes);
            } catch (IOException e) {

                LogUtils.error(TAG, "Error occurred when sending data" + e.getMessage());
            }
        }


        /**
         * Shuts down the connection and removes the pending timeout.
         */
        public void cancel() {
            LogUtils.info(TAG, "transfer cancel");
            try {
                cancelled = true;
                if (socket != null) {
                    socket.close();
                }

                if (new Handler(Looper.getMainLooper()).hasCallbacks(timeoutRunnable)) {
                    LogUtils.debug(TAG, "remove time out runnable.");
                    new Handler(Looper.getMainLooper()).removeCallbacks(timeoutRunnable);
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "Could not close the connect socket" + e.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind");
        // Each bind returns a new LocalBinder, but every one of them acts on this service's single
        // set of fields and threads.
        return new LocalBinder();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // Closing both sockets makes a pending connect fail and ends a running transfer's read.
        if (connectThread != null) {
            connectThread.cancel();
        }
        if (transferThread != null) {
            transferThread.cancel();
        }
        super.onDestroy();
    }

    /**
     * The manager's callback of this service: the connection and upload results, as the IntCallback
     * that LocalBinder.setup takes.
     */
    public interface ServiceCallback extends IntCallback {
    }
}
