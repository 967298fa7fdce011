/*
 * Compresses and decompresses data with GZIP. A file is streamed through a fixed buffer into a
 * sibling .gz file. Strings are gzipped and then wrapped in Base64 text, and decompression
 * reverses those steps. The string methods print the stack trace and return null on failure, while
 * the file method lets IOException reach the caller.
 */
package com.taltato.library.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {

    const val EXT = ".gz"
    const val BUFFER_SIZE = 1024

    /**
     * 压缩文件，输出路径为 `file.path + .gz`
     * @param file file
     */
    @Throws(IOException::class)
    @JvmStatic
    fun compressFile(file: File): File {
        LogUtils.log("GzipUtil", "当前线程名称" + Thread.currentThread().name)
        // If a file already exists at this path, it is truncated and overwritten.
        val f = File(file.path + EXT)
        FileInputStream(file).use { fis ->
            FileOutputStream(f).use { fos ->
                gzipStream(fis, fos)
                fos.flush()
            }
        }
        return f
    }

    @Throws(IOException::class)
    private fun gzipStream(input: InputStream, out: OutputStream) {
        // Closing the GZIP stream through use also closes the caller's out stream, so nothing can
        // be written to it after this returns.
        GZIPOutputStream(out).use { gz ->
            val buffer: ByteArray = ByteArray(BUFFER_SIZE)
            var len: Int
            while (input.read(buffer, 0, BUFFER_SIZE).also { len = it } != -1) {
                gz.write(buffer, 0, len)
            }
            gz.finish()
            gz.flush()
        }
    }

    /**
     * GZIP compress string
     * @param data no compress string
     * @return compressed string
     */
    fun compress(data: String): String? {
        return try {
            val bos = ByteArrayOutputStream()
            val gzip = GZIPOutputStream(bos)
            gzip.write(data.toByteArray())
            // Closing here writes the GZIP trailer, and bos is read only after this so the byte
            // array holds the complete stream.
            gzip.close()
            val compressed: ByteArray = bos.toByteArray()
            bos.flush()
            bos.close()
            // Base64.DEFAULT wraps long output with line breaks; decompress accepts these because
            // it decodes with the same flag.
            Base64.encode(compressed, Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * GZIP decompress string
     * @param data compress string
     * @return no compressed string
     */
    fun decompress(data: String): String? {
        // A malformed Base64 string returns null.
        val decode: ByteArray = try {
            Base64.decode(data, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return null
        }
        return try {
            val bos: ByteArrayOutputStream = ByteArrayOutputStream()
            val bis: ByteArrayInputStream = ByteArrayInputStream(decode)
            // Input that is not GZIP fails here with an IOException and returns null. This
            // includes an empty string, whose decoded array is empty.
            GZIPInputStream(bis).use { gis: GZIPInputStream ->
                val buf = ByteArray(4096)
                var num = gis.read(buf, 0, buf.size)
                while (num > 0) {
                    bos.write(buf, 0, num)
                    num = gis.read(buf, 0, buf.size)
                }
            }
            bis.close()
            bos.close()
            bos.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
