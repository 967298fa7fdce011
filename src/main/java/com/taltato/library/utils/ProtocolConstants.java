/*
 * Holds only string constants, split into four nested interfaces: event names, command keys with
 * their option values, short hex-like codes, and status codes. Nothing here has behaviour; callers
 * read the values directly. Several values repeat within or across groups, and letter case differs
 * from one constant to the next, which matters because String.equals and switch on strings are
 * case-sensitive, so a value must be compared in exactly the case it is written.
 */
package com.taltato.library.utils;

/**
 * The outer class has no members of its own; it only groups the four interfaces so callers can
 * refer to ProtocolConstants.EventNames and the rest.
 */
public class ProtocolConstants {

    /**
     * Interface fields are implicitly public static final, and as compile-time String constants
     * they are inlined into the code that uses them, so changing a value means rebuilding those
     * callers as well.
     */
    public interface EventNames {
        String DISTURB = "disturb";
        String BRIGHT = "bright";
        String CAMERA = "camera";
        String FIND_WATCH = "findWatch";
        /**
         * Holds "callSwitch", the same value as CommandKeys.CALL_SWITCH, so a lookup by string
         * alone cannot tell this event name from that command key.
         */
        String CALL_SWITCH = "callSwitch";
        /**
         * "syncTime" and SYNC_TIME_EVENT's "SyncTimeEvent" are different strings, so the two are
         * not interchangeable in a comparison.
         */
        String SYNC_TIME = "syncTime";
        String START_ANIMATE = "startAnimate";

        String SPORT_HEART_VALUE = "sportHeartValue";

        /**
         * From here most values start upper-case and end in Event, unlike the lower camel-case
         * values above; a match has to use the exact case.
         */
        String HEART_RATE_EVENT = "HeartRateEvent";
        String BIND_DEVICE_PROGRESS_EVENT = "BindDeviceProgressEvent";
        String EXTEND_EVENT = "ExtendEvent";
        String FEMALE_CONFIG_EVENT = "FemaleConfigEvent";
        String MARK_RECORD_EVENT = "MarkRecordEvent";
        String NET_WORK_CONNECT_EVENT = "NetWorkConnectEvent";
        String SCAN_EVENT = "ScanEvent";
        String NOTIFY_R2_DATA_EVENT = "NotifyR2DataEvent";
        String SEND_AUTH_EVENT = "SendAuthEvent";
        String AUTH_RESULT_EVENT = "AuthResultEvent";
        String SYNC_TIME_EVENT = "SyncTimeEvent";
        String DEVICE_BASE_EVENT = "DeviceBaseEvent";
        String TIME_CHANGE_EVENT = "TimeChangeEvent";
        String CONNECT_EVENT = "ConnectEvent";
        String UPDATE_EVENT = "UpdateEvent";
        String DIAL_EVENT = "DialEvent";
        String PHOTO_EVENT = "PhotoEvent";
        String PHONE_EVENT = "PhoneEvent";
        String LOGIN_EVENT = "LoginEvent";
        /**
         * The only event value in snake_case and lower case, so it does not follow the
         * Event-suffix pattern of its neighbours.
         */
        String REQUEST_EPO_FILE = "request_epoFile";
        String CHANGE_DIA_EVENT = "ChangeDiaEvent";
        String BLUE_TOOTH_EVENT = "BlueToothEvent";

        String SPORT_LINK_DATA_EVENT = "SportLinkDataEvent";
        String TASK_REMINDER_EVENT = "TaskReminderEvent";
        String CHAT_GPT_EVENT = "ChatGptEvent";
        String CLOCK_EVENT = "ClockEvent";
        String EPO_EVENT = "EpoEvent";


        String LOCATION_EVENT = "LocationEvent";
    }

    /**
     * Keys mix camelCase ("heartRateDetect") and snake_case ("incall_remind", "watch_camera"), so
     * each must be copied exactly as written.
     */
    public interface CommandKeys {
        String HEART_RATE_DETECT = "heartRateDetect";    // 心率检测
        String OXYGEN_DETECT = "oxygenDetect";           // 血氧检测
        String PRESSURE_DETECT = "pressureDetect";       // 压力检测
        String SPORT_DETECT = "sportDetect";             // 运动检测

        String MOTION_TARGET = "motionTarget";           // 运动目标
        String TIME_FORMAT = "timeFormat";               // 时间格式

        String DISTURB_MODE = "disturbMode";             // 免打扰模式
        String INCALL_REMIND = "incall_remind";          // 来电提醒
        String CALL_SWITCH = "callSwitch";               // 通话开关
        String SEDENTARY = "sedentary";                  // 久坐提醒

        String WATER_REMIND = "waterRemind";             // 喝水提醒
        String BRIGHT_SCREEN = "brightScreen";           // 亮屏

        String WATCH_CAMERA = "watch_camera";            // 手表相机

        String OUTDOOR_WALKING = "outdoor_walking";      // 户外行走
        String INDOOR_RUNNING = "indoor_running";        // 室内跑步
        String OUTDOOR_RUNNING = "outdoor_running";      // 户外跑步
        String MOUNTAINEERING = "mountaineering";        // 登山
        String OUTDOOR_CYCLING = "outdoor_cycling";      // 户外骑行
        String AERODYNE_BIKE = "aerodyne_bike";

        /**
         * The option groups overlap in value: OPTION_04 equals SECOND_OPTION_04, and OPTION_01
         * equals SECOND_OPTION_01 and THIRD_OPTION_01, so the constants differ only in the role a
         * caller gives them, and a switch on the string alone cannot tell them apart.
         */
        String OPTION_04 = "04";
        String OPTION_05 = "05";
        String OPTION_0D = "0D";

        String OPTION_01 = "01";
        String OPTION_00 = "00";

        String SECOND_OPTION_01 = "01";
        String SECOND_OPTION_02 = "02";
        String SECOND_OPTION_03 = "03";
        String SECOND_OPTION_04 = "04";

        String THIRD_OPTION_01 = "01";
        String THIRD_OPTION_02 = "02";
        String THIRD_OPTION_03 = "03";
    }

    /**
     * Mostly four characters with letters in mixed case; the same code can appear twice in
     * different case, so compare with equalsIgnoreCase wherever either spelling may turn up.
     */
    public interface ProtocolCodes {
        String CODE_0046 = "0046";
        String CODE_A067 = "a067";
        String CODE_8052 = "8052";
        String CODE_9068 = "9068";
        String CODE_0052 = "0052";
        String CODE_A068 = "a068";
        String CODE_9052 = "9052";
        String CODE_9055 = "9055";
        /**
         * Upper-case "A052", while nearby values such as "a067" and "a055" are lower-case.
         */
        String CODE_A052 = "A052";
        String CODE_A055 = "a055";
        String CODE_9040 = "9040";
        String CODE_9075 = "9075";
        String CODE_A040 = "A040";
        String CODE_A075 = "a075";
        String CODE_9041 = "9041";
        String CODE_A082 = "A082";
        String CODE_A041 = "A041";
        String CODE_906F = "906f";
        String CODE_9042 = "9042";
        String CODE_A06F = "a06f";
        String CODE_A042 = "A042";
        String CODE_9083 = "9083";
        String CODE_9043 = "9043";
        String CODE_A083 = "a083";
        String CODE_A043 = "A043";
        String CODE_9072 = "9072";
        String CODE_9053 = "9053";
        String CODE_A072 = "a072";
        String CODE_A053 = "A053";
        /**
         * "906d" is the lower-case twin of CODE_906D's "906D"; String.equals treats the two as
         * different.
         */
        String CODE_906D_LOWER = "906d";
        String CODE_9057 = "9057";
        /**
         * "a06d" is the lower-case twin of CODE_A06D's "A06D".
         */
        String CODE_A06D_LOWER = "a06d";
        String CODE_A057 = "A057";
        String CODE_906E = "906E";
        String CODE_9054 = "9054";
        String CODE_A06E = "A06E";
        /**
         * "A055" differs from CODE_A055's "a055" only in case.
         */
        String CODE_A055_UPPER = "A055";
        String CODE_9071 = "9071";
        String CODE_9058 = "9058";
        String CODE_A071 = "A071";
        String CODE_A058 = "A058";
        String CODE_9089 = "9089";
        String CODE_9059 = "9059";
        String CODE_A089 = "A089";
        String CODE_A059 = "A059";
        String CODE_9076 = "9076";
        String CODE_905A = "905A";
        String CODE_A076 = "a076";
        String CODE_A05A = "A05A";
        String CODE_9077 = "9077";
        String CODE_905B = "905B";
        String CODE_A078 = "a078";
        /**
         * One of the few two-character values here, along with "01", "02", "A5" and "5A"; code
         * that assumes four characters would not fit them.
         */
        String CODE_F5 = "f5";
        String CODE_A05B = "A05B";
        String CODE_9073 = "9073";
        /**
         * CODE_01_SECOND holds the same "01", so either name gives the same string.
         */
        String CODE_01 = "01";
        String CODE_905C = "905C";
        String CODE_A073 = "A073";
        String CODE_906D = "906D";
        String CODE_A05C = "A05C";
        String CODE_9079 = "9079";
        String CODE_A06D = "A06D";
        String CODE_905D = "905D";
        String CODE_A079 = "a079";
        String CODE_8047 = "8047";
        String CODE_A05D = "A05D";
        String CODE_9074 = "9074";
        String CODE_0048 = "0048";
        String CODE_9062 = "9062";
        String CODE_A074 = "A074";
        String CODE_8049 = "8049";
        String CODE_A062 = "A062";
        String CODE_906C = "906C";
        String CODE_0049 = "0049";
        String CODE_905E = "905e";
        String CODE_A06C = "a06c";
        String CODE_A061 = "A061";
        String CODE_A05E = "A05E";
        String CODE_A06B = "a06b";
        String CODE_A5 = "A5";
        String CODE_905F = "905f";
        String CODE_906B = "906b";
        String CODE_5A = "5A";
        String CODE_A05F = "A05F";
        String CODE_907A = "907A";
        String CODE_804A = "804a";
        String CODE_9060 = "9060";
        String CODE_A07A = "A07A";
        String CODE_804B = "804b";
        String CODE_A060 = "A060";
        String CODE_0001 = "0001";
        String CODE_004C = "004c";
        String CODE_9063 = "9063";
        String CODE_0002 = "0002";
        String CODE_804D = "804d";
        String CODE_A063 = "A063";
        String CODE_0003 = "0003";
        String CODE_8004 = "8004";
        String CODE_9064 = "9064";
        String CODE_01_SECOND = "01";
        String CODE_0004 = "0004";
        String CODE_A064 = "A064";
        String CODE_02 = "02";
        String CODE_8005 = "8005";
        String CODE_9065 = "9065";
        String CODE_908B = "908b";
        String CODE_0005 = "0005";
        String CODE_A065 = "A065";
        String CODE_A08B = "a08b";
        String CODE_8006 = "8006";
        String CODE_9066 = "9066";
        String CODE_908A = "908a";
        String CODE_0006 = "0006";
        String CODE_A066 = "A066";
        String CODE_A08A = "a08a";
        String CODE_8044 = "8044";
        String CODE_9069 = "9069";
        String CODE_0044 = "0044";
        String CODE_A069 = "A069";
        String CODE_8045 = "8045";
        String CODE_906A = "906A";
        String CODE_0045 = "0045";
        String CODE_A06A = "A06A";
        String CODE_8046 = "8046";
        String CODE_9067 = "9067";

    }

    /**
     * Every letter here is lower-case; most values are four characters, STATUS_00 to STATUS_03 are
     * two, and a comparison must match both the length and the case.
     */
    public interface StatusCodes {
        String STATUS_00A1 = "00a1";
        String STATUS_00D5 = "00d5";
        String STATUS_00DA = "00da";
        String STATUS_00DC = "00dc";
        String STATUS_00DF = "00df";
        String STATUS_00E0 = "00e0";
        String STATUS_0155 = "0155";
        String STATUS_00E1 = "00e1";
        String STATUS_00DE = "00de";
        String STATUS_00 = "00";
        String STATUS_01 = "01";
        String STATUS_02 = "02";
        String STATUS_03 = "03";
        /**
         * The only status value made of letters alone.
         */
        String STATUS_FFFF = "ffff";
        String STATUS_0053 = "0053";
        String STATUS_0055 = "0055";
        String STATUS_0056 = "0056";
        String STATUS_0057 = "0057";
        String STATUS_0058 = "0058";
        String STATUS_0059 = "0059";
        String STATUS_005A = "005a";
        String STATUS_005B = "005b";
        String STATUS_005C = "005c";
        String STATUS_005D = "005d";
        String STATUS_005E = "005e";
        String STATUS_005F = "005f";
        String STATUS_0060 = "0060";
        String STATUS_0061 = "0061";
        String STATUS_0063 = "0063";
        String STATUS_0064 = "0064";
        String STATUS_0065 = "0065";
        String STATUS_0066 = "0066";
        String STATUS_0095 = "0095";
        String STATUS_0099 = "0099";
        String STATUS_009A = "009a";
        String STATUS_009B = "009b";
        String STATUS_0062 = "0062";
        String STATUS_009D = "009d";
        String STATUS_009F = "009f";
    }
}
