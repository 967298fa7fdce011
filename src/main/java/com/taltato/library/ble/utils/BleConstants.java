/*
 * Holds shared string and number constants: keys for values passed between components, Android
 * package names of messaging, mail, social, calling, payment and other apps, a few module names,
 * and the timing and intent actions of the cycle reminders. No logic lives here; each value is
 * compared or looked up elsewhere, so a changed string must match on both sides. SYNC_INTERVAL_MS
 * works out to 24 × 60 × 60 × 1000 = 86,400,000 ms, and the long literal on its first factor keeps
 * the product in long.
 */
package com.taltato.library.ble.utils;

public class BleConstants {

    /**
     * Key strings are case-sensitive, so a key such as SERIAL_NUMBER_KEY, whose value starts with
     * a capital, matches only when used exactly as defined.
     */
    public static final String BATTERY_KEY = "battery";

    public static final String STATUS_KEY = "status";
    public static final String CONNECTED_KEY = "connected";
    public static final String CONNECT_STATUS_KEY = "connect_status";
    public static final String RESULT_KEY = "result";
    public static final String MESSAGE_KEY = "message";
    public static final String TIME_KEY = "time";
    public static final String VALUE_KEY = "value";
    public static final String DATA_KEY = "data";
    public static final String IS_BOUND_KEY = "isBound";
    public static final String TYPE_KEY = "type";
    public static final String AUTH_MAC_KEY = "authMac";
    public static final String AUTH_PID_KEY = "authPid";
    public static final String MAC_KEY = "mac";
    public static final String PID_KEY = "pid";
    public static final String TOTAL_LEN_KEY = "totalLen";
    public static final String PROGRESS_KEY = "progress";
    public static final String NAME_KEY = "name";
    public static final String SPORT_STATUS_KEY = "sportStatus";
    public static final String COLOR_KEY = "color";
    public static final String ADDRESS_KEY = "address";
    public static final String STEPS_KEY = "steps";
    public static final String BINGO_PACKAGE ="com.bingo.livetalk";
    /**
     * GMAIL_PACKAGE and GOOGLE_GMAIL_PACKAGE hold the same string, so a check against either
     * matches the same app; editing one alone makes them differ.
     */
    public static final String GMAIL_PACKAGE ="com.google.android.gm";
    public static final String CMF_WATCH_PACKAGE ="com.taltato.cmf.watch";
    public static final String GOOGLE_GMAIL_PACKAGE ="com.google.android.gm";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    public static final String SAMSUNG_MESSAGES_PACKAGE = "com.samsung.android.messaging";
    /**
     * Unlike its neighbours this is a bare name segment with no dots, so an exact comparison does
     * not equal a dotted package name.
     */
    public static final String INCALL_UI_PACKAGE = "incallui";
    public static final String CONTACTS_PACKAGE = "com.android.contacts";
    public static final String GOOGLE_VOICE_PACKAGE = "com.google.android.apps.googlevoice";

    public static final String LOCATION_KEY = "location";
    public static final String CALORIE_KEY = "calorie";
    public static final String SPORT_TIMES_KEY = "sportTimes";
    public static final String STATE_CODE_KEY = "stateCode";
    public static final String SPORT_LINK_DATA_KEY = "sportLinkData";

    public static final String HEART_VALUE_KEY = "heartValue";
    public static final String SPORT_VALUE_KEY = "sportValue";
    public static final String SERIAL_NUMBER_KEY = "SerialNumber";
    public static final String CATEGORY_KEY = "category";

    public static final String ANDROID_MMS_PACKAGE = "com.android.mms";
    public static final String ANDROID_MMS_SERVICE_PACKAGE = "com.android.mms.service";
    public static final String HONOR_MMS_PACKAGE = "com.hihonor.mms";
    public static final String GOOGLE_MESSAGES_PACKAGE = "com.google.android.apps.messaging";

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String SNAPCHAT_PACKAGE = "com.snapchat.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static final String IMO_PACKAGE = "com.imo.android.imoim";
    public static final String TIKTOK_PACKAGE = "com.ss.android.ugc.trill";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String OUTLOOK_PACKAGE = "com.microsoft.office.outlook";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String SKYPE_PACKAGE = "com.skype.raider";
    public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    public static final String DISCORD_PACKAGE = "com.discord";

    /**
     * Values without dots, such as this, the other RN_IOT_* names and DATA_STORE_MODULE, are
     * identifiers rather than app package names.
     */
    public static final String RN_IOT_APP_MANAGER = "RNIotAppManager";

    public static final String WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";
    public static final String RN_IOT_DEVICES_MANAGER = "RNIotDevicesManager";
    public static final String TRUECALLER_PACKAGE = "com.truecaller";
    public static final String RN_IOT_MQTT_MANAGER = "RNIotMqttManager";

    public static final String RN_IOT_HEALTH_CONNECT = "RNIotHealthConnect";
    public static final String DATA_STORE_MODULE = "DataStoreModule";

    public static final String CALLAPP_PACKAGE = "com.callapp.contacts";

    /** One day: the female-cycle reminders count in days. */
    public static final long SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;
    /** Actions of the female-cycle reminder alarms (AlarmNotificationTaskReceiver). */
    public static final String CYCLE_NOTIFY_ACTION = "com.taltato.cmf.watch.action.CYCLE_NOTIFY";
    /**
     * Like CYCLE_NOTIFY_ACTION, these strings must equal the action an alarm's receiver filters
     * on, so a rename has to change sender and receiver together.
     */
    public static final String FERTILE_NOTIFY_ACTION = "com.taltato.cmf.watch.action.FERTILE_NOTIFY";
    public static final String OVULATION_NOTIFY_ACTION = "com.taltato.cmf.watch.action.OVULATION_NOTIFY";
}
