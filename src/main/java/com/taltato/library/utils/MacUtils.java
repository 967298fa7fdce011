package com.taltato.library.utils;

public class MacUtils {
    /**
     * Inserts ':' between pairs: "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF". Expects an even length;
     * an odd one throws.
     */
    public static String formatMacAddress(String macAddress) {
        if (macAddress == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < macAddress.length(); i += 2) {
            if (i == macAddress.length() - 2) {
                sb.append(macAddress.substring(i, i+2));
            } else {
                sb.append(macAddress.substring(i, i+2) + ":");
            }
        }
        return sb.toString();
    }

    /* Names the callers use: the MAC with ':' between the byte pairs, as Android's Bluetooth API takes it. */
    public static String formatMac(String mac) {
        return formatMacAddress(mac);
    }

    public static String format(String mac) {
        return formatMacAddress(mac);
    }

    public static String toClassicMac(String mac) {
        return formatMacAddress(mac);
    }
}
