package com.albenia;

import static com.taltato.react_native_ntiot_v3.IotMqttManagerModuleTest.publishUntilForwarded;
import static com.taltato.react_native_ntiot_v3.IotMqttManagerModuleTest.waitFor;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.taltato.library.ble.utils.SpHelper;
import com.taltato.react_native_ntiot_v3.IotReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mqtt.Broker;
import standin.rn.JsSide;

/** The screen receiver MainApplication registers: screen off drops the MQTT login channel, unlock connects it again with the saved config. */
@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

    @Test
    public void screenOffDisconnectsAndUnlockReconnectsWithTheSavedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any broadcast and cleared in finally so the static context does not leak into
        // later tests.
        IotReactPackage.reactContext = new ReactApplicationContext(app);
        JsSide.clear();
        Broker broker = Broker.start("u1", "tok");
        try {
            // Saved under the key MqttConfig; userName and psdToken match the credentials the
            // broker was started with.
            SpHelper.getInstance().putString(app, "MqttConfig", "{\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"c1\",\"userName\":\"u1\","
                    + "\"psdToken\":\"tok\",\"placeId\":\"p1\",\"userId\":\"u9\",\"groupId\":\"g1\"}");
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // The expected entry is the clientId, then a topic built from clientId and userId: c1
            // and u9 give +/App_c1/u9.
            waitFor(() -> broker.subscriptions().contains("c1 +/App_c1/u9"));
            publishUntilForwarded(broker, "srv/App_c1/u9", "hello");

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            waitFor(() -> broker.clients().isEmpty());
        } finally {
            broker.stop();
            IotReactPackage.reactContext = null;
        }
    }
}
