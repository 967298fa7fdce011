/*
 * String constants whose values match the names of the Android AnalogClock setters. The companion
 * object implements BaseKey, so the constants can be read as AnalogClockKey.SET_DIAL, and the
 * companion itself can be passed wherever a BaseKey is expected.
 */
package transform.key

class AnalogClockKey {
    companion object : BaseKey {
        /**
         * The dial and each of the three hands get three keys: the drawable, its tint list and its
         * tint blend mode.
         */
        const val SET_DIAL = "setDial"
        const val SET_DIAL_TINT_LIST = "setDialTintList"
        const val SET_DIAL_TINT_BLEND_MODE = "setDialTintBlendMode"
        const val SET_HOUR_HAND = "setHourHand"
        const val SET_HOUR_HAND_TINT_LIST = "setHourHandTintList"
        const val SET_HOUR_HAND_TINT_BLEND_MODE = "setHourHandTintBlendMode"
        const val SET_MINUTE_HAND = "setMinuteHand"
        const val SET_MINUTE_HAND_TINT_LIST = "setMinuteHandTintList"
        const val SET_MINUTE_HAND_TINT_BLEND_MODE = "setMinuteHandTintBlendMode"
        const val SET_SECOND_HAND = "setSecondHand"
        const val SET_SECOND_HAND_TINT_LIST = "setSecondHandTintList"
        const val SET_SECOND_HAND_TINT_BLEND_MODE = "setSecondHandTintBlendMode"
        const val SET_TIME_ZONE = "setTimeZone"
    }
}
