/*
 * Bound service that opens an RFCOMM (SPP) socket to a Bluetooth device and passes what it reads
 * to a client Handler. The client binds and calls SppBinder.connect2 to store the adapter, device,
 * MAC, UUID choice and Handler. It then calls reconnectOta, which starts a ConnectThread 500 ms
 * later. A successful connect hands the socket to a ConnectedThread, whose read loop sends each
 * chunk as message 2. Other Handler messages are 1 for a state change, 4 for connected (2.5 s
 * after connect), 5 for a failed connect and 6 for a read failure. disconnect and onDestroy clear
 * running, cancel both threads and drop the notification shown by onStartCommand.
 */
package com.taltato.library.ble.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taltato.library.ble.R;
import com.taltato.library.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class BluetoothSppService extends Service {
    private static final String TAG = "BluetoothSppService";
    /**
     * ConnectThread uses this UUID when otaOrDial is true and dialUuid when it is false.
     */
    private static final UUID otaUuid = UUID.fromString("00006666-0000-1000-8000-00805F9B34FB");
    private static final UUID dialUuid = UUID.fromString("0000CCAA-0000-1000-8000-00805F9B34FB");
    private Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice device;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Holds one of the STATE_ constants below and is written only through setState, which also
     * reports it.
     */
    private int state;
    public static final int STATE_NONE = 0;
    public static final int STATE_ESTABLISHING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    private String connectMac;

    private NotificationManager notificationManager=null;
    private NotificationChannel notificationChannel = null;
    private Intent intent = null;
    private PendingIntent pendingIntent = null;
    private Notification notification = null;

    /**
     * Loop flag for ConnectedThread. It is set true when a ConnectThread is built and cleared by
     * cancel, disconnect, destroy and read errors; a failure once it is clear reports nothing.
     */
    private boolean running = false;
    private boolean otaOrDial=false;
    /**
     * The socket of the latest ConnectThread or ConnectedThread; SppBinder.write sends through it,
     * so it is only usable after reconnectOta has built a ConnectThread.
     */
    private BluetoothSocket socket;

    public BluetoothSppService() {
    }

    public class SppBinder extends Binder{


        /**
         * Only stores the parameters; no socket is opened until reconnectOta. handler must be
         * assigned before setState, because setState sends message 1 through it.
         */
        public void connect2(BluetoothAdapter bluetoothAdapter, BluetoothDevice device,String connectMac,boolean otaOrDial,Handler handler){
            BluetoothSppService.this.bluetoothAdapter=bluetoothAdapter;
            BluetoothSppService.this.device=device;
            BluetoothSppService.this.connectMac=connectMac;
            BluetoothSppService.this.handler=handler;
            BluetoothSppService.this.otaOrDial=otaOrDial;
            BluetoothSppService.this.setState(STATE_ESTABLISHING);
        }

        /**
         * Cancels any earlier attempt and reader, which clears running, and 500 ms later builds a
         * fresh ConnectThread on the handler's thread, which sets running again. Needs connect2
         * first for handler and device.
         */
        public void reconnectOta() {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG,"ota test startConnect");
                    connectThread = new ConnectThread(device);
                    connectThread.start();
                    setState(STATE_CONNECTING);
                }
            },500);

        }

        /**
         * running is cleared first, so failures caused by closing the sockets report neither
         * message 5 nor message 6.
         */
        public void disconnect(){
            BluetoothSppService.this.running=false;
            stopForegroundNotification();
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
            setState(STATE_NONE);
        }
        public void write(byte[] out) {


            // Writes through the service's socket field rather than ConnectedThread.write,
            // flushing before and after the bytes.
            OutputStream tmpOut = null;
            try {
                tmpOut = socket.getOutputStream();
                tmpOut.flush();
                tmpOut.write(out);
                tmpOut.flush();
            } catch (IOException e) {
                LogUtils.debug(TAG,"write IOException:"+ e.getLocalizedMessage());
                e.printStackTrace();
            }

        }


    }
    private class ConnectThread extends Thread {
        /**
         * This attempt's own socket, which run connects and cancel closes, so that a later attempt
         * that replaces the shared field does not take it over.
         */
        private final BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device) {

            BluetoothSocket tmpSocket = null;
            try {
                LogUtils.debug(TAG,"ota test:"+otaOrDial);
                // otaOrDial is read once, when the thread is built; changing it later affects only
                // the next attempt.
                if(otaOrDial){
                    tmpSocket = device.createRfcommSocketToServiceRecord(otaUuid);
                }else{
                    tmpSocket = device.createRfcommSocketToServiceRecord(dialUuid);
                }
                LogUtils.debug(TAG,"ConnectThread bluetoothSocket:"+tmpSocket);
            } catch (IOException e) {
                LogUtils.debug(TAG,"ConnectThread IOException:"+e.getLocalizedMessage());
                e.printStackTrace();
            }

            socket = tmpSocket;
            BluetoothSppService.this.socket = tmpSocket;
            // Set here so that the ConnectedThread this attempt starts keeps looping.
            running=true;
        }

        public void cancel() {
            running=false;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) { }
        }

        public void run() {
            super.run();
           //cancel Discovery
            bluetoothAdapter.cancelDiscovery();
            try {
                if(socket!=null){
                    LogUtils.debug(TAG,"ota test run connect");
                    // connect blocks until the link is up or throws IOException; a cancel that
                    // closes the socket from another thread also makes it throw.
                    socket.connect();
                    // Message 4 carries the MAC and otaOrDial and is sent 2500 ms after connect.
                    // The reader starts at once, so message 2 can arrive before message 4.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.debug(TAG,"ota test run mHandler");
                            Message msg = handler.obtainMessage(4);
                            Bundle bundle = new Bundle();
                            bundle.putString("connectMac", connectMac);
                            bundle.putBoolean("mOtaOrDial", otaOrDial);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    },2500);
                    LogUtils.debug(TAG,"ota test run connected");
                    startConnectedThread(socket);
                }

            } catch (IOException e) {
                LogUtils.debug(TAG,"ConnectThread run IOException:"+e.getLocalizedMessage());
               // Reports STATE_ESTABLISHING now and sends message 5 after 2 seconds, unless the
               // attempt was cancelled.
               if (running) {
                   notifyConnectRetry();
               }
                try {
                    socket.close();
                } catch (IOException closeException) {

                }

            }
        }
    }


    private class ConnectedThread extends Thread {

        private final InputStream inputStream;
        private final OutputStream outputStream;
        private int bytesRead=0;
        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            BluetoothSppService.this.socket = socket;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogUtils.debug(TAG,"ConnectedThread IOException:"+e.getLocalizedMessage());
                e.printStackTrace();
            }
            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void cancel() {
            try {
                // Closes the service's socket field, which this constructor set; running is
                // cleared only if close does not throw.
                socket.close();
                running=false;
            } catch (IOException e) { }
        }

        public void write(byte[] buffer) {
            try {

                outputStream.write(buffer);
            } catch (IOException e) {
                Log.d(TAG, "ConnectedThread write Exception:"+e.getLocalizedMessage());
                e.printStackTrace();
            }

        }
        @Override
        public void run() {
            super.run();
            // Each message carries its own copy of the 512-byte buffer, so a read that follows
            // before the receiver runs does not overwrite it. recLength is -1 at end of stream.
            byte[] recvByte = new byte[512];
            Log.d(TAG, "connectSpp isRunning:"+running);
            while(running){
                try {
                    if(inputStream!=null){

                        // Checked again so that a cancel landing between the loop test and this
                        // point skips the read.
                        if(!running){
                            return;
                        }
                        // Blocks until data arrives and returns how many bytes came. For example,
                        // 20 bytes give recLength 20 and a 512-byte recData copy whose first 20
                        // bytes are valid; closing the socket makes read throw.
                        bytesRead = inputStream.read(recvByte);
                        Message msg = handler.obtainMessage(2);
                        Bundle bundle = new Bundle();
                        bundle.putString("connectMac", connectMac);
                        bundle.putInt("recLength", bytesRead);
                        bundle.putByteArray("recData", recvByte.clone());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG,"ConnectedThread run Exception:"+e.getLocalizedMessage());
                    // A read failure sends message 6 and clears running, which ends the loop; after
                    // a cancel or disconnect, running is already clear and nothing is sent.
                    if (running) {
                        notifyDisconnected();
                    }
                    e.printStackTrace();
                }
            }
        }
    }
    private void startConnectedThread(BluetoothSocket socket) {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
    }



    /**
     * Reports STATE_ESTABLISHING now, then sends message 5 with the MAC and otaOrDial 2000 ms
     * later on the handler's thread.
     */
    private void notifyConnectRetry() {
        setState(STATE_ESTABLISHING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putString("connectMac", connectMac);
                bundle.putBoolean("mOtaOrDial", otaOrDial);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        },2000);
    }
    /**
     * Clears running, which stops the read loop, and sends message 6 with the MAC at once, with no
     * delay.
     */
    private void notifyDisconnected() {
        setState(STATE_ESTABLISHING);
        this.running=false;
        Message msg = handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putString("connectMac", connectMac);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new SppBinder, but all of them act on this one service instance.
        return new BluetoothSppService.SppBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate");
        }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"onStartCommand");
        this.startForegroundNotification(this);
        // START_REDELIVER_INTENT: after a kill, the system restarts the service with the last
        // intent, which shows the notification again.
        return Service.START_REDELIVER_INTENT;
    }
    @SuppressLint("WrongConstant")
    private void startForegroundNotification(Context context) {
        try {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            this.intent = new Intent(context, BluetoothSppService.class);
            // Tapping the notification starts this service again as a foreground service; 1003 is
            // the request code.
            this.pendingIntent = PendingIntent.getForegroundService(context, 1003, this.intent, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder=null;
            if (this.notificationManager != null) {
                this.notificationChannel = new NotificationChannel("channelId_spp",
                        getResources().getString(R.string.notification_title),
                        NotificationManager.IMPORTANCE_HIGH);
                this.notificationManager.createNotificationChannel(this.notificationChannel);
            }
            builder= new Notification.Builder(context, "channelId_spp")
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.spp_status_content).toString().toUpperCase(Locale.ROOT))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId("channelId_spp")
                    .setContentIntent(this.pendingIntent);
            this.notification = builder .build();
            // Id 1003 is the one that stopForegroundNotification later cancels.
            startForeground(1003, this.notification);
        } catch (Exception e) {
            LogUtils.error(TAG, "ERROR:"+e.getMessage());
            e.printStackTrace();
        }

    }

    private void stopForegroundNotification() {
        Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u91ca\u653e");
        if (this.notificationManager != null) {
            Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u4e0d\u4e3a\u7a7a");
            this.notificationManager.cancel(1003);
        }
        this.notificationManager = null;
        this.notificationChannel = null;
        this.intent = null;
        this.pendingIntent = null;
        this.notification = null;
        // stopForeground(true) leaves the foreground state and removes its notification as well.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u5173\u95ed");
        // Cleared before the cancels, so sockets closed during shutdown send neither message 5 nor
        // message 6.
        running=false;
        if (connectThread != null) {
            connectThread.cancel();
        }
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        stopForeground(true);
        if (this.notificationManager != null) {
            Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u4e0d\u4e3a\u7a7a");
            stopForegroundNotification();
        }
    }


    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

    }
    /**
     * Stores the connection state and reports it to the handler.
     */
    private synchronized void setState(int currentState) {
        state = currentState;
        // Sends message 1 with arg1 as the state and arg2 as -1; for example, STATE_CONNECTING
        // gives what 1 and arg1 2. synchronized because the binder, connect, reader and handler
        // threads all call it.
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

}
