// Replacement for com.guhungry.android:photo-manipulator, which no registry serves: the model types that
// react-native-photo-manipulator's module (built from npm) uses, written from its callers.
package com.guhungry.photomanipulator.model

import android.graphics.Paint
import android.graphics.Typeface

/** A region of an image in pixels. */
data class CGRect(val x: Int, val y: Int, val width: Int, val height: Int)

/** A size in pixels. */
data class CGSize(val width: Int, val height: Int)

/** The JS FlipMode values (and None for an unknown one). */
enum class FlipMode { None, Horizontal, Vertical, Both }

/** The JS RotationMode values, clockwise (and None for an unknown one). */
enum class RotationMode { None, R90, R180, R270 }

/** How BitmapUtils.printText draws a text: the module's printLine passes these in this order. */
data class TextStyle(
    val color: Int,
    val size: Float,
    val font: Typeface,
    val alignment: Paint.Align,
    val thickness: Float,
    val rotation: Float,
    val shadowRadius: Float,
    val shadowOffsetX: Float,
    val shadowOffsetY: Float,
    val shadowColor: Int?,
)
