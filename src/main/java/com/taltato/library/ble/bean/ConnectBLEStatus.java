package com.taltato.library.ble.bean;

/**
 * Whether the watch is connected; posted on the EventBus when the connection drops.
 */
public class ConnectBLEStatus {
    public boolean status;
}
