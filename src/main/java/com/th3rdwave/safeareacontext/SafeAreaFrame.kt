package com.th3rdwave.safeareacontext

/** The frame that SafeAreaEventsKt sends with the insets: the library's Rect. */
typealias SafeAreaFrame = Rect
