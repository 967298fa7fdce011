/*
 * Collects string keys for view properties: layout sizes, padding, margins, translation targets
 * and View setter names, and ends with two size words. The companion implements BaseKey, so the
 * shared keys are reachable through ViewKey too.
 */
package transform.key

class ViewKey {

    companion object : BaseKey {
        const val VIEW_TYPE = "view_type"
        const val LAYOUT_WIDTH = "layout_width"
        const val LAYOUT_HEIGHT = "layout_height"
        /**
         * Padding keys use the bare attribute spelling, while the margin keys below carry the
         * layout_ prefix, as Android XML attributes do.
         */
        const val PADDING_TOP = "paddingTop"
        const val PADDING_LEFT = "paddingLeft"
        const val PADDING_BOTTOM = "paddingBottom"
        const val PADDING_RIGHT = "paddingRight"
        const val MARGIN_LEFT = "layout_marginLeft"
        const val MARGIN_TOP = "layout_marginTop"
        const val MARGIN_RIGHT = "layout_marginRight"
        const val MARGIN_BOTTOM = "layout_marginBottom"
        const val MARGIN_END = "layout_marginEnd"
        const val MARGIN_START = "layout_marginStart"
        /**
         * These snake-case keys are separate from the TRANSLATION_X and TRANSLATION_Y setter names
         * further down.
         */
        const val TRANSLATION_X_TO_TARGET = "translation_x_to_target"
        const val TRANSLATION_Y_TO_TARGET = "translation_y_to_target"
        /**
         * These constants are named exactly as their string values, unlike the upper-case
         * constants around them.
         */
        const val setBackgroundTintList = "setBackgroundTintList"
        const val setBackgroundTintBlendMode = "setBackgroundTintBlendMode"
        const val setForegroundTintList = "setForegroundTintList"
        const val setForegroundTintBlendMode = "setForegroundTintBlendMode"
        const val setExpand = "setExpand"
        const val invoke = "invoke"
        /**
         * From here on each value is a View setter name under a shorter constant name; for
         * example, ALPHA holds setAlpha.
         */
        const val SET_BACKGROUND_COLOR = "setBackgroundColor"
        const val SET_BACKGROUND_RES = "setBackgroundResource"
        const val STATE_LIST_ANIMATOR = "setStateListAnimator"
        const val ALPHA = "setAlpha"
        const val CONTENT_DESCRIPTION = "setContentDescription"
        const val VISIBILITY = "setVisibility"
        const val ENABLED = "setEnabled"
        const val SELECTED = "setSelected"
        const val MIN_HEIGHT = "setMinimumHeight"
        const val MIN_WIDTH = "setMinimumWidth"
        const val TRANSLATION_X = "setTranslationX"
        const val TRANSLATION_Y = "setTranslationY"
        const val TRANSLATION_Z = "setTranslationZ"
        const val ELEVATION = "setElevation"
        const val PIVOT_X = "setPivotX"
        const val PIVOT_Y = "setPivotY"
        const val ROTATION = "setRotation"
        const val ROTATION_X = "setRotationX"
        const val ROTATION_Y = "setRotationY"
        const val SCALE_X = "setScaleX"
        const val SCALE_Y = "setScaleY"
        const val CLICKABLE = "setClickable"
        const val FORCE_DARK_ALLOWED = "setForceDarkAllowed"


        /**
         * Unlike the keys above, these two hold layout size words rather than property or method
         * names.
         */
        const val WRAP_CONTENT = "wrap_content"
        const val MATCH_PARENT = "match_parent"
    }
}
