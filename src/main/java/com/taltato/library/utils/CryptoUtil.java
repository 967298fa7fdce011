/*
 * Computes HMAC-SHA1, HMAC-SHA256 and SHA-256 digests through the JCA and returns them as hex text
 * via ByteUtils. Every method catches all exceptions and returns "" instead of throwing. The
 * SHA-256 results are uppercased, while the HMAC results stay lowercase.
 */
package com.taltato.library.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String CHARSET_NAME = "UTF-8";
    public static String hmacSha1(String value, String encryptKey) {
        String result = "";
        try {
            // The key is hex text, not raw characters, so "0a0b" is the two-byte key 0x0A 0x0B. An
            // empty key makes hexToBytes return null, SecretKeySpec throws, and "" comes back.
            byte[] keyByte = ByteUtils.hexToBytes(encryptKey);
            SecretKeySpec signingKey = new SecretKeySpec(keyByte, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes(CHARSET_NAME));
            result = ByteUtils.bytesToCompactHex(rawHmac);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return result;
    }

    public static String sha256OfHexBytes(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The input is hex-decoded by hexToBytesSafe and logged at error level before hashing,
            // so the digest covers those decoded bytes, not the text.
            LogUtils.error("getSHA256", "HexUtil.hexStringToBytes(str):" + MapUtils.arrayToString(ByteUtils.hexToBytesSafe(str)));
            digest.update(ByteUtils.hexToBytesSafe(str));
            result = ByteUtils.bytesToCompactHex(digest.digest());
        } catch (Exception e) {
            LogUtils.error("getSHA256", "error:" + e.getMessage());
            e.printStackTrace();
        }

        return result.toUpperCase();
    }

    public static String hmacSha256(String value, String key) {
        String result = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Unlike hmacSha1, the key is the string's own bytes in the default charset, which is
            // UTF-8 on Android. An empty key makes SecretKeySpec throw, which yields "".
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secretKey);
            byte[] hash = mac.doFinal(value.getBytes());
            result = ByteUtils.bytesToCompactHex(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String sha256(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the text's bytes in the default charset, not hex-decoded bytes as in
            // sha256OfHexBytes.
            digest.update(str.getBytes());
            result = ByteUtils.bytesToCompactHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toUpperCase();
    }
}
