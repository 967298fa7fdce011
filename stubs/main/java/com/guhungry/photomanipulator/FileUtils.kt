// Replacement for com.guhungry.android:photo-manipulator, which no registry serves: the file members that
// react-native-photo-manipulator's module (built from npm) calls, written from its callers.
package com.guhungry.photomanipulator

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

object FileUtils {
    /** Opens an image at an http(s) address or at a uri the content resolver opens (file, content, android.resource). */
    @JvmStatic fun openBitmapInputStream(context: Context, uri: String): InputStream {
        val parsed = Uri.parse(uri)
        return if (parsed.scheme == "http" || parsed.scheme == "https") URL(uri).openStream()
        else context.contentResolver.openInputStream(parsed) ?: throw java.io.FileNotFoundException(uri)
    }

    /** A new empty file in the app's cache directory, named by prefix and ending by the image type. */
    @JvmStatic fun createTempFile(context: Context, prefix: String, mimeType: String): File =
        File.createTempFile(prefix, MimeUtils.toExtension(mimeType), context.cacheDir)

    /** Writes the image to file, compressed as mimeType at quality (0-100). */
    @JvmStatic fun saveImageFile(image: Bitmap, mimeType: String, quality: Int, file: File) {
        FileOutputStream(file).use { image.compress(MimeUtils.toCompressFormat(mimeType), quality, it) }
    }
}
