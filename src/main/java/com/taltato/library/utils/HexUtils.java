/*
 * Helpers for hex text handled as two-character byte groups. groupHexBytes copies an even-length
 * string pair by pair, and reverseHexBytes reverses the pair order and uppercases. reverseBytes
 * and bigToLittleEndian delegate to reverseHexBytes, and padLeft delegates to BitStringUtils. Odd
 * lengths yield null.
 */
package com.taltato.library.utils;

import android.text.TextUtils;

public class HexUtils {

    /******************** 字符串拼接相关方法 ******************/

    /**
     * 按每两个字符一组重新拼接16进制字符串
     *
     * @param hexStr 16进制表示的字符串
     * @return 拼接后的字符串，长度为奇数时返回null
     */
    public static String groupHexBytes(String hexStr) {
        if(hexStr.length()%2 == 0) {
            StringBuffer groupBuffer = new StringBuffer();
            for (int i = 0; i < hexStr.length(); ) {
                // The start index is read before i advances, so "0a1b" appends "0a" and then "1b",
                // and the output equals the input.
                groupBuffer.append(hexStr.substring(i, i += 2));
            }
            return groupBuffer.toString();
        } else {
            return null;
        }
    }


    /**
     * 按字节（每两个字符）倒序排列16进制字符串并转为大写
     *
     * @param hexStr 16进制表示的字符串
     * @return 倒序后的字符串，为空时返回"00"，长度为奇数时返回null
     */
    public static String reverseHexBytes(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            // A null or empty input gives "00".
            return "00";
        } else {
            if(hexStr.length()%2 == 0) {
                StringBuffer reverseBuffer = new StringBuffer();
                for (int i = hexStr.length(); i > 0; ) {
                    // i is lowered first, and i + 2 uses the new value, so "0a1b" appends "1b"
                    // then "0a" and returns "1B0A".
                    reverseBuffer.append(hexStr.substring(i -= 2, i + 2));
                }
                return reverseBuffer.toString().toUpperCase();
            } else {
                return null;
            }
        }
    }

    /** The byte order of the hex reversed (little- to big-endian and back), as reverseHexBytes. */
    public static String reverseBytes(String hexStr) {
        return reverseHexBytes(hexStr);
    }

    /**
     * Reversing byte order is its own inverse, so this also converts little-endian to big-endian.
     */
    public static String bigToLittleEndian(String hexStr) {
        return reverseHexBytes(hexStr);
    }

    public static String padLeft(String s, int length) {
        return BitStringUtils.padLeft(s, length);
    }
}
