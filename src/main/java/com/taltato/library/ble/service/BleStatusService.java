/*
 * Runs as a foreground service that shows an ongoing BLE status notification and, on start, posts
 * the saved device on the EventBus so it can be connected elsewhere. onStartCommand builds the
 * notification through initNotification, then calls connectSavedDevice unless the start intent's
 * DeviceMsgNotify extra is "device". getMatchingDevice reads the current device from the SpHelper
 * key DeviceMsg and picks the entry under DeviceMsgConnected that has the same deviceId and
 * userId. updateNotification rewrites the text through the shared static builder and reports to a
 * ReconnectCallback. onDestroy clears BleDeviceManager and the notification fields.
 */
package com.taltato.library.ble.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.taltato.library.ble.R;
import com.taltato.library.ble.bean.ConnectBLEStatus;
import com.taltato.library.ble.manager.BleDeviceManager;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.DeviceConfigSave;
import com.taltato.library.utils.LogUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ReconnectCallback;

public class BleStatusService extends Service {
    private static String TAG="BleStatusService";
    /**
     * The holder class is loaded, and the instance built with new, only on the first call. This
     * object is not the one the system starts through onStartCommand, so the two share state only
     * through the static fields below.
     */
    public static BleStatusService getInstance() {
        return SingletonHolder.getInstance();
    }
    private static class SingletonHolder {
        private static final BleStatusService instance = new BleStatusService();
        static BleStatusService getInstance() {
            return instance;
        }
    }

    /**
     * initNotification fills these static fields and updateNotification reads them, so any
     * instance sees the running service's builder; releaseResources sets them back to null.
     */
    public static NotificationManager notificationManager=null;
    public static NotificationChannel notificationChannel = null;
    public static Intent intent = null;
    public static PendingIntent pendingIntent = null;
    public static Notification notification = null;
    public static NotificationCompat.Builder builder=null;
    /**
     * Starts at -1 and becomes 0 in connectSavedDevice; the delayed check in updateNotification
     * reads it to choose the value passed to onReconnect.
     */
    public static int state=-1;
    /**
     * A Handler built with no argument binds to the looper of the thread that loads this class,
     * and the delayed callbacks run there.
     */
    private static Handler handler = new Handler();
    public static  boolean connected = false;
    private void releaseResources() {
        Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u91ca\u653e");
        if (notificationManager != null) {
            Log.e(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u4e0d\u4e3a\u7a7a");
            // 1001 is the id used by startForeground and notify, so this cancel removes that same
            // notification.
            notificationManager.cancel(1001);
        }
        notificationManager = null;
        notificationChannel = null;
        intent = null;
        pendingIntent = null;
        notification = null;
        builder=null;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG,"onCreate begin");
    }

    @SuppressLint("WrongConstant")
    private void initNotification(Context context) {

        try {
            LogUtils.debug(TAG,"initNotification");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The activity class is looked up by name. If it is missing,
                // ClassNotFoundException goes to the catch below, and neither the notification nor
                // the foreground state is set up.
                intent = new Intent(context, Class.forName("com.albenia.MainActivity"));
                pendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_IMMUTABLE);
                notificationChannel = new NotificationChannel("channelId_ble_status",
                        getResources().getString(R.string.notification_title),
                        NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel again with an id that already exists adds no duplicate, so
                // this is safe to repeat on each start.
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(context, "channelId_ble_status")
                        .setContentTitle(getText(R.string.notification_title))
                        .setContentText(getResources().getString(R.string.ble_status_content))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setOnlyAlertOnce(true)
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen( true)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setChannelId("channelId_ble_status")
                        .setContentIntent(pendingIntent);
                notification = builder.build();

                // Promotes the service using id 1001, the same id that updateNotification later
                // reposts under.
                startForeground(1001, notification);

        } catch (Exception e) {
            LogUtils.error(TAG, "notify error :" + e.getMessage());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG,"onStartCommand begin");
        // Clears BleDeviceManager's reconnect flag on every start command, before any connect
        // attempt.
        BleDeviceManager.isReconnecting=false;

        initNotification(this);
        try {
            // A null intent arrives when the system restarts this sticky service; in that case the
            // saved device is connected too.
            if (intent != null) {
                String deviceNotify = intent.getStringExtra("DeviceMsgNotify");
                LogUtils.debug(TAG,"onStartCommand deviceNotify "+deviceNotify);

                    // The constant comes first, so a missing extra (null) counts as not "device"
                    // and still leads to a connect.
                    if (!"device".equals(deviceNotify)) {
                    connectSavedDevice();
                }
            }else{
                LogUtils.debug(TAG,"onStartCommand intent is null");
                connectSavedDevice();
            }
        } catch (Exception e) {
            LogUtils.error(TAG,"error:"+e.getMessage());
        }
        // START_STICKY: after the process is killed, the system recreates the service and calls
        // this again with a null intent.
        return Service.START_STICKY;
    }
    private void connectSavedDevice(){
            // 0 records that a connect was requested; one second after a disconnect,
            // updateNotification uses it to ask for a reconnect.
            state = 0;
            DeviceConfigSave deviceCurrent = getMatchingDevice(this);
            // Posts only when a match was found and its getK1 value is not empty; exceptions
            // thrown here are caught in onStartCommand.
            if (deviceCurrent != null && !deviceCurrent.getK1().isEmpty()) {
                EventBus.getDefault().post(deviceCurrent);
            } else {
                LogUtils.debug(TAG,"\u6ca1\u627e\u5230\u8bbe\u5907\uff0c\u4e0d\u505a\u8fde\u63a5");
            }
    }

    public  DeviceConfigSave getMatchingDevice(Context context) {
        // Returns null when DeviceMsg is empty or does not parse to a device, or when no entry in
        // DeviceMsgConnected has both an equal deviceId and an equal userId.
        String spTxt = SpHelper.getInstance().getText(context, "DeviceMsg");
        DeviceConfigSave deviceCurrent=null;
        if(!spTxt.isEmpty()){
            deviceCurrent = DeviceConfigSave.fromJson(spTxt);
         }
        LogUtils.debug(TAG,"deviceCurrent:"+deviceCurrent);
       if (deviceCurrent==null){
            return null;
        }
        String spTxtConnected = SpHelper.getInstance().getText(context, "DeviceMsgConnected");
        JSONObject allDeviceConnected = new JSONObject();
        if(!spTxtConnected.isEmpty()){
            try {
                allDeviceConnected = new JSONObject(spTxtConnected);
                // The loop below expects a map from deviceId to device JSON. For example,
                // {"deviceId":"A",...} becomes {"A":"{\"deviceId\":\"A\",...}"}.
                if(allDeviceConnected.has("deviceId")){
                    // a single stored device: wrap it into a map keyed by its deviceId
                    String deviceId =allDeviceConnected.getString("deviceId");
                    allDeviceConnected=new JSONObject();
                    allDeviceConnected.put(deviceId,spTxtConnected);
                }
            } catch (JSONException e) {
                // Malformed JSON is rethrown unchecked; when called from onStartCommand, it is
                // caught and logged there.
                throw new RuntimeException(e);
            }
        }
        LogUtils.debug(TAG,"deviceConnected:"+allDeviceConnected);
        Iterator<String> deviceIds = allDeviceConnected.keys();
        DeviceConfigSave matchingDevice = null;
        while (deviceIds.hasNext()) {
            String deviceId = deviceIds.next();
            try {
                // getString returns nested values as JSON text, which fromJson then parses.
                DeviceConfigSave device = DeviceConfigSave.fromJson(allDeviceConnected.getString(deviceId));
                // Both ids must be equal. The first match in key order ends the loop, so if ids
                // repeat, the earliest entry wins.
                if (device.getDeviceId().equals(deviceCurrent.getDeviceId())) {
                    if(device.getUserId().equals(deviceCurrent.getUserId())){
                        matchingDevice = device;
                        break;
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return matchingDevice;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.error(TAG, "\u84dd\u7259\u670d\u52a1\u89e3\u7ed1");
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.error(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u5173\u95ed");
        // Clears BleDeviceManager first, then removes the foreground notification and the static
        // fields.
        BleDeviceManager.getInstance().clearAll();
        stopForeground(true);
        if (notificationManager != null) {
            LogUtils.error(TAG, "\u84dd\u7259\u7684\u670d\u52a1\u554a\u4e0d\u4e3a\u7a7a");
            releaseResources();
        }
    }

    /**
     * When isReconnect is true, the text is updated and onReconnect(false) is called at once. When
     * it is false, a ConnectBLEStatus event is posted, and one second later onReconnect gets true
     * only if state is 0. While builder is null, only connected and the event are affected.
     */
    public void updateNotification(String content, boolean isReconnect, ReconnectCallback callback) {
        LogUtils.debug(BleStatusService.TAG,"updateNotification\uff1a"+isReconnect);
        connected=isReconnect;
        if (!isReconnect) {
            EventBus.getDefault().post(new ConnectBLEStatus());
        }
        if (builder != null) {
            if(isReconnect){

                builder.setContentText(content);
                callback.onReconnect(false);
            }else{

                builder.setContentText(content);
                // Runs 1000 ms later on the handler's thread and reads state at that moment, not
                // at the time of this call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(state==0){
                            callback.onReconnect(true);
                        }else{
                            callback.onReconnect(false);
                        }
                    }
                },1000);
            }
            // Reposting under id 1001 replaces the foreground notification in place, and
            // setOnlyAlertOnce keeps the update silent.
            notificationManager.notify(1001, builder.build());
        }
    }


}
