/*
 * Checks the hex string helpers that frames use: byte reversal, MAC formatting, fixed-width hex,
 * case and UTF-8 encoding.
 */
package com.taltato.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Byte-order rules of the hex strings that frames carry (the CRC32 trailer is sent byte-reversed). */
@RunWith(RobolectricTestRunner.class)
public class HexUtilsTest {

    @Test
    public void reverseHexBytesReversesWholeBytesAndRefusesHalfBytes() {
        // Whole bytes swap, not digits, and the output is upper case: 0a,1b,2c becomes 2C,1B,0A.
        assertEquals("2C1B0A", HexUtils.reverseHexBytes("0a1b2c"));
        assertEquals("00", HexUtils.reverseHexBytes(""));
        // An odd digit count gives null rather than a half byte.
        assertNull(HexUtils.reverseHexBytes("abc"));
    }

    @Test
    public void macAndHexConversionsKeepTheWidthsFramesUse() {
        assertEquals("AA:BB:CC:DD:EE:FF", MacUtils.toClassicMac("AABBCCDDEEFF"));
        assertEquals("0ABC", ByteUtils.intToHex(0xABC));
        assertEquals("000001F2", ByteUtils.longToHex(0x1F2L, 8));
        assertEquals("A501", ByteUtils.bytesToHex(new byte[]{(byte) 0xA5, 1}));
        // The boolean selects lower-case digits.
        assertEquals("a501", ByteUtils.bytesToHex(new byte[]{(byte) 0xA5, 1}, true));
        // U+4F60 takes three UTF-8 bytes, so it gives six hex digits.
        assertEquals("e4bda0", ByteUtils.stringToHex("\u4f60"));
        assertEquals("AB", ByteUtils.hexToAscii("4142"));
        // "00f15365" reversed is "6553f100", which is 1700000000.
        assertEquals(1700000000L, ByteUtils.hexToLong(HexUtils.reverseBytes("00f15365")));
        assertEquals("001a", CommandPayloadBuilder.padLeft("1a", 4));
    }
}
