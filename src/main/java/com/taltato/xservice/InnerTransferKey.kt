/*
 * Holds the string keys under which view, widget, card, host and user ids, sizes, spans,
 * positions, options and callback results are filed. They are compile-time constants in a
 * companion object, so callers write InnerTransferKey.VIEW_ID without creating an instance.
 */
package com.taltato.xservice

class InnerTransferKey {

    companion object {
        const val VIEW_ID = "view_id"
        const val UNIQUE_ID = "uniqueId"
        const val CALLBACK_RESULT = "callback_result"
        const val PARAMS = "params"
        const val ITEM_TYPE = "item_type"
        /**
         * The stored key text is the bare word, not the constant's name.
         */
        const val OPTION_CARD_WIDTH = "width"
        const val OPTION_CARD_HEIGHT = "height"
        const val OPTION_SPAN_X = "span_x"
        const val OPTION_SPAN_Y = "span_y"
        const val WIDGET_ID = "widget_id"
        const val CARD_ID = "card_id"
        const val HOST_ID = "host_id"
        const val CALLBACK_METHOD = "callback_method"
        const val HOST_NEW_CONFIG = "host_new_config"
        const val RESULT_INFO = "result_info"
        const val CARD_INFO = "card_info"
        const val POSITION = "position"
        const val OPTIONS = "options"
        const val IS_CHECKED = "is_checked"
        const val COMPONENT = "component"
        const val USER_ID = "user_id"
        /**
         * EXT1 to EXT3 carry no fixed meaning in this code.
         */
        const val EXT1 = "ext1"
        const val EXT2 = "ext2"
        const val EXT3 = "ext3"
    }
}
