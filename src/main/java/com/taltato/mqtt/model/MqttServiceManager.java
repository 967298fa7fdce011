/*
 * Binds an Android service for MQTT and forwards the connect request to its binder once the bind
 * completes. getInstance returns one shared, lazily built instance, though the public constructor
 * also allows others. connect creates the ServiceConnection once and binds; while that connection
 * exists, later connect calls do nothing, even with a different client ID or listeners. disconnect
 * unbinds and clears the connection and binder so a new connect can bind again.
 */
package com.taltato.mqtt.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taltato.library.utils.LogUtils;
import com.taltato.mqtt.service.MQTTService;

import mqttapi.MqttManager;
import listener.MqttMessageListener;
import listener.MqttStatusListener;

public class MqttServiceManager implements MqttManager {
    private static final String TAG = "b";
    private static volatile MqttServiceManager instance = null;
    private Context context = null;
    private ServiceConnection serviceConnection = null;
    private MQTTService.MQTTBinder serviceBinder = null;

    public MqttServiceManager(Context context) {
        // Only the application context is kept, so this object holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized MqttServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttServiceManager(context);
        }
        return instance;
    }

    @Override
    public void disconnect() {
        LogUtils.info(TAG, "disconnectMqtt");
        try {
            // This unbinds only after connect has bound. Clearing serviceConnection lets
            // connect bind again.
            if (context != null && serviceConnection != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
                serviceBinder = null;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "error:" + e.getMessage());
        }
    }

    @Override
    public void connect(String clientId, MqttStatusListener connectionListener, MqttMessageListener messageListener) {
        LogUtils.info(TAG, "initMqttSDK:" + serviceConnection);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    LogUtils.info(TAG, "onServiceConnected:" + componentName);
                    serviceBinder = (MQTTService.MQTTBinder) iBinder;
                    // The clientId and listeners captured from the connect call that created this
                    // connection are passed on, along with the application context.
                    serviceBinder.connect(context, clientId, connectionListener, messageListener);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Only logs; serviceConnection stays set, so connect will not bind again until
                    // disconnect clears it.
                    LogUtils.info(TAG, "onServiceDisconnected:" + componentName);
                }
            };
            Intent mqttServiceIntent = new Intent(context, MQTTService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running.
            context.bindService(mqttServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
