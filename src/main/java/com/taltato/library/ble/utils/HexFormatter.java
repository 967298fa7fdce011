package com.taltato.library.ble.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The message type (one hex byte) under which a phone notification is sent to the watch, by the
 * app's package name in lower case. The codes are this build's choice: texts, calls and mail have a
 * type each, each chat or social app its own; an app not in the map is sent as "FF".
 */
public class HexFormatter {

    public static final Map<String, String> PACKAGE_MSG_TYPE_MAP = new HashMap<>();

    static {
        String[][] types = {
                {"01", BleConstants.ANDROID_MMS_PACKAGE, BleConstants.ANDROID_MMS_SERVICE_PACKAGE, BleConstants.HONOR_MMS_PACKAGE,
                        BleConstants.GOOGLE_MESSAGES_PACKAGE, BleConstants.SAMSUNG_MESSAGES_PACKAGE},
                {"02", BleConstants.INCALL_UI_PACKAGE, BleConstants.CONTACTS_PACKAGE, BleConstants.GOOGLE_VOICE_PACKAGE},
                {"03", BleConstants.GMAIL_PACKAGE, BleConstants.GOOGLE_GMAIL_PACKAGE, BleConstants.OUTLOOK_PACKAGE},
                {"04", BleConstants.WECHAT_PACKAGE}, {"05", BleConstants.QQ_PACKAGE}, {"06", BleConstants.MESSENGER_PACKAGE},
                {"07", BleConstants.WHATSAPP_PACKAGE}, {"08", BleConstants.SNAPCHAT_PACKAGE}, {"09", BleConstants.FACEBOOK_PACKAGE},
                {"0A", BleConstants.IMO_PACKAGE}, {"0B", BleConstants.TIKTOK_PACKAGE}, {"0C", BleConstants.TWITTER_PACKAGE},
                {"0D", BleConstants.INSTAGRAM_PACKAGE}, {"0E", BleConstants.LINE_PACKAGE}, {"0F", BleConstants.SKYPE_PACKAGE},
                {"10", BleConstants.TELEGRAM_PACKAGE}, {"11", BleConstants.DISCORD_PACKAGE}, {"12", BleConstants.ALIPAY_PACKAGE},
                {"13", BleConstants.DINGTALK_PACKAGE}, {"14", BleConstants.TAOBAO_PACKAGE}, {"15", BleConstants.BINGO_PACKAGE},
        };
        for (String[] type : types) {
            for (int i = 1; i < type.length; i++) {
                PACKAGE_MSG_TYPE_MAP.put(type[i].toLowerCase(), type[0]);
            }
        }
    }
}
