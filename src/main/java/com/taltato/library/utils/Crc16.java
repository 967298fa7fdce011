package com.taltato.library.utils;

/**
 * Bitwise CRC-16 without a lookup table.
 */
public class Crc16 {


    /**
     * CRC-16
     * <p>
     * Polynomial: 1021
     * <p>
     * Start: FFFF
     * <p>
     * Reflect Input Byte: False
     * <p>
     * Reflect Output CRC: False
     * <p>
     * Xor Constant to Output CRC: 0000
     *
     * @param bytes data to checksum
     * @param len   not used; the whole array is processed
     * @return the 16-bit checksum
     */
    public static int crc16(byte[] bytes, int len) {
        int crc;
        int i, j, c, bit;
        // Empty input skips both loops and returns 0xFFFF.
        crc = 0xFFFF;
        for (j = 0; j < bytes.length; j++) {

            c = bytes[j] & 0xff;

            for (i = 0x00; i < 8; i++) {

                // The top bit is read before the shift and is compared with the next input bit,
                // most significant bit first.
                bit = (crc >> 15) & 0x0001;

                crc <<= 1;

                if ((((c >> (7 - i)) & 0x0001) ^ bit) != 0) {
                    crc = crc ^ 0x1021;
                }

            }
        }
        // Bits above bit 15 pile up in the int but are never tested. This mask keeps the result in
        // 0..0xFFFF.
        return (crc & 0xFFFF);
    }
}
