package com.taltato.library.utils;

import java.io.File;
import java.io.IOException;

/**
 * Gzips a file as name + ".gz" beside it (GzipUtil.compressFile); the source stays. The directory
 * is the file's own one, as the caller passes it. Returns null when compression fails.
 */
public class CompressUtils {

    public static File gzipCompress(File file, String dir) {
        try {
            return GzipUtil.compressFile(file);
        } catch (IOException e) {
            LogUtils.error("CompressUtils", "gzipCompress " + dir + ":" + e.getMessage());
            return null;
        }
    }
}
