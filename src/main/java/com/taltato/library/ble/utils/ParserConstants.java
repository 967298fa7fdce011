package com.taltato.library.ble.utils;

/**
 * The name the reply parsers of the manager read the shared protocol constants under. It is
 * BleConstants2; the log transfer over BLE uses the same markers as over SPP.
 */
public class ParserConstants extends BleConstants2 {

    /** The watch's answer at the end of a log stage. */
    public static final byte[] LOG_END_RESPONSE = CMD_SET_DIAL_G;
    /** Start of a log data packet. */
    public static final byte[] LOG_DATA_HEADER = CMD_HEADER_A;

    /** Wait for the next packet of a multi-packet quick message, in milliseconds. */
    public static final long QUICK_MESSAGE_TIMEOUT = 5000L;
}
