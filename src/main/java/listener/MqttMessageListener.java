package listener;

/**
 * Payload text of each MQTT message that arrives on a subscribed topic.
 */
public interface MqttMessageListener {

    void onMessage(String msg);
}
