/*
 * Exposes MQTT control to JavaScript as a native module. initMqttSDK saves the raw config string
 * under the MqttConfig preference key. It then connects through the MqttServiceManager singleton,
 * with two listeners that forward connection status changes and incoming messages to JavaScript.
 * disConnectMqtt removes the stored key and then disconnects. Both kinds of event are emitted on
 * the same LoginEvent channel, as a map with one string field named value.
 */
package com.taltato.react_native_ntiot_v3;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.library.utils.Logger;
import com.taltato.mqtt.model.MqttServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import listener.MqttMessageListener;
import listener.MqttStatusListener;

public class IotMqttManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = IotMqttManagerModule.class.getSimpleName();

    public IotMqttManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript looks this module up by this exact name, so renaming it breaks every JS
        // caller.
        return "RNIotMqttManager";
    }

    /**
     * Clears the saved config as well as the live connection, so a later read of MqttConfig finds
     * no entry.
     */
    @ReactMethod
    public void disConnectMqtt() {
        //移除MqttConfig
        SpHelper.getInstance().remove(getReactApplicationContext(), "MqttConfig");
        //断开MQTT连接
        MqttServiceManager.getInstance(getReactApplicationContext()).disconnect();
    }

    @ReactMethod
    public void initMqttSDK(String params) {
        Logger.debug(TAG, "config:" + params);
        // The config is stored before connect is called, so it stays saved even if the connection
        // then fails.
        SpHelper.getInstance().putString(getReactApplicationContext(), "MqttConfig", params);
        // Each connection event maps to a fixed status code sent through emitMqtt: success 0,
        // failure 1, lost 2, destroy 3. JS code that matches on these numbers depends on this
        // mapping.
        MqttStatusListener statusListener = new MqttStatusListener() {
            @Override
            public void onConnectionDestroy() {
                Logger.info(TAG, "onConnectionDestroy");
                emitMqtt(3);
            }

            @Override
            public void onConnectionSuccess() {
                Logger.info(TAG, "onConnectionSuccess");
                emitMqtt(0);
            }

            @Override
            public void onConnectionLost() {
                Logger.info(TAG, "onConnectionLost");
                emitMqtt(2);
            }

            @Override
            public void onConnectionFailure() {
                Logger.info(TAG, "onConnectionFailure");
                emitMqtt(1);
            }
        };

        MqttMessageListener messageListener = new MqttMessageListener() {
            @Override
            public void onMessage(String msg) {
                Logger.debug(TAG, "dealWithMqttMsg msg:" + msg);

                WritableMap writableMap = Arguments.createMap();
                // The message is forwarded as received, without the MQTT_STATUS wrapper that
                // status events get. Listeners on LoginEvent must tell the two apart by content.
                writableMap.putString("value", msg);
                IotMqttManagerModule.this.getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("LoginEvent", writableMap);
            }
        };
        MqttServiceManager.getInstance(getReactApplicationContext()).connect(params, statusListener, messageListener);
    }

    /**
     * Wraps the status in a JSON string and emits it under value. A lost connection, for example,
     * yields {"intent":"MQTT_STATUS","status":2}.
     */
    private void emitMqtt(int status) {
        WritableMap writableMap = Arguments.createMap();
        String value;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("intent", "MQTT_STATUS");
            jsonObject.put("status", status);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked. With the two fixed non-null keys
            // used above it is not expected to occur.
            throw new RuntimeException(e);
        }
        value = jsonObject.toString();
        writableMap.putString("value", value);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("LoginEvent", writableMap);
    }
}
