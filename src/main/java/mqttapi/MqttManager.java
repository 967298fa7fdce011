package mqttapi;

import listener.MqttMessageListener;
import listener.MqttStatusListener;

/**
 * Process-wide entry point of the MQTT login channel: connect with the JSON config from JS, and
 * disconnect.
 */
public interface MqttManager {

    void connect(String config, MqttStatusListener statusListener, MqttMessageListener messageListener);

    void disconnect();
}
