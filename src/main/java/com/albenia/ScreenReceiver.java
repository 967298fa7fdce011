/*
 * Ties the MQTT connection to the screen state. On screen off it disconnects. On unlock it
 * reconnects with the config saved under "MqttConfig", but only when that stored value is
 * non-empty. While connected, each incoming message is forwarded to JavaScript as a "LoginEvent".
 * MainApplication registers this receiver at runtime for exactly these two actions.
 */
package com.albenia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.LogUtils;
import com.taltato.mqtt.model.MqttServiceManager;

import listener.MqttMessageListener;
import listener.MqttStatusListener;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String screenReceiverTag = "ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(screenReceiverTag, "收到通知");
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LogUtils.d(screenReceiverTag, "灭屏");
            // Each screen-off drops the MQTT connection; the next unlock is what brings it back.
            MqttServiceManager.getInstance(context.getApplicationContext()).disconnect();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            String mqttDeviceConfig = SpHelper.getInstance().getText(context.getApplicationContext(), "MqttConfig");
            // An empty stored config skips the connect, so nothing reconnects until a config has
            // been saved.
            if (!"".equals(mqttDeviceConfig)) {
                LogUtils.d(screenReceiverTag, "解锁:" + mqttDeviceConfig);
                // Every unlock passes new listener objects to connect. The status callbacks only
                // log.
                MqttServiceManager.getInstance(context.getApplicationContext()).connect(mqttDeviceConfig,
                        new MqttStatusListener() {
                            @Override
                            public void onConnectionSuccess() {
                                LogUtils.i(screenReceiverTag, "onConnectionSuccess");
                            }

                            @Override
                            public void onConnectionLost() {
                                LogUtils.i(screenReceiverTag, "onConnectionLost");
                            }

                            @Override
                            public void onConnectionFailure() {
                                LogUtils.i(screenReceiverTag, "onConnectionFailure");
                            }

                            @Override
                            public void onConnectionDestroy() {
                                LogUtils.i(screenReceiverTag, "onConnectionDestroy");
                            }
                        }, new MqttMessageListener() {
                            @Override
                            public void onMessage(String msg) {
                                LogUtils.d(screenReceiverTag, "dealWithMqttMsg msg:" + msg);
                                // The raw message goes under the key "value" of the event map.
                                WritableMap params = Arguments.createMap();
                                params.putString("value", msg);
                                // reactContext is the static field of IotReactPackage, reached
                                // here through the application instance. It is the context that
                                // MainApplication.onReceiveMsg may have created.
                                MainApplication.getInstance().iotPackage
                                        .reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                        .emit("LoginEvent", params);
                            }
                        });
            }
        }


    }
}
