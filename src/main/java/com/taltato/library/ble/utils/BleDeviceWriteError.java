package com.taltato.library.ble.utils;

/**
 * The error a BLE write retry stream ends with; the retry rule decides whether to subscribe again.
 */
public class BleDeviceWriteError extends Exception {
}
