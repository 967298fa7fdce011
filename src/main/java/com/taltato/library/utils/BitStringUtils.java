/*
 * Turns app-side settings into hex command bodies for a device and unwraps the device's encrypted
 * replies. Each build method converts its arguments into hex fields with padLeft, padRight,
 * booleanToHex and BinaryConverter, and joins them in wire order. Most builders then seal the body
 * with the class constants key and charset. The decode methods at the end are one-line wrappers
 * that hand the incoming string, the caller's key and the same constants to a single
 * HealthDataParser method. No mutable state is shared: each call depends only on its arguments and
 * the two constants, so the methods need no call order. buildQuickCardPayload, buildTaskPayload
 * and buildContactsPayload return plain hex with no checksum or encryption, and buildA5Payload,
 * buildAckPayload and encryptPayload encrypt without a checksum.
 */
package com.taltato.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bit String
 *
 */

public class BitStringUtils {
    /**
     * Builders here share one pattern. The hex body gets Crc32Hex.crc32Hex appended, then
     * AesUtils.encryptHex runs with the caller's session key and the constant below. The CRC is
     * taken before encryption, so anything appended after calcCrc is outside its coverage. The
     * decrypt methods at the end pass the same charset and constant to HealthDataParser.
     */
    private static final String tag = "t";


    /**
     * Passed as the last argument to every keyed AesUtils.encryptHex and HealthDataParser call
     * here. Methods whose session-key parameter is itself named key refer to this constant as
     * BitStringUtils.key, because the parameter shadows it.
     */
    protected static final String key = "5051525354555657606162636465665a";
    /**
     * Paired with key in every keyed encrypt and decrypt call, so both ends read the hex text with
     * the same encoding.
     */
    protected static final String charset = "UTF-8";

    /**
     * set payload
     * @param sessionKey
     * @return
     */
    public static String buildA5Payload(String sessionKey) {
        // Unlike the buildA5Crc variants, the single A5 byte is encrypted directly with no
        // checksum, so the plaintext is only two hex characters.
        String type ="A5";
        String playLoad = AesUtils.encryptHex(type, charset, sessionKey, key);
        return playLoad;
    }

    /**
     * buildA5CrcPayload, buildA5CrcPayloadDefault, buildA5CrcPayloadQuery,
     * buildA5CrcPayloadSimple, buildA5CrcPayloadWithKey and buildFirmwareCrcPayload all build the
     * same plaintext, A5 followed by its CRC. They differ only in parameter names and logging.
     */
    public static String buildA5CrcPayload(String psdKey) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        // crc is reused to hold body plus checksum, so the value encrypted next is "A5" followed
        // by the CRC hex, not the CRC alone.
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    /**
     * set payload
     * @param sessionKey
     * @return
     */
    public static String buildA5CrcPayloadDefault(String sessionKey) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }


    public static String buildA5CrcPayloadQuery(String sessionKey) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }


    public static String buildA5CrcPayloadSimple(String sessionKey) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }


    /**
     * The parameter named key shadows the class constant, which is why the last argument is
     * qualified. Dropping the qualifier would pass the session key twice.
     */
    public static String buildA5CrcPayloadWithKey(String key) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, key, BitStringUtils.key);
        return playLoad;
    }

    /**
     * Convert the time to UNIX standard seconds
     *
     * @param date
     * @return seconds
     */
    public static long toUnixSeconds(String date) {
        // The pattern carries no zone, so SimpleDateFormat reads the text in the JVM default time
        // zone. The same text gives different seconds on phones set to different zones. A
        // formatter is created per call because SimpleDateFormat keeps mutable parse state.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date_ = null;
        try {
            date_ = df.parse(date);
        } catch (ParseException e) {
            // A string that does not match the pattern surfaces as an unchecked exception.
            // buildTaskPayload catches it and returns an empty string.
            throw new RuntimeException(e);
        }
        // getTime is milliseconds since the epoch, and the integer division drops the sub-second
        // part.
        long unixTime = date_.getTime() / 1000;
        return unixTime;
    }

    /**
     * Formats seconds as hours and minutes ("HH:mm")
     * @param second
     * @return
     */
    public static String formatAlarmTime(long second) {
        // Negative input is clamped to 00:00 instead of being formatted with minus signs.
        if (second < 0) {
            return "00:00";
        }
        // Worked example: 3725 seconds gives hours 1 and minutes 3725 % 3600 / 60 = 125 / 60 = 2,
        // so the result is 01:02. Leftover seconds are dropped, not rounded.
        long hours = second / 3600;
        long minutes = second % 3600 / 60;

        // Hours are not wrapped at 24: 90000 seconds gives hours 25 and the text 25:00. Zero hours
        // keeps this default prefix.
        String hourStr = "00:";
        if (hours > 0) {
            hourStr = (hours < 10 ? "0" + hours : String.valueOf(hours)) + ":";
        }
        String minuteStr = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        return hourStr + minuteStr;
    }

    /**
     * The plaintext is 01 when condition is true and 00 otherwise, followed by its CRC.
     */
    public static String buildSwitchPayload(boolean condition, String sessionKey) {
        boolean challenge = condition;

        String type="";
        if(challenge){
            type="01";
        }else {
            type="00";
        }

        //CRC校验
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }

    /**
     * value is used as the ready-made hex body with no conversion or width check. For the same
     * string this method and buildDisturbPayload return the same plaintext.
     */
    public static String buildDisturbSwitchPayload(String value, String sessionKey) {

        Logger.d(tag, "msgDisturb:" + value);

        //CRC校验
        String crc = Crc32Hex.crc32Hex(value);

        crc = value+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }

    /**
     * Same steps as buildDisturbSwitchPayload: the caller's string is checksummed and encrypted as
     * it stands.
     */
    public static String buildDisturbPayload(String msgDisturb, String sessionKey) {

        Logger.d(tag, "msgDisturb:" + msgDisturb);


        //CRC校验
        String crc = Crc32Hex.crc32Hex(msgDisturb);

        crc = msgDisturb+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, sessionKey, key);
        return playLoad;
    }



    /**
     * Body layout in hex characters: start time 8, end time 8, sport type 2, heart value 2,
     * calories 4, steps 8, distance 8, average speed 8, then the CRC. Each numeric field is
     * left-padded to its width before it goes through BitReverser.reverseBytes. The sport type and
     * the two fixed fillers are not passed through BitReverser.
     */
    public static String buildSportRecordPayload(long startTime, long endTime, String sportType, long caloryTmp, long stepTmp, long distanceTmp, String psdKey) {
        StringBuffer sb = new StringBuffer();

        // padLeft only widens and never cuts. A hex value already longer than 8 characters is kept
        // whole and shifts every later field.
        String startTimeStr = BinaryConverter.longToHex(startTime);
        startTimeStr = padLeft(startTimeStr,8);
        // The field is built from endTime but is named totalTime. It is encoded the same way as
        // the start time.
        String totalTime = BinaryConverter.longToHex(endTime);
        totalTime = padLeft(totalTime,8);

        // An empty or unrecognised sportType leaves this empty. The body then loses two characters
        // and the calorie field moves forward.
        String sportTypeStr = "";
        if(!TextUtils.isEmpty(sportType)){
            if(sportType.trim().equalsIgnoreCase("outdoor_walking")){
                sportTypeStr = "01";
            }else if(sportType.trim().equalsIgnoreCase("indoor_running")){
                // The codes are not in name order: indoor running is 03 and outdoor running is 02.
                // buildSportSwitchPayload has the same table, so keep both in step.
                sportTypeStr = "03";
            }else if(sportType.trim().equalsIgnoreCase("outdoor_running")){
                sportTypeStr = "02";
            }else if(sportType.trim().equalsIgnoreCase("mountaineering")){
                sportTypeStr = "04";
            }else if(sportType.trim().equalsIgnoreCase("outdoor_cycling")){
                sportTypeStr = "05";
            }else if(sportType.trim().equalsIgnoreCase("aerodyne_bike")){
                sportTypeStr = "0D";
            }
        }

        String caloryStr = BinaryConverter.longToHex(caloryTmp);
        // Calories get 2 bytes here but 4 bytes in buildDailyTargetPayload.
        caloryStr = padLeft(caloryStr,4);
        String stepStr = BinaryConverter.longToHex(stepTmp);
        stepStr = padLeft(stepStr,8);
        String distanceStr = BinaryConverter.longToHex(distanceTmp);
        distanceStr = padLeft(distanceStr,8);

        String startTimeByte = startTimeStr;
        startTimeByte = BitReverser.reverseBytes(startTimeByte);

        String totalTimeByte = totalTime;
        totalTimeByte = BitReverser.reverseBytes(totalTimeByte);

        String sportTypeByte = sportTypeStr;

        // Heart value and average speed are fixed FF filler, not taken from any argument.
        String heartValueByte = "FF";

        String caloryByte = caloryStr;
        caloryByte = BitReverser.reverseBytes(caloryByte);

        String stepByte = stepStr;
        stepByte = BitReverser.reverseBytes(stepByte);

        String distanceByte = distanceStr;
        distanceByte = BitReverser.reverseBytes(distanceByte);

        String averageSpeedByte = "FFFFFFFF";


        // These appends set the wire order, and the debug lines below log each field before the
        // checksum is added.
        sb.append(startTimeByte);
        sb.append(totalTimeByte);
        sb.append(sportTypeByte);
        sb.append(heartValueByte);
        sb.append(caloryByte);
        sb.append(stepByte);
        sb.append(distanceByte);
        sb.append(averageSpeedByte);


        Logger.d(tag, "startTimeByte 2:"+startTimeByte);
        Logger.d(tag, "totalTimeByte 22:"+totalTimeByte);
        Logger.d(tag, "sportTypeByte 2:"+sportTypeByte);
        Logger.d(tag, "heartValueByte 22:"+heartValueByte);
        Logger.d(tag, "caloryByte 2:"+caloryByte);
        Logger.d(tag, "stepByte 22:"+stepByte);
        Logger.d(tag, "distanceByte 22:"+distanceByte);
        Logger.d(tag, "averageSpeedByte 22:"+averageSpeedByte);


        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        // The CRC is computed over every field above, including the FF filler, and is appended
        // after them so the plaintext ends in the checksum.
        sb.append(crc);

        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);
        return playLoad;
    }

    /**
     * The three strings are joined with no length fields or separators, so their encoding and
     * widths come entirely from the caller.
     */
    public static String  buildMessagePayload(String msgType, String msgContent, String msgTitle, String psdKey) {
        // set up message
        String msgSetting = msgType+msgContent+msgTitle;
        Logger.d(tag, "origin msg:"+msgSetting);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(msgSetting);
        crc = msgSetting+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);

        Logger.d(tag, "msgPlayLoad：" + playLoad);

        return playLoad;
    }

    /**
     * Plaintext: steps in 8 hex characters, distance in metres in 8, calories in 4, then the CRC.
     * Unlike buildDailyTargetPayload, parse errors are not caught. A NumberFormatException from
     * Long.valueOf or Float.valueOf reaches the caller, and a null argument fails at trim.
     */
    public static String buildSportTargetPayload(String seps, String distance, String kcal, String psdKey) throws NumberFormatException  {
        StringBuffer sb = new StringBuffer();

        Logger.d(tag, "setSportTarget step:"+seps+", distance:"+distance+" calory:"+kcal);
        String stepStr = BinaryConverter.longToHex(Long.valueOf(seps.trim()));
        Logger.d(tag, "stepStr:"+stepStr);
        stepStr = padLeft(stepStr,8);
        // Worked example: "2.5" gives 2500.0. The cast to long truncates toward zero, giving 2500,
        // which is 0x9C4 and is left-padded to eight characters.
        float distanceFloat = Float.valueOf(distance.trim())*1000;//转成米单位
        String distanceStr = BinaryConverter.longToHex((long) distanceFloat);
        Logger.d(tag, "distanceStr:"+distanceStr);
        distanceStr = padLeft(distanceStr,8);
        String caloryStr = BinaryConverter.longToHex(Long.valueOf(kcal.trim()));
        Logger.d(tag, "caloryStr:"+caloryStr);
        // Calories get only 4 hex characters here. A value above 65535 widens the field, because
        // padLeft never cuts.
        caloryStr = padLeft(caloryStr,4);

        sb.append(stepStr);
        sb.append(distanceStr);
        sb.append(caloryStr);

        Logger.d(tag, "targetByte:"+sb.toString());
        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);

        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);
        return playLoad;
    }

    /**
     * Plaintext: steps, distance in metres, calories, activity time and moderate-to-high time at 8
     * hex characters each, then stand time at 2. Six switch bytes follow, each 01 or 00, in the
     * same order as the boolean parameters, and the CRC comes last.
     */
    public static String buildDailyTargetPayload(String step, String distance, String calorie, String activityTargetTime, String moderateToHighIntensityTime, String standTime, boolean stepAchievedWarnSwitch, boolean distanceAchievedWarnSwitch, boolean caloriesAchievedWarnSwitch, boolean activityAchievedWarnSwitch, boolean moderateToHighIntensityWarnSwitch, boolean standAchievedWarnSwitch, String psdKey) {
       StringBuffer sb = new StringBuffer();

        // Every parse runs before the first append. Any bad number is logged and null is returned,
        // so no payload is built from an empty body.
        try {
            String stepStr = BinaryConverter.longToHex(Long.valueOf(step.trim()));
            Logger.d(tag, "stepStr:"+stepStr);
            stepStr = padLeft(stepStr,8);

            // The text is multiplied by 1000 and truncated by the long cast, so "1.5" becomes
            // 1500.
            float distanceFloat = Float.valueOf(distance.trim())*1000;//转成米单位
            String distanceStr = BinaryConverter.longToHex((long) distanceFloat);
            Logger.d(tag, "distanceStr:"+distanceStr);
            distanceStr = padLeft(distanceStr,8);

            String caloryStr = BinaryConverter.longToHex(Long.valueOf(calorie.trim()));
            Logger.d(tag, "caloryStr:"+caloryStr);
            caloryStr = padLeft(caloryStr,8);

            String activityTargetTimeStr = BinaryConverter.longToHex(Long.valueOf(activityTargetTime.trim()));
            Logger.d(tag, "activityTargetTimeStr:"+activityTargetTimeStr);
            activityTargetTimeStr = padLeft(activityTargetTimeStr,8);

            String moderateToHighIntensityStr = BinaryConverter.longToHex(Long.valueOf(moderateToHighIntensityTime.trim()));
            Logger.d(tag, "moderateToHighIntensityStr:"+moderateToHighIntensityStr);
            moderateToHighIntensityStr = padLeft(moderateToHighIntensityStr,8);

            String standStr = BinaryConverter.longToHex(Long.valueOf(standTime.trim()));
            Logger.d(tag, "standStr:"+standStr);
            // Stand time is given only two characters. A value of 256 or more becomes three hex
            // digits and pushes the switch bytes one character later.
            standStr = padLeft(standStr,2);

            sb.append(stepStr);
            sb.append(distanceStr);
            sb.append(caloryStr);
            sb.append(activityTargetTimeStr);
            sb.append(moderateToHighIntensityStr);
            sb.append(standStr);
            // booleanToHex keeps each switch at exactly one byte, so the body length is fixed
            // whenever all numeric fields fit their widths.
            sb.append(booleanToHex(stepAchievedWarnSwitch));
            sb.append(booleanToHex(distanceAchievedWarnSwitch));
            sb.append(booleanToHex(caloriesAchievedWarnSwitch));
            sb.append(booleanToHex(activityAchievedWarnSwitch));
            sb.append(booleanToHex(moderateToHighIntensityWarnSwitch));
            sb.append(booleanToHex(standAchievedWarnSwitch));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(tag, "setSportTargetToCFM e:"+e.getMessage());
            return null;
        }

        Logger.d(tag, "targetByte:"+sb.toString());
        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);

        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);
        return playLoad;
    }

    /**
     * Used for every on/off field in buildDailyTargetPayload, not only the step switch its
     * parameter is named after.
     */
    public static String booleanToHex(boolean stepAchievedWarnSwitch) {
        if (stepAchievedWarnSwitch) {
            return "01";
        } else {
            return "00";
        }
    }

    /**
     * Returns plain hex with no CRC or encryption: an image count, then an index and a sport id
     * for each image. An index of -1 is rewritten to 0 on the caller's own item objects before
     * encoding, so the input is changed as a side effect.
     */
    public static String buildQuickCardPayload(QuickCardItem quickCardItem) {
        StringBuffer sb = new StringBuffer();
        try {
            // Widths come from BinaryConverter.intToHex alone, since no padLeft is applied in this
            // method.
            sb.append(BinaryConverter.intToHex(quickCardItem.getImageList().size()));

            for (int i = 0; i < quickCardItem.getImageList().size(); i++) {
                if (quickCardItem.getImageList().get(i).getIndex() == -1) {
                    quickCardItem.getImageList().get(i).setIndex(0);
                }
                sb.append(BinaryConverter.intToHex(quickCardItem.getImageList().get(i).getIndex()));
                sb.append(BinaryConverter.intToHex(quickCardItem.getImageList().get(i).getSportId()));
            }

        } catch (Exception e) {
            // Any exception, such as a null image list, is only logged. Whatever was appended
            // before the failure is returned, which can be a partial or empty string.
            Logger.e(tag, "setQuickCardData ERROR:" + e.getMessage());
        }


        return sb.toString();
    }

    /**
     * l is written with Long.toHexString, which has no fixed width. It is not padded or
     * byte-reversed, unlike the timestamps in the record builders. The zone offset follows in 8
     * hex characters.
     */
    public static String buildTimeSyncPayload(long l, int timeZoneOffsetSeconds, String psdKey) {
        StringBuffer sb = new StringBuffer();

        String timeStampStr = Long.toHexString(l);
        String timeStampByte = timeStampStr;
        Log.d(tag, "setTimeStamp timeStampByte:"+timeStampByte);
        // Integer.toHexString gives two's-complement text for negatives: -3600 gives fffff1f0,
        // already eight characters. A positive 28800 gives 7080, which padLeft widens to 00007080.
        String offsetByteTmp = Integer.toHexString(timeZoneOffsetSeconds);
        Log.d(tag, "setTimeStamp offsetByte:"+offsetByteTmp);
        String offsetByte = padLeft(offsetByteTmp,8);

        sb.append(timeStampByte);
        sb.append(offsetByte);

        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);
        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);
        return playLoad;
    }

    /**
     * Returns unencrypted hex with no CRC. Layout: id, reminder switch, time, completion flag,
     * repeat mask, repeat type, message length in bytes, then the message hex. msgSetting is
     * assigned only after every field is built, so any exception yields the empty string.
     */
    public static String buildTaskPayload(TaskConfig taskConfigBean) {
        String msgSetting ="";
        try{

            // getId must be decimal text. Anything else throws NumberFormatException, which the
            // catch below turns into an empty result.
            String tempIdHexStr = BinaryConverter.intToHex((int) Integer.parseInt(taskConfigBean.getId()));
            Logger.d(tag, "tempIdHexStr:"+tempIdHexStr);

            String reminderSwitch = taskConfigBean.isSwitcher()?"01":"00";;
            String timeByte = "";
            String isComplete = "";

            // An empty date leaves timeByte empty. padLeft then makes it eight zeros, so the
            // device receives a zero time.
            if(!taskConfigBean.getSelectDate().isEmpty()){
                long seconds = toUnixSeconds(taskConfigBean.getSelectDate());
                Logger.d(tag, "getDate:"+seconds);
                timeByte = BinaryConverter.longToHex((long) seconds);
            }
            // The time field is padded to 8 characters before HexUtils.reverseHexBytes, so the
            // reversal always works on a full 8-character field unless seconds exceed that width.
            timeByte = HexUtils.reverseHexBytes(padLeft(timeByte,8));

            if(taskConfigBean.isComplete()){
                isComplete = "01";
            }else{
                isComplete = "00";
            }

            String weekByte = taskConfigBean.getRepeatPriod();
            if(weekByte.isEmpty()){
                weekByte = "00";
            }else{
                // The repeat period is read in base 2. For example, "1000001" is 65, that is 0x41,
                // and is padded to two characters.
                int weekIntValue = Integer.parseInt(weekByte, 2);
                String weekHexString = BinaryConverter.intToHex(weekIntValue);
                weekByte = padLeft(weekHexString,2);
            }

            // Prefixing "0" gives two characters only when the repeat type prints as a single
            // digit; a value of 10 or more gives three.
            String repeatTypeByte = "0"+taskConfigBean.getRepeatType();

            String msgByte = taskConfigBean.getTaskMsg();
            if(msgByte.isEmpty()){
                // An empty message is sent as one 00 byte, so the length field below reads 1, not
                // 0.
                msgByte = "00";
            }else{
                msgByte = BinaryConverter.stringToHex(msgByte);
            }

            // The length counts hex pairs, that is bytes of the encoded message. Two characters
            // hold at most 255, and a longer message widens the field because padLeft never cuts.
            String lengHexString = padLeft(BinaryConverter.intToHex((int) msgByte.length()/2),2);


            msgSetting = tempIdHexStr+
                    reminderSwitch+
                    timeByte+
                    isComplete+
                    weekByte+
                    repeatTypeByte+
                    lengHexString+
                    msgByte;

            Log.d(tag,"setTaskData tempIdHexStr:"+tempIdHexStr);
            Log.d(tag,"setTaskData reminderSwitch:"+reminderSwitch);
            Log.d(tag,"setTaskData timeByte:"+timeByte);
            Log.d(tag,"setTaskData isComplete:"+isComplete);
            Log.d(tag,"setTaskData weekByte:"+weekByte);
            Log.d(tag,"setTaskData repeatTypeByte:"+repeatTypeByte);
            Log.d(tag,"setTaskData lengHexString:"+lengHexString);
            Log.d(tag,"setTaskData msgByte:"+msgByte);
            Log.d(tag,"setTaskData hexMsg:"+msgSetting);
        }catch (Exception e){
            Logger.e(tag,"ERROR:"+e.getMessage());
        }
        return msgSetting;

    }

    /**
     * Each character becomes "0" followed by that character, so "123" becomes "010203" before the
     * CRC is added. An empty string gives a body that is only the CRC of nothing.
     */
    public static String encodeDigitsPayload(String data, String psdKey) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length(); i++) {
            char charTmp = data.charAt(i);
            String item = "0"+charTmp;

            sb.append(item);
        }

        String chargingHeader = sb.toString();


        //CRC校验
        String crc = Crc32Hex.crc32Hex(chargingHeader);
        crc = chargingHeader+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    public static String buildFindDevicePayload(String type, String psdKey) {


        // type is the whole body. The log line pairs this plaintext with its ciphertext.
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        Logger.d(tag, "findDevicePlayLoad：" + type + "," + playLoad);

        return playLoad;


    }

    /**
     * Sends A5, then this phone's Bluetooth name as hex, then the CRC. Below API 31 the name comes
     * from the bluetooth_name secure setting. From API 31 the adapter is read only when
     * BLUETOOTH_CONNECT is granted; without it the name stays empty.
     */
    public static String buildBluetoothNamePayload(Context context, String key) {
        String nameValue = "";
        if (Build.VERSION.SDK_INT < 31) {
            nameValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "bluetooth_name");
        } else {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED) {
                nameValue = adapter.getName();
            }
        }


        Logger.d(tag, "getCmdBindSucPlayLoad deviceName:" + nameValue);

        String commend = "A5";
        String playLoad = "";

        // Without a name the plaintext is A5 plus its CRC, the same as buildA5CrcPayload produces.
        if (!TextUtils.isEmpty(nameValue)) {

            String  name = BinaryConverter.stringToHex(nameValue);

            playLoad = commend + name;
        } else {
            playLoad = commend;
        }

        //CRC校验
        String crc = Crc32Hex.crc32Hex(playLoad);
        playLoad = playLoad + crc;

        Logger.d(tag, "Cmd32:psdPlayLoad的小端的值：" + playLoad);

        // The parameter key is the session key and shadows the class constant, hence the qualified
        // name as the last argument.
        playLoad = AesUtils.encryptHex(playLoad, charset, key, BitStringUtils.key);
        return playLoad;
    }

    /**
     * Plaintext: switch byte, interval in 4 hex characters, start and end times in 8 each, then
     * the CRC. A null drinkBean drops both time fields, so the body is 16 characters shorter.
     */
    public static String buildDrinkPayload(BreakValue drinkBean, boolean inRecess, String recessInterval, String psdKey) {
        // to set msg
        String isOpenByte = "00";
        if (inRecess) {
            isOpenByte = "01";
        }
        // recessInterval must be decimal text. Integer.valueOf throws NumberFormatException
        // otherwise, and nothing in this method catches it.
        String timeIntervalByte = BinaryConverter.intToHex(Integer.valueOf(recessInterval));
        timeIntervalByte = padLeft(timeIntervalByte,4);
        String startTimeByte = "";
        String endTimeByte = "";
        if(drinkBean!=null){
            // Start and end are parsed as decimal ints from the bean, with the same unchecked
            // parse as the interval.
            startTimeByte = BinaryConverter.intToHex(Integer.valueOf(drinkBean.getStartTime()));
            startTimeByte = padLeft(startTimeByte,8);
            endTimeByte = BinaryConverter.intToHex(Integer.valueOf(drinkBean.getEndTime()));
            endTimeByte = padLeft(endTimeByte,8);
        }




        String msgSetting = isOpenByte+timeIntervalByte+startTimeByte+endTimeByte;


        Logger.d(tag, "msgSedenAndWater:"+msgSetting);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(msgSetting);
        crc = msgSetting+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        Logger.d(tag, "drinkPlayLoad：" + playLoad);

        return playLoad;
    }

    /**
     * buildTypePayload, buildDataPayload, encryptContent and encryptTextPayload all run the
     * same steps: CRC of the given hex, appended, then encrypted.
     */
    public static String buildTypePayload(String type, String psdKey) {
        String crc = Crc32Hex.crc32Hex(type);
        crc = type + crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    public static String buildDialTypePayload(String dialType, String key) {
        // dialType must be decimal text, and a parse failure reaches the caller. Its hex is used
        // without padding, so the field width follows the value.
        long dialTypeLong = Long.parseLong(dialType);
        String typeStr = BinaryConverter.longToHex(dialTypeLong);
        Logger.d(tag, "typeByte:" + typeStr);
        String headerCrc = Crc32Hex.crc32Hex(typeStr);

        typeStr = typeStr + headerCrc;
        String playLoad = AesUtils.encryptHex(typeStr, charset, key, BitStringUtils.key);
        return playLoad;
    }

    public static String buildDataPayload(String type, String psdKey) {
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        crc = type+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    public static String encryptContent(String content, String psdKey) {
        //crc
        String crc = Crc32Hex.crc32Hex(content);
        crc = content+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    public static String encryptTextPayload(String content, String psdKey) {
        //crc
        String crc = Crc32Hex.crc32Hex(content);
        crc = content+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    /**
     * Plaintext: header 01, file length in 8 hex characters, the name exactly as passed, then ff
     * filler up to 82 characters, and finally the CRC. The checksum covers the filler.
     */
    public static String buildFileInfoPayload(String fileLen, String name, String psdKey) {
        String header = "01";

        String fileLengthByte = BinaryConverter.longToHex(Long.valueOf(fileLen));
        Logger.d(tag, "epo fileLenStr:" + fileLengthByte);
        fileLengthByte = padLeft(fileLengthByte, 8);

        // name is appended with no conversion, so it is expected to be hex text already. A name
        // that pushes the string past 82 characters gets no filler.
        String epo = header + fileLengthByte + name;
        epo = padToFixedLength(epo);
        Logger.d(tag, "dialNormal：" + epo);
        String headerCrc = Crc32Hex.crc32Hex(epo);

        epo = epo + headerCrc;
        String playLoad = AesUtils.encryptHex(epo, charset, psdKey, BitStringUtils.key);
        return playLoad;
    }


    /**
     * Appends "ff" pairs until the string reaches 82 characters. Input of 82 or more is returned
     * unchanged. Worked example: 50 characters get (82 - 50) / 2 = 16 pairs and end at 82. 51
     * characters get 15 pairs and end at 81, because the integer division drops the odd character.
     */
    private static String padToFixedLength(String input) {

        StringBuffer sb = new StringBuffer();

        sb.append(input);

        int fixedLength = 82;

        boolean paddingNeeded = input.length() < fixedLength;

        // 根据条件进行填充
        if (paddingNeeded) {
            int paddingCount = (fixedLength - input.length()) / 2;
            for (int i = 0; i < paddingCount; i++) {
                sb.append("ff");
            }
        }

        return sb.toString();
    }


    /**
     * Plaintext: the entry count, then one code per list entry, each from intToHex, then the CRC.
     * An empty list gives only the count of zero.
     */
    public static String buildSportsListPayload(List<Integer> sportsList, String psdKey) {
        StringBuffer sb = new StringBuffer();
        int size = sportsList.size();
        sb.append(BinaryConverter.intToHex(size));
        for(int i=0;i<size;i++){
            sb.append(BinaryConverter.intToHex(sportsList.get(i)));
        }

        String sportsPlayLoad = sb.toString();

        Logger.d(tag, "sportsPlayLoad："+sportsPlayLoad);

        //CRC校验
        String crc = Crc32Hex.crc32Hex(sportsPlayLoad);
        sportsPlayLoad = sportsPlayLoad+crc;
        String playLoad = AesUtils.encryptHex(sportsPlayLoad, charset, psdKey, key);
        return playLoad;
    }


    /**
     * 健康检测功能开关
     * @param active
     * @param status
     * @param sportType
     * @param key
     * @return
     */
    public static String buildSportSwitchPayload(String active, boolean status, String sportType, String key) {
        boolean challenge = status;

        String type="";
        // Detection codes are heartRateDetect 01, oxygenDetect 02, sportDetect 03 and
        // pressureDetect 04. The if-chain tests pressure before sport, but each name maps to one
        // code. An unknown name leaves type empty, so the body starts with the status byte.
        if(active.trim().equalsIgnoreCase("heartRateDetect")){
            type="01";
        }
        else if(active.trim().equalsIgnoreCase("oxygenDetect")){//血氧
            type="02";
        }
        else if(active.trim().equalsIgnoreCase("pressureDetect")){
            type="04";
        }
        else if(active.trim().equalsIgnoreCase("sportDetect")){
            type="03";
        }

        // The status byte always follows the detection code: 01 when status is true, 00 when
        // false.
        if(challenge){
            type+=("01");
        }else{
            type+=("00");
        }

        // A sport byte is added only for a recognised sportType, so the body is between 2 and 6
        // hex characters long.
        if(!TextUtils.isEmpty(sportType)){
            if(sportType.trim().equalsIgnoreCase("outdoor_walking")){
                type+="01";
            }else if(sportType.trim().equalsIgnoreCase("indoor_running")){
                type+="03";
            }else if(sportType.trim().equalsIgnoreCase("outdoor_running")){
                type+="02";
            }else if(sportType.trim().equalsIgnoreCase("mountaineering")){
                type+="04";
            }else if(sportType.trim().equalsIgnoreCase("outdoor_cycling")){
                type+="05";
            }else if(sportType.trim().equalsIgnoreCase("aerodyne_bike")){
                type+="0D";
            }else{
                type+="";
            }
        }

        // buildDataPayload adds the CRC and encrypts with the caller's key, so nothing more is
        // done here except logging.
        String healthFunctionPlayLoad = BitStringUtils.buildDataPayload(type, key);
        Logger.d(tag, "healthFunctionPlayLoad：" + healthFunctionPlayLoad);

        return healthFunctionPlayLoad;
    }

    public static String buildQueryPayload(String type, String key) {
        String healthByte = "";
        // This uses the same code table as buildSportSwitchPayload. An unknown type gives an
        // empty body, and the CRC and encryption still run.
        if(type.trim().equalsIgnoreCase("heartRateDetect")){
            healthByte = "01";
        }
        else if(type.trim().equalsIgnoreCase("oxygenDetect")){//血氧
            healthByte = "02";
        }
        else if(type.trim().equalsIgnoreCase("pressureDetect")){
            healthByte = "04";
        }
        else if(type.trim().equalsIgnoreCase("sportDetect")){
            healthByte = "03";
        }
        Logger.d(tag, "healthByte:"+healthByte);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(healthByte);
        crc = healthByte+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, key, BitStringUtils.key);

        Logger.d(tag, "healthPlayLoad：" + playLoad);

        return playLoad;
    }

    /**
     * Plaintext: result flag 01, four values from intToHex without padding, an eight-zero status
     * field, then the CRC. The variable names are crossed: the one named diastolicPressureStr
     * holds systolicPressure and is appended first.
     */
    public static String buildHealthPlayLoad(int diastolicPressure, int systolicPressure, int heartRate, int bloodOxygen, String psdKey) {
        StringBuffer sb = new StringBuffer();

        String diastolicPressureStr = BinaryConverter.intToHex(systolicPressure);
        //高压低压是反的
        String systolicPressureStr = BinaryConverter.intToHex(diastolicPressure);
        String heartRateStr = BinaryConverter.intToHex(heartRate);
        String bloodOxygenStr = BinaryConverter.intToHex(bloodOxygen);

        String isHaveDetectResultByte = "01";
        String diastolicPressureByte = diastolicPressureStr;
        String systolicPressureByte = systolicPressureStr;
        String heartRateByte = heartRateStr;
        String bloodOxygenByte = bloodOxygenStr;
        // The status field is a fixed eight zeros, not taken from any argument.
        String healthStatusByte = "00000000";


        sb.append(isHaveDetectResultByte);
        sb.append(diastolicPressureByte);
        sb.append(systolicPressureByte);
        sb.append(heartRateByte);
        sb.append(bloodOxygenByte);
        sb.append(healthStatusByte);




        String healthPlayLoad = sb.toString();
        Logger.d(tag, "healthPlayLoad："+healthPlayLoad);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(healthPlayLoad);
        healthPlayLoad = healthPlayLoad+crc;

        healthPlayLoad = AesUtils.encryptHex(healthPlayLoad, charset, psdKey, key);
        return healthPlayLoad;
    }

    /**
     * The three rates are joined from intToHex output without padLeft, so the field widths depend
     * on intToHex alone. The CRC follows them.
     */
    public static String buildHeartRateRangePayload(int staticHeartRate, int sportHeartRate, int sleepHeartRate, String key) {

        String staticHeartRateByte = BinaryConverter.intToHex(staticHeartRate);
        String sportHeartRateByte = BinaryConverter.intToHex(sportHeartRate);
        String sleepHeartRateByte = BinaryConverter.intToHex(sleepHeartRate);

        String sb = staticHeartRateByte + sportHeartRateByte + sleepHeartRateByte;
        String crc = Crc32Hex.crc32Hex(sb);
        sb = sb + crc;

        String hReport = AesUtils.encryptHex(sb, charset, key, BitStringUtils.key);
        return hReport;
    }

    /**
     * The weather body arrives already encoded. Only the CRC is added before encryption.
     */
    public static String buildWeatherPayload(String weatherDataBase, String psdKey) {

        Logger.d(tag, "weather："+weatherDataBase);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(weatherDataBase);

        weatherDataBase = weatherDataBase+crc;
        String playLoad = AesUtils.encryptHex(weatherDataBase, charset, psdKey, key);
        return playLoad;
    }

    /**
     * Plaintext: status, volume, max volume, then song name and artist fields of 128 hex
     * characters (64 bytes) each, then the CRC. When controlStatus is 0, both text fields are sent
     * as all zeros whatever songName and songAuthor hold.
     */
    public static String buildMusicPayload(int controlStatus, int volume, int maxVolum, String songName,String songAuthor,String key) {

        StringBuffer sb = new StringBuffer();

        Log.d(tag, "getMusicPlayLoad: status:" + controlStatus);
        Log.d(tag, "getMusicPlayLoad: volume:" + volume);
        Log.d(tag, "getMusicPlayLoad: songName:" + songName);
        Log.d(tag, "getMusicPlayLoad: artist:" + songAuthor);
        if (controlStatus == 0) {

            String controlStatusByte = BinaryConverter.intToHex(controlStatus);
            String volumeByte = BinaryConverter.intToHex(volume);

            String maxVolumByte = BinaryConverter.intToHex(maxVolum);
            // padRight on "00" gives 128 zeros, a blank name field of the fixed width.
            String songNameByte = padRight("00", 128);

            String songAuthorByte = padRight("00", 128);

            sb.append(controlStatusByte);
            sb.append(volumeByte);
            sb.append(maxVolumByte);
            sb.append(songNameByte);
            sb.append(songAuthorByte);

            String musicPlayLoad = sb.toString();

            Logger.d(tag, "musicPlayLoad："+musicPlayLoad);
            //CRC校验
            String crc = Crc32Hex.crc32Hex(musicPlayLoad);

            musicPlayLoad = musicPlayLoad+crc;
            musicPlayLoad = AesUtils.encryptHex(musicPlayLoad, charset, key, BitStringUtils.key);
            return musicPlayLoad;

        } else {
            String controlStatusByte = BinaryConverter.intToHex(controlStatus);
            String volumeByte = BinaryConverter.intToHex(volume);


            String maxVolumByte = BinaryConverter.intToHex(maxVolum);


            sb.append(controlStatusByte);
            sb.append(volumeByte);
            sb.append(maxVolumByte);


            if (!TextUtils.isEmpty(songName)) {
                // Names longer than 126 hex characters are cut to 126 and ended with 00. This
                // keeps the field at 128 with a zero last byte. Shorter names are zero-filled on
                // the right to 128.
                String  name = BinaryConverter.stringToHex(songName.trim());
                if(name.length()>126){
                    name = name.substring(0, 126);
                    name+="00";
                    sb.append(name);
                }else{
                    name = padRight(name, 128);
                    sb.append(name);
                }

            }else {
                String  name = padRight("00", 128);
                sb.append(name);
            }

            // The artist field follows the same 126-plus-00 or zero-fill rule as the song name.
            if(!TextUtils.isEmpty(songAuthor)){
                String  author = BinaryConverter.stringToHex(songAuthor.trim());
                if(author.length()>126){
                    author = author.substring(0, 126);
                    author+="00";
                    sb.append(author);
                }else{
                    author = padRight(author, 128);
                    sb.append(author);
                }

            }else {
                String  name = padRight("00", 128);
                sb.append(name);
            }

            String musicPlayLoad = sb.toString();
            Logger.d(tag, "musicPlayLoad："+musicPlayLoad);
            //CRC校验
            String crc = Crc32Hex.crc32Hex(musicPlayLoad);

            musicPlayLoad = musicPlayLoad+crc;
            musicPlayLoad = AesUtils.encryptHex(musicPlayLoad, charset, key, BitStringUtils.key);
            return musicPlayLoad;
        }

    }

    /**
     * Appends "0" until the length reaches n and never truncates, so a longer input comes back
     * unchanged. Example: padRight("ab", 6) gives "ab0000".
     */
    public static String padRight(String s, int n) {
        StringBuffer sb = new StringBuffer();
        sb.append(s);
        while (sb.toString().length() < n) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * The language text is trimmed and hex-encoded in full, with no width limit. A null argument
     * fails at trim.
     */
    public static String buildLanguagePayload(String language, String key) {

        StringBuffer sb = new StringBuffer();
        String languageStr = BinaryConverter.stringToHex(language.trim());
        sb.append(languageStr);

        Logger.d(tag, "langPlayLoad："+ sb.toString());
        // crc
        String crc = Crc32Hex.crc32Hex(sb.toString());

        sb.append(crc);
        String playLoad = AesUtils.encryptHex(sb.toString(), charset, key, BitStringUtils.key);
        return playLoad;
    }

    /**
     * Returns plain hex with no CRC or encryption. Each contact gives a 64-character name field,
     * zero-filled or cut, followed by a number field of at least 50 characters.
     */
    public static String buildContactsPayload(List<ContactConfig> contacts) {

        StringBuffer sb = new StringBuffer();

        // 如果为空，则返回空字符串
        if (contacts == null) {
            // A null list and an empty list both give the empty string.
            sb.append("");
        } else {
            for (int i = 0; i < contacts.size(); i++) {
                String contactNameTmp = contacts.get(i).getContactName();
                Logger.d(tag, "contactNameStart:"+contactNameTmp);
                String contactNameStr = BinaryConverter.stringToHex(contactNameTmp);
                String contactNameByte = contactNameStr;
                if(contactNameByte.length()<64){
                    contactNameByte = padRight(contactNameByte, 64);
                }else{
                    // Long names are cut to exactly 64 hex characters, that is 32 bytes, so every
                    // name field has the same width.
                    contactNameByte = BitStringUtils.truncateToLength(contactNameByte, 64);
                }
                Logger.d(tag, "contactName:"+contactNameTmp);
                Logger.d(tag, "contactNameByte:"+contactNameByte);

                // Spaces are stripped before encoding. getBytes uses the platform default charset,
                // which is UTF-8 on Android.
                byte[] bytes = contacts.get(i).getContactNumber().replace(" ", "").getBytes();

                String contactNumberByte = BinaryConverter.bytesToHex(bytes);

                // The number is zero-filled to 50 but never cut, so a number longer than 25 bytes
                // widens its record.
                if(contactNumberByte.length()<50){
                    contactNumberByte = padRight(contactNumberByte, 50);
                }

                Logger.d(tag, "contactNumberByte:"+contactNumberByte);

                sb.append(contactNameByte);
                sb.append(contactNumberByte);

            }
        }

        String contactsPlayLoad = sb.toString();
        return contactsPlayLoad;
    }


    /**
     * Plaintext: the current time in seconds as unpadded hex, then the name as hex (or the number
     * as hex when the name is empty), then the CRC.
     */
    public static String buildPhonePayload(String number, String name, String psdKey) {



        StringBuffer sb = new StringBuffer();
        Logger.d(tag, "number："+ number+" name:"+name);

        // 当前时间转成秒
         long currentTime = (new Date().getTime() / 1000);

        // Long.toHexString has no fixed width. Present-day epoch seconds happen to give eight
        // characters.
        String currentTimeStr = Long.toHexString(currentTime);
        sb.append(currentTimeStr);

        String nameValue;
        if(!TextUtils.isEmpty(name)){
            // The name is cut to 20 characters before encoding. The hex length still depends on
            // how many bytes those characters need.
            if(name.length()>20){
                name = name.substring(0,20);
            }
            nameValue = BinaryConverter.stringToHex(name);
        }else{
            nameValue = BinaryConverter.stringToHex(number);
        }
        sb.append(nameValue);



        Logger.e(tag, "phonePlayLoad:"+ sb.toString());

        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);


        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);

        return playLoad;


    }

    /**
     * Plaintext: height, weight, age and sex fields, then the CRC. Each field becomes FF when its
     * input is "0" or one of the undefined or NaN spellings. A null argument throws at
     * equalsIgnoreCase, which the catch also turns into null.
     */
    public static String buildUserInfoPayload(String heightStr, String weightStr, String ageStr, String sex, String key) {
        String heightByte = "";
        String weightByte = "";
        String ageByte = "";
        String sexByte = "";
        StringBuffer sb = new StringBuffer();


        // A parse failure is logged and null is returned, so no shortened body is built: weight
        // "abc" gives null.
        try {
            Logger.d(tag, "userInfoByte:"+ heightStr+weightStr+ageStr+sex);

            //如果用户没填写身高就以FF传入手表app，否则身高的值传手表
            if(heightStr.equalsIgnoreCase("0")
                    ||heightStr.equalsIgnoreCase("undefine")
                    ||heightStr.equalsIgnoreCase("undefined")
                    ||heightStr.equalsIgnoreCase("NAN")
                    ||heightStr.equalsIgnoreCase("NaN")){
                heightByte = "FF";
            }else{
                //如果用户输入身高小于120,按120处理
                if(Float.parseFloat(heightStr)<120){
                    heightStr = "120";
                }

                int heightValue = Math.round(Float.parseFloat(heightStr));
                heightByte = BinaryConverter.intToHex(heightValue);
            }

            if(weightStr.equalsIgnoreCase("0")
                    ||weightStr.equalsIgnoreCase("undefine")
                    ||weightStr.equalsIgnoreCase("undefined")
                    ||weightStr.equalsIgnoreCase("NAN")
                    ||weightStr.equalsIgnoreCase("NaN")){
                weightByte = "FF";
            }else{
                // Math.round rounds half up, so "65.5" becomes 66. The hex is padded to at least
                // two characters, unlike height and age.
                int weightValue = Math.round(Float.parseFloat(weightStr));
                weightByte = BinaryConverter.intToHex(weightValue);
                weightByte = padLeft(weightByte,2);
            }

            if(ageStr.equalsIgnoreCase("0")
                    ||ageStr.equalsIgnoreCase("undefine")
                    ||ageStr.equalsIgnoreCase("undefined")
                    ||ageStr.equalsIgnoreCase("NAN")
                    ||ageStr.equalsIgnoreCase("NaN")){
                ageByte = "FF";
            }else{
                // Age must be a whole number; "30.5" gives null.
                ageByte = BinaryConverter.intToHex(Integer.valueOf(ageStr).intValue());
            }

            // A sex value of 2 is treated as unknown and sent as FF, the same as the undefined
            // spellings.
            if(sex.equalsIgnoreCase("2")
                    ||sex.equalsIgnoreCase("undefine")
                    ||sex.equalsIgnoreCase("undefined")
                    ||sex.equalsIgnoreCase("NAN")
                    ||sex.equalsIgnoreCase("NaN")){
                sexByte = "FF";
            }else{
                // 手表侧的性别值与传入值 0/1 相反
                if(sex.equalsIgnoreCase("1")){
                    sex = "0";
                }else if(sex.equalsIgnoreCase("0")){
                    sex = "1";
                }
                // Values other than 0, 1 and 2 are parsed unchanged. Non-numeric text throws here,
                // and the method returns null.
                int sexValue = Integer.valueOf(sex);
                sexByte = BinaryConverter.intToHex(sexValue);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(tag, "setUserInfo e:"+e);
            return null;
        }



        sb.append(heightByte);
        sb.append(weightByte);
        sb.append(ageByte);
        sb.append(sexByte);

        Logger.d(tag, "userInfoByte:"+ sb.toString());
        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);

        String playLoad = AesUtils.encryptHex(sb.toString(), charset, key, BitStringUtils.key);
        return playLoad;
    }



    /**
     * Prepends "0" until the length reaches strLength and never cuts. For example, padLeft("1f4",
     * 8) gives "000001f4", and a 9-character input is returned unchanged.
     */
    public static String padLeft(String var, int strLength) {
        String zero = "0";

        int len = var.length();
        while (len < strLength) {
            String padded = new StringBuffer().append(zero).append(var).toString();//左补0
            var = padded;
            len = var.length();
        }
        return var;
    }

    public static String buildZeroPayload(String psdKey) {


        // The body is the single byte 00 plus its CRC.
        String data = "00";
        String crc = Crc32Hex.crc32Hex(data);
        crc = data+crc;
        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }


    public static String buildAckPayload(String key) {
        final String charset = "UTF-8";

        // The ack is the byte 01, encrypted with no CRC appended, unlike most builders here.
        String ackPlayLoad = AesUtils.encryptHex("01", charset, key, BitStringUtils.key);
        Logger.d(tag, "ackPlayLoad："+ackPlayLoad);
        return ackPlayLoad;
    }

    /**
     * For each alarm: time as 8 hex characters of seconds since midnight, id, switch, repeat mask,
     * reserved value and a 64-character label. One CRC then covers all records. A null list sends
     * one record of FF filler instead. An empty list sends only the CRC of an empty body.
     */
    public static String buildAlarmClockPayload(List<AlarmClockConfig> configList, String psdKey) {
        StringBuffer sb = new StringBuffer();
        if(configList==null){
            // In the filler record, FFFFFFFF takes the place of the time field and the other FF
            // values fill the remaining fields in a different order from real records.
            sb.append("FFFFFFFF");

            String repeatByte = "FF";
            String switcherByte = "FF";
            String idByte = "FF";
            String reservedByte = "FF";
            String labelByte = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            sb.append(repeatByte);
            sb.append(switcherByte);
            sb.append(idByte);
            sb.append(reservedByte);
            sb.append(labelByte);

        }else{

            for(int i =0;i<configList.size();i++){


                // parseClockToSeconds turns "07:30" into 27000, which is 0x6978 and is padded to
                // 00006978.
                String timeByte = parseClockToSeconds(configList.get(i).getTime()) + "";
                timeByte = BinaryConverter.longToHex(Long.parseLong(timeByte));
                timeByte = padLeft(timeByte,8);

                // id and reserved are appended exactly as the bean gives them, with no conversion
                // or padding.
                String idByte = configList.get(i).getId();

                boolean isSwitch = configList.get(i).isSwitcher();
                String switcherByte = "00";
                if(isSwitch){
                    switcherByte = "01";
                }else{
                    switcherByte = "00";
                }
                String repeatByte = "";
                // The repeat period is read as a binary string, as in buildTaskPayload, and an
                // empty one becomes 00.
                if(!TextUtils.isEmpty(configList.get(i).getRepeatPriod())){
                    int weekIntValue = Integer.parseInt(configList.get(i).getRepeatPriod(),2);
                    String weekHexString = BinaryConverter.intToHex(weekIntValue);
                    repeatByte = padLeft(weekHexString,2);
                }else{
                    repeatByte = "00";
                }

                Logger.d(tag,"timeByte:"+timeByte+" idByte:"+idByte+" switcherByte:"+switcherByte+" repeatByte:"+repeatByte);

                String reservedByte = configList.get(i).getReserved();


                // With no label the field is 64 zeros.
                String labelByte_ = "0000000000000000000000000000000000000000000000000000000000000000";
                String labelTmp = configList.get(i).getLabel();
                if(!TextUtils.isEmpty(labelTmp)){
                    // Labels longer than 8 characters are cut to 8 before hex encoding. The result
                    // is then zero-filled or cut to exactly 64 hex characters.
                    if(labelTmp.length()>8){
                        labelByte_ = labelTmp.substring(0,8);
                        labelByte_  = BinaryConverter.stringToHex(labelByte_);
                    }else{
                        labelByte_  = BinaryConverter.stringToHex(labelTmp);
                    }

                }
                String labelByte;


                if(labelByte_.length()<64){
                    labelByte = padRight(labelByte_, 64);
                }else{
                    labelByte = BitStringUtils.truncateToLength(labelByte_, 64);
                }
                Logger.d(tag,"labelByte:"+labelByte);

                sb.append(timeByte);
                sb.append(idByte);
                sb.append(switcherByte);
                sb.append(repeatByte);
                sb.append(reservedByte);
                sb.append(labelByte);

            }
        }


        Logger.d(tag,"alarmClockByte:"+sb.toString());

        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);

        String playLoad = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);


        return playLoad;

    }

    /**
     * Reads H:mm text into seconds since midnight. A third part such as seconds is ignored. Text
     * with no colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private static long parseClockToSeconds(String string){
        String[] split = string.split(":");
        return Integer.parseInt(split[0]) * 60*60 + Integer.parseInt(split[1])*60;
    }

    /**
     * Builds one of two layouts. Type A5 sends the file length and a dial id at 8 hex characters
     * each. Any other type sends the length, a fixed FFFFFFFF01 block, the count twice, style, x
     * and y at 4 characters each, the RGB565 colour from ColorUtils, then eight FF bytes.
     * setCustomDialProps is read only in the second branch.
     */
    public static String buildCustomDialPayload(int numbers, SetCustomDialProps setCustomDialProps, String type, String length, String id, String key) {

        String fileLengthHex = padLeft(BinaryConverter.longToHex(Long.valueOf(length)), 8);

        String epo;
        if (type.equals("A5")) {
            String dialIdStr = BinaryConverter.longToHex(Long.valueOf(id.trim()));
            Logger.d(tag, "dialIdStr:"+dialIdStr);
            dialIdStr = padLeft(dialIdStr,8);

            epo = type + fileLengthHex + dialIdStr;

        } else {
            // The count takes two characters, and values over 255 widen it because padLeft never
            // cuts.
            String numberByte = padLeft(Integer.toHexString(numbers), 2);
            Logger.e(tag,"dialBefore: type"+setCustomDialProps.getStyleId()+",color:"+setCustomDialProps.getDialColor()+",x:"+setCustomDialProps.getPositionX()+",y:"+setCustomDialProps.getPositionY());
            String styleByte = padLeft(Integer.toHexString(Integer.parseInt(setCustomDialProps.getStyleId())), 4);

            // x and y are upper-cased, while styleByte and numberByte keep the lower-case hex that
            // Integer.toHexString produces.
            String positionXByte = padLeft(Integer.toHexString(Integer.parseInt(setCustomDialProps.getPositionX())),4).toUpperCase(Locale.ROOT);
            String positionYByte = padLeft(Integer.toHexString(Integer.parseInt(setCustomDialProps.getPositionY())),4).toUpperCase(Locale.ROOT);
            String colorValue = ColorUtils.getRgb565(setCustomDialProps.getDialColor());
            String tailByte = "FFFFFFFFFFFFFFFF";

            epo = type + fileLengthHex + "FFFFFFFF01" + numberByte + numberByte + styleByte + positionXByte + positionYByte + colorValue + tailByte;
        }


        Logger.d(tag, "dialNormal：" + epo);

        String headerCrc = Crc32Hex.crc32Hex(epo);

        epo = epo + headerCrc;
        String playLoad = AesUtils.encryptHex(epo, charset, key, BitStringUtils.key);
        return playLoad;
    }

    /**
     * Turns a version such as V1.2.10 into bytes 1, 2, 10 and a 00 filler, then adds the CRC.
     * Versions with fewer than four parts are filled with 00. Longer ones are cut to their first 8
     * hex characters.
     */
    public static String buildFirmwareVersionPayload(String version, String psdKey) {
        // Every upper-case V is removed before the split. Each part must then be decimal, or
        // Integer.valueOf throws.
        version = version.replace("V", "").trim();
        Logger.d(tag, "startSppUpdate lastVersionByte："+version);
        String[] split = version.split("\\.");
        StringBuffer t = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            String tmp = BinaryConverter.intToHex(Integer.valueOf(split[i]));
            // Only one-digit hex is padded to two characters. A part above 255 gives three digits,
            // and the cut below may then drop the later parts.
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
                t.append(tmp);
            } else {
                t.append(tmp);
            }

        }

        if (split.length < 4) {
            for (int i = 0; i < 4 - split.length; i++) {
                t.append("00");
            }
        }

        String last = t.toString();
        if (last.length() > 8) {
            last = last.substring(0, 8);
        }
        Log.d(tag, "startSppUpdate last:" + last);

        //CRC校验
        String crc = Crc32Hex.crc32Hex(last);
        last = last+crc;

        String buz = AesUtils.encryptHex(last, charset, psdKey, key);
        return buz;
    }

    public static String buildFirmwareCrcPayload(String psdKey) {
        String type = "A5";
        //crc
        String crc = Crc32Hex.crc32Hex(type);
        Logger.d(tag, "firmware:crc的值："+crc);
        crc = type+crc;

        String playLoad = AesUtils.encryptHex(crc, charset, psdKey, key);
        return playLoad;
    }

    public static String buildOtaStartPayload(int type, String version, String size, String psdKey) {
        String lastVersionByte = version.replace("V", "");
        lastVersionByte = lastVersionByte.replace(".", "");
        lastVersionByte = lastVersionByte.trim();
        Logger.d(tag, "startUpdate lastVersionByte："+lastVersionByte);

        StringBuffer sb = new StringBuffer();

        String typeByteStr = BinaryConverter.intToHex(type);

        String versionIndex1Str = BinaryConverter.intToHex(Integer.valueOf(lastVersionByte.substring(0, 1)));
        String versionIndex2Str = BinaryConverter.intToHex(Integer.valueOf(lastVersionByte.substring(1, 2)));
        String versionIndex3Str = BinaryConverter.intToHex(Integer.valueOf(lastVersionByte.substring(2, 3)));
        String versionIndex4Str = BinaryConverter.intToHex(Integer.valueOf(lastVersionByte.substring(3, 4)));


        String typeByte = typeByteStr;
        // intToHex output is padded to two characters only when it is a single digit, which
        // matches the single-digit version values taken above.
        if (typeByte.length() == 1) {
            typeByte = "0"+typeByte;
        }


        String versionIndex1Byte = versionIndex1Str;
        if (versionIndex1Byte.length() == 1) {
            versionIndex1Byte = "0"+versionIndex1Byte;
        }
        String versionIndex2Byte = versionIndex2Str;
        if (versionIndex2Byte.length() == 1) {
            versionIndex2Byte = "0"+versionIndex2Byte;
        }
        String versionIndex3Byte = versionIndex3Str;
        if (versionIndex3Byte.length() == 1) {
            versionIndex3Byte = "0"+versionIndex3Byte;
        }
        String versionIndex4Byte = versionIndex4Str;
        if (versionIndex4Byte.length() == 1) {
            versionIndex4Byte = "0"+versionIndex4Byte;
        }
        // size must be decimal text. The 8-character width holds sizes up to 0xFFFFFFFF.
        String fileSize = BinaryConverter.longToHex(Long.valueOf(size));
        Logger.d(tag, "fileLenStr:" + fileSize);
        fileSize = padLeft(fileSize,8);

        sb.append(typeByte);
        sb.append(versionIndex1Byte);
        sb.append(versionIndex2Byte);
        sb.append(versionIndex3Byte);
        sb.append(versionIndex4Byte);
        sb.append(fileSize);


        Logger.d(tag, "typeByte："+typeByte+versionIndex1Byte+versionIndex2Byte+versionIndex3Byte+versionIndex4Byte);
        Logger.d(tag, "fileLenByte："+fileSize);

        //CRC校验
        String crc = Crc32Hex.crc32Hex(sb.toString());
        sb.append(crc);

        String buz = AesUtils.encryptHex(sb.toString(), charset, psdKey, key);
        return buz;
    }

    /**
     * From here on, most methods pass the incoming hex, the caller's key and the class constants
     * to one HealthDataParser method and return its result unchanged. The parsing and checksum
     * rules live in that class.
     */
    public static String[] decryptArrayPayload(String playLoad, String psdKey) {
        String[] d = HealthDataParser.parseContactStr(playLoad, charset, psdKey, key);
        return d;
    }


    /**
     * Plaintext: stamp, systolic and diastolic pressure, then the CRC. The stamp hex goes to
     * BitReverser.reverseBytes unpadded, while the two pressures are first padded to 4 characters.
     */
    public static String buildBloodPressurePayload(long stamp, long systolicTmp, long diastolicTmp, String key) {
        String result = new StringBuffer().append(BitReverser.reverseBytes(Long.toHexString(stamp)))
                .append(BitReverser.reverseBytes(padLeft(Long.toHexString(systolicTmp),4)))
                .append(BitReverser.reverseBytes(padLeft(Long.toHexString(diastolicTmp),4)))
                .toString();

        Logger.d(tag, "bloodPressure：" + result);
        //CRC校验
        String crc = Crc32Hex.crc32Hex(result);
        result = result+crc;

        String playload = AesUtils.encryptHex(result, charset, key, BitStringUtils.key);
        return playload;
    }

    /**
     * Encrypts content as given, with no CRC appended, unlike the builders above.
     */
    public static String encryptPayload(String content, String psdKey) {
        String buz = AesUtils.encryptHex(content, charset, psdKey, key);
        return buz;
    }

    /**
     * Keeps the first length characters. Shorter input is returned as it is.
     */
    public static String truncateToLength(String content, int length) {
        if (content.length() > length) {
            content = content.substring(0, length);
        }
        return content;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String errorCodeText(String content) {
        return content;
    }






    public static String[] decodeIntValueArray(String num, String key) {
        String[] r = HealthDataParser.parseSportTarget(num, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decryptPayload(String ack, String key) {
        String state = HealthDataParser.parseAckStr(ack, charset, key, BitStringUtils.key);
        return state;
    }

    public static String decryptRawPayload(String flag, String key) {
        String state = HealthDataParser.parseCrcChecked(flag, charset, key, BitStringUtils.key);
        return state;

    }

    public static String decryptResponsePayload(String data, String key) {
        String r = HealthDataParser.parseSppData(data, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeFlagPayload(String flag, String key) {
        String state = HealthDataParser.parseRetryPayload(flag, charset, key, BitStringUtils.key);
        return state;

    }

    public static String[] decodeLogPayload(String item, String key) {
        String[] r = HealthDataParser.parseTimeFormat(item, charset, key, BitStringUtils.key);
        return r;
    }


    public static String decryptResultPayload(String secret, String key) {
        String r = HealthDataParser.decrypt(secret, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeRangePayload(String s, String key) {
        String responseStr = HealthDataParser.parseStepValue(s, charset, key, BitStringUtils.key);
        return responseStr;
    }

    public static String[] decryptSegmentPayload(String time, String key) {
        String[] currentSeconds = HealthDataParser.parseStepValueSplit(time, charset, key, BitStringUtils.key);
        return currentSeconds;
    }


    public static String decodeNamePayload(String ack, String key) {
        String responseStr = HealthDataParser.parseHeartValue(ack, charset, key, BitStringUtils.key);
        return responseStr;
    }


    public static String[] decryptHeaderPayload(String data, String key) {
        String[] response = HealthDataParser.parseSportModeValue(data, charset, key, BitStringUtils.key);
        return response;
    }

    public static String decodeConfigPayload(String data, String key) {
        String r = HealthDataParser.parseSportModeRaw(data, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeTextPayload(String ack, String key) {
        String state = HealthDataParser.parseTakePhoto(ack, charset, key, BitStringUtils.key);
        return state;
    }

    public static String decodeBodyPayload(String an, String key) {
        String r = HealthDataParser.parseContacts(an, charset, key, BitStringUtils.key);
        return r;
    }

    /**
     * The only decoder here that passes no key or charset to HealthDataParser.
     */
    public static String[] decodeUnkeyedArrayPayload(String s) {
        String[] res = HealthDataParser.parseSppCmdValue(s);
        return res;
    }
    public static String decodeEventPayload(String s, String key) {
        String r = HealthDataParser.parseRestingHeart(s, charset, key, BitStringUtils.key);
        return r;
    }



    public static int[] decodeIntArrayPayload(String nxStr, String key) {
        int[] r = HealthDataParser.parseMusicControl(nxStr, charset, key, BitStringUtils.key);
        return r;
    }

    public static String[] decryptGroupPayload(String dt, String key) {
        String[] res = HealthDataParser.parseHealth(dt, charset, key, BitStringUtils.key);
        return res;
    }


    public static String[] decodeAlarmArrayPayload(String m, String key) {
        String[] r = HealthDataParser.parseDiaPlay(m, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeTokenPayload(String ack, String key) {
        String r = HealthDataParser.parseRecCommon(ack, charset, key, BitStringUtils.key);
        return r;
    }

    /**
     * decryptBloodPressurePayload and decodeTagsPayload return the same result for the same input
     * and key.
     */
    public static String decryptBloodPressurePayload(String ack, String key) {
        // This uses the same parser as decodeTagsPayload.
        String r = HealthDataParser.parseGpsRaw(ack, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeTagsPayload(String state, String key) {
        String r = HealthDataParser.parseGpsRaw(state, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decodeSecretPayload(String item, String key) {
        String r = HealthDataParser.parseFindPhone(item, charset, key, BitStringUtils.key);
        return r;
    }

    public static String decryptDataPayload(String data, String key) {
        // This uses the same parser as decodeBodyPayload.
        String b = HealthDataParser.parseContacts(data, charset, key, BitStringUtils.key);
        return b;
    }

    public static String decodeFramePayload(String data, String key) {
        String r = HealthDataParser.parseGps(data, charset, key, BitStringUtils.key);
        return r;
    }


    public static String decodeSettingPayload(String sleep, String key) {
        String sleepStr = HealthDataParser.parseSleepValue(sleep, charset, key, BitStringUtils.key);
        return sleepStr;
    }


    public static String[] decodeBlockPayload(String data, String key) {
        String[] response = HealthDataParser.parseSn(data, charset, key, BitStringUtils.key);
        return response;
    }

    public static int decodeCountPayload(String group, String key) {
        int countInt = HealthDataParser.parseGalleryStart(group, charset, key, BitStringUtils.key);
        return countInt;
    }

    public static int decodeStatusPayload(String cb, String key) {
        int value = HealthDataParser.parseNegotiateRecv(cb, charset, key, BitStringUtils.key);
        return value;
    }

    /**
     * decryptCodePayload and decodeResultPayload share parseStartUpdateRecv, so they return the
     * same value for the same input.
     */
    public static int decryptCodePayload(String data, String key) {
        int value = HealthDataParser.parseStartUpdateRecv(data, charset, key, BitStringUtils.key);
        return value;
    }

    public static String[] decodeListPayload(String cmd, String key) {
        String[] r = HealthDataParser.parseDisturb(cmd, charset, key, BitStringUtils.key);
        return r;
    }

    public static String[] decryptHealthCrcPayload(String flag, String key) {
        String[] state = HealthDataParser.parseHealthWithCrc(flag, charset, key, BitStringUtils.key);
        return state;

    }


    public static String[] decodeKeyedArrayPayload(String a, String key) {
        String[] r = HealthDataParser.parseSedentaryAndWater(a, charset, key, BitStringUtils.key);
        return r;
    }

    /**
     * Same parser and arguments as decryptCodePayload; only the parameter name differs.
     */
    public static int decodeResultPayload(String start, String key) {
        int r = HealthDataParser.parseStartUpdateRecv(start, charset, key, BitStringUtils.key);
        return r;
    }

    public static String[] decodeSeriesPayload(String z, String key) {
        String[] values = HealthDataParser.parseHealthMonitor(z, charset, key, BitStringUtils.key);
        return values;
    }

    public static String[] decodeSplitPayload(String freq, String key) {
        String[] res = HealthDataParser.parseBtValue(freq, charset, key, BitStringUtils.key);
        return res;
    }

    /**
     * Same parser as decodeAlarmArrayPayload, so both return the same array for the same input.
     */
    public static String[] decryptHeartArrayPayload(String freq, String key) {
        String[] res = HealthDataParser.parseDiaPlay(freq, charset, key, BitStringUtils.key);
        return res;

    }

    public static String decryptDevicePayload(String dcStr, String key) {
        String value = HealthDataParser.parseVitalityValue(dcStr, charset, key, BitStringUtils.key);
        return value;
    }

    /**
     * Returns the int produced by parseConcludeUpdate without checking or mapping it here.
     */
    public static int decodeIndexPayload(String defaultResponse, String key) {
        int index = HealthDataParser.parseConcludeUpdate(defaultResponse, charset, key, BitStringUtils.key);
        return index;
    }


    /**
     * Same parser as decodeLogPayload. The parameter named psdKey plays the role of key there.
     */
    public static String[] decryptBlockArrayPayload(String data, String psdKey) {
        String[] r = HealthDataParser.parseTimeFormat(data, charset, psdKey, BitStringUtils.key);
        return r;
    }
}
