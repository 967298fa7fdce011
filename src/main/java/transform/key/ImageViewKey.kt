/*
 * Holds string keys whose values equal ImageView setter method names, exposed through a companion
 * implementing BaseKey.
 */
package transform.key

class ImageViewKey {

    companion object : BaseKey {

        const val SET_IMAGE_ALPHA = "setImageAlpha"

        /**
         * The constant says SRC, but its value names setImageResource.
         */
        const val SET_IMAGE_SRC = "setImageResource"

        const val SET_SCALE_TYPE = "setScaleType"

        const val SET_IMAGE_URI = "setImageURI"

        const val SET_IMAGE_TINT_LIST = "setImageTintList"

        const val setImageTintBlendMode = "setImageTintBlendMode"

    }
}
