/*
 * Holds fixed string keys for a list view and, nested, for each of its item views.
 */
package transform.key

class ListViewKey {
    companion object : BaseKey {
        const val ADAPTER_DATA = "adapter_data"
        const val VIEW_TYPE_COUNT = "viewTypeCount"
    }

    class ItemViewKey {
        companion object : BaseKey {
            const val LAYOUT_ID = "layout_id"
            /**
             * Same string values as the matching MainKey entries.
             */
            const val VIEW_INFO = "view_info"
            const val ACTION_INFO = "action_info"
            const val ANIM_INFO = "anim_info"
            const val CUSTOM_INFO = "custom_info"
        }
    }
}
