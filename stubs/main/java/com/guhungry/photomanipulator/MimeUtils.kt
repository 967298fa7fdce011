// Replacement for com.guhungry.android:photo-manipulator, which no registry serves: the image types that
// react-native-photo-manipulator's module (built from npm) writes, written from its callers.
package com.guhungry.photomanipulator

import android.graphics.Bitmap

object MimeUtils {
    const val JPEG = "image/jpeg"
    const val PNG = "image/png"

    /** The file name ending for a type; JPEG for any type other than PNG. */
    @JvmStatic fun toExtension(mimeType: String): String = if (mimeType == PNG) ".png" else ".jpg"

    @JvmStatic fun toCompressFormat(mimeType: String): Bitmap.CompressFormat =
        if (mimeType == PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
}
