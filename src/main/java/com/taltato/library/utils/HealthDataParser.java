/*
 * Decrypts and checks the hex payloads a wearable device sends, cuts them into fields, and builds
 * the hex frames sent back to it. Nearly every parse method runs the same pipeline. It rejects an
 * empty payload and passes it through decrypt, which hands off to AesUtils.decryptHex. It then
 * splits the last 8 characters off as a CRC32 trailer and compares that trailer, ignoring case,
 * with Crc32Hex.crc32Hex of the remaining body. Only on a match does it test the body's length and
 * slice it into fixed-width fields. A failed step yields null, or -1 for the methods that return
 * an int. packFrame and packFrameWithCheck go the other way, joining header fields and data into a
 * frame that starts with "f5", and splitByLength is the shared chunker for record lists. Every
 * method is static and the only shared state is the log tag, so calls need no order; the caller
 * supplies encodingFormat, sessionKey and iv on each call.
 */
package com.taltato.library.utils;

import com.taltato.library.ble.utils.EpoFileVerifier;

import android.text.TextUtils;
import android.util.Log;

/**
 * @Description: 解析手环上传的数据工具类
 */
public class HealthDataParser {

    /**
     * Tag passed to every LogUtils.log and Log.d call in this class, so the decrypted payloads and
     * parsed fields logged by all parsers share it.
     */
    private static String TAG = "b";

    /**
     * 心率数据解析
     */
    public static String parseHeartValue(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        // An empty or null payload returns null before decrypt is called; the same guard opens
        // most parsers below.
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        // The decrypted text is expected to be hex whose last 8 characters are the CRC32 of
        // everything before them; the empty check that follows catches a decryption that produced
        // nothing.
        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "heartValuePlayLoad：" + recCmdDecrypted);
        // The trailer is cut off by position, so a decrypted string shorter than 8 characters
        // makes substring throw StringIndexOutOfBoundsException, and one of exactly 8 leaves an
        // empty body whose CRC is still compared.
        int crcLen = 8;
        String heartValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String hearValuerecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String heartValueCalculateCrc32 = Crc32Hex.crc32Hex(heartValue);
        // equalsIgnoreCase lets the received trailer and the computed CRC differ in letter case,
        // so a trailer "1A2B3C4D" matches a computed "1a2b3c4d".
        if (hearValuerecCmdCrc32.equalsIgnoreCase(heartValueCalculateCrc32)) {
            // Only bodies made of whole 16-character records are accepted: 32 characters (two
            // records) pass, 40 give null. An empty body also passes, since 0 % 16 is 0, and comes
            // back as an empty string.
            if (heartValue.length() % 16 != 0) {
                heartValue = null;
            }
        } else {
            heartValue = null;
        }

        return heartValue;
    }

    /**
     * 健康数据解析
     */
    public static String[] parseHealth(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "healthPlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String healthValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String healthrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String healthCalculateCrc32 = Crc32Hex.crc32Hex(healthValue);
        // A CRC mismatch falls straight through to the final null without logging, unlike the
        // length failure below.
        if (healthrecCmdCrc32.equalsIgnoreCase(healthCalculateCrc32)) {
            // The body must be exactly 4 hex characters, split into two 2-character fields kept as
            // hex text; for example "0a3c" becomes {"0a", "3c"}.
            if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 4) {
                LogUtils.log(TAG, "healthValue：" + healthValue);
                String health1 = healthValue.substring(0, 2);
                String health2 = healthValue.substring(2, 4);

                String[] data = new String[]{health1, health2};
                return data;
            } else {
                LogUtils.log(TAG, "healthValue：获取失败");
            }
        }

        return null;
    }

    /**
     * 静息心率数据解析
     */
    public static String parseRestingHeart(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        // playLoad goes straight to decrypt here; only the decrypted text is tested for emptiness.
        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "restingHeart：" + recCmdDecrypted);
        int crcLen = 8;
        String restingHeartValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String restingHeartrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String restingHeartCalculateCrc32 = Crc32Hex.crc32Hex(restingHeartValue);
        // Any CRC-matching body is returned whole, with no length or format check.
        if (restingHeartrecCmdCrc32.equalsIgnoreCase(restingHeartCalculateCrc32)) {
            return restingHeartValue;
        }

        return null;
    }

    /**
     * 活力值数据解析，不足64位时补齐到64位
     */
    public static String parseVitalityValue(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "vitalityValuePlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String vitalityValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);

        LogUtils.log(TAG, "vitalityValuesLength：" + vitalityValue.length());

        String vitalityrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String vitalityCalculateCrc32 = Crc32Hex.crc32Hex(vitalityValue);

        if (vitalityrecCmdCrc32.equalsIgnoreCase(vitalityCalculateCrc32)) {
            LogUtils.log(TAG, "vitalityValuesss1：" + vitalityValue);
            // Bodies shorter than 64 characters go through BitStringUtils.padRight with a target
            // of 64; bodies of 64 characters or more skip it and are returned unchanged.
            if (vitalityValue.length() < 64) {
                vitalityValue = BitStringUtils.padRight(vitalityValue, 64);
            }
            LogUtils.log(TAG, "vitalityValuesss2：" + vitalityValue);
            return vitalityValue;
        }

        return null;
    }

    /**
     * 组装数据帧：f5 + 数据长度(4位) + devid + 总包数(4位) + 包序号(4位) + version + 数据
     */
    public static String packFrame(String devid, int len, int commend, String version, String contacts) {
        // len is written as hex and left-padded with zeros to 4 characters, so a
        // ByteUtils.intToHex result of "1a" becomes "001a". A result already 4 or more characters
        // long is used as it is, widening the field.
        String seq = ByteUtils.intToHex(len);
        if (seq.length() == 1) {
            seq = "000" + seq;
        } else if (seq.length() == 2) {
            seq = "00" + seq;
        } else if (seq.length() == 3) {
            seq = "0" + seq;
        }

        // commend gets the same 4-character zero padding and sits right after seq in the frame.
        String commendStr = ByteUtils.intToHex(commend);
        if (commendStr.length() == 1) {
            commendStr = "000" + commendStr;
        } else if (commendStr.length() == 2) {
            commendStr = "00" + commendStr;
        } else if (commendStr.length() == 3) {
            commendStr = "0" + commendStr;
        }

        // The data length counts hex pairs, that is bytes: 10 hex characters give 10 / 2 = 5,
        // which is then padded like the fields above. Integer division drops an odd trailing
        // character from the count. Empty or null contacts give "0000" without calling intToHex.
        String contactsLen = "";
        if (TextUtils.isEmpty(contacts)) {
            contactsLen = "0000";
        } else {
            contactsLen = ByteUtils.intToHex(contacts.length() / 2);

            // A zero-length intToHex result is mapped to "0000" as well, so the length field is
            // never shorter than 4 characters.
            if (contactsLen.length() == 0) {
                contactsLen = "0000";
            } else if (contactsLen.length() == 1) {
                contactsLen = "000" + contactsLen;
            } else if (contactsLen.length() == 2) {
                contactsLen = "00" + contactsLen;
            } else if (contactsLen.length() == 3) {
                contactsLen = "0" + contactsLen;
            }
        }

        // Field order in the frame: "f5", the 4-character data length, devid, seq from len,
        // commendStr from commend, version, then the data. devid and version are inserted as
        // given, with no padding or length check.
        return "f5" + contactsLen + devid + seq + commendStr + version + contacts;

    }

    /**
     * 组装数据帧，末尾附加数据的CRC32
     */
    public static String packFrameWithCheck(String devid, int len, int commend, String version, String contacts) {
        // Header fields are built exactly as in packFrame; the differences are the CRC32 appended
        // at the end and that contacts.length() is called without a guard, so contacts must not be
        // null.
        String seq = ByteUtils.intToHex(len);
        if (seq.length() == 1) {
            seq = "000" + seq;
        } else if (seq.length() == 2) {
            seq = "00" + seq;
        } else if (seq.length() == 3) {
            seq = "0" + seq;
        }

        String commendStr = ByteUtils.intToHex(commend);
        if (commendStr.length() == 1) {
            commendStr = "000" + commendStr;
        } else if (commendStr.length() == 2) {
            commendStr = "00" + commendStr;
        } else if (commendStr.length() == 3) {
            commendStr = "0" + commendStr;
        }

        LogUtils.log(TAG, "playLoad.length():" + contacts.length());
        // Unlike packFrame, an empty contacts goes through ByteUtils.intToHex(0) and the same
        // padding rather than taking a fixed "0000".
        String contactsLen = ByteUtils.intToHex(contacts.length() / 2);
        if (contactsLen.length() == 1) {
            contactsLen = "000" + contactsLen;
        } else if (contactsLen.length() == 2) {
            contactsLen = "00" + contactsLen;
        } else if (contactsLen.length() == 3) {
            contactsLen = "0" + contactsLen;
        }

        // The CRC32 covers only the data, not the header, and is appended after the data as the
        // last field of the frame.
        String crc32 = Crc32Hex.crc32Hex(contacts);
        return "f5" + contactsLen + devid + seq + commendStr + version + contacts + crc32;

    }

    /**
     * 联系人数据解析，按88位拆分
     */
    public static String[] parseContactStr(String playLoad,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        String recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        // Same split as the other parsers: the last 8 characters are the trailer and the body is
        // everything before them.
        int crcLen = 8;
        String contactStr = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String crc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        LogUtils.log(TAG, "contactStr：" + contactStr);
        String calculateCrc32 = Crc32Hex.crc32Hex(contactStr);
        if (crc32.equalsIgnoreCase(calculateCrc32)) {
            if (!TextUtils.isEmpty(contactStr)) {
                // Contacts arrive as fixed 88-character records, so the body is accepted only when
                // it divides evenly: 176 characters give two records, 170 give null. Because the
                // length is exact, splitByLength returns no short last piece here.
                if (contactStr.length() % 88 == 0) {
                    return splitByLength(contactStr, 88);
                }
            }
        }

        return null;
    }

    /**
     * 按固定长度拆分字符串，最后一段可能不足该长度
     */
    public static String[] splitByLength(String s, int length) {
        // Null or empty input and a non-positive length all return null rather than an empty
        // array, so callers test the result for null.
        if (s == null || s.equals("")) {
            return null;
        }
        if (length <= 0) {
            return null;
        }
        // Ceiling division gives the number of pieces: 130 characters with length 64 give (130 +
        // 63) / 64 = 3 pieces of 64, 64 and 2. A length near Integer.MAX_VALUE overflows the sum
        // to a negative size, and new String[size] then throws NegativeArraySizeException.
        int size = (s.length() + length - 1) / length;
        String[] res = new String[size];
        for (int i = 0; i < size; i++) {
            // Every piece but the last takes exactly length characters; the last takes whatever
            // remains, from 1 up to length characters.
            if (i < (size - 1)) {
                res[i] = s.substring(i * length, (i + 1) * length);
            } else {
                res[i] = s.substring(i * length);
            }
        }
        return res;
    }

    public static String md5Prefix(String md5Time, String key) {
        // md5Time and key are joined with no separator before hashing, so swapping the two
        // arguments changes the result.
        String md5 = EpoFileVerifier.md5(md5Time + key);
        // Keeps the first 32 characters of the EpoFileVerifier.md5 result; a shorter result would make
        // substring throw.
        md5 = md5.substring(0, 32);
        return md5;
    }

    /**
     * Every method here that decrypts goes through this one call to AesUtils.decryptHex, and the
     * four arguments pass through unchanged.
     */
    public static String decrypt(String str,String encodingFormat,String sessionKey,String iv){
        return AesUtils.decryptHex(str,encodingFormat,sessionKey,iv);
    }

    /**
     * 绑定返回指令解析
     */
    public static String[] parseBtValue(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String btPlayLoadDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(btPlayLoadDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "btPlayLoadDecrypt：" + btPlayLoadDecrypt);
        int crcLen = 8;
        String btValue = btPlayLoadDecrypt.substring(0, btPlayLoadDecrypt.length() - crcLen);
        String btrecCmdCrc32 = btPlayLoadDecrypt.substring(btPlayLoadDecrypt.length() - crcLen);
        String btCalculateCrc32 = Crc32Hex.crc32Hex(btValue);
        if (btrecCmdCrc32.equalsIgnoreCase(btCalculateCrc32)) {
            LogUtils.log(TAG, "btValue的值：" + btValue);
            // The body's first 2 characters are a result code and the rest is returned as btMac,
            // so "00aabbccddeeff" gives {"00", "aabbccddeeff"}. A 1-character body passes the
            // empty check but makes substring(0, 2) throw.
            if (!TextUtils.isEmpty(btValue)) {
                String result = btValue.substring(0, 2);
                String btMac = btValue.substring(2);
                Log.d(TAG, "getBtValue: btMac:" + btMac);
                String[] data = new String[]{result, btMac};
                return data;
            } else {
                LogUtils.log(TAG, "btValue 获取失败");
            }
        }
        return null;
    }

    /**
     * Generic form of the pipeline: returns the CRC-verified body as hex text with no length or
     * field checks, and null on empty input, empty decryption or a CRC mismatch.
     */
    public static String parseRecCommon(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String recComonPlayLoad = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recComonPlayLoad)) {
            return null;
        }
        LogUtils.log(TAG, "recComonPlayLoad：" + recComonPlayLoad);
        int crcLen = 8;
        String recComonPlay = recComonPlayLoad.substring(0, recComonPlayLoad.length() - crcLen);
        String recComonCrc32 = recComonPlayLoad.substring(recComonPlayLoad.length() - crcLen);
        String calculateCrc32 = Crc32Hex.crc32Hex(recComonPlay);
        if (recComonCrc32.equalsIgnoreCase(calculateCrc32)) {
            LogUtils.log(TAG, "random3的值：" + recComonPlay);
            return recComonPlay;
        }

        return null;
    }

    /**
     * 绑定返回指令解析
     */
    public static String parseRandom3(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String random3PlayLoadDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(random3PlayLoadDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "random3PlayLoadDecrypt：" + random3PlayLoadDecrypt);
        int crcLen = 8;
        String factRecCmd = random3PlayLoadDecrypt.substring(0, random3PlayLoadDecrypt.length() - crcLen);
        String factRecCmdCrc32 = random3PlayLoadDecrypt.substring(random3PlayLoadDecrypt.length() - crcLen);
        String calculateCrc32 = Crc32Hex.crc32Hex(factRecCmd);
        // The verified body is returned unsliced, leaving its meaning to the caller.
        if (factRecCmdCrc32.equalsIgnoreCase(calculateCrc32)) {
            LogUtils.log(TAG, "random3的值：" + factRecCmd);
            return factRecCmd;
        }

        return null;
    }

    /**
     * Same steps as parseRandom3 apart from the log labels; the verified body is returned whole.
     */
    public static String parseRetryPayload(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String recyRetryPlayload = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recyRetryPlayload)) {
            return null;
        }
        LogUtils.log(TAG, "recyRetryPlayload：" + recyRetryPlayload);
        int crcLen = 8;
        String factRecCmd = recyRetryPlayload.substring(0, recyRetryPlayload.length() - crcLen);
        String factRecCmdCrc32 = recyRetryPlayload.substring(recyRetryPlayload.length() - crcLen);
        String calculateCrc32 = Crc32Hex.crc32Hex(factRecCmd);
        if (factRecCmdCrc32.equalsIgnoreCase(calculateCrc32)) {
            LogUtils.log(TAG, "retryCmd的值：" + factRecCmd);
            return factRecCmd;
        }

        return null;
    }

    /**
     * 开始升级响应解析
     */
    public static int parseStartUpdateRecv(String playLoad,String encodingFormat,String sessionKey,String iv) {
        // Failure is reported as -1 because the return type is int: empty input, empty decryption
        // and a CRC mismatch all give -1.
        String startUpdateRecv = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return -1;
        }
        startUpdateRecv = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(startUpdateRecv)) {
            return -1;
        }

        LogUtils.log(TAG, "startUpdateRecv：" + startUpdateRecv);
        String receiveCmd = startUpdateRecv.substring(0, startUpdateRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32 = startUpdateRecv.substring(startUpdateRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32Calculate = Crc32Hex.crc32Hex(receiveCmd);
        if (startUpdateRecvCmdCrc32.equalsIgnoreCase(startUpdateRecvCmdCrc32Calculate)) {
            LogUtils.log(TAG, "receiveCmd：" + receiveCmd);
            // The body is read as base 16: "01" gives 1 and "00c8" gives 200. An empty body or
            // non-hex characters make Integer.valueOf throw NumberFormatException. So does a value
            // above 7fffffff such as "ffffffff", because it is parsed as a signed int.
            return Integer.valueOf(receiveCmd, 16);
        }

        return -1;
    }

    /**
     * ACK数据解析
     */
    public static String parseAckStr(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String ackStr = "";
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        ackStr = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(ackStr)) {
            return null;
        }

        LogUtils.log(TAG, "ackStr:" + ackStr);
        int crcLen = 8;
        String receiveCmd = ackStr.substring(0, ackStr.length() - crcLen);
        String startUpdateRecvCmdCrc32 = ackStr.substring(ackStr.length() - crcLen);
        String startUpdateRecvCmdCrc32Calculate = Crc32Hex.crc32Hex(receiveCmd);
        // Only the full decrypted text is logged above; the verified body is returned without
        // being logged.
        if (startUpdateRecvCmdCrc32.equalsIgnoreCase(startUpdateRecvCmdCrc32Calculate)) {
            return receiveCmd;
        }

        return null;
    }

    /**
     * Same int contract as parseStartUpdateRecv: -1 for empty input, empty decryption or a CRC
     * mismatch.
     */
    public static int parseConcludeUpdate(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String concludeUpdateRecv = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return -1;
        }
        concludeUpdateRecv = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(concludeUpdateRecv)) {
            return -1;
        }
        LogUtils.log(TAG, "concludeUpdateRecv：" + concludeUpdateRecv);
        String concludeStartUpdate = concludeUpdateRecv.substring(0, concludeUpdateRecv.length() - crcLen);
        String concludeUpdateRecvCmdCrc32 = concludeUpdateRecv.substring(concludeUpdateRecv.length() - crcLen);
        String concludeUpdateRecvCmdCrc32Calculate = Crc32Hex.crc32Hex(concludeStartUpdate);
        if (concludeUpdateRecvCmdCrc32.equalsIgnoreCase(concludeUpdateRecvCmdCrc32Calculate)) {
            // Parsed as hex, as parseStartUpdateRecv parses its body.
            return Integer.valueOf(concludeStartUpdate, 16);
        }

        return -1;
    }

    /**
     * The second argument, named eid here, goes to decrypt in the position the other parsers fill
     * with encodingFormat.
     */
    public static String[] parseSn(String sppPlayLoad,String eid,String sessionKey,String iv) {
        String fileListValue = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(sppPlayLoad)) {
            return null;
        }
        fileListValue = decrypt(sppPlayLoad,eid,sessionKey,iv);
        if (TextUtils.isEmpty(fileListValue)) {
            return null;
        }
        LogUtils.log(TAG, "snPlayLoad：" + fileListValue);
        String fileListValuerecCmd = fileListValue.substring(0, fileListValue.length() - crcLen);
        String fileListrecCmdCrc32 = fileListValue.substring(fileListValue.length() - crcLen);
        String fileListCalculateCrc32 = Crc32Hex.crc32Hex(fileListValuerecCmd);
        if (fileListrecCmdCrc32.equalsIgnoreCase(fileListCalculateCrc32)) {
            if (!TextUtils.isEmpty(fileListValuerecCmd)) {
                // The first 2 characters are a result code and the remainder is the sn text; a
                // 1-character body would make substring(0, 2) throw.
                String result = fileListValuerecCmd.substring(0, 2);
                String sn = fileListValuerecCmd.substring(2);
                String[] data = new String[]{result, sn};
                return data;
            } else {
                LogUtils.log(TAG, "snValue：获取失败");
            }

        }
        return null;
    }

    /**
     * Also passes eid as decrypt's encodingFormat argument.
     */
    public static String[] parseStepValueSplit(String sppPlayLoad,String eid,String sessionKey,String iv) {
        String fileListValue = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(sppPlayLoad)) {
            return null;
        }
        fileListValue = decrypt(sppPlayLoad,eid,sessionKey,iv);
        if (TextUtils.isEmpty(fileListValue)) {
            return null;
        }
        LogUtils.log(TAG, "stepValuePlayLoad：" + fileListValue);
        String fileListValuerecCmd = fileListValue.substring(0, fileListValue.length() - crcLen);
        String fileListrecCmdCrc32 = fileListValue.substring(fileListValue.length() - crcLen);
        String fileListCalculateCrc32 = Crc32Hex.crc32Hex(fileListValuerecCmd);
        if (fileListrecCmdCrc32.equalsIgnoreCase(fileListCalculateCrc32)) {
            // Step records are 64 characters each, and unlike parseContactStr there is no
            // divisibility check, so a 100-character body gives pieces of 64 and 36. An empty
            // verified body makes splitByLength return null, which is passed on.
            String[] stepArray = splitByLength(fileListValuerecCmd, 64);
            if (stepArray != null) {
                return stepArray;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Same decryption and CRC check as parseStepValueSplit, but the body is returned unsplit and
     * record slicing is left to the caller.
     */
    public static String parseStepValue(String sppPlayLoad,String encodingFormat,String sessionKey,String iv) {
        String fileListValue = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(sppPlayLoad)) {
            return null;
        }
        fileListValue = decrypt(sppPlayLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(fileListValue)) {
            return null;
        }
        LogUtils.log(TAG, "stepValuePlayLoad：" + fileListValue);
        String fileListValuerecCmd = fileListValue.substring(0, fileListValue.length() - crcLen);
        String fileListrecCmdCrc32 = fileListValue.substring(fileListValue.length() - crcLen);
        String fileListCalculateCrc32 = Crc32Hex.crc32Hex(fileListValuerecCmd);
        if (fileListrecCmdCrc32.equalsIgnoreCase(fileListCalculateCrc32)) {
            return fileListValuerecCmd;
        }
        return null;
    }

    public static String[] parseSedentaryAndWater(String sppPlayLoad,String encodingFormat,String sessionKey,String iv) {
        String fileListValue = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(sppPlayLoad)) {
            return null;
        }
        fileListValue = decrypt(sppPlayLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(fileListValue)) {
            return null;
        }
        LogUtils.log(TAG, "sedenAndWaterPlayLoad：" + fileListValue);
        String fileListValuerecCmd = fileListValue.substring(0, fileListValue.length() - crcLen);
        String fileListrecCmdCrc32 = fileListValue.substring(fileListValue.length() - crcLen);
        String fileListCalculateCrc32 = Crc32Hex.crc32Hex(fileListValuerecCmd);
        if (fileListrecCmdCrc32.equalsIgnoreCase(fileListCalculateCrc32)) {
            if (!TextUtils.isEmpty(fileListValuerecCmd)) {
                LogUtils.log(TAG, "sedenAndWater：" + fileListValuerecCmd);
                // Fixed layout: [0,2) is the result code and [2,6) is sedentaryTime, both kept as
                // hex text. [6,14) and [14,22) are each parsed from hex into decimal strings, so
                // "0000003c" becomes "60". The body needs at least 22 characters or substring
                // throws, and characters after 22 are ignored. An 8-digit field above 7fffffff
                // makes Integer.parseInt throw NumberFormatException.
                String result = fileListValuerecCmd.substring(0, 2);
                String sedentaryTime = fileListValuerecCmd.substring(2, 6);
                String rate = String.valueOf(Integer.parseInt(fileListValuerecCmd.substring(6, 14), 16));
                String i = String.valueOf(Integer.parseInt(fileListValuerecCmd.substring(14, 22), 16));
                String[] data = new String[]{result, sedentaryTime, rate, i};
                return data;
            } else {
                LogUtils.log(TAG, "sedenAndWater：获取失败");
            }

        }
        return null;
    }
    /**
     * 睡眠数据解析
     */
    public static String parseSleepValue(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "sleepValuePlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String sleepValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String sleepValuerecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String sleepValueCalculateCrc32 = Crc32Hex.crc32Hex(sleepValue);
        // Any length passes, including an empty body when the decrypted text is exactly the
        // 8-character trailer.
        if (sleepValuerecCmdCrc32.equalsIgnoreCase(sleepValueCalculateCrc32)) {
            return sleepValue;
        } else {
            sleepValue = null;
        }

        return sleepValue;
    }

    public static String parseFindPhone(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String devicePlayLoadDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(devicePlayLoadDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "findPhone:" + devicePlayLoadDecrypt);

        // The trailer length is the literal 8 here instead of a crcLen variable, so a change to
        // the trailer size must be made in these places too.
        String findPhoneContent = devicePlayLoadDecrypt.substring(0, devicePlayLoadDecrypt.length() - 8);
        String findPhonerecCmdCrc32 = devicePlayLoadDecrypt.substring(devicePlayLoadDecrypt.length() - 8);
        String findPhoneCalculateCrc32 = Crc32Hex.crc32Hex(findPhoneContent);
        LogUtils.log(TAG, "receiveCmd findPhoneContent:" + findPhoneContent);
        // The verified body is returned whole; it is logged just above before the CRC is compared,
        // so a mismatched body still reaches the log.
        if (findPhonerecCmdCrc32.equalsIgnoreCase(findPhoneCalculateCrc32)) {
            return findPhoneContent;
        }

        return null;
    }

    /**
     * Generic verified-body parser in the manner of parseRecCommon, using the literal 8 for the
     * trailer.
     */
    public static String parseSppData(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String parseSppDataLoad = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(parseSppDataLoad)) {
            return null;
        }
        LogUtils.log(TAG, "parseSppDataLoad:" + parseSppDataLoad);
        String parseSppDataContent = parseSppDataLoad.substring(0, parseSppDataLoad.length() - 8);
        String crc32 = parseSppDataLoad.substring(parseSppDataLoad.length() - 8);
        String calculateCrc32 = Crc32Hex.crc32Hex(parseSppDataContent);
        if (crc32.equalsIgnoreCase(calculateCrc32)) {
            return parseSppDataContent;
        }
        return null;
    }

    public static int[] parseMusicControl(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String musicPlayLoadDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(musicPlayLoadDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "musicControl:" + musicPlayLoadDecrypt);
        String musicContent = musicPlayLoadDecrypt.substring(0, musicPlayLoadDecrypt.length() - 8);
        String crc32 = musicPlayLoadDecrypt.substring(musicPlayLoadDecrypt.length() - 8);
        String calculateCrc32 = Crc32Hex.crc32Hex(musicContent);
        LogUtils.log(TAG, "musicValue:" + musicContent);
        if (crc32.equalsIgnoreCase(calculateCrc32)) {
            // A 4-character body gives two ints, musicControl from the first byte and musicVolume
            // from the second, each converted by ByteUtils.hexToInt. Any other length returns only
            // musicControl from the first 2 characters and ignores the rest. A body shorter than 2
            // characters makes substring(0, 2) throw.
            if (musicContent.length() == 4) {
                int musicControl = ByteUtils.hexToInt(musicContent.substring(0, 2));
                int musicVolume = ByteUtils.hexToInt(musicContent.substring(2, 4));
                return new int[]{musicControl, musicVolume};
            } else {
                int musicControl = ByteUtils.hexToInt(musicContent.substring(0, 2));
                return new int[]{musicControl};
            }

        }
        return null;
    }

    /**
     * The verified body is returned whole; as in parseFindPhone, it is logged before the CRC
     * comparison.
     */
    public static String parseTakePhoto(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String takePhotoDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(takePhotoDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "takePhoto:" + takePhotoDecrypt);
        String takePhotoContent = takePhotoDecrypt.substring(0, takePhotoDecrypt.length() - 8);
        String takePhotoCrc32 = takePhotoDecrypt.substring(takePhotoDecrypt.length() - 8);
        String takePhotoCrc32Calculate = Crc32Hex.crc32Hex(takePhotoContent);
        LogUtils.log(TAG, "receiveCmd takePhotoContent:" + takePhotoContent);
        if (takePhotoCrc32.equalsIgnoreCase(takePhotoCrc32Calculate)) {
            return takePhotoContent;
        }

        return null;
    }

    /**
     * 解析版本
     */
    public static String[] parseFirmwareVersion(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String decryptFirmwareVersionPlayLoad = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        decryptFirmwareVersionPlayLoad = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(decryptFirmwareVersionPlayLoad)) {
            return null;
        }
        LogUtils.log(TAG, "firmwareVersionPlay:" + decryptFirmwareVersionPlayLoad);
        String firmwareVersionValue = decryptFirmwareVersionPlayLoad.substring(0, decryptFirmwareVersionPlayLoad.length() - crcLen);
        String firmwareVersionrecCmdCrc32 = decryptFirmwareVersionPlayLoad.substring(decryptFirmwareVersionPlayLoad.length() - crcLen);
        String firmwareVersionrecCmdCrc32Calculate = Crc32Hex.crc32Hex(firmwareVersionValue);
        if (firmwareVersionrecCmdCrc32.equalsIgnoreCase(firmwareVersionrecCmdCrc32Calculate)) {
            // Exactly 8 hex characters are required, read as four 2-character fields, each turned
            // into a decimal string: "01020a0b" gives {"1", "2", "10", "11"}. Other lengths return
            // null without logging.
            if (!TextUtils.isEmpty(firmwareVersionValue) && firmwareVersionValue.length() == 8) {
                String firware2 = firmwareVersionValue.substring(0, 2);
                String firware3 = firmwareVersionValue.substring(2, 4);
                String firware4 = firmwareVersionValue.substring(4, 6);
                String firware5 = firmwareVersionValue.substring(6, 8);

                String firware2Str = String.valueOf(Integer.parseInt(firware2, 16));
                String firware3Str = String.valueOf(Integer.parseInt(firware3, 16));
                String firware4Str = String.valueOf(Integer.parseInt(firware4, 16));
                String firware5Str = String.valueOf(Integer.parseInt(firware5, 16));

                String[] data = new String[]{firware2Str, firware3Str, firware4Str, firware5Str};
                return data;
            } else {
                return null;
            }
        }
        return null;
    }

    public static String[] parseAlarmClock(String str,String encodingFormat,String sessionKey,String iv) {

        String recComonPlay = "";
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String recComonPlayLoad = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recComonPlayLoad)) {
            return null;
        }
        int crcLen = 8;
        recComonPlay = recComonPlayLoad.substring(0, recComonPlayLoad.length() - crcLen);
        String recComonCrc32 = recComonPlayLoad.substring(recComonPlayLoad.length() - crcLen);
        String calculateCrc32 = Crc32Hex.crc32Hex(recComonPlay);
        // This log runs after the CRC is computed but before it is compared, so bodies that fail
        // the check are logged too.
        LogUtils.log(TAG, "alarmClock：" + recComonPlay);
        if (recComonCrc32.equalsIgnoreCase(calculateCrc32)) {
            if (!TextUtils.isEmpty(recComonPlay)) {
                // Alarms are 80-character records: a 160-character body gives two entries and 150
                // gives null. An empty body is stopped by the check above, since 0 % 80 would
                // otherwise pass.
                if (recComonPlay.length() % 80 == 0) {
                    String[] contactArr = splitByLength(recComonPlay, 80);
                    if (contactArr != null) {
                        return contactArr;
                    }
                }
            }
        }

        return null;
    }

    /**
     * sppPlayLoad goes to decrypt directly and only the decrypted text is tested for emptiness.
     * The result follows parseStartUpdateRecv: -1 on failure, otherwise the body read as hex.
     */
    public static int parseGalleryStart(String sppPlayLoad,String encodingFormat,String sessionKey,String iv) {
        String galleryStartRecv = "";
        int crcLen = 8;

        galleryStartRecv = decrypt(sppPlayLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(galleryStartRecv)) {
            return -1;
        }

        LogUtils.log(TAG, "galleryStartRecv：" + galleryStartRecv);
        String receiveGalleryStart = galleryStartRecv.substring(0, galleryStartRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32 = galleryStartRecv.substring(galleryStartRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32Calculate = Crc32Hex.crc32Hex(receiveGalleryStart);
        if (startUpdateRecvCmdCrc32.equalsIgnoreCase(startUpdateRecvCmdCrc32Calculate)) {
            LogUtils.log(TAG, "receiveGalleryStart：" + receiveGalleryStart);
            return Integer.valueOf(receiveGalleryStart, 16);
        }
        return -1;
    }

    public static String parseCrcChecked(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String crcRecCmdDecrypted = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(crcRecCmdDecrypted)) {
            return null;
        }
        int crcLen = 8;
        String crcRecCmd = crcRecCmdDecrypted.substring(0, crcRecCmdDecrypted.length() - crcLen);
        String crcRecCmdCrc32 = crcRecCmdDecrypted.substring(crcRecCmdDecrypted.length() - crcLen);
        String crcCalculateCrc32 = Crc32Hex.crc32Hex(crcRecCmd);
        // Of the parsers here, this is the one that logs a CRC mismatch explicitly before
        // returning null.
        if (crcRecCmdCrc32.equalsIgnoreCase(crcCalculateCrc32)) {
            return crcRecCmd;

        } else {
            LogUtils.log(TAG, "与报文中的CRC32值不匹配");
            return null;
        }
    }

    /**
     * Returns the verified contact data whole, where parseContactStr cuts it into 88-character
     * records; this method also logs the full decrypted text through Log.d.
     */
    public static String parseContacts(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String recCmdDecrypted = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }
        Log.d(TAG, "parseContacts: contactsPlayLoad:" + recCmdDecrypted);
        int crcLen = 8;
        String contactStr = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String crc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        LogUtils.log(TAG, "contactStr：" + contactStr);
        String calculateCrc32 = Crc32Hex.crc32Hex(contactStr);
        if (crc32.equalsIgnoreCase(calculateCrc32)) {
            return contactStr;
        }

        return null;
    }

    public static String[] parseDiaPlay(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recComonPlay = "";
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        String recComonPlayLoad = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recComonPlayLoad)) {
            return null;
        }
        LogUtils.log(TAG, "diaPlay:" + recComonPlayLoad);
        int crcLen = 8;
        recComonPlay = recComonPlayLoad.substring(0, recComonPlayLoad.length() - crcLen);
        String recComonCrc32 = recComonPlayLoad.substring(recComonPlayLoad.length() - crcLen);
        String calculateCrc32 = Crc32Hex.crc32Hex(recComonPlay);
        if (recComonCrc32.equalsIgnoreCase(calculateCrc32)) {
            if (!TextUtils.isEmpty(recComonPlay)) {
                // The first 2 characters become diaSwitch and the rest diaValue, with no length
                // check; a 1-character body would make substring(0, 2) throw.
                String diaSwitch = recComonPlay.substring(0, 2);
                String diaValue = recComonPlay.substring(2);
                String[] arr = new String[]{diaSwitch, diaValue};
                return arr;
            } else {
                LogUtils.log(TAG, "diaValue：获取失败");
            }
        }

        return null;
    }

    public static String[] parseHealthWithCrc(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }

        recCmdDecrypted = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "healthPlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String healthValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String healthrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String healthCalculateCrc32 = Crc32Hex.crc32Hex(healthValue);
        // The received and computed CRC are both logged before the comparison, so a mismatch can
        // be diagnosed from the log.
        LogUtils.log(TAG, "health的CRC32:" + healthrecCmdCrc32 + " 计算得到的CRC32:" + healthCalculateCrc32);
        if (healthrecCmdCrc32.equalsIgnoreCase(healthCalculateCrc32)) {
            // 4 characters give two 2-character fields. 16 characters give three: [0,2), [2,4) and
            // the remaining 12 characters [4,16) as one field. Any other length logs a failure and
            // returns null.
            if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 4) {
                String disturb1 = healthValue.substring(0, 2);
                String disturb2 = healthValue.substring(2, 4);

                String[] data = new String[]{disturb1, disturb2};
                return data;
            } else if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 4) {
                LogUtils.log(TAG, "disturb：" + healthValue);
                String disturb1 = healthValue.substring(0, 2);
                String disturb2 = healthValue.substring(2, 4);

                String[] data = new String[]{disturb1, disturb2};
                return data;
            } else if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 16) {
                LogUtils.log(TAG, "disturb：" + healthValue);
                String disturb1 = healthValue.substring(0, 2);
                String disturb2 = healthValue.substring(2, 4);
                String disturb3 = healthValue.substring(4, 16);

                String[] data = new String[]{disturb1, disturb2, disturb3};
                return data;
            } else {
                LogUtils.log(TAG, "disturb：获取失败");
            }
        }

        return null;
    }

    /**
     * GPS坐标数据解析，长度需为12的整数倍
     */
    public static String parseGps(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String decryptGpsPlayLoad = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        decryptGpsPlayLoad = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(decryptGpsPlayLoad)) {
            return null;
        }

        LogUtils.log(TAG, "gpsPlayLoad：" + decryptGpsPlayLoad);
        String phoneRecCmd = decryptGpsPlayLoad.substring(0, decryptGpsPlayLoad.length() - crcLen);
        String phoneRecCmdCrc32 = decryptGpsPlayLoad.substring(decryptGpsPlayLoad.length() - crcLen);
        String phoneCalculateCrc32 = Crc32Hex.crc32Hex(phoneRecCmd);

        if (phoneRecCmdCrc32.equalsIgnoreCase(phoneCalculateCrc32)) {
            // Entries are 12 characters each, so the body must divide by 12: 24 characters (two
            // entries) pass and are returned unsplit, 30 give null. An empty body passes, since 0
            // % 12 is 0.
            if (phoneRecCmd.length() % 12 == 0) {
                return phoneRecCmd;
            }
        }

        return null;
    }

    /**
     * Same as parseGps without the multiple-of-12 test, so any verified body is returned.
     */
    public static String parseGpsRaw(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String decryptGpsPlayLoad = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        decryptGpsPlayLoad = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(decryptGpsPlayLoad)) {
            return null;
        }

        LogUtils.log(TAG, "gpsRawPlayLoad：" + decryptGpsPlayLoad);
        String phoneRecCmd = decryptGpsPlayLoad.substring(0, decryptGpsPlayLoad.length() - crcLen);
        String phoneRecCmdCrc32 = decryptGpsPlayLoad.substring(decryptGpsPlayLoad.length() - crcLen);
        String phoneCalculateCrc32 = Crc32Hex.crc32Hex(phoneRecCmd);

        if (phoneRecCmdCrc32.equalsIgnoreCase(phoneCalculateCrc32)) {
            return phoneRecCmd;
        }
        return null;
    }
    public static String[] parseBattery(String sppPlayLoad,String encodingFormat,String sessionKey,String iv) {
        String fileListValue = "";
        int crcLen = 8;
        if (TextUtils.isEmpty(sppPlayLoad)) {
            return null;
        }
        fileListValue = decrypt(sppPlayLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(fileListValue)) {
            return null;
        }
        LogUtils.log(TAG, "batteryPlay:" + fileListValue);
        String fileListValuerecCmd = fileListValue.substring(0, fileListValue.length() - crcLen);
        String fileListrecCmdCrc32 = fileListValue.substring(fileListValue.length() - crcLen);
        String fileListCalculateCrc32 = Crc32Hex.crc32Hex(fileListValuerecCmd);
        if (fileListrecCmdCrc32.equalsIgnoreCase(fileListCalculateCrc32)) {
            // Exactly 4 characters: status from the first 2 and battery from the last 2, both left
            // as hex text for the caller to convert, so "0150" yields {"01", "50"}.
            if (!TextUtils.isEmpty(fileListValuerecCmd) && fileListValuerecCmd.length() == 4) {
                LogUtils.log(TAG, "battery：" + fileListValuerecCmd);
                String status = fileListValuerecCmd.substring(0, 2);
                String battery = fileListValuerecCmd.substring(2, 4);
                String[] data = new String[]{status, battery};
                return data;
            } else {
                LogUtils.log(TAG, "battery：获取失败");
            }

        }
        return null;
    }

    /**
     * 时间格式解析
     */
    public static String[] parseTimeFormat(String playLoad,String encodingFormat,String sessionKey,String iv) {
        String timeFormatRecv;
        int crcLen = 8;
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        timeFormatRecv = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(timeFormatRecv)) {
            return null;
        }
        LogUtils.log(TAG, "timeFormatPlayLoad：" + timeFormatRecv);
        String receiveCmd = timeFormatRecv.substring(0, timeFormatRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32 = timeFormatRecv.substring(timeFormatRecv.length() - crcLen);
        String startUpdateRecvCmdCrc32Calculate = Crc32Hex.crc32Hex(receiveCmd);
        if (startUpdateRecvCmdCrc32.equalsIgnoreCase(startUpdateRecvCmdCrc32Calculate)) {
            // Only a 2-character body is accepted, wrapped in a one-element array, so "01" gives
            // {"01"}.
            if (!TextUtils.isEmpty(receiveCmd) && receiveCmd.length() == 2) {
                LogUtils.log(TAG, "timeFormat：" + receiveCmd);
                String[] data = new String[]{receiveCmd};
                return data;
            } else {
                LogUtils.log(TAG, "timeFormat：获取失败");
            }

        }

        return null;
    }

    public static String[] parseSportModeValue(String str,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        recCmdDecrypted = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }
        LogUtils.log(TAG, "sportmodeValuePlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String sportmodeRawValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String sportmodeRawrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String sportmodeRawCalculateCrc32 = Crc32Hex.crc32Hex(sportmodeRawValue);
        if (sportmodeRawrecCmdCrc32.equalsIgnoreCase(sportmodeRawCalculateCrc32)) {
            // Splits into 64-character records with no divisibility check, so the last record may
            // be shorter; an empty verified body returns null through splitByLength.
            String[] stepArrays = splitByLength(sportmodeRawValue, 64);
            if (stepArrays != null) {
                return stepArrays;
            }
        }

        return null;
    }


    /**
     * Same int contract as parseStartUpdateRecv: -1 on empty input, empty decryption or a CRC
     * mismatch.
     */
    public static int parseNegotiateRecv(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        String btPlayLoadDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(btPlayLoadDecrypt)) {
            return -1;
        }
        LogUtils.log(TAG, "negotiateRecv：" + btPlayLoadDecrypt);
        int crcLen = 8;
        String result = btPlayLoadDecrypt.substring(0, btPlayLoadDecrypt.length() - crcLen);
        String btrecCmdCrc32 = btPlayLoadDecrypt.substring(btPlayLoadDecrypt.length() - crcLen);
        String btCalculateCrc32 = Crc32Hex.crc32Hex(result);
        if (btrecCmdCrc32.equalsIgnoreCase(btCalculateCrc32)) {
            // Read as base 16. An empty body makes Integer.valueOf throw NumberFormatException
            // rather than return -1.
            return Integer.valueOf(result, 16);
        }
        return -1;
    }

    public static String[] parseSportTarget(String str,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(str)) {

            return null;
        }
        recCmdDecrypted = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }
        LogUtils.log(TAG, "sportTargetPlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String restingHeartValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String restingHeartrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String restingHeartCalculateCrc32 = Crc32Hex.crc32Hex(restingHeartValue);
        if (restingHeartrecCmdCrc32.equalsIgnoreCase(restingHeartCalculateCrc32)) {
            // Exactly 20 characters: dis is [0,8), calories [8,16) and steps [16,20), all kept as
            // hex text, so steps is 4 hex digits wide while the other two are 8.
            if (!TextUtils.isEmpty(restingHeartValue) && restingHeartValue.length() == 20) {
                LogUtils.log(TAG, "sportTarget：" + restingHeartValue);
                String dis = restingHeartValue.substring(0, 8);
                String calories = restingHeartValue.substring(8, 16);
                String steps = restingHeartValue.substring(16, 20);
                String[] data = new String[]{dis, calories, steps};
                return data;
            } else {
                LogUtils.log(TAG, "sportTarget：获取失败");
            }
        }

        return null;
    }

    /**
     * Same decryption and check as parseSportModeValue, returning the body without splitting it
     * into 64-character records.
     */
    public static String parseSportModeRaw(String str,String encodingFormat,String sessionKey,String iv) {
        String recCmdDecrypted;

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        recCmdDecrypted = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(recCmdDecrypted)) {
            return null;
        }

        LogUtils.log(TAG, "sportmodeValuePlayLoad：" + recCmdDecrypted);
        int crcLen = 8;
        String sportmodeRawValue = recCmdDecrypted.substring(0, recCmdDecrypted.length() - crcLen);
        String sportmodeRawrecCmdCrc32 = recCmdDecrypted.substring(recCmdDecrypted.length() - crcLen);
        String sportmodeRawCalculateCrc32 = Crc32Hex.crc32Hex(sportmodeRawValue);
        if (sportmodeRawrecCmdCrc32.equalsIgnoreCase(sportmodeRawCalculateCrc32)) {
            return sportmodeRawValue;
        }
        return null;
    }

    public static String[] parseDisturb(String str,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String disturbDecrypt = decrypt(str,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(disturbDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "disturbPlayLoad：" + disturbDecrypt);
        int crcLen = 8;
        String disturbContent = disturbDecrypt.substring(0, disturbDecrypt.length() - crcLen);
        String disturbCrc32 = disturbDecrypt.substring(disturbDecrypt.length() - crcLen);
        String disturbCrc32Calculate = Crc32Hex.crc32Hex(disturbContent);
        if (disturbCrc32.equalsIgnoreCase(disturbCrc32Calculate)) {
            // Only a 2-character body is accepted and returned as a one-element array; other
            // lengths log a failure and give null.
            if (!TextUtils.isEmpty(disturbContent) && disturbContent.length() == 2) {
                LogUtils.log(TAG, "disturb：" + disturbContent);
                String[] data = new String[]{disturbContent};
                return data;
            } else {
                LogUtils.log(TAG, "disturb：获取失败");
            }

        }
        return null;
    }

    /**
     * 96位数据拆分为前32位和剩余部分
     */
    public static String[] parseSppCmdValue(String playLoad) {
        // This method does no decryption and no CRC check; it works directly on the plain string
        // passed in.
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        // The input must be exactly 96 characters: the first 32 become key_, the remaining 64
        // become sessn, returned in the order {key_, sessn}.
        if (playLoad.length() != 96) {

            return null;
        }
        String key_ = playLoad.substring(0, 32);
        String sessn = playLoad.substring(32);

        return new String[]{key_, sessn};

    }

    /**
     * 生成随机串，并返回随机串及其与eid拼接后的MD5
     */
    public static String[] createChallenge(String eid) {
        // ExerciseTypeMapper.generateRandom supplies sessn, and key_ is EpoFileVerifier.md5 of
        // sessn followed by eid with no separator.
        String sessn = ExerciseTypeMapper.generateRandom();
        String key_ = EpoFileVerifier.md5(sessn + eid);
        // The array order is {sessn, key_}, the reverse of parseSppCmdValue's {key_, sessn}, so
        // each result must be indexed by the method that built it.
        return new String[]{sessn, key_};
    }

    public static String[] parseHealthMonitor(String playLoad,String encodingFormat,String sessionKey,String iv) {
        if (TextUtils.isEmpty(playLoad)) {
            return null;
        }
        String monitorDecrypt = decrypt(playLoad,encodingFormat,sessionKey,iv);
        if (TextUtils.isEmpty(monitorDecrypt)) {
            return null;
        }
        LogUtils.log(TAG, "healthMonitor:" + monitorDecrypt);
        String monitorValue = monitorDecrypt.substring(0, monitorDecrypt.length() - 8);
        String crc32 = monitorDecrypt.substring(monitorDecrypt.length() - 8);
        String calculateCrc32 = Crc32Hex.crc32Hex(monitorValue);
        LogUtils.log(TAG, "monitorValue:" + monitorValue);
        // A CRC match and at least 10 body characters are both required. The first 2 characters
        // are skipped and [2,10) is returned as four 2-character hex fields, so "00" followed by
        // "01020304" gives {"01", "02", "03", "04"}. Characters after position 10 are ignored.
        if (crc32.equalsIgnoreCase(calculateCrc32) && monitorValue.length() >= 10) {
            return new String[]{monitorValue.substring(2, 4), monitorValue.substring(4, 6),
                    monitorValue.substring(6, 8), monitorValue.substring(8, 10)};
        }
        return null;
    }

    /** The name the managers build a frame under: packFrame. */
    public static String buildHexMessage(String devid, int len, int commend, String version, String contacts) {
        // Delegates unchanged, so the output is exactly packFrame's, without a CRC trailer;
        // packFrameWithCheck is the variant that appends one.
        return packFrame(devid, len, commend, version, contacts);
    }
}
