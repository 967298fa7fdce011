/*
 * Performs AES in CBC mode with PKCS7 padding in two forms: the byte methods turn the key, IV and
 * plaintext strings into bytes with the caller's charset, while the hex methods read key, IV and
 * data as hexadecimal text through ByteUtils and return hex. Each public method builds a fresh
 * Cipher per call and shares no mutable state, so calls need no particular order. Any exception
 * inside them, such as a key that is not 16, 24 or 32 bytes or an IV that is not 16 bytes, is
 * printed or logged and reported to the caller as null.
 */
package com.taltato.library.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String CHARSET = "UTF-8";
    /**
     * All four public methods use this block mode and padding, so data encrypted by one method
     * decrypts only with its matching counterpart using the same key and IV.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7PADDING";

    private static final String DEFAULT_KEY = "<AES_DEFAULT_KEY>";

    /**
     * Byte的AES加密
     */
    public static byte[] encryptBytes(String value, String charset, String key, String iv) {
        // Key and IV are the raw bytes of their strings in the given charset, so a 16-character
        // ASCII key gives AES-128. An unknown charset name or a wrong key or IV length lands in
        // the catch, and the method returns null.
        try {

            IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes(charset));

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(charset), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2);

            // Output length is the input rounded up to the next multiple of 16, because padding
            // always adds at least one byte: a 5-byte value encrypts to 16 bytes, and a 16-byte
            // value to 32.
            byte[] encrypted = cipher.doFinal(value.getBytes(charset));

            return encrypted;


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }




    /**
     * Reverses encryptBytes, and needs the same key, IV and charset to get the plaintext back. A
     * value whose length is not a multiple of 16 makes doFinal throw, and null is returned instead
     * of an exception.
     */
    public static byte[] decryptBytes(byte[] value, String charset, String key, String iv) {

        try {
            IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes(charset));

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(charset), "AES");

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv2);
            byte[] decrypted = cipher.doFinal(value);
            return decrypted;


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }




    /**
     * Key, IV and value are hex strings decoded by ByteUtils.hexToBytes, and the charset argument
     * is not read. A 32-digit hex key is 16 bytes, which gives AES-128. The result is lowercase
     * hex of the ciphertext: 4 input bytes pad to 16, which is 32 hex digits.
     */
    public static String encryptHex(String value, String charset, String key, String iv) {
        try {
            // 填充向量iv十六进制
            IvParameterSpec iv2 = new IvParameterSpec(ByteUtils.hexToBytes(iv));
            SecretKeySpec skeySpec = new SecretKeySpec(ByteUtils.hexToBytes(key), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2);
            byte[] encrypted = cipher.doFinal(ByteUtils.hexToBytes(value));

            return ByteUtils.bytesToLowerHexString(encrypted);


        } catch (Exception e) {
            LogUtils.log("EncryptHEX","EncryptHEX:" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Counterpart of encryptHex. It decodes the hex ciphertext, decrypts it with the hex-decoded
     * key and IV, and re-encodes the plaintext with ByteUtils.bytesToHex.
     */
    public static String decryptHex(String encrypted, String charset, String rawKey, String iv) {

        try {
            // 填充向量
            IvParameterSpec iv2 = new IvParameterSpec(ByteUtils.hexToBytes(iv));

            SecretKeySpec skeySpec = new SecretKeySpec(ByteUtils.hexToBytes(rawKey), "AES");

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv2);
            byte[] original = cipher.doFinal(ByteUtils.hexToBytes(encrypted));


            return ByteUtils.bytesToHex(original);

        } catch (Exception ex) {
            // Gson serializes the exception object itself into the log line, so the log records
            // its fields and not only the message.
            LogUtils.log("AES","AESDecryptHEX:" + new Gson().toJson(ex));
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Builds an IV from the UTF-8 bytes of iv. It returns null for null or empty input, and for a
     * string shorter than 16 characters.
     */
    private static IvParameterSpec createIvSpec(String iv) {
        if (TextUtils.isEmpty(iv)) {
            return null;
        }

        if (iv.length() < 16) {
            return null;
        }

        try {
            return new IvParameterSpec(iv.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an AES key spec from the UTF-8 bytes of key and returns null for null or empty input.
     * The length is not checked here, so a key that is not 16, 24 or 32 bytes fails only when
     * Cipher.init uses it.
     */
    private static SecretKeySpec createKeySpec(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            return new SecretKeySpec(key.getBytes(CHARSET), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
