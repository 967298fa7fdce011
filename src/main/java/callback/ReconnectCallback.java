package callback;

/**
 * Answer of BleStatusService.updateNotification: whether the saved device is to be reconnected.
 */
public interface ReconnectCallback {

    void onReconnect(boolean reconnect);
}
