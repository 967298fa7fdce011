package com.taltato.library.ble.utils;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CryptoUtil;

/**
 * HMAC-SHA256 of a value, Base64 (the signature of a device added to the account).
 */
public class HmacSigner {

    public static String hmacSha256Base64(String value, String key) {
        return ByteUtils.hexToBase64(CryptoUtil.hmacSha256(value, key));
    }
}
