package com.th3rdwave.safeareacontext

import android.content.Context

/** SafeAreaEventsKt's name for the library's top-level getSurfaceId (UIManagerHelperCompat). */
object SurfaceIdHelper {
  fun getSurfaceId(context: Context): Int = com.th3rdwave.safeareacontext.getSurfaceId(context)
}
