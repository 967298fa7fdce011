/*
 * Computes a CRC-32 over the bytes from ByteUtils.stringToBytes. It returns the result as eight
 * hex digits with the byte order reversed by HexUtils.
 */
package com.taltato.library.utils;

import java.util.zip.CRC32;

public class Crc32Hex {

    public static String crc32Hex(String hexString) {
        CRC32 crc32 = new CRC32();
        crc32.update(ByteUtils.stringToBytes(hexString));
        String s = ByteUtils.longToHex(crc32.getValue());

        // 补零
        if (s.length() < 8) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 8 - s.length(); i++) {
                buffer.append("0");
            }
            s = buffer.toString().concat(s);
        }

        // 反转字节
        return HexUtils.reverseHexBytes(s);
    }

    /**
     * Returns the same result as crc32Hex.
     */
    public static String compute(String hexString) {
        return crc32Hex(hexString);
    }
}
