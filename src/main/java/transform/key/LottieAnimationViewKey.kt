/*
 * Holds string keys whose values mostly match LottieAnimationView method names, covering setup,
 * looping, coloring and playback control.
 */
package transform.key

class LottieAnimationViewKey {
    companion object : BaseKey {
        const val SET_ANIMATION = "setAnimation"
        const val SET_SPEED = "setSpeed"
        const val SET_IMAGE_ASSETS_FOLDER = "setImageAssetsFolder"
        const val LOOP = "loop"
        const val SET_REPEAT_COUNT = "setRepeatCount"
        const val SET_REPEAT_MODE = "setRepeatMode"
        const val SET_PROGRESS = "setProgress"
        const val SET_PORTER_DUFF_COLOR_FILTER = "setPorterDuffColorFilter"
        const val SET_ANIMATION_FROM_URL = "setAnimationFromUrl"
        /**
         * This value and LOOP have no set prefix, unlike the setter keys around them.
         */
        const val KEY_PATH = "keyPath"
        /**
         * The last four values name playback control calls.
         */
        const val PLAY_ANIMATION = "playAnimation"
        const val PAUSE_ANIMATION = "pauseAnimation"
        const val RESUME_ANIMATION = "resumeAnimation"
        const val CANCEL_ANIMATION = "cancelAnimation"
    }
}
