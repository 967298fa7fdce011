/*
 * String key constants in a BaseKey companion object, read as ScheduleKey members without an
 * instance.
 */
package transform.key

class ScheduleKey {
    companion object : BaseKey {
        /**下次更新时间周期 分钟*/
        const val UPDATE_PERIOD_MINUTE = "update_period_minute"
        const val ON_VIEW_RESUMED = "on_view_resumed"
        const val ON_VIEW_STOPPED = "on_view_stopped"
        const val ON_CONFIGURATION_CHANGED = "on_configuration_changed"
    }
}
