/*
 * Wraps the Paho Android client behind MqttClientInterface. The constructor checks its arguments
 * and calls init, which builds the connect options from the config, creates the Android client,
 * registers mqttCallback and submits a connect to a single-thread executor. actionListener takes
 * the result of each explicit connect: success resets the retry count, subscribes the configured
 * topics and notifies the status listener, while failure notifies the listener and queues another
 * connect. mqttCallback forwards non-empty payloads to the message listener and resubscribes after
 * automatic reconnects. destroy tears the client down and shuts the executor.
 */
package com.taltato.mqtt.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltato.library.utils.LogUtils;

import mqttconfig.MqttConfig;

import mqttapi.MqttClientInterface;
import listener.MqttMessageListener;
import listener.MqttStatusListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClient implements MqttClientInterface {

    private static final String TAG = "a";
    private org.eclipse.paho.android.service.MqttAndroidClient serviceClient;
    private MqttConnectOptions connectOptions;

    private MqttConfig mqttConfig;
    private MqttStatusListener connectionListener = null;
    private MqttMessageListener messageListener;
    /**
     * Set to true just before init in the constructor and cleared in destroy; a new instance
     * starts false, so every construction with valid arguments runs init.
     */
    private boolean initialized = false;
    /**
     * Latest submitted connect task, kept so recreateExecutor and cancelReconnect can cancel it.
     */
    private Future<Integer> reconnectFuture;
    /**
     * Failed explicit connects since the last success; onSuccess resets it to zero.
     */
    private int retryCount = 0;
    /**
     * One worker thread, so queued connect attempts run one after another off the caller's thread;
     * destroy nulls it and recreateExecutor builds a new one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public MqttClient(Context context, MqttConfig mqttConfig, MqttStatusListener connectionListener, MqttMessageListener messageListener) {
        LogUtils.debug(TAG, "MQTTClient:" + context + "," + mqttConfig + "," + connectionListener);
        // The message listener may be null; only these three are required. On early return
        // serviceClient stays null, so the null-guarded methods do nothing.
        if (context == null || mqttConfig == null || connectionListener == null) {
            Log.e(TAG, "构造MQTTClient对象失败");
            return;
        }
        this.mqttConfig = mqttConfig;
        this.messageListener = messageListener;
        this.connectionListener = connectionListener;

        if (!initialized) {
            initialized = true;
            init(context, mqttConfig);
        }
    }

    @Override
    public void connect() {
        LogUtils.debug(TAG, "connect()" + Thread.currentThread().getName());
        try {
            // waitForCompletion blocks the calling thread, normally the executor thread, until the
            // connect token finishes; the outcome reaches callers through actionListener, while
            // exceptions here are only logged.
            if (serviceClient != null && connectOptions != null && !serviceClient.isConnected()) {
                serviceClient.connect(connectOptions, null, actionListener).waitForCompletion();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        LogUtils.debug(TAG, "disconnect()" + serviceClient);
        try {
            if (serviceClient != null) {
                // The listener is told the connection is destroyed right after the disconnect
                // request, without waiting for it to finish and even if the client was not
                // connected.
                serviceClient.disconnect();
                connectionListener.onConnectionDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        LogUtils.info(TAG, "destroy()" + serviceClient);
        try {
            // Order: close, disconnect and notify, unregister, drop the callback so later events
            // reach nothing here, then clear the fields. One try covers every step, so an
            // exception at any step skips all later ones, including the executor shutdown.
            serviceClient.close();
            disconnect();
            serviceClient.unregisterResources();
            serviceClient.setCallback(null);
            initialized = false;
            serviceClient = null;
            this.connectOptions = null;
            // This cancels a pending connect task, then the executor is shut down.
            cancelReconnect();
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        if (serviceClient != null) {
            return serviceClient.isConnected();
        }
        return false;
    }

    @Override
    public void subscribe(String[] topic, int[] qos, Object context
            , IMqttActionListener callback) {
        LogUtils.debug(TAG, "subscribe()" + serviceClient);
        try {
            if (serviceClient != null) {
                serviceClient.subscribe(topic, qos, context, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike disconnect, this acts only when connected and does not notify the status listener.
     */
    public void disconnectIfConnected() {
        if (serviceClient != null && serviceClient.isConnected()) {
            try {
                serviceClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unsubscribe(String[] topic, Object context
            , IMqttActionListener callback) {
        LogUtils.debug(TAG, "unsubscribe()" + serviceClient);
        try {
            if (serviceClient != null) {
                serviceClient.unsubscribe(topic, context, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void publish(String topic, String message, int qos
            , boolean retained, Object context, IMqttActionListener callback) {
        LogUtils.debug(TAG, "publish()" + serviceClient);
        try {
            if (serviceClient != null) {
                // getBytes uses the platform default charset; a null message throws, and that
                // exception is caught and logged.
                serviceClient.publish(topic, message.getBytes(), qos, retained, context, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClientConnected(String clientId) {
        // Unlike the other methods this has no null guard, so it must only be called while
        // serviceClient is set.
        return serviceClient.getClientId().equals(clientId)
                && isConnected();
    }

    @Override
    public void init(Context context, MqttConfig mqttConfig) {
        LogUtils.debug(TAG, "init");

        connectOptions = new MqttConnectOptions();
        connectOptions.setAutomaticReconnect(mqttConfig.isAutoReconnect());
        connectOptions.setConnectionTimeout(mqttConfig.getConnectionTimeout());
        connectOptions.setKeepAliveInterval(mqttConfig.getKeepAliveInterval());
        // Clean session is on only when automatic reconnect is off and the config asks for it; for
        // example autoReconnect true with cleanSession true gives false, keeping the session
        // across reconnects.
        connectOptions.setCleanSession(!mqttConfig.isAutoReconnect() && mqttConfig.isCleanSession());
        connectOptions.setUserName(mqttConfig.getUserName());
        // The config's password must be non-null here, since toCharArray is called on it.
        connectOptions.setPassword(mqttConfig.getPassword().toCharArray());
        connectOptions.setMaxInflight(mqttConfig.getMaxInflight());
        connectOptions.setMqttVersion(mqttConfig.getMqttVersion());
        // A will is set only for a non-empty will topic, and then the will message must be
        // non-null.
        if (!TextUtils.isEmpty(mqttConfig.getWillTopic())) {
            connectOptions.setWill(mqttConfig.getWillTopic(), mqttConfig.getWillMessage().getBytes(),
                    mqttConfig.getWillQos(), mqttConfig.isWillRetained());
        }
        serviceClient = new org.eclipse.paho.android.service.MqttAndroidClient(context.getApplicationContext(), mqttConfig.getHost() + ":" + mqttConfig.getPort(), mqttConfig.getClientId());
        Log.e(TAG, "======================"+mqttConfig.getHost() + ":" + mqttConfig.getPort());
        // The callback is registered before the connect is queued so no connect or message event
        // arrives without a handler.
        serviceClient.setCallback(mqttCallback);
        // Ensures an executor exists (it is null after destroy) and cancels any earlier task
        // before the first connect is queued; the returned 1 is never read.
        recreateExecutor();
        reconnectFuture = executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                connect();
                return 1;
            }
        });
    }


    private IMqttActionListener actionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iToken) {
            LogUtils.info(TAG, "MqttAction onSuccess:" + iToken);
            retryCount = 0;
            // The first connect subscribes here; automatic reconnects subscribe in connectComplete
            // instead.
            subscribeTopics();
            connectionListener.onConnectionSuccess();
        }

        @Override
        public void onFailure(IMqttToken iToken, Throwable exception) {
            LogUtils.info(TAG, "MqttAction onFailure:" + iToken + "," + retryCount + "," + exception);
            // The listener hears every failure, including those after retries run out.
            connectionListener.onConnectionFailure();

            // retry the connection at most 5 times
            if (retryCount < 5) {
                recreateExecutor();
                reconnectFuture = executor.submit(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        connect();
                        return 1;
                    }
                });
                // Counting after submission gives resubmits at counts 0 through 4, so one initial
                // attempt plus five retries make six attempts before failures only notify.
                retryCount++;
            }
        }
    };


    private MqttCallback mqttCallback = new MqttCallbackExtended() {
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                // Decoded with the platform default charset; an empty payload is dropped and never
                // reaches the listener.
                String playLoad = new String(message.getPayload());
                LogUtils.debug(TAG, "messageArrived playLoad==:" + playLoad + "==" + topic + "==" +message.getQos()+" threadName:"+Thread.currentThread().getName());
                if (messageListener != null && !TextUtils.isEmpty(playLoad)) {
                    LogUtils.debug(TAG, "messageArrived playLoad upload");
                    // onMessage runs on Paho's callback thread, and any exception it throws is
                    // caught and logged.
                    messageListener.onMessage(playLoad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // cause may be null, in which case an empty string is logged.
            String errorContent = "";
            if (cause != null) {
                errorContent = cause.toString();
            }
            LogUtils.info(TAG, "connectionLost:" + errorContent);
            // No reconnect starts here; recovery depends on the automatic-reconnect option, which
            // leads to connectComplete with reconnect true.
            connectionListener.onConnectionLost();
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                // Only logs; getMessage can throw MqttException, which is caught.
                LogUtils.info(TAG, "deliveryComplete ==:" + new String(token.getMessage().getPayload()) + "====" + token.getMessageId() + "=====" + token.isComplete()+"==="+token.getMessage().getQos());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            LogUtils.info(TAG, "connectComplete:" + reconnect + "," + serverURI);
            // The first connect is handled in actionListener.onSuccess. Handling only reconnects
            // here keeps onConnectionSuccess from firing twice for it.
            if (reconnect) {
                subscribeTopics();
                connectionListener.onConnectionSuccess();
            }
        }
    };

    private void cancelReconnect() {
        // Does nothing once the executor is null or shut down; cancel(true) interrupts the task if
        // it is already running.
        if (executor != null && !executor.isShutdown()) {
            if (reconnectFuture != null) {
                reconnectFuture.cancel(true);
                reconnectFuture = null;
                LogUtils.debug("mqtt", "future close");
            }
            LogUtils.debug("mqtt", "线程阻塞关闭");
        }
    }


    private void subscribeTopics() {
        // A null or empty topic list means nothing is subscribed.
        String[] topics = mqttConfig.getTopics();
        if (topics == null || topics.length <= 0) {
            return;

        }
        int topicLen = topics.length;
        int[] qos = new int[topicLen];
        // Every topic gets QoS 0, whatever the config holds.
        for (int i = 0; i < topicLen; i++) {
            qos[i] = 0;
        }
        // Subscription results are only logged; a failed subscribe is not retried.
        subscribe(topics, qos, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iToken) {
                LogUtils.info(TAG, "subscribe onSuccess" + iToken);
            }

            @Override
            public void onFailure(IMqttToken iToken, Throwable exception) {
                LogUtils.info(TAG, "subscribe onFailure" + iToken + "," + exception);
            }
        });
    }

    /**
     * Despite the name, an existing executor is reused and a new one is made only when it is null;
     * cancelling the previous future first stops a still-queued older connect from running after
     * the new one.
     */
    private void recreateExecutor() {
        try {
            if (reconnectFuture != null) {
                reconnectFuture.cancel(true);
            }
            if (executor == null) {
                Log.d(TAG, "writeDialNewData start  is null");
                executor = Executors.newSingleThreadExecutor();
            }
        } catch (Exception e) {
            Log.d(TAG, "writeDialNewData start  error:" + e.getMessage());
        }

    }

}
