/*
 * Sends an insets-change event for a SafeAreaView through React Native's event dispatcher, tagged
 * with the view's id and its surface id.
 */
package com.th3rdwave.safeareacontext

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

fun emitInsetsChange(
  view: SafeAreaView,
  insets: EdgeInsets,
  frame: SafeAreaFrame,
) {
  dispatchInsetsEvent(view, insets, frame)
}

private fun dispatchInsetsEvent(
  view: SafeAreaView,
  insets: EdgeInsets,
  frame: SafeAreaFrame,
) {
  // The cast throws ClassCastException if the view's context is not a ReactContext.
  val reactContext = view.context as ReactContext
  val viewId = view.id
  val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)

  // When no dispatcher exists for the view's tag, the event is silently dropped.
  eventDispatcher?.dispatchEvent(
    InsetsChangeEvent(SurfaceIdHelper.getSurfaceId(reactContext), viewId, insets, frame),
  )
}
