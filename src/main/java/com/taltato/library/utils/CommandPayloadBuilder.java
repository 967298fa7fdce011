package com.taltato.library.utils;

/**
 * The name the managers build command payloads and decode replies under. It is BitStringUtils
 * (every build and decode method of that class is reached through this one); the members below are
 * the further names the callers use for its builders and for HealthDataParser's parsers.
 * Each body is hex; a payload is the body, its CRC32 (Crc32Hex) and AES with the session key (K1
 * before the session) and the fixed IV of BitStringUtils. Where only the type of a caller's
 * result ties a name to a parser, the line says "guess".
 */
public class CommandPayloadBuilder extends BitStringUtils {

    /** Body followed by its CRC, encrypted: the same steps as buildDisturbPayload. */
    public static String buildCrcPayload(String body, String sessionKey) {
        return buildDisturbPayload(body, sessionKey);
    }

    public static String encrypt(String body, String sessionKey) {
        return buildDisturbPayload(body, sessionKey);
    }

    public static String encryptPackage(String body, String sessionKey) {
        return buildDisturbPayload(body, sessionKey);
    }

    /** "A5" and its CRC, encrypted with the key given: K1 for the auth request (804b). */
    public static String buildAuthRequest(String k1) {
        return buildA5CrcPayloadWithKey(k1);
    }

    /* The "A5" queries of 8005, 804d, the health query and the key query (guess: A5 with CRC). */
    public static String buildA5CrcPayloadY(String sessionKey) {
        return buildA5CrcPayload(sessionKey);
    }

    public static String buildAuthResultPayload(String sessionKey) {
        return buildA5CrcPayloadSimple(sessionKey);
    }

    public static String buildHealthPayload(String sessionKey) {
        return buildA5CrcPayloadQuery(sessionKey);
    }

    public static String buildKeyPayload(String sessionKey) {
        return buildA5CrcPayloadDefault(sessionKey);
    }

    public static String buildStepTargetPayload(String steps, String distance, String calories, String sessionKey) {
        return buildSportTargetPayload(steps, distance, calories, sessionKey);
    }

    /** A switch already in hex ("01"/"00"), with CRC, encrypted. */
    public static String buildTimeFormatPayload(String on, String sessionKey) {
        return buildDisturbPayload(on, sessionKey);
    }

    /** The result code of the session negotiation reply. */
    public static int parseConsultContent(String payload, String sessionKey) {
        return decodeStatusPayload(payload, sessionKey);
    }

    /** Acknowledgements (…/0003 and the SPP A063 ack): the checked body. */
    public static String decodeAckPayload(String payload, String sessionKey) {
        return decryptPayload(payload, sessionKey);
    }

    public static String decodePayload(String payload, String sessionKey) {
        return decryptPayload(payload, sessionKey);
    }

    /** The 004c reply, decoded with K1: random3, from which the session key is made. */
    public static String decodeWithKey(String payload, String k1) {
        return HealthDataParser.parseRandom3(payload, charset, k1, key);
    }

    /** The alarm list (0063/0001): 80-character records. */
    public static String[] decodeAlarmListPayload(String payload, String sessionKey) {
        return HealthDataParser.parseAlarmClock(payload, charset, sessionKey, key);
    }

    /** The battery reply (005c/0001): status and level. */
    public static String[] decodeRecordArrayPayload(String payload, String sessionKey) {
        return HealthDataParser.parseBattery(payload, charset, sessionKey, key);
    }

    /** The firmware version reply (0006): four decimal parts. */
    public static String[] decodeStepPayload(String payload, String sessionKey) {
        return HealthDataParser.parseFirmwareVersion(payload, charset, sessionKey, key);
    }

    /** A health data frame of 0155, kept as its checked body (guess). */
    public static String decodeHeartPayload(String payload, String sessionKey) {
        return decryptDataPayload(payload, sessionKey);
    }

    /** The quick-card reply (a06c), kept as its checked body (guess). */
    public static String decodeCardPayload(String payload, String sessionKey) {
        return decryptResponsePayload(payload, sessionKey);
    }

    /** A switch report (0062, 0099): switch byte, then the value (guess). */
    public static String[] decodeSwitchPayload(String payload, String sessionKey) {
        return decryptHeartArrayPayload(payload, sessionKey);
    }

    /** The reply to the health function query (009b/0001): two fields (guess). */
    public static String[] decodeRawPayload(String payload, String sessionKey) {
        return decryptGroupPayload(payload, sessionKey);
    }
}
