package com.albenia

import android.content.Context
import android.content.Intent
import com.taltato.library.utils.LogUtils

/**
 * The Service center that MainActivity starts in onCreate and releases in onDestroy. The first
 * commit does not hold it; its callers only show that it is started with the application context
 * and stopped with the screen, so it holds the service the screen starts for other apps
 * (XViewService) for that time: start starts it, stop stops it again.
 */
class ServiceHub private constructor() {
    companion object Holder {
        private const val TAG = "ServiceHub"
        private val instance = ServiceHub()

        fun getInstance(): ServiceHub = instance
    }

    private var context: Context? = null

    fun start(context: Context) {
        this.context = context
        context.startService(Intent(context, XViewService::class.java))
        LogUtils.debug(TAG, "start")
    }

    fun stop() {
        context?.stopService(Intent(context, XViewService::class.java))
        context = null
        LogUtils.debug(TAG, "stop")
    }
}
