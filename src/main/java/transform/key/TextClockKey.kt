/*
 * String keys named after TextClock setters, exposed as compile-time constants on a companion
 * object implementing BaseKey.
 */
package transform.key

class TextClockKey {
    companion object : BaseKey {
        const val SET_TIME_ZONE = "setTimeZone"
        const val SET_SHOW_CURRENT_USER_TIME = "setShowCurrentUserTime"
        const val SET_FORMAT_12_HOUR = "setFormat12Hour"
        const val SET_FORMAT_24_HOUR = "setFormat24Hour"
    }
}
