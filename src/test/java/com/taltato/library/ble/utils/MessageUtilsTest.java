package com.taltato.library.ble.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taltato.library.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app stores encrypted (Strava code and tokens) comes back as it was stored. */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilsTest {

    @Test
    public void storedTextIsEncryptedAndReadBack() {
        String text = "code-42 äö";
        // The steps of DeviceSdkManager.aesEncrypt and aesDecrypt.
        String stored = ByteUtils.encodeToString(ByteUtils.encodeBytes(ByteUtils.hexToBytes(new MessageUtils().setAesData(text))));
        assertNotEquals(text, stored);
        assertEquals(text, ByteUtils.bytesToString(ByteUtils.hexToBytes(new MessageUtils().getAesData(ByteUtils.decodeMessage(stored)))));
    }
}
