/*
 * String keys for TextView settings, held as compile-time constants on a companion object that
 * implements BaseKey.
 */
package transform.key

class TextViewKey {
    companion object : BaseKey {
        const val SET_TEXT = "setText"
        const val SET_TEXT_COLOR = "setTextColor"
        const val SET_TEXT_SIZE = "setTextSize"
        /**
         * Value differs from the constant name: it carries the full WithDefaults method name.
         */
        const val SET_AUTO_SIZE_TEXT_TYPE = "setAutoSizeTextTypeWithDefaults"
        const val SET_GRAVITY = "setGravity"
        const val SET_HEIGHT = "setHeight"
        const val SET_WIDTH = "setWidth"
        const val SET_LINES = "setLines"
        const val SET_MAX_LINES = "setMaxLines"
        const val SET_MIN_LINES = "setMinLines"
        const val SET_MIN_EMS = "setMinEms"
        const val SET_ALL_CAPS = "setAllCaps"
        const val SET_COMPOUND_DRAWABLES = "setCompoundDrawables"
        const val SET_ELLIPSIZE = "setEllipsize"

        /**
         * Keys with a _with_ suffix give overloads of one setter, such as setTextSize and
         * setTextColor, distinct values.
         */
        const val SET_TEXT_SIZE_WITH_UNIT = "setTextSize_with_unit"
        const val SET_TYPE_FACE = "setTypeface"
        const val SET_TEXT_COLOR_WITH_RES_ID = "setTextColor_with_res_id"
        const val SET_TEXT_COLOR_WITH_COLOR_STATE_LIST = "setTextColor_with_color_state_list"
        /**
         * These three use camelCase constant names equal to their values, unlike the upper-case
         * names above.
         */
        const val setCompoundDrawablesWithIntrinsicBounds = "setCompoundDrawablesWithIntrinsicBounds"
        const val setCompoundDrawablesRelative = "setCompoundDrawablesRelative"
        const val setCompoundDrawablesRelativeWithIntrinsicBounds = "setCompoundDrawablesRelativeWithIntrinsicBounds"
    }
}
