/*
 * Host stand-in helper: the MQTT broker the app's login channel talks to, a real Moquette broker
 * (io.moquette:moquette-broker, test scope) run in-process on 127.0.0.1. Plain TCP on the port
 * MQTTService fixes (6300), no persistence, no telemetry. It accepts only the user name and password
 * it was started with, lets every client read and write every topic, and keeps the topic filters
 * that clients subscribed.
 *
 * start(user, password) starts it; publish(topic, payload) sends a message as the server would;
 * subscriptions() reads "clientId topicFilter" per subscription; clients() the ids of the clients
 * connected now; stop() drops every connection and closes the port.
 */
package standin.mqtt;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Broker {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 6300;

    private final Server server = new Server();
    private final List<String> subscriptions = new CopyOnWriteArrayList<>();

    private Broker() {
    }

    public static Broker start(String user, String password) throws IOException {
        Broker broker = new Broker();
        // the app's file log (LogFileConfig) opens the root logger to ALL; the broker's own loggers stay at WARN
        for (String name : new String[]{"io.moquette", "io.netty"}) {
            ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(name)).setLevel(ch.qos.logback.classic.Level.WARN);
        }
        Properties props = new Properties();
        props.setProperty("host", HOST);
        props.setProperty("port", String.valueOf(PORT));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        byte[] secret = password.getBytes(StandardCharsets.UTF_8);
        broker.server.startServer(new MemoryConfig(props),
                Collections.singletonList(new AbstractInterceptHandler() {
                    @Override
                    public String getID() {
                        return "standin";
                    }

                    @Override
                    public void onSubscribe(InterceptSubscribeMessage msg) {
                        broker.subscriptions.add(msg.getClientID() + " " + msg.getTopicFilter());
                    }

                    @Override
                    public void onSessionLoopError(Throwable error) {
                        error.printStackTrace();
                    }
                }), null,
                (clientId, name, pass) -> user.equals(name) && Arrays.equals(secret, pass),
                new PermitAllAuthorizatorPolicy());
        return broker;
    }

    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "standin");
    }

    public List<String> subscriptions() {
        return subscriptions;
    }

    public List<String> clients() {
        List<String> out = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            out.add(client.getClientID());
        }
        return out;
    }

    public void stop() {
        server.stopServer();
    }
}
