package com.taltato.library.ble.library.utils;

import java.util.Arrays;

/**
 * Byte helpers of the scanner library, used by ble.scan to read advertisement records.
 */
public class ByteUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Drops the zero padding after the last non-zero byte (a scan record comes in a fixed-size
     * buffer).
     */
    public static byte[] trim(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * Bytes from index from to index to, both included.
     */
    public static byte[] subBytes(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to + 1);
    }
}
