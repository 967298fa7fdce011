package com.albenia

import com.taltato.library.utils.LogUtils

/**
 * Called by MainActivity in onCreate (init), onResume (resume) and onDestroy (release). The first
 * commit does not hold it and nothing shows its job beyond those three points, so it only keeps
 * where the screen is in that lifecycle.
 */
class BaseKey private constructor() {
    companion object Holder {
        private const val TAG = "BaseKey"
        private val instance = BaseKey()

        fun getInstance(): BaseKey = instance
    }

    var state = "released"
        private set

    fun init() = update("created")

    fun resume() = update("resumed")

    fun release() = update("released")

    private fun update(state: String) {
        this.state = state
        LogUtils.debug(TAG, state)
    }
}
