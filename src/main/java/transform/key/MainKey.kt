/*
 * Holds the top-level string keys, each ending in "_info" and written in snake case.
 */
package transform.key

class MainKey {
    companion object : BaseKey {
        const val CONFIG_INFO = "config_info"
        /**
         * The view, action, anim and custom values repeat in ListViewKey.ItemViewKey.
         */
        const val VIEW_INFO = "view_info"
        const val ACTION_INFO = "action_info"
        const val ANIM_INFO = "anim_info"
        const val CUSTOM_INFO = "custom_info"
        const val TARGET_INFO = "target_info"
        const val EXTRA_INFO = "extra_info"
        const val SCHEDULE_INFO = "schedule_info"
        const val SIMPLE_CARD_INFO = "simple_card_info"
    }
}
