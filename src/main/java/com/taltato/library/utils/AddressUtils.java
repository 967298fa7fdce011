/*
 * Masks sensitive text for display and logging. Each method keeps a few leading and/or trailing
 * characters and replaces the characters between them with '*'. Every method returns "" for null
 * or empty input. Only maskPhoneNumber catches the exception that too-short input causes.
 */
package com.taltato.library.utils;

import android.text.TextUtils;

public final class AddressUtils {
    private static String TAG = "SensitiveUtils";

    public static String maskEmail(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        String emailSuffix = str.indexOf("@") < 0 ? "" : str.substring(str.indexOf("@"));
        StringBuilder sb = new StringBuilder();
        sb.append(str.subSequence(0, 1));
        for (int i = 0; i < str.length() - emailSuffix.length() - 1; i++) {
            sb.append("*");
        }
        sb.append(emailSuffix);
        return sb.toString();
    }

    /**
     * Needs at least four characters, because substring(length - 4) throws for shorter input.
     * "AABBCCDD" gives "****CCDD".
     */
    public static String maskLastFourDigits(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < str.length() - 4; i++) {
            sb.append("*");
        }
        sb.append(str.substring(str.length() - 4));

        return sb.toString();
    }

    public static String maskIdCard( String str) {
        if (TextUtils.isEmpty(str))
            return "";
        StringBuilder sb = new StringBuilder();

        sb.append(str.subSequence(0, 1));
        for (int i = 0; i < str.length() - 2; i++) {
            sb.append("*");
        }
        sb.append(str.substring(str.length() - 1));

        return sb.toString();
    }

    /**
     * Keeps three leading and two trailing characters, so "12345678901" gives "123" plus six stars
     * plus "01". Input shorter than three characters throws inside the try, which logs an error
     * and returns "".
     */
    public static String maskPhoneNumber(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(str.subSequence(0, 3));
            for (int i = 0; i < str.length() - 5; i++) {
                sb.append("*");
            }
            sb.append(str.substring(str.length() - 2));
        } catch (Exception e) {
            LogUtils.error(TAG, "mobilePhone error: " + e.getMessage());
            return "";
        }

        return sb.toString();
    }

    /**
     * Keeps four characters at each end and needs at least four in all. A 16-digit number gets
     * eight stars between its ends.
     */
    public static String maskBankCard(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append(str.subSequence(0, 4));
        for (int i = 0; i < str.length() - 8; i++) {
            sb.append("*");
        }
        sb.append(str.substring(str.length() - 4));
        return sb.toString();
    }

    /* Names the callers use when they log a MAC or a key: all but the last four characters hidden. */
    public static String formatAddress(String str) {
        return maskLastFourDigits(str);
    }

    public static String format(String str) {
        return maskLastFourDigits(str);
    }

    public static String mask(String str) {
        return maskLastFourDigits(str);
    }
}
