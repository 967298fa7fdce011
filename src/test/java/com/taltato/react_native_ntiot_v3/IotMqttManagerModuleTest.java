package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.taltato.library.ble.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.mqtt.Broker;
import standin.rn.JsSide;

import static org.robolectric.Shadows.shadowOf;

/** RNIotMqttManager against a real broker: login config from JS, topic, messages and status to JS. */
@RunWith(RobolectricTestRunner.class)
public class IotMqttManagerModuleTest {
    private static final String CONFIG = "{\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"c1\",\"userName\":\"u1\","
            + "\"psdToken\":\"tok\",\"placeId\":\"p1\",\"userId\":\"u9\",\"groupId\":\"g1\"}";

    private Broker broker;
    private ReactApplicationContext context;

    @Before
    public void setUp() throws Exception {
        JsSide.clear();
        broker = Broker.start("u1", "tok");
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        broker.stop();
    }

    @Test
    public void loginChannelConnectsSubscribesForwardsAndDisconnects() throws Exception {
        IotMqttManagerModule module = new IotMqttManagerModule(context);
        // a refused login: status 1 for the first try and each of the five retries, then no more
        module.initMqttSDK(CONFIG.replace("tok", "expired"));
        waitFor(() -> loginEvents().size() == 6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.nCopies(6, status(1)), loginEvents());
        module.disConnectMqtt();
        waitFor(() -> loginEvents().contains(status(3)));
        JsSide.clear();

        module.initMqttSDK(CONFIG);
        assertEquals(CONFIG, SpHelper.getInstance().getText(context, "MqttConfig"));
        waitFor(() -> loginEvents().contains(status(0)));
        waitFor(() -> broker.subscriptions().contains("c1 +/App_c1/u9"));

        // one level of wildcard in front, the user's own id behind
        broker.publish("x/App_c1/u8", "for another user");
        publishUntilForwarded(broker, "srv/App_c1/u9", "{\"cmd\":\"login\"}");
        assertFalse(loginEvents().contains("for another user"));

        // broker lost: status 2; back: reconnected (status 0 again) and subscribed anew
        broker.stop();
        waitFor(() -> loginEvents().contains(status(2)));
        JsSide.clear();
        broker = Broker.start("u1", "tok");
        waitFor(() -> loginEvents().contains(status(0)) && broker.subscriptions().contains("c1 +/App_c1/u9"));
        publishUntilForwarded(broker, "srv/App_c1/u9", "again");

        module.disConnectMqtt();
        waitFor(() -> loginEvents().contains(status(3)) && broker.clients().isEmpty());
        assertEquals("", SpHelper.getInstance().getText(context, "MqttConfig"));
    }

    /**
     * The app subscribes at QoS 0, at most once: a message the broker drops on its way (a CI run lost one just
     * after the subscription) is not sent again, so the server here sends it each second until JS has it.
     */
    public static void publishUntilForwarded(Broker broker, String topic, String payload) throws InterruptedException {
        long[] next = {0};
        waitFor(() -> {
            if (System.currentTimeMillis() >= next[0]) {
                broker.publish(topic, payload);
                next[0] = System.currentTimeMillis() + 1000;
            }
            return loginEvents().contains(payload);
        });
    }

    private static String status(int status) {
        return "{\"intent\":\"MQTT_STATUS\",\"status\":" + status + "}";
    }

    private static List<String> loginEvents() {
        List<String> values = new ArrayList<>();
        for (Object event : JsSide.events("LoginEvent")) {
            values.add(((ReadableMap) event).getString("value"));
        }
        return values;
    }

    /**
     * Runs the main looper (service binding, Paho's local broadcasts), its clock keeping pace with real time so
     * delayed tasks run too, until the condition holds, 30 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; LoginEvent so far: " + loginEvents(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
