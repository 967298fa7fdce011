/*
 * String keys for battery levels and charging flags of the left, right, case, single and watch
 * units, plus version and model id keys, alongside one integer constant.
 */
package com.taltato.xservice

object TextKeys {
    const val BATTERY = "BATTERY"
    const val LEFT_BATTERY = "LEFT_BATTERY"
    const val RIGHT_BATTERY = "RIGHT_BATTERY"
    const val CASE_BATTERY = "CASE_BATTERY"
    const val LEFT_BATTERY_CHARGING = "LEFT_BATTERY_CHARGING"
    const val RIGHT_BATTERY_CHARGING = "RIGHT_BATTERY_CHARGING"
    const val CASE_BATTERY_CHARGING = "CASE_BATTERY_CHARGING"
    const val IS_SINGLE = "IS_SINGLE"
    const val SINGLE_BATTERY = "SINGLE_BATTERY"
    const val SINGLE_BATTERY_CHARGING = "SINGLE_BATTERY_CHARGING"
    const val WATCH_BATTERY = "WATCH_BATTERY"
    const val WATCH_BATTERY_CHARGING = "WATCH_BATTERY_CHARGING"

    /**
     * Holds -1 as an Int, unlike the String keys around it, so it cannot be confused with a key
     * name.
     */
    const val UNSET_VALUE = -0x1
    const val VERSION = "VERSION"
    const val MODEL_ID = "MODEL_ID"
}
