/*
 * Plain mutable holder read through getters and written through setters. Host, port, credentials,
 * clean session, timeout, keep-alive, auto-reconnect and topics each have a setter. Inflight
 * limit, protocol version and the four will fields have only getters, so they keep their initial
 * values: MqttConnectOptions defaults for the first two, and null, zero or false for the will. No
 * field is validated, so null strings and zero or negative numbers pass through unchanged.
 */
package mqttconfig;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Connection settings of one MQTT client: MQTTService fills them from the JS config, MqttClient
 * turns them into the server URI and MqttConnectOptions. Inflight window and protocol version
 * keep Paho's defaults; no will is set unless a will topic is.
 */
public class MqttConfig {
    private String host;
    /**
     * Kept as text rather than a number, so no port range is enforced here.
     */
    private String port;
    private String clientId;
    private String userName;
    private String password;
    private boolean cleanSession;
    private int connectionTimeout;
    private int keepAliveInterval;
    private boolean autoReconnect;
    /**
     * The same array reference is stored and returned, so a caller that changes its elements
     * changes this config too.
     */
    private String[] topics;
    /**
     * Starts at the Paho default and stays there, since no setter writes it.
     */
    private int maxInflight = MqttConnectOptions.MAX_INFLIGHT_DEFAULT;
    private int mqttVersion = MqttConnectOptions.MQTT_VERSION_DEFAULT;
    private String willTopic;
    private String willMessage;
    /**
     * Zero unless assigned, and nothing in this class assigns it or the other will fields.
     */
    private int willQos;
    private boolean willRetained;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public String[] getTopics() {
        return topics;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }

    public int getMaxInflight() {
        return maxInflight;
    }

    public int getMqttVersion() {
        return mqttVersion;
    }

    public String getWillTopic() {
        return willTopic;
    }

    public String getWillMessage() {
        return willMessage;
    }

    public int getWillQos() {
        return willQos;
    }

    public boolean isWillRetained() {
        return willRetained;
    }
}
