/*
 * String key constants in a BaseKey companion object, read as SwitchKey members without an
 * instance; const val makes each a compile-time constant.
 */
package transform.key

class SwitchKey {
    companion object : BaseKey {
        /**
         * Only key whose constant name differs from its value: the value is camelCase setChecked,
         * like every other key here.
         */
        const val SET_CHECKED = "setChecked"
        const val setSwitchPadding = "setSwitchPadding"
        const val setSwitchMinWidth = "setSwitchMinWidth"
        const val setThumbTextPadding = "setThumbTextPadding"
        const val setTrackResource = "setTrackResource"
        const val setThumbResource = "setThumbResource"
        const val setSplitTrack = "setSplitTrack"
        const val setTextOn = "setTextOn"
        const val setTextOff = "setTextOff"
        const val setShowText = "setShowText"
        const val setTrackIcon =  "setTrackIcon"
        const val setTrackTintList  = "setTrackTintList"
        const val setTrackTintBlendMode  = "setTrackTintBlendMode"
        const val setThumbIcon  = "setThumbIcon"
        const val setThumbTintList = "setThumbTintList"
        const val setThumbTintBlendMode  = "setThumbTintBlendMode"

    }
}
