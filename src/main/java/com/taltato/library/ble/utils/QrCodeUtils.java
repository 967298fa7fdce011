package com.taltato.library.ble.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code reading with zxing for getQrcodeInfo: the image sent as text (Base64, optionally a data: URI)
 * and then a picture file read in turn by readers that each try another way (binarizer, hints, an
 * inverted or a downsampled image). Each returns null where it finds no code.
 */
public class QrCodeUtils {

    public static Bitmap toImage(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Result decodeImage(Bitmap image) {
        return decode(image, false, false, hints(false, false, true));
    }

    /** QR only, hybrid binarizer, UTF-8 text. */
    public static Result readQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), false, false, hints(false, false, true));
    }

    /** As readQrCode, trying harder (slower search). */
    public static Result scanQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), false, false, hints(true, false, true));
    }

    /** Global-histogram binarizer, for evenly lit pictures the hybrid one misses. */
    public static Result parseQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), true, false, hints(true, false, true));
    }

    /** The picture is the code alone (a generated image, no background). */
    public static Result decodeQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), false, false, hints(false, true, true));
    }

    /** Any format zxing reads, not only QR. */
    public static Result detectQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), false, false, hints(true, false, false));
    }

    /** A light code on a dark ground. */
    public static Result recognizeQrCode(String path) {
        return decode(BitmapFactory.decodeFile(path), false, true, hints(true, false, true));
    }

    /** The picture at half size, for large photos where the code's modules are blurred. */
    public static Result extractQrCode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return decode(BitmapFactory.decodeFile(path, options), false, false, hints(true, false, true));
    }

    private static Map<DecodeHintType, Object> hints(boolean tryHarder, boolean pure, boolean qrOnly) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        if (pure) {
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        }
        if (qrOnly) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        return hints;
    }

    private static Result decode(Bitmap image, boolean globalHistogram, boolean inverted, Map<DecodeHintType, Object> hints) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        if (inverted) {
            source = source.invert();
        }
        BinaryBitmap bitmap = new BinaryBitmap(globalHistogram ? new GlobalHistogramBinarizer(source) : new HybridBinarizer(source));
        try {
            return new MultiFormatReader().decode(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
