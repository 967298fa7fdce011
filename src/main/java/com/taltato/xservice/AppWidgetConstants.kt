/*
 * Names shared by a widget host and the card service: the authority string, the method names that
 * carry updates, deletions, size changes and user actions, the resize-orientation codes, and the
 * widget feature codes.
 */
package com.taltato.xservice

const val AUTHORITY_CARD_SERVICE = "com.taltato.cardservice"


const val METHOD_UPDATE_APP_WIDGET = "updateAppWidget"

const val METHOD_UPDATE_SINGLE_VIEW = "updateSingleView"

const val METHOD_DELETE_APP_WIDGET = "deleteAppWidget"

const val METHOD_WIDGET_SIZE_CHANGE = "widgetSizeChange"

const val METHOD_ACTION_CLICK = "actionClick"

const val METHOD_ACTION_LONG_CLICK = "actionLongClick"

const val METHOD_ACTION_CHECK_CHANGE = "actionCheckChange"

const val METHOD_ACTION_LIST_ITEM_CLICK = "actionListItemClick"

const val METHOD_ACTION_List_ITEM_LONG_CLICK = "actionListItemLongClick"

const val METHOD_CUSTOM = "actionCustom"

const val METHOD_REFRESH = "actionRefresh"

const val METHOD_ACTION_PAGE_SELECTED = "actionPageSelected"


const val RESIZE_ORIENTATION_NONE = 0
const val RESIZE_ORIENTATION_HORIZONTAL = 1 // 水平
const val RESIZE_ORIENTATION_VERTICAL = 2 // 垂直
/**
 * BOTH equals HORIZONTAL | VERTICAL (1 | 2 = 3), so a bit test for either direction matches it.
 */
const val RESIZE_ORIENTATION_BOTH = 3


const val WIDGET_FEATURE_MANUAL_OPEN = 1

const val WIDGET_FEATURE_RECONFIGURABLE = 2 // 卡片可配置

const val WIDGET_FEATURE_CONFIGURATION_OPTIONAL = 3
