package com.taltato.library.utils;

/**
 * Five CRC-8 variants over buf[offset] to buf[offset + count - 1]. A count of 0 or less returns
 * the start value after its final XOR.
 */
public class Crc8 {


    /**
     * CRC-8
     * <p>
     * Polynomial: 07
     * <p>
     * Start: 00
     * <p>
     * Reflect Input Byte: False
     * <p>
     * Reflect Output CRC: False
     * <p>
     * Xor Constant to Output CRC: 00
     *
     * @param buf    the buffer.
     * @param offset the offset to start at in the buffer.
     * @param count  the number of bytes to include in the calculation.
     * @return the crc8 checksum.
     * @throws ArrayIndexOutOfBoundsException if there is not enough bytes in the array to process.
     */
    public static int checksum(byte[] buf, int offset, int count) {
        int crc = 0x00;
        int len = count;
        int i = offset;
        while (len-- > 0) {
            // extract keeps the sign of the byte, but the shifts below read only bits 0 to 7, so
            // no mask is needed.
            int extract = buf[i++];
            for (byte tempI = 8; tempI != 0; tempI--) {
                // input bit (most significant first) against the top bit of the crc
                int sum = ((extract >> (tempI - 1)) & 1) ^ ((crc >> 7) & 1);
                // Bits above bit 7 never feed back, because only bit 7 is tested. The return masks
                // them off.
                crc <<= 1;

                if (sum != 0) {
                    crc ^= 7;
                }
            }
        }
        // For example, the single byte 0x01 gives 0x07.
        return (crc & 0xff) ^ 0;
    }


    /**
     * CRC-8
     * <p>
     * Reflected polynomial: 9C
     * <p>
     * Start: 00
     * <p>
     * Reflect Input Byte: True
     * <p>
     * Reflect Output CRC: True
     * <p>
     * Xor Constant to Output CRC: 00
     *
     * @param buf    the buffer.
     * @param offset the offset to start at in the buffer.
     * @param count  the number of bytes to include in the calculation.
     * @return the crc8 checksum.
     * @throws ArrayIndexOutOfBoundsException if there is not enough bytes in the array to process.
     */
    public static int checksumReflected(byte[] buf, int offset, int count) {
        // Right-shifting form that takes the low bit of each byte first.
        long crc = 0x00L;
        long poly = 0x9CL;
        int len = count;
        int i = offset;
        while (len-- > 0) {
            // Masking with 0xFF stops a negative byte from sign-extending into the long.
            crc ^= buf[i++] & 0xFF;
            for (int ij = 0; ij < 8; ij++) {
                // crc stays within 0..0xFF, because every step shifts right and poly fits in eight
                // bits.
                crc = ((crc & 0x01) != 0) ? ((crc >> 1) ^ poly) : (crc >> 1);
            }
        }
        // For example, the single byte 0x01 gives 0x72.
        return (int) (crc ^ 0);
    }

    /**
     * CRC-8
     * <p>
     * Polynomial: 07
     * <p>
     * Start: 00
     * <p>
     * Reflect Input Byte: False
     * <p>
     * Reflect Output CRC: False
     * <p>
     * Xor Constant to Output CRC: 55
     *
     * @param buf    the buffer.
     * @param offset the offset to start at in the buffer.
     * @param count  the number of bytes to include in the calculation.
     * @return the checksum.
     */
    public static int checksumXorOut(byte[] buf, int offset, int count) {
        int crc = 0x00;
        int len = count;
        int i = offset;
        while (len-- > 0) {
            int extract = buf[i++];
            for (byte tempI = 8; tempI != 0; tempI--) {
                // input bit (most significant first) against the top bit of the crc
                int sum = ((extract >> (tempI - 1)) & 1) ^ ((crc >> 7) & 1);
                crc <<= 1;

                if (sum != 0) {
                    crc ^= 7;
                }
            }
        }
        // Same as checksum, with 0x55 XORed onto the result. The byte 0x01 gives 0x07 ^ 0x55 =
        // 0x52, and empty input gives 0x55.
        return (crc & 0xff) ^ 0x55;
    }


    /**
     * CRC-8
     * <p>
     * Reflected polynomial: 8C
     * <p>
     * Start: 00
     * <p>
     * Reflect Input Byte: True
     * <p>
     * Reflect Output CRC: True
     * <p>
     * Xor Constant to Output CRC: 00
     *
     * @param buf    the buffer.
     * @param offset the offset to start at in the buffer.
     * @param count  the number of bytes to include in the calculation.
     * @return the checksum.
     */
    public static int checksumReflectedPoly(byte[] buf, int offset, int count) {
        long crc = 0x00L;
        long poly = 0x8CL;        /* left-right reflected Polynome */
        int len = count;
        int i = offset;
        while (len-- > 0) {
            crc ^= buf[i++] & 0xFF;
            for (int ij = 0; ij < 8; ij++) {
                crc = ((crc & 0x01) != 0) ? ((crc >> 1) ^ poly) : (crc >> 1);
            }
        }
        // Differs from checksumReflected only in using 0x8C as the polynomial.
        return (int) (crc ^ 0);
    }

    /**
     * CRC-8
     * <p>
     * Polynomial: 07 (reflected E0)
     * <p>
     * Start: FF
     * <p>
     * Reflect Input Byte: True
     * <p>
     * Reflect Output CRC: True
     * <p>
     * Xor Constant to Output CRC: 00
     *
     * @param buf    the buffer.
     * @param offset the offset to start at in the buffer.
     * @param count  the number of bytes to include in the calculation.
     * @return the checksum.
     */
    public static int checksumReflectedInit(byte[] buf, int offset, int count) {
        long crc = 0x00L;
        long poly = 0xE0L;        /* left-right reflected Polynome */
        long init = 0xFFL;
        int len = count;
        int i = offset;
        // The earlier 0x00 is overwritten here, so the real start is 0xFF and empty input returns
        // 0xFF.
        crc = init;
        while (len-- > 0) {
            crc ^= buf[i++] & 0xFF;
            for (int ij = 0; ij < 8; ij++) {
                crc = ((crc & 0x01) != 0) ? ((crc >> 1) ^ poly) : (crc >> 1);
            }

        }
        // The result always fits in 0..0xFF, because crc never leaves eight bits.
        return (int) (crc ^ 0);
    }


}
