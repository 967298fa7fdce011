// Replacement for com.guhungry.android:photo-manipulator, which no registry serves: the bitmap members that
// react-native-photo-manipulator's module (built from npm) calls, written from its callers; the work is
// done with android.graphics.
package com.guhungry.photomanipulator

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import com.guhungry.photomanipulator.model.CGRect
import com.guhungry.photomanipulator.model.CGSize
import com.guhungry.photomanipulator.model.FlipMode
import com.guhungry.photomanipulator.model.RotationMode
import com.guhungry.photomanipulator.model.TextStyle
import java.io.InputStream

object BitmapUtils {
    /** The matrix that turns an image upright by its EXIF orientation; null when it is upright already. */
    @JvmStatic fun getCorrectOrientationMatrix(input: InputStream): Matrix? {
        val matrix = Matrix()
        when (ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> matrix.apply { setRotate(90f); postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> matrix.apply { setRotate(-90f); postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return null
        }
        return matrix
    }

    /** The part of the image in cropRegion (clipped to the image). */
    @JvmStatic fun crop(input: InputStream, cropRegion: CGRect, options: BitmapFactory.Options): Bitmap {
        val image = BitmapFactory.decodeStream(input, null, options) ?: throw IllegalArgumentException("not an image")
        val region = Rect(cropRegion.x, cropRegion.y, cropRegion.x + cropRegion.width, cropRegion.y + cropRegion.height)
        require(region.intersect(0, 0, image.width, image.height)) { "crop region outside the image" }
        val output = Bitmap.createBitmap(image, region.left, region.top, region.width(), region.height())
        if (output !== image) image.recycle()
        return output
    }

    /** The part of the image in cropRegion, turned upright by orientation (if any), scaled to targetSize. */
    @JvmStatic fun cropAndResize(input: InputStream, cropRegion: CGRect, targetSize: CGSize, options: BitmapFactory.Options, orientation: Matrix?): Bitmap {
        val cropped = crop(input, cropRegion, options)
        val matrix = Matrix()
        orientation?.let { matrix.set(it) }
        val bounds = RectF(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat()).also { matrix.mapRect(it) }
        matrix.postScale(targetSize.width / bounds.width(), targetSize.height / bounds.height())
        val output = Bitmap.createBitmap(cropped, 0, 0, cropped.width, cropped.height, matrix, true)
        if (output !== cropped) cropped.recycle()
        return output
    }

    /** A new image: the image mirrored left-right, top-bottom or both. */
    @JvmStatic fun flip(image: Bitmap, mode: FlipMode): Bitmap {
        val w = image.width
        val h = image.height
        val mirrorX = mode == FlipMode.Horizontal || mode == FlipMode.Both
        val mirrorY = mode == FlipMode.Vertical || mode == FlipMode.Both
        return remap(image, w, h) { x, y -> (if (mirrorY) h - 1 - y else y) * w + (if (mirrorX) w - 1 - x else x) }
    }

    /** A new image: the image turned clockwise by 90, 180 or 270 degrees. */
    @JvmStatic fun rotate(image: Bitmap, mode: RotationMode): Bitmap {
        val w = image.width
        val h = image.height
        return when (mode) {
            RotationMode.R90 -> remap(image, h, w) { x, y -> (h - 1 - x) * w + y }
            RotationMode.R180 -> remap(image, w, h) { x, y -> (h - 1 - y) * w + (w - 1 - x) }
            RotationMode.R270 -> remap(image, h, w) { x, y -> x * w + (w - 1 - y) }
            RotationMode.None -> remap(image, w, h) { x, y -> y * w + x }
        }
    }

    /** Draws overlay onto image (mutable) with its top-left corner at position. */
    @JvmStatic fun overlay(image: Bitmap, overlay: Bitmap, position: PointF) {
        Canvas(image).drawBitmap(overlay, position.x, position.y, null)
    }

    /** Draws text onto image (mutable): position is the top of the text, turned by style.rotation around it. */
    @JvmStatic fun printText(image: Bitmap, text: String, position: PointF, style: TextStyle) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = style.color
            textSize = style.size
            typeface = style.font
            textAlign = style.alignment
            if (style.thickness > 0) {
                this.style = Paint.Style.FILL_AND_STROKE
                strokeWidth = style.thickness
            }
            style.shadowColor?.let { setShadowLayer(style.shadowRadius, style.shadowOffsetX, style.shadowOffsetY, it) }
        }
        val canvas = Canvas(image)
        canvas.rotate(style.rotation, position.x, position.y)
        canvas.drawText(text, position.x, position.y - paint.ascent(), paint)
    }

    /** A new mutable image of width x height whose pixel (x, y) is the image's pixel at index source(x, y). */
    private inline fun remap(image: Bitmap, width: Int, height: Int, source: (Int, Int) -> Int): Bitmap {
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        val output = Bitmap.createBitmap(width, height, image.config ?: Bitmap.Config.ARGB_8888)
        output.setPixels(IntArray(width * height) { pixels[source(it % width, it / width)] }, 0, width, 0, 0, width, height)
        return output
    }
}
