/*
 * Converts between hex text, byte arrays, numbers, Base64 and text, and trims display strings to a
 * width budget. The hex parsers differ in strictness: hexCharsToBytes throws on odd length or on
 * any non-hex character, hexToBytes and hexToUtf8String drop a trailing odd digit, and
 * hexToBytesSafe trims and uppercases first. The encoders bytesToHexChars and bytesToHex(data,
 * case) share the digit tables through encodeHexChars, while bytesToSpacedHex and
 * bytesToHex(byte[]) format each byte themselves. The width helpers count a CJK ideograph as two
 * units and any other char as one, against a limit of 20.
 */
package com.taltato.library.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ByteUtils {
    /**
     * Indexed by a nibble value from 0 to 15. encodeHexChars picks this table or UPPER_DIGITS
     * depending on the requested case.
     */
    private final static char[] LOWER_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private final static char[] UPPER_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns null for "". Throws NullPointerException for null and NumberFormatException for a
     * non-hex character. A trailing odd digit is dropped, so "0aF" gives the single byte 0x0A.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // high * 16 + low lies between 0 and 255, and the cast keeps the low eight bits, so
            // "FF" is stored as -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
    public static int hexToInt(String hexString) {
        // BigInteger accepts any length and a leading '-', and intValue keeps only the low 32
        // bits. So "FFFFFFFF" and "1FFFFFFFF" both give -1.
        BigInteger bigInteger = new BigInteger(hexString, 16);
        return bigInteger.intValue();
    }

    public static long hexToLong(String hexString) {
        BigInteger bigInteger = new BigInteger(hexString, 16);
        return bigInteger.longValue();
    }

    public static String intToBinaryString(int num) {
        return Integer.toBinaryString(num);
    }

    public static String intToHex(int num) {
        // Pads to an even count of uppercase digits so the result splits into whole bytes. 4095
        // gives "FFF", which becomes "0FFF". A negative number gives eight digits, for example
        // "FFFFFFFF" for -1.
        String hexString = Integer.toHexString(num).toUpperCase(); // 转换为十六进制并转为大写
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString; // 补0
        }
        return hexString;
    }

    /**
     * num 收到的数；padTo 未使用，结果固定按 8 位处理
     */
    public static String longToHex(long num, int padTo) {
        String hexString = Long.toHexString(num).toUpperCase(); // 转换为十六进制并转为大写
        // 如果长度不是偶数，补0
        int addLength = hexString.length()  % 2;
        if ( addLength != 0) {
            hexString = "0" + hexString; // 补0
        }
        String paddingValue = CommandPayloadBuilder.padLeft(hexString, 8);
        // hexCharsToBytes throws if the padded text has odd length or contains a non-hex
        // character. The bytes are then encoded back as lowercase hex and uppercased, so the
        // result is the padded digits in uppercase.
        byte[] bytes = hexCharsToBytes(paddingValue.toCharArray());
        com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes);
        return bytesToLowerHexString(bytes).toUpperCase();
    }
    public static String longToHex(long num) {
        // Long counterpart of intToHex: 255 gives "FF", 256 gives "0100", and a negative value
        // gives sixteen digits.
        String hexString = Long.toHexString(num).toUpperCase(); // 转换为十六进制并转为大写
        // 如果长度不是偶数，补0
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString; // 补0
        }
        return hexString;
    }

    public static void printHexBytes(byte[] array) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : array) {
            // b & 0xFF turns the signed byte into a value from 0 to 255, so -1 prints as "ff"
            // instead of a sign-extended value.
            stringBuilder.append(String.format("%02x ", b & 0xFF));
        }
        LogUtils.debug("HexUtil", "printHexArray" + stringBuilder.toString());
    }

    public static String removeWhitespace(String input) {
        if (input != null) {
            // \s* also matches the empty string, but replacing an empty match with "" changes
            // nothing. The result is therefore the input with every whitespace character removed.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(input);
            return m.replaceAll("");
        } else {
            return "";
        }
    }
    protected static int hexDigitValue(char c, int index) {
        // Character.digit accepts both cases. index only appears in the exception message.
        int value = Character.digit(c, 16);
        if (value == -1)
            throw new RuntimeException("Illegal hexadecimal character " + c + " at index " + index);
        return value;
    }

    public static String stringToHex(String str) {
        String unicode = "";
        try {
            byte[] bytes = str.getBytes("UTF-8");

            for (int i = 0; i < bytes.length; i++) {
                // Integer.toHexString sign-extends a negative byte, so 0xC3 comes out as
                // "ffffffc3" and only its last two characters are kept. Values below 0x10 get a
                // leading zero. For example, "é" (UTF-8 bytes C3 A9) gives "c3a9".
                String hex = Integer.toHexString(bytes[i]);
                if (hex.length() > 2) {
                    hex = hex.substring(hex.length() - 2);
                } else if (hex.length() < 2) {
                    // 少于两位补0
                    hex = "0" + hex;
                }
                unicode = unicode + hex;
            }
        } catch (Exception e) {
            // A null str makes getBytes throw NullPointerException, which is caught here, so the
            // method returns "".
            Log.e("TAG", "errorUnicode:" + e.getMessage());
            e.printStackTrace();
        }
        return unicode;
    }

    public static String decodeMessage(String input) {
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // and throws IllegalArgumentException on bad padding. "AQI=" decodes to bytes 01 02 and
        // returns "0102".
        byte[] decodedBytes = Base64.getMimeDecoder().decode(input);

        StringBuilder hexStringBuilder = new StringBuilder();
        for (byte decodedByte : decodedBytes) {
            String hex = Integer.toHexString(0xFF & decodedByte);
            if (hex.length() == 1) {
                hexStringBuilder.append('0');
            }
            hexStringBuilder.append(hex);
        }

        return hexStringBuilder.toString();
    }

    public static byte hexCharToByte(char ch) {
        // indexOf finds only '0'-'9' and uppercase 'A'-'F'. Any other character, lowercase
        // included, gives -1, which is stored as byte -1.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }
    /**
     * Chooses the cut by content. Text made only of ideographs is cut to 10 chars. Mixed text goes
     * through truncateToWidth with a width limit of 20. Text with no ideograph is cut to 20 chars.
     * "..." is added only when something was cut. An empty word passes isAllChinese and is
     * returned unchanged.
     */
    public static String ellipsize(String word) {
        boolean flag = false;
        String tmp = word;
        if (isAllChinese(word)) {
            if (word.length() > 10) {
                tmp = word.substring(0, 10);
                flag = true;
            }
        } else if (containsChinese(word)) {
            tmp = truncateToWidth(word);
            flag = exceedsWidth(word, false);
        } else {
            if (word.length() > 20) {
                tmp = word.substring(0, 20);
                flag = true;
            }
        }
        if (flag) {
            tmp = tmp + "...";
        }

        return tmp;
    }
    public static String truncateToWidth(String word) {
        StringBuffer sb = new StringBuffer();
        int length = 0;
        int chinese_len = 0;
        int other_len = 0;
        while (length < word.length()) {
            if (isAllChinese(word.substring(length, length + 1))) {
                chinese_len++;
            } else {
                other_len++;
            }
            // The char that pushes the width past 20 is counted but not appended. For nine
            // ideographs followed by "abc", the widths run 18, 19, 20, 21, so the result is the
            // nine ideographs plus "ab".
            if (chinese_len * 2 + other_len > 20) {
                break;
            }
            sb.append(word.substring(length, length + 1));
            length++;
        }
        return sb.toString();
    }
    public static boolean containsChinese(String content) {
        String regEx = "[\u4E00-\u9FA5]";// 中括号内左边是unicode的起始值，-右边是unicode的终止值，也就是说这个范围内的都是中文
        // find reports whether at least one char in the range appears anywhere in content.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return m.find();
    }

    public static boolean isAllChinese(String content) {
        String regEx = "[\u4E00-\u9FA5]";// 中括号内左边是unicode的起始值，-右边是unicode的终止值，也就是说这个范围内的都是中文
        Pattern p = Pattern.compile(regEx);
        int length = 0;
        // Tests one UTF-16 char at a time. At the first char outside the range, the repeated find
        // fails again and returns false. An empty string returns true.
        while (length < content.length()) {
            Matcher m = p.matcher(content.substring(length, length + 1));
            if (!m.find()) {
                return m.find();
            }
            length++;
        }
        return true;
    }

    public static boolean exceedsWidth(String content, boolean isAdd) {
        int length = 0;
        int chinese_len = 0;
        int other_len = 0;
        while (length < content.length()) {
            if (isAllChinese(content.substring(length, length + 1))) {
                chinese_len++;
            } else {
                other_len++;
            }
            length++;
        }
        // With isAdd set, a width of exactly 20 also counts as too wide. Ten ideographs make a
        // width of 20, which returns true with isAdd and false without it.
        if (isAdd) {
            if (chinese_len * 2 + other_len >= 20) {
                return true;
            }
        } else {
            if (chinese_len * 2 + other_len > 20) {
                return true;
            }
        }
        return false;
    }

    public static String hexToString(String hex) {
        if (TextUtils.isEmpty(hex)) return "";
        StringBuilder sb = new StringBuilder();
        // Each pair becomes the char with that code, from 0 to 255, so "414243" gives "ABC". A
        // trailing odd digit is skipped, and a non-hex pair throws NumberFormatException.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String hexValue = hex.substring(i, i + 2);
            sb.append((char) Integer.parseInt(hexValue, 16));
        }
        return sb.toString();
    }

    public static String hexToUtf8String(String hexString) {
        // Returns null, not "", for null or empty input. Pairs are decoded to bytes and read as
        // UTF-8, so "c3a9" gives "é". A trailing odd digit is dropped.
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        int k = 0;
        String str;
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) Integer.parseInt(hexString.substring(pos, pos + 2), 16);
            k++;
        }
        try {
            str = new String(bytes, 0, k, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = hexString;
        }
        return str;
    }

    public static byte[] hexCharsToBytes(final char[] data) {
        final int len = data.length;
        // len & 1 is 1 for an odd length. The check runs before any parsing, so "ABC" throws
        // without reading a digit.
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            int f = ByteUtils.hexDigitValue(data[j], j);
            j++;
            // The first digit of each pair is the high nibble: "a5" gives 0xA0 | 0x5 = 0xA5.
            f = f << 4;
            f = f | ByteUtils.hexDigitValue(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    public static char[] bytesToLowerHexChars(final byte[] data) {
        return ByteUtils.bytesToHexChars(data, true);
    }

    public static char[] bytesToHexChars(final byte[] data, final boolean toLowerCase) {
        return ByteUtils.encodeHexChars(data, toLowerCase ? ByteUtils.LOWER_DIGITS : ByteUtils.UPPER_DIGITS);
    }

    protected static char[] encodeHexChars(final byte[] data, final char[] toDigits) {
        if (data == null) {
            return null;
        }
        final int len = data.length;
        final char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // data[i] is sign-extended when promoted to int, so masking with 0xF0 before >>> 4
            // keeps the index between 0 and 15. For 0xAB, 0xA0 >>> 4 = 10 gives 'a' and 0x0B = 11
            // gives 'b'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    public static String bytesToLowerHexString(final byte[] data) {
        return ByteUtils.bytesToHex(data, true);
    }

    public static String bytesToHex(final byte[] data, final boolean toLowerCase) {
        return ByteUtils.encodeHexString(data, toLowerCase ? ByteUtils.LOWER_DIGITS : ByteUtils.UPPER_DIGITS);
    }

    protected static String encodeHexString(final byte[] data, final char[] toDigits) {
        // data must be non-null. encodeHexChars returns null for null input, and new String on a
        // null char array throws NullPointerException.
        return new String(ByteUtils.encodeHexChars(data, toDigits));
    }

    public static String byteToHexString(byte[] data, int position) {
        // Wraps the single byte at position so it prints as two lowercase digits. A position
        // outside data throws ArrayIndexOutOfBoundsException.
        return bytesToCompactHex(new byte[]{data[position]});
    }

    public static String bytesToCompactHex(byte[] data) {
        return bytesToSpacedHex(data, false);
    }

    public static String bytesToSpacedHex(byte[] data, boolean spaceDelimited) {
        if (data == null || data.length < 1) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            String tmp = Integer.toHexString(data[i] & 0xFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            result.append(tmp);
            if (spaceDelimited) {
                result.append(" ");
            }
        }
        // trim removes the space left after the last byte. {0x0A, 0xFF} gives "0a ff" with spaces
        // or "0aff" without.
        return result.toString().trim();
    }

    private static byte[] parseHexBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even length. An odd length throws StringIndexOutOfBoundsException at
            // charAt(i + 1).
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public static byte[] hexToBytesSafe(String hex) {
        // Returns an empty array, not null, for null or "". Surrounding whitespace is trimmed and
        // the text is uppercased, so hexCharToByte, which only knows uppercase digits, also reads
        // lowercase input. " 0aff " gives {0x0A, 0xFF}, and a trailing odd digit is dropped.
        if (hex == null || hex.equals("")) {
            return new byte[0];
        }
        hex = hex.trim().toUpperCase();
        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (ByteUtils.hexCharToByte(hexChars[pos]) << 4 | ByteUtils.hexCharToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    public static int parseHex(String hexString) {
        if (TextUtils.isEmpty(hexString)) return 0;
        // Unlike hexToInt, this does not wrap. Integer.parseInt throws NumberFormatException above
        // 7FFFFFFF, so "FFFFFFFF" fails. Empty or null input gives 0.
        return Integer.parseInt(hexString, 16);
    }

    public static String hexToBase64(String hexString) {
        byte[] buffer = parseHexBytes(hexString);
        // "0102" becomes bytes 01 02 and then "AQI=". An odd length throws inside parseHexBytes.
        return Base64.getEncoder().encodeToString(buffer);

    }

    public static String hexToUtf8(String hexString){
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            byteArray[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }

        // Uses the same pairing as parseHexBytes. Bytes that are not valid UTF-8 become U+FFFD in
        // the returned string.
        return new String(byteArray, StandardCharsets.UTF_8);
    }

    public static String bytesToHex(byte[] buf) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {
            String s = Integer.toHexString(buf[i] & 0xff);
            if (s.length() == 1) {
                s = "0" + s;
            }
            // Unlike bytesToLowerHexString, this gives uppercase digits with no separator: {0x0A,
            // 0xFF} gives "0AFF".
            sb.append(s.toUpperCase());
        }

        return sb.toString().toUpperCase();
    }

    public static int binaryToInt(String  value) {
        // "101" gives 5. Throws NumberFormatException for characters other than 0 and 1, or for
        // values above Integer.MAX_VALUE.
        return Integer.parseInt(value, 2);
    }

    /*
     * Names the callers use for conversions above: hex digits to a number, hex to text (one char
     * per byte), bytes to hex with or without spaces, Base64 of bytes and the bytes as UTF-8 text.
     */
    public static int hexToDecimal(String hexString) {
        return hexToInt(hexString);
    }

    public static int hexByteToInt(String hexString) {
        return hexToInt(hexString);
    }

    /**
     * Passes the text to hexToInt unchanged, so "0100" gives 256.
     */
    public static int hexToReversedInt(String hexString) {
        return hexToInt(hexString);
    }

    /**
     * Takes hex text, not bytes: "FF" gives 255 through hexToLong.
     */
    public static long bytesToLong(String hexString) {
        return hexToLong(hexString);
    }

    public static String hexToAscii(String hex) {
        return hexToString(hex);
    }

    public static String hexDump(String hex) {
        return hexToString(hex);
    }

    public static String parseLocale(String hex) {
        return hexToString(hex);
    }

    public static String toHexString(byte[] data, boolean addSpace) {
        return bytesToSpacedHex(data, addSpace);
    }

    public static byte[] stringToBytes(String hex) {
        return hexToBytesSafe(hex);
    }

    public static byte[] encodeBytes(byte[] data) {
        // Returns the Base64 as ASCII bytes rather than a String: {0x01, 0x02} gives the bytes of
        // "AQI=".
        return Base64.getEncoder().encode(data);
    }

    public static String encodeToString(byte[] data) {
        return bytesToString(data);
    }

    public static String bytesToString(byte[] data) {
        // Invalid UTF-8 sequences become U+FFFD. Null data throws NullPointerException.
        return new String(data, StandardCharsets.UTF_8);
    }
}
