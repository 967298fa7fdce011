/*
 * Converts a hex color string, with or without a leading #, into a four-digit RGB565 hex string.
 * It keeps the top 5 bits of red, 6 of green and 5 of blue.
 */
package com.taltato.library.utils;

import android.graphics.Color;
import android.util.Log;

public class ColorUtils {
    public static final String TAG = ColorUtils.class.getSimpleName();

    public static String getRgb565(String colorStr) {
        Log.e(TAG, "before:" + colorStr);
        if (colorStr.startsWith("#")) {
            colorStr = colorStr.replace("#", "");
        }
        // Input that is not hex throws NumberFormatException, and a null colorStr already fails at
        // startsWith.
        int color = Integer.parseInt(colorStr, 16);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Example: #FF8040 gives red 0xF8<<8 = 0xF800, green 0x80<<3 = 0x0400 and blue 0x40>>3 =
        // 0x0008, which together make 0xFC08.
        int colorful = (red & 0xF8) << 8 | (green & 0xFC) << 3 | (blue & 0xF8) >> 3;

        String hexString = ByteUtils.intToHex(colorful);
        String hexStr = BitStringUtils.padLeft(hexString, 4);
        Log.e(TAG, "colorFul:" + hexStr);
        return hexStr;
    }
}
