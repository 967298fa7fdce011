/*
 * Holds string keys whose values match ProgressBar setter method names for range, progress,
 * drawable and tint settings.
 */
package transform.key

class ProgressBarKey {
    companion object : BaseKey {
        const val SET_INDETERMINATE = "setIndeterminate"
        const val SET_MAX = "setMax"
        const val SET_PROGRESS = "setProgress"
        const val SET_PROGRESS_TINT_MODE = "setProgressTintMode"
        const val SET_PROGRESS_TINT_LIST = "setProgressTintList"
        /**
         * BG in these names stands for Background in the values, as in
         * SET_PROGRESS_BG_TINT_BLEND_MODE.
         */
        const val SET_PROGRESS_BG_TINT_LIST = "setProgressBackgroundTintList"
        const val SET_INDETERMINATE_TINT_LIST = "setIndeterminateTintList"
        const val SET_PROGRESS_BG_TINT_BLEND_MODE = "setProgressBackgroundTintBlendMode"
        /**
         * SECOND in these names maps to Secondary in the values.
         */
        const val SET_SECOND_PROGRESS = "setSecondaryProgress"
        const val SET_SECOND_PROGRESS_TINT_BLEND_MODE = "setSecondaryProgressTintBlendMode"
        const val SET_SECOND_PROGRESS_TINT_LIST = "setSecondaryProgressTintList"
        const val SET_SECOND_PROGRESS_TINT_MODE = "setSecondaryProgressTintMode"
        const val SET_PROGRESS_DRAWABLE = "setProgressDrawable"
    }
}
