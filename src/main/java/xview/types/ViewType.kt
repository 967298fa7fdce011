/*
 * Holds the string keys that name each supported view type. The companion contains only constants
 * and has no behavior.
 */
package xview.types

/** Supported view type. */
internal class ViewType {

    /**
     * Keys are plain strings compared as written. Most are snake_case, but LIST_VIEW and
     * VIEW_PAGER are camelCase, so copy a key exactly rather than deriving it from the constant's
     * name.
     */
    companion object {
        const val VIEW = "view"
        const val VIEW_GROUP = "view_group"
        const val TEXTVIEW = "textview"
        const val BUTTON = "button"
        const val COMPOUND_BUTTON = "compound_button"
        const val IMAGE_VIEW = "image_view"
        const val IMAGE_BUTTON = "image_button"
        const val PROGRESS_BAR = "progress_bar"
        const val ANALOG_CLOCK = "analog_clock"
        const val TEXT_CLOCK = "text_clock"
        const val NT_TEXT_CLOCK = "nt_text_clock"
        const val AOD_TEXT_CLOCK = "aod_text_clock"
        const val AOD_ANALOG_CLOCK = "aod_analog_clock"
        const val CHECK_BOX = "check_box"
        const val RADIO_BUTTON = "radio_button"
        const val RADIO_GROUP = "radio_group"
        const val SWITCH = "switch"
        const val LIST_VIEW = "listView"
        const val LOTTIE_ANIMATION_VIEW = "lottie_animation_view"
        const val VIEW_PAGER = "viewPager"
        const val CONSTRAINT_LAYOUT = "constraint_layout"
        const val RECYCLERVIEW = "recyclerview"
    }
}
