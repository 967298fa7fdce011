package com.taltato.library.ble.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Protocol constants that the record parsers, the log transfer and the notification forwarding
 * share. The values are this build's choice (the watch stand-in uses the same ones): the code
 * only shows what each one is for.
 */
public class BleConstants2 {

    /** Record times (seconds since 1970) are kept only strictly between these: 2020-01-01 and 2100-01-01. */
    public static final long START_TIMESTAMP = 1577836800L;
    public static final long END_TIMESTAMP = 4102444800L;

    /** Start of a log data packet: the marker and the four bytes after it make the 8-byte packet header. */
    public static final byte[] CMD_HEADER_A = {0x4C, 0x4F, 0x47, 0x44};
    /** End-of-record marker inside log data; it and the four bytes after it are dropped. */
    public static final byte[] CMD_HEADER_B = {0x4C, 0x4F, 0x47, 0x45};

    /** Requests of the log stages, in LogStage order: prepare, before crash, after crash, dump, log file, sleep. */
    public static final byte[] CMD_SET_DIAL_A = {0x4C, 0x47, 0x01};
    public static final byte[] CMD_SET_DIAL_C = {0x4C, 0x47, 0x02};
    public static final byte[] CMD_SET_DIAL_D = {0x4C, 0x47, 0x03};
    public static final byte[] CMD_SET_DIAL_E = {0x4C, 0x47, 0x04};
    public static final byte[] CMD_SET_DIAL_F = {0x4C, 0x47, 0x05};
    public static final byte[] CMD_SET_DIAL_B = {0x4C, 0x47, 0x06};
    /** The watch's answer at the end of a stage. */
    public static final byte[] CMD_SET_DIAL_G = {0x4C, 0x47, (byte) 0xFF};

    /** How many notification reply callbacks are kept; the oldest goes first. */
    public static final int RETRY_COUNT = 20;

    /** Notification titles that carry no message and are not forwarded to the watch. */
    public static final Set<String> DEFAULT_NAMES = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("")));
}
