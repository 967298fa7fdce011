package listener;

/**
 * Connection status of the MQTT client, told to the RN module and ScreenReceiver.
 */
public interface MqttStatusListener {

    void onConnectionSuccess();

    void onConnectionFailure();

    void onConnectionLost();

    void onConnectionDestroy();
}
