/*
 * Holds string keys named after text clock setters; the companion also inherits the shared BaseKey
 * keys, such as AodTextClockKey.PARAMS.
 */
package transform.key

class AodTextClockKey {

    companion object : BaseKey {
        const val SET_TIME_ZONE = "setTimeZone"
        const val SET_SHOW_CURRENT_USER_TIME = "setShowCurrentUserTime"
        const val SET_FORMAT_12_HOUR = "setFormat12Hour"
        const val SET_FORMAT_24_HOUR = "setFormat24Hour"
        const val SET_AUTO_LOCALE_ENABLE = "setAutoLocaleEnable"
    }
}
