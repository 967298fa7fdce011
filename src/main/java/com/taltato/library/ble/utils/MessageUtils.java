package com.taltato.library.ble.utils;

import com.taltato.library.utils.AesUtils;
import com.taltato.library.utils.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * AES (CBC, PKCS7) of text the app keeps for itself: setAesData turns text into the hex of its
 * cipher, getAesData turns that hex back into the hex of the text. Key and IV come from
 * message-crypto.properties, shipped beside this class.
 */
public class MessageUtils {
    private static final String CHARSET = "UTF-8";
    private final String key;
    private final String iv;

    public MessageUtils() {
        Properties properties = new Properties();
        try (InputStream in = MessageUtils.class.getResourceAsStream("message-crypto.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("message-crypto.properties is missing", e);
        }
        key = properties.getProperty("aes.key");
        iv = properties.getProperty("aes.iv");
    }

    public String setAesData(String text) {
        return AesUtils.encryptHex(ByteUtils.stringToHex(text), CHARSET, key, iv);
    }

    public String getAesData(String hex) {
        return AesUtils.decryptHex(hex, CHARSET, key, iv);
    }
}
