package com.taltato.library.utils;

/**
 * The name BitStringUtils reverses the byte order of hex under. It is HexUtils (reverseBytes).
 */
public class BitReverser extends HexUtils {
}
