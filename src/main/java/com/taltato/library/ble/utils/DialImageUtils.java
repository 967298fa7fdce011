package com.taltato.library.ble.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.taltato.library.utils.FileUtils;

import java.io.FileOutputStream;

/**
 * Dial images for the dial upload: the picture is turned into the watch's dial file by
 * FileUtils.convertPicToDialFile (the one converter); these return "" where it made no file,
 * which the callers read as "nothing to send".
 */
public class DialImageUtils {
    private static final String TAG = "DialImageUtils";

    public static String createDialFile(Context context, String path, String deviceId) {
        String file = FileUtils.convertPicToDialFile(context, deviceId, path, "dial");
        return file == null ? "" : file;
    }

    public static String createCustomDialFile(Context context, String path, String deviceId) {
        String file = FileUtils.convertPicToDialFile(context, deviceId, path, "custom");
        return file == null ? "" : file;
    }

    /** Writes the bitmap losslessly (PNG); the converter reads the file by its content. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        save(bitmap, Bitmap.CompressFormat.PNG, path);
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        save(bitmap, Bitmap.CompressFormat.JPEG, path);
    }

    private static void save(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, 100, out);
        } catch (Exception e) {
            Log.d(TAG, "save bitmap failed: " + e.getLocalizedMessage());
        }
    }
}
