package com.taltato.library.ble.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Message source type (one byte, two hex digits) that a forwarded notification carries, by the
 * lower-cased package name that posted it; a package without an entry is sent as FF. The code names
 * these packages in BleConstants but carries no type table: this build's choice is that the SMS apps
 * share type 01 and each other app takes the next number in the order BleConstants lists them
 * (WhatsApp Business as WhatsApp).
 */
public class HexFormatter {
    public static final Map<String, String> PACKAGE_MSG_TYPE_MAP = new HashMap<>();

    static {
        String[] sms = {BleConstants.ANDROID_MMS_PACKAGE, BleConstants.ANDROID_MMS_SERVICE_PACKAGE,
                BleConstants.HONOR_MMS_PACKAGE, BleConstants.GOOGLE_MESSAGES_PACKAGE};
        for (String p : sms) {
            PACKAGE_MSG_TYPE_MAP.put(p, "01");
        }
        String[] apps = {BleConstants.WECHAT_PACKAGE, BleConstants.QQ_PACKAGE, BleConstants.MESSENGER_PACKAGE,
                BleConstants.WHATSAPP_PACKAGE, BleConstants.SNAPCHAT_PACKAGE, BleConstants.FACEBOOK_PACKAGE,
                BleConstants.IMO_PACKAGE, BleConstants.TIKTOK_PACKAGE, BleConstants.TWITTER_PACKAGE,
                BleConstants.INSTAGRAM_PACKAGE, BleConstants.OUTLOOK_PACKAGE, BleConstants.LINE_PACKAGE,
                BleConstants.SKYPE_PACKAGE, BleConstants.TELEGRAM_PACKAGE, BleConstants.DISCORD_PACKAGE,
                BleConstants.TRUECALLER_PACKAGE, BleConstants.CALLAPP_PACKAGE};
        for (int i = 0; i < apps.length; i++) {
            PACKAGE_MSG_TYPE_MAP.put(apps[i], String.format("%02X", i + 2));
        }
        PACKAGE_MSG_TYPE_MAP.put(BleConstants.WHATSAPP_BUSINESS_PACKAGE, PACKAGE_MSG_TYPE_MAP.get(BleConstants.WHATSAPP_PACKAGE));
    }
}
