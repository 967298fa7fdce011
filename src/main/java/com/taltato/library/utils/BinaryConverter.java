package com.taltato.library.utils;

/**
 * The name part of the code converts numbers, text and bytes to hex under. It is ByteUtils: the
 * conversions of ByteUtils (intToHex, longToHex, stringToHex, hexToInt, ...) are reached through
 * this class too.
 */
public class BinaryConverter extends ByteUtils {

    public static String toHex(int value) {
        return intToHex(value);
    }
}
