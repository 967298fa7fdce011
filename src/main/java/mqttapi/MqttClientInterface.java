/*
 * Contract for one MQTT client connection: init takes an Android context and an MqttConfig,
 * connect and disconnect manage the link, and subscribe, unsubscribe and publish hand their
 * outcome to a Paho IMqttActionListener along with a caller-supplied context object.
 */
package mqttapi;

import android.content.Context;

import mqttconfig.MqttConfig;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

/**
 * One MQTT client connection.
 */
public interface MqttClientInterface {

    void init(Context context, MqttConfig mqttConfig);

    void connect();

    void disconnect();

    void destroy();

    boolean isConnected();

    boolean isClientConnected(String clientId);

    void subscribe(String[] topic, int[] qos, Object context, IMqttActionListener callback);

    void unsubscribe(String[] topic, Object context, IMqttActionListener callback);

    void publish(String topic, String message, int qos, boolean retained, Object context, IMqttActionListener callback);
}
