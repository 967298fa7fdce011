/*
 * Runs a bound Android service that keeps one MQTT client, built from a JSON configuration string
 * passed through its binder. A caller binds, gets an MQTTBinder and calls connect, which parses
 * the JSON into MQConfig, maps it onto an MqttConfig and replaces any earlier client. The client
 * lives in the service field mqttClient, which the binder and onUnbind share; onUnbind destroys it
 * and clears the field.
 */
package com.taltato.mqtt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.taltato.library.utils.MapUtils;
import com.taltato.library.utils.LogUtils;
import com.taltato.mqtt.bean.MQConfig;
import com.taltato.mqtt.model.MqttClient;

import mqttconfig.MqttConfig;
import listener.MqttMessageListener;
import listener.MqttStatusListener;

public class MQTTService extends Service {

    private static final String TAG = MQTTService.class.getSimpleName();



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.print(TAG,"onBind");
        // Each bind returns a new binder, but every binder works on the same service-level
        // mqttClient field.
        return new MQTTBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.print(TAG,"onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.print(TAG,"onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.print(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.print(TAG,"onUnbind " + mqttClient);
        // A failure while destroying is only printed, so unbinding still reaches the superclass
        // call.
        try {
            if (mqttClient != null) {
                mqttClient.destroy();
                mqttClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onUnbind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtils.print(TAG,"stopService");
        return super.stopService(name);
    }

    private MqttClient mqttClient = null;

    public class MQTTBinder extends Binder {
        public void connect(Context context, String config, MqttStatusListener statusListener, MqttMessageListener messageListener) {
            MQConfig mqConfig = (MQConfig) MapUtils.fromJson(config, new TypeToken<MQConfig>() {
            }.getType());
            MqttConfig mqttConfig = new MqttConfig();
            mqttConfig.setHost("tcp://" + mqConfig.getMqttUrl());
            mqttConfig.setPort("6300");
            mqttConfig.setClientId(mqConfig.getClientId());
            mqttConfig.setUserName(mqConfig.getUserName());
            mqttConfig.setPassword(mqConfig.getPsdToken());
            mqttConfig.setCleanSession(false);
            mqttConfig.setConnectionTimeout(20);
            mqttConfig.setKeepAliveInterval(30);
            mqttConfig.setAutoReconnect(true);
            // One topic is subscribed, led by a one-level wildcard; clientId c1 and userId u9 give
            // +/App_c1/u9.
            mqttConfig.setTopics(new String[]{
                    "+/App_" + mqConfig.getClientId() + "/" + mqConfig.getUserId()
            });
            // The old client is destroyed before the field is overwritten, and a failure there is
            // printed without stopping creation of the new client.
            if (mqttClient != null) {
                try {
                    mqttClient.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mqttClient = new MqttClient(context, mqttConfig, statusListener, messageListener);
        }

    }


}
