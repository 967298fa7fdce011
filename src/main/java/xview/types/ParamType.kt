/*
 * Gives each supported attribute value type a small integer code and converts between those codes,
 * Java classes and stored values. classToType and typeToClass map classes to codes and back, and
 * the getters expose the otherwise private codes. resolveValue and encodeValue turn stored values
 * into runtime objects and back through ParamConverter. Enum-like types travel as Int codes, while
 * colour state lists, drawables and icons travel as Int resource ids that are resolved against a
 * Context.
 */
package xview.types

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import org.json.JSONObject

/** Definition of attribute types. */
@SuppressLint("NewApi")
internal class ParamType {

    /**
     * Codes are taken from nextIndex in declaration order, so BOOLEAN is 0, STRING is 8, SCALETYPE
     * is 9 and ICON is 16; inserting or moving a line shifts every code after it.
     */
    companion object {
        /**
         * The counter is read only while the companion's initializers run, and it holds 17 after
         * the last one.
         */
        private var nextIndex = 0

        /**
         * classToType returns this for a class with no code, and typeToClass rejects it by
         * throwing.
         */
        const val UNKNOWN = -1
        private val BOOLEAN = nextIndex++
        private val BYTE = nextIndex++
        private val CHARSEQUENCE = nextIndex++
        private val DOUBLE = nextIndex++
        private val FLOAT = nextIndex++
        private val INTEGER = nextIndex++
        private val LONG = nextIndex++
        private val SHORT = nextIndex++
        private val STRING = nextIndex++
        private val SCALETYPE = nextIndex++
        private val TRUNCATEAT = nextIndex++
        private val BLENDMODE = nextIndex++
        private val PORTERDUFF_MODE = nextIndex++
        private val TIME_INTERPOLATOR_TYPE = nextIndex++

        private val COLOR_STATE_LIST = nextIndex++

        private val DRAWABLE = nextIndex++

        private val ICON = nextIndex++

        fun getScaleType(): Int = SCALETYPE

        fun getTruncateAt(): Int = TRUNCATEAT

        fun getBlendMode(): Int = BLENDMODE

        fun getPorterDuffMode(): Int = PORTERDUFF_MODE

        fun getTimeInterpolatorType(): Int = TIME_INTERPOLATOR_TYPE

        fun getColorStateList(): Int = COLOR_STATE_LIST

        fun getDrawable(): Int = DRAWABLE

        fun getIcon(): Int = ICON

        /**
         * Outside code can obtain the codes only through these getters, because the constants
         * themselves are private.
         */
        fun getBoolean(): Int = BOOLEAN

        fun getByte(): Int = BYTE

        fun getCharSequence(): Int = CHARSEQUENCE

        fun getDouble(): Int = DOUBLE

        fun getFloat(): Int = FLOAT

        fun getInteger(): Int = INTEGER

        fun getLong(): Int = LONG

        fun getShort(): Int = SHORT

        fun getString(): Int = STRING

        /** Maps param type to actual class */
        fun typeToClass(type: Int): Class<out Any> {
            // The scalar codes map to Kotlin primitive classes, so INTEGER gives int rather than
            // Integer. UNKNOWN, or any code above 16, falls to the else branch and throws.
            return when (type) {
                BOOLEAN -> Boolean::class.java
                BYTE -> Byte::class.java
                CHARSEQUENCE -> CharSequence::class.java
                DOUBLE -> Double::class.java
                FLOAT -> Float::class.java
                INTEGER -> Int::class.java
                LONG -> Long::class.java
                SHORT -> Short::class.java
                STRING -> String::class.java
                SCALETYPE -> ImageView.ScaleType::class.java
                TRUNCATEAT -> TextUtils.TruncateAt::class.java
                BLENDMODE -> BlendMode::class.java
                PORTERDUFF_MODE -> PorterDuff.Mode::class.java
                TIME_INTERPOLATOR_TYPE -> TimeInterpolator::class.java
                COLOR_STATE_LIST -> ColorStateList::class.java
                DRAWABLE -> Drawable::class.java
                ICON -> Icon::class.java
                else -> throw UnsupportedOperationException("Error parse param type.")
            }
        }

        // Handles resolve [value]
        fun resolveValue(context: Context, type: Int, value: Any?): Any? {
            // The value passes through unchanged unless one of the branches below replaces it.
            var result: Any? = value
            if (type == SCALETYPE) {
                // The five converter branches and the three resource branches cast value to Int,
                // so a null or non-Int value throws here instead of becoming null.
                result = ParamConverter.ScaleTypeConverter.decode(value as Int)
            } else if (type == TRUNCATEAT) {
                result = ParamConverter.TruncateAtConverter.decode(value as Int)
            } else if (type == BLENDMODE) {
                result = ParamConverter.BlendModeConverter.decode(value as Int)
            } else if (type == PORTERDUFF_MODE) {
                result = ParamConverter.PorterDuffModeConverter.decode(value as Int)
            } else if (type == TIME_INTERPOLATOR_TYPE) {
                result = ParamConverter.InterpolatorConverter.decode(value as Int)
            } else if (type == COLOR_STATE_LIST) {
                // Here the Int is treated as a resource id and loaded through the given context.
                result = ParamConverter.ResourceConverter.toColorStateList(context, value as Int)
            } else if (type == DRAWABLE) {
                result = ParamConverter.ResourceConverter.toDrawable(context, value as Int)
            } else if (type == ICON) {
                result = ParamConverter.ResourceConverter.toIcon(context, value as Int)
            } else if (value == null ||
                value == JSONObject.NULL ||
                JSONObject.NULL.toString() == value.toString()
            ) {
                // This is reached only for the other types. A null, JSONObject.NULL, or anything
                // whose text is "null" (including the String "null") becomes null.
                result = null
            }
            return result
        }

        /** Maps actual class to param type. */
        fun classToType(classType: Class<*>): Int {
            // Classes are compared by exact equality, so a Drawable subclass or a boxed
            // java.lang.Integer gets UNKNOWN, and CharSequence and String get different codes.
            return if (classType == Boolean::class.java) {
                BOOLEAN
            } else if (classType == Byte::class.java) {
                BYTE
            } else if (classType == CharSequence::class.java) {
                CHARSEQUENCE
            } else if (classType == Double::class.java) {
                DOUBLE
            } else if (classType == Float::class.java) {
                FLOAT
            } else if (classType == Int::class.java) {
                INTEGER
            } else if (classType == Long::class.java) {
                LONG
            } else if (classType == Short::class.java) {
                SHORT
            } else if (classType == String::class.java) {
                STRING
            } else if (classType == ImageView.ScaleType::class.java) {
                SCALETYPE
            } else if (classType == TextUtils.TruncateAt::class.java) {
                TRUNCATEAT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && classType == BlendMode::class.java) {
                BLENDMODE
            } else if (classType == PorterDuff.Mode::class.java) {
                PORTERDUFF_MODE
            } else if (classType == TimeInterpolator::class.java) {
                TIME_INTERPOLATOR_TYPE
            } else if (classType == ColorStateList::class.java) {
                COLOR_STATE_LIST
            } else if (classType == Drawable::class.java) {
                DRAWABLE
            } else if (classType == Icon::class.java) {
                ICON
            } else UNKNOWN
        }

        // Handles encoding
        fun encodeValue(type: Int, value: Any): Any? {
            // Only the five enum-like types are encoded, which undoes resolveValue's converter
            // step for those five. Colour state lists, drawables, icons and scalars are returned
            // as given.
            var result: Any? = value
            if (type == SCALETYPE) {
                result = ParamConverter.ScaleTypeConverter.encode(value as ImageView.ScaleType)
            } else if (type == TRUNCATEAT) {
                result = ParamConverter.TruncateAtConverter.encode(value as TextUtils.TruncateAt)
            } else if (type == BLENDMODE) {
                result = ParamConverter.BlendModeConverter.encode(value as BlendMode)
            } else if (type == PORTERDUFF_MODE) {
                result = ParamConverter.PorterDuffModeConverter.encode(value as PorterDuff.Mode)
            } else if (type == TIME_INTERPOLATOR_TYPE) {
                result = ParamConverter.InterpolatorConverter.encode(value as TimeInterpolator)
            }
            return result
        }
    }
}
