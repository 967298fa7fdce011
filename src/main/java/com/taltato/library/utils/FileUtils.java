/*
 * Static file, image and id helpers built on an app-specific storage folder. GPS records go to
 * .txt files in a GPS folder (the external files dir when storage is mounted, otherwise the
 * internal one): recordGpsData splits the data on an IO thread, getFileNames lists the start_end
 * files, and writeToFile appends each record to the file whose range covers its time.
 * convertPicToDialFile decodes a picture, crops it round with toRoundBitmap for one pid, encodes a
 * header plus RGB565 pixels as hex text and saves it through writeBinFile. Byte-range readers
 * return file contents as hex, a 34-character id is kept in SharedPreferences, and init creates
 * both the folder and the id.
 */
package com.taltato.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Every helper is static except deleteFileByMac, so only that one needs an instance; nothing is
 * kept between calls beyond the files and preferences each call touches.
 */
public class FileUtils {

    public static final String UUID_FILE_NAME = "uuid.txt";
    private static final String TAG = "l";
    private static final String GPS_DIR = "GPS";
    public static final String TXT_EXTENSION = ".txt";
    /**
     * PREFS_UUID names the SharedPreferences file and KEY_UUID the entry inside it;
     * getOrCreateUuid and ensureUuid both read and write this same pair.
     */
    public static final String PREFS_UUID = "UUID";
    public static final String KEY_UUID = "UUIDss";
    /**
     * Only a pid equal to this, ignoring case, gets the round crop in convertPicToDialFile.
     */
    private static final String SPECIAL_PID = "2195045234";

    /**
     * This appends rather than replaces: it forwards to appendToFile, which opens the file in
     * append mode, so repeated calls add to the same file.
     */
    static void writeToFile(Context context, String fileName, String content) {
        appendToFile(context, fileName, content);
    }

    private static void appendToFile(Context context, String fileName, String content) {
        // The file lives in the folder from getDirPath and always gets .txt added, so fileName is
        // given without an extension; getFileNames strips it back off, which keeps the two sides
        // matching.
        String path = getDirPath(context) + File.separator + fileName + TXT_EXTENSION;
        try {
            // The true flag opens in append mode and creates the file if it is absent; content
            // goes in as is with no separator, so recordGpsData's 24-character records run
            // together in the file.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(path, true));
            bufferedWriter.write(content);
            bufferedWriter.close();
        } catch (Exception e) {
            Log.d(TAG, "bufferedWriterTest: exception");
        }
    }

    public static String convertPicToDialFile(Context context, String pid, String path, String name) {

        String rs = null;
        try {
            StringBuffer sb = new StringBuffer();

            Bitmap bm = BitmapFactory.decodeFile(path);
            // For this pid the bitmap is cropped to a centred square and masked to a circle before
            // encoding, so the header then carries the square's side as both width and height.
            if(pid.equalsIgnoreCase(SPECIAL_PID)) {
                bm = toRoundBitmap(bm);
            }
            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            Log.d(TAG, "像素点 getPixels width:" + width + " height:" + height);
            int[] pixels = new int[width * height];
            Log.d(TAG, "像素点 getPixels pixels:" + pixels.length);
            bm.getPixels(pixels, 0, width, 0, 0, width, height);

            int type = 4;//RGB 565 格式的点阵数据
            // Width goes in bits 10 to 20, height in bits 21 to 31, each masked to 11 bits, and
            // the type in the low bits; for 240×240, 240 << 10 = 0x3C000 and 240 << 21 =
            // 0x1E000000, giving 0x1E03C004.
            int head = (width & 0x7FF) << 10 | (height & 0x7FF) << 21 | type;
            Log.d(TAG, "像素点 getPixels head:" + head);
            // The header is padded to 8 hex digits and passed through HexUtils.reverseHexBytes
            // before it starts the buffer, ahead of all pixel data.
            String headByte = CommandPayloadBuilder.padLeft(ByteUtils.intToHex(head), 8);
            Log.d(TAG, "像素点 getPixels headByte:" + headByte);
            String headByteChange = HexUtils.reverseHexBytes(headByte);
            Log.d(TAG, "像素点 getPixels headByteChange:" + headByteChange);
            sb.append(headByteChange);

            // 接着填入从图片中获取的像素点
            for (int currentY = 0; currentY < pixels.length; currentY++) {
                int srcColor = pixels[currentY];
                // Alpha is read but never encoded, so pixels outside toRoundBitmap's circle go out
                // with whatever RGB values they hold.
                int a = Color.alpha(srcColor);
                int r = Color.red(srcColor);
                int g = Color.green(srcColor);
                int b = Color.blue(srcColor);
                int color = Color.rgb(r, g, b);

                //R 5bit, G 6bit, B 5bit
                int rgb565 =  ((r & 0xf8) << 8) | ((g & 0xfc) << 3) | ((b & 0xf8) >> 3); //rgb888 to rgb565
                // Each pixel adds exactly 4 hex digits, so the text is 8 + 4 × width × height
                // characters long; a 240×240 picture gives 230,408.
                sb.append(CommandPayloadBuilder.padLeft(ByteUtils.intToHex(rgb565), 4));
            }


            // writeBinFile returns null when the write failed.
            rs = FileUtils.writeBinFile(context, name, sb.toString());
            sb.setLength(0);
        } catch (Exception e) {
            // Any failure, including a picture BitmapFactory cannot decode, ends here with rs
            // still null, so the method returns null.
            Log.d(TAG, "像素点 getPixels: e:" + e.getLocalizedMessage());
        }

        return rs;
    }

    /**
     * Returns width × height × 4 ints, R, G, B, A per pixel in row order, taken from the
     * downsampled bitmap rather than the full-size file; any exception leaves the result null.
     */
    public static int[] getPixelArray(Context context, String path) {
        int[] rs = null;
        try {

            Bitmap bm = FileUtils.decodeSampledBitmap(path);

            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            Log.d(TAG, "像素点 getPixels width:" + width + " height:" + height);
            int[] pixels = new int[width * height];
            Log.d(TAG, "像素点 getPixels pixels:" + pixels.length);
            bm.getPixels(pixels, 0, width, 0, 0, width, height);
            rs = new int[pixels.length*4];
            // i steps by 4 while currentY steps by 1, keeping rs[i] to rs[i+3] aligned with pixel
            // currentY.
            for (int currentY = 0,i=0; currentY < pixels.length; currentY++,i+=4) {
                int srcColor = pixels[currentY];
                int r = Color.red(srcColor);
                int g = Color.green(srcColor);
                int b = Color.blue(srcColor);
                int a = Color.alpha(srcColor);
                rs[i]=r;
                rs[i+1]=g;
                rs[i+2]=b;
                rs[i+3]=a;
            }

        } catch (Exception e) {
            Log.d(TAG, "像素点 getPixels: e:" + e.getLocalizedMessage());
        }

        return rs;
    }

    /**
     * Chooses the folder the same way as getDirPath and creates it, but only logs the path instead
     * of returning it.
     */
    public static void createFileDir(Context ctx) {
        String path = getExternalDirPath(ctx);
        if (!TextUtils.isEmpty(path)) {
            path = getOrCreateDir(path, FileUtils.GPS_DIR);
            Log.d(TAG, "crateFileDir: path:" + path);
        } else {
            path = getOrCreateDir(ctx.getFilesDir().getPath(), FileUtils.GPS_DIR);
            Log.d(TAG, "crateFileDir: path:" + path);
        }
    }

    /**
     * The absolute path is returned whether or not mkdirs succeeded, so a caller learns of a
     * failure only when it uses the folder.
     */
    public static String getOrCreateDir(String dirName, String childPath) {
        File file = new File(dirName, childPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 按图片高度计算采样率后解码bitmap
     */
    public static Bitmap decodeSampledBitmap(String mediaPath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            // Calculate inSampleSize
            options.inSampleSize = options.outHeight / 400;
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            Bitmap bit = BitmapFactory.decodeFile(mediaPath, options);
            return bit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers <external files dir>/GPS while storage is mounted and falls back to <internal files
     * dir>/GPS, creating the folder on each call if needed; every GPS read and write goes through
     * here.
     */
    public static String getDirPath(Context context) {
        String path = getExternalDirPath(context);
        if (!TextUtils.isEmpty(path)) {
            path = FileUtils.getOrCreateDir(path, FileUtils.GPS_DIR);
            Log.d(TAG, "getDirPath path1:" + path);
        } else {
            path = FileUtils.getOrCreateDir(context.getFilesDir().getPath(), FileUtils.GPS_DIR);
            Log.d(TAG, "getDirPath path2:" + path);
        }
        return path;
    }

    public static List<String> getFileNames(Context context) {
        List<String> list = new ArrayList<>();
        String path = getDirPath(context);
        File folder = new File(path);
        Log.d(TAG, "getFileNames folder:" + folder.getAbsolutePath());
        File[] files = folder.listFiles();
        if (files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String fileName = files[i].getName();
                    Log.d(TAG, "getFileNames fileName: " + fileName);
                    // Each regular file contributes its name up to the last dot, so 100_200.txt
                    // becomes 100_200, the form recordGpsData splits on '_'.
                    list.add(fileName.substring(0, fileName.lastIndexOf(".")));
                }
            }
        }

        return list;
    }

    public static String getExternalDirPath(Context context) {
        // Returns null when storage is not mounted, which callers check with TextUtils.isEmpty as
        // their cue to use internal storage instead.
        return isExternalStorageMounted() ? context.getExternalFilesDir(null).getAbsolutePath() : null;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Always returns size bytes, as hex. Positions not read stay zero, and all of them stay zero if the
     * file is missing. start is a byte offset.
     */
    public static String readFileBytes(Context context, String path, long start, int size) {
        byte[] input = new byte[size];
        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                inputStream.skip(start);
                inputStream.read(input);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.e(TAG, "readFirmwareFile: bs:" + MapUtils.formatBytes(input));
        // Unlike readSegment, which returns an empty string for a missing file, this always
        // returns size bytes of hex.
        return ByteUtils.bytesToHex(input);
    }

    /**
     * Builds a fresh 34-character candidate on every call but returns it only when no id is stored
     * yet (absent, or the literal "NULL"), saving it first; otherwise the stored id wins, so the
     * result stays the same after the first call.
     */
    public static String getOrCreateUuid(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String imei1 = ExerciseTypeMapper.generateId();
        String imei2 = ExerciseTypeMapper.generateId();

        // substring(0, 34) needs the two generated ids together to be at least 34 characters long.
        String uuid = (imei1 + imei2).substring(0, 34);
        Log.e(TAG, "IMEI1:" + preferences.getString(KEY_UUID, "NULL"));
        Log.e(TAG, "IMEI2:" + uuid);
        if (preferences.getString(KEY_UUID, "NULL") != null) {

            if (!"NULL".equals(preferences.getString(KEY_UUID, "NULL"))) {
                uuid = preferences.getString(KEY_UUID, "NULL");
            } else {
                editor.putString(KEY_UUID, uuid);
                // commit writes synchronously, so the id is stored before it is returned.
                editor.commit();
            }
        } else {
            editor.putString(KEY_UUID, uuid);
            editor.commit();
        }

        return uuid;
    }

    /**
     * 记录gps数据
     */
    public static void recordGpsData(Context context, String data) {
        // A null context or empty data returns before the task is started.
        if (context == null) {
            LogUtils.d(TAG, "context is null.");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "data is empty.");
            return;
        }
        LogUtils.d(TAG, "GpsData:" + data);
        // The scan and appends run on an IO thread from ThreadUtils; this method returns before
        // any write happens, and onSuccess only logs.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                // 当前线程
                Log.d(TAG, "bufferedWriterTest: " + "当前线程：" + Thread.currentThread().getName());
                List<String> nameList;
                // Data is cut into 24-character records, and each record's first 8 characters are
                // read as its time field.
                String[] gpsDataArray = HealthDataParser.splitByLength(data, 24);
                for (String gpsData : gpsDataArray) {
                    // The name list is re-read for every record, so files created in the meantime
                    // are matched too.
                    nameList = getFileNames(context);
                    if (nameList.size() > 0) {
                        for (String fileName : nameList) {
                            String[] dateTime = fileName.split("_");
                            long targetStartTime = Long.parseLong(dateTime[0]);
                            long targetEndTime = Long.parseLong(dateTime[1]);
                            Log.d(TAG, "gpsData startTime timevalue:" + gpsData.substring(0, 8));
                            String dateTimeString = HexUtils.reverseHexBytes(gpsData.substring(0, 8));
                            // The first 8 hex digits go through reverseHexBytes and hexToLong,
                            // then the value is tested against each file's start_end range, ends
                            // included: 150 goes to 100_200 and not to 151_300.
                            long currentTime = ByteUtils.hexToLong(dateTimeString);
                            Log.d(TAG, "gpsData startTime:" + targetStartTime + " endTime:" + targetEndTime + " currentTime:" + currentTime);
                            // Only the first matching file in listFiles order gets the record, and
                            // a record that matches no file is not written anywhere.
                            if (currentTime >= targetStartTime && currentTime <= targetEndTime) {
                                writeToFile(context, fileName, gpsData);
                                break;
                            }
                        }
                    }

                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                Log.d(TAG, "recordGpsData: 追加写入成功");
            }
        });

    }


    /**
     * 将位图转换为圆形位图:
     *
     * @param bitmap 原始的位图对象
     * @return 圆形位图
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPX;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        if (width <= height) {
            // Half the side, in integer arithmetic; a corner radius of half the side makes
            // drawRoundRect draw a full circle.
            roundPX = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPX = height / 2;
            // For 300×200, roundPX is 100 and clip 50, so source columns 50 to 250 of rows 0 to
            // 200 are drawn into a 200×200 output.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0f;
            bottom = height;
            width = height;
            dst_left = 0f;
            dst_top = 0f;
            dst_right = height;
            dst_bottom = height;
        }
        // The output is ARGB_8888, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();

        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // The canvas starts fully transparent and the circle is drawn opaque, so only pixels
        // inside the circle receive the source bitmap.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    /**
     * Overwrites <external files dir>/<fileName>.bin with dataStr's characters in the default
     * charset. Returns the path, or null if the write failed.
     */
    public static String writeBinFile(Context context, String fileName, String dataStr) {

        // The file goes straight into the external files dir, not into the GPS subfolder used for
        // the .txt files.
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + ".bin");
        FileOutputStream outputStream = null;
        try {
            Log.d(TAG, "像素点 writeFile path:" + context.getExternalFilesDir(null).getAbsolutePath());
            outputStream = new FileOutputStream(file);

            outputStream.write(dataStr.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Stores a new id only when none is saved (absent or "NULL"); an existing id is left as it is,
     * and the result is always true.
     */
    public static boolean ensureUuid(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getString(KEY_UUID, "NULL") != null) {
            if ("NULL".equals(pref.getString(KEY_UUID, "NULL"))) {
                editor.putString(KEY_UUID, (ExerciseTypeMapper.generateId() + ExerciseTypeMapper.generateId()).substring(0, 34));
                Log.e(TAG, "IMEI4:" + (ExerciseTypeMapper.generateId() + ExerciseTypeMapper.generateId()).substring(0, 34));
                editor.commit();
            }

        } else {
            editor.putString(KEY_UUID, (ExerciseTypeMapper.generateId() + ExerciseTypeMapper.generateId()).substring(0, 34));
            Log.e(TAG, "IMEI4:" + (ExerciseTypeMapper.generateId() + ExerciseTypeMapper.generateId()).substring(0, 34));
            editor.commit();
        }
        return true;
    }

    /**
     * 根据MAC和本地文件路径删除文件
     *
     * @param bleMac   MAC
     * @param filePath 本地文件路径
     * @return 文件存在并已删除时为true
     */
    public boolean deleteFileByMac(String bleMac, String filePath) {
        // Both arguments must be non-empty; past this check bleMac plays no part in which file is
        // removed.
        if (TextUtils.isEmpty(bleMac)) {
            LogUtils.print(TAG,"MAC为空");
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.print(TAG,"filePath为空");
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /*
     * Names the callers use for the folders and ids above.
     */
    public static String createDir(String dirName, String childPath) {
        return getOrCreateDir(dirName, childPath);
    }

    public static String getStorageDir(Context context) {
        return getExternalDirPath(context);
    }

    public static String getGpsDirPath(Context context) {
        return getDirPath(context);
    }

    public static String getImei(Context context) {
        return getOrCreateUuid(context);
    }

    /** At start-up: the GPS folder and the installation id exist afterwards. */
    public static void init(Context context) {
        createFileDir(context);
        ensureUuid(context);
    }

    /**
     * length bytes of the file from offset; positions past the end stay zero. A missing file
     * throws, so a caller checking a file's layout fails on it.
     */
    public static byte[] readBytes(Context context, String path, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        // try-with-resources closes the file even when seek or read throws; seeking past the end
        // is allowed, and the read then leaves the buffer all zero.
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
            file.seek(offset);
            file.read(bytes);
        }
        return bytes;
    }

    /* Segments of a dial, OTA or EPO file as the hex a frame carries. */
    public static String readSegment(Context context, String path, long offset, int length) {
        try {
            // An IOException, a missing file included, becomes an empty string, so callers can
            // tell failure from data by its length.
            return ByteUtils.bytesToLowerHexString(readBytes(context, path, offset, length));
        } catch (java.io.IOException e) {
            Log.e(TAG, "readSegment " + path + ":" + e.getMessage());
            return "";
        }
    }

    public static String readFileHex(Context context, String path, long offset, int length) {
        return readSegment(context, path, offset, length);
    }

    /** Width and height of the picture. */
    public static int[] getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only bounds are decoded, no pixels; if the file cannot be decoded, BitmapFactory leaves
        // both values at -1.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String saveFile(Context context, String pid, String path, String name) {
        // Same result as convertPicToDialFile: the .bin path, or null on any failure.
        return convertPicToDialFile(context, pid, path, name);
    }
}
