/*
 * Maps between small ints and Android objects in both directions. Enum converters index the enum's
 * values array by ordinal, the interpolator converter uses position in a fixed class list and
 * builds a fresh instance by reflection, and resource ids resolve through the given Context. No
 * decode checks its range, so an unknown int throws instead of falling back.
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
import android.text.TextUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

/** Converts the int values that [ParamType] params carry to the Android objects they stand for, and back. */
@SuppressLint("NewApi")
internal object ParamConverter {

    /** An enum constant travels as its ordinal. */
    open class EnumConverter<E : Enum<E>>(private val values: Array<E>) {
        /**
         * A negative or too-large value throws ArrayIndexOutOfBoundsException; 0 decodes to the
         * first declared constant.
         */
        fun decode(value: Int): E = values[value]

        fun encode(value: E): Int = value.ordinal
    }

    object ScaleTypeConverter : EnumConverter<ImageView.ScaleType>(ImageView.ScaleType.values())

    object TruncateAtConverter : EnumConverter<TextUtils.TruncateAt>(TextUtils.TruncateAt.values())

    /**
     * BlendMode is an API 29 class; the NewApi suppression on the object lets it be referenced
     * without a lint error.
     */
    object BlendModeConverter : EnumConverter<BlendMode>(BlendMode.values())

    object PorterDuffModeConverter : EnumConverter<PorterDuff.Mode>(PorterDuff.Mode.values())

    /** An interpolator travels as its class's index here; one of another class encodes as [ParamType.UNKNOWN]. */
    object InterpolatorConverter {
        /**
         * Position in this list is the encoded value, so appending keeps old values valid while
         * reordering changes every index after the change.
         */
        private val classes: List<Class<out TimeInterpolator>> = listOf(
            LinearInterpolator::class.java,
            AccelerateInterpolator::class.java,
            DecelerateInterpolator::class.java,
            AccelerateDecelerateInterpolator::class.java,
            AnticipateInterpolator::class.java,
            OvershootInterpolator::class.java,
            AnticipateOvershootInterpolator::class.java,
            BounceInterpolator::class.java
        )

        /**
         * Each call builds a new instance through the public no-argument constructor, so it
         * carries default parameters; for example 2 gives a DecelerateInterpolator with its
         * default factor.
         */
        fun decode(value: Int): TimeInterpolator = classes[value].getConstructor().newInstance()

        /**
         * Matches the exact class only, so a subclass or an unlisted interpolator gives -1 from
         * indexOf.
         */
        fun encode(value: TimeInterpolator): Int = classes.indexOf(value.javaClass)
    }

    /** Colour state lists, drawables and icons travel as resource ids. */
    object ResourceConverter {
        fun toColorStateList(context: Context, resId: Int): ColorStateList = context.getColorStateList(resId)

        fun toDrawable(context: Context, resId: Int): Drawable? = context.getDrawable(resId)

        fun toIcon(context: Context, resId: Int): Icon = Icon.createWithResource(context, resId)
    }
}
