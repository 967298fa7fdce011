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
        assertEquals("2C1B0A", HexUtils.reverseHexBytes("0a1b2c"));
        assertEquals("00", HexUtils.reverseHexBytes(""));
        assertNull(HexUtils.reverseHexBytes("abc"));
    }
}
