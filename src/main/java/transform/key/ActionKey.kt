/*
 * String keys for event actions, reached as ActionKey.ON_CLICK via a companion object implementing
 * BaseKey.
 */
package transform.key

class ActionKey {
    companion object : BaseKey {
        const val ON_CLICK = "on_click"
        const val ON_LONG_CLICK = "on_long_click"
        const val ON_CHECKED_CHANGED = "on_checked_changed"
        const val ON_LIST_ITEM_CLICK = "on_list_item_click"
        const val ON_LIST_ITEM_LONG_CLICK = "on_list_item_long_click"
        /**
         * Value keeps method-name casing, unlike the snake_case keys above.
         */
        const val registerOnPageChangeCallback = "registerOnPageChangeCallback"
    }
}
