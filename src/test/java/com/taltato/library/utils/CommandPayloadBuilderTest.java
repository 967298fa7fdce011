package com.taltato.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames, the CRC32 trailer and the encrypted payloads, built and read back by the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class CommandPayloadBuilderTest {
    private static final String SESSION_KEY = "00112233445566778899aabbccddeeff";

    @Test
    public void framesCarryHeaderLengthAndCrcOfThePayload() {
        assertEquals("f5" + "0002" + "ffff" + "0001" + "0002" + "9053" + "a5b6",
                HealthDataParser.packFrame("ffff", 1, 2, "9053", "a5b6"));
        assertEquals("f50000005c000100010002", HealthDataParser.packFrame("005c", 1, 1, "0002", ""));
        // CRC32 of "123456789" is CBF43926; the trailer carries it byte-reversed.
        assertEquals("2639F4CB", Crc32Hex.crc32Hex("313233343536373839"));
        assertEquals(HealthDataParser.packFrame("ffff", 1, 1, "8046", "0102") + Crc32Hex.crc32Hex("0102"),
                HealthDataParser.packFrameWithCheck("ffff", 1, 1, "8046", "0102"));
    }

    @Test
    public void payloadsBuiltWithTheSessionKeyAreReadBackByTheParsers() {
        assertEquals("0102", CommandPayloadBuilder.decodeBodyPayload(
                CommandPayloadBuilder.buildDisturbPayload("0102", SESSION_KEY), SESSION_KEY));
        assertEquals("A5", CommandPayloadBuilder.decodeAckPayload(
                CommandPayloadBuilder.buildA5CrcPayloadDefault(SESSION_KEY), SESSION_KEY));
        assertEquals("01", CommandPayloadBuilder.decodeSecretPayload(
                CommandPayloadBuilder.encryptContent("01", SESSION_KEY), SESSION_KEY));
        assertArrayEquals(new String[]{"01", "64"}, CommandPayloadBuilder.decodeRecordArrayPayload(
                CommandPayloadBuilder.encrypt("0164", SESSION_KEY), SESSION_KEY));
        assertArrayEquals(new String[]{"1", "2", "10", "0"}, CommandPayloadBuilder.decodeStepPayload(
                CommandPayloadBuilder.buildCrcPayload("01020a00", SESSION_KEY), SESSION_KEY));
        assertEquals(0x1A, CommandPayloadBuilder.decodeResultPayload(
                CommandPayloadBuilder.buildDataPayload("1A", SESSION_KEY), SESSION_KEY));
        // A transfer's conclusion (0045) carries its result in hex too: 0a is 10, "other error".
        assertEquals(10, CommandPayloadBuilder.decodeIndexPayload(
                CommandPayloadBuilder.buildCrcPayload("0a", SESSION_KEY), SESSION_KEY));
    }

    @Test
    public void aBrokenCrcYieldsNothingAndTheUnencryptedAndKeyRulesHold() {
        assertNull(CommandPayloadBuilder.decodeBodyPayload(
                CommandPayloadBuilder.encryptPayload("0102" + "00000000", SESSION_KEY), SESSION_KEY));
        // A bind reply that does not decrypt (not a whole AES block) yields nothing too.
        assertNull(CommandPayloadBuilder.decodeSplitPayload("00", SESSION_KEY));
        // The 0048 reply is not encrypted: R2 (16 bytes) and its signature (32 bytes).
        String r2 = "11".repeat(16);
        String sign = "22".repeat(32);
        assertArrayEquals(new String[]{r2, sign}, CommandPayloadBuilder.decodeUnkeyedArrayPayload(r2 + sign));
        // The session key is the first 32 hex digits of md5(random3 + K1).
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HealthDataParser.md5Prefix("a", "bc"));
    }
}
