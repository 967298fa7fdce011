/*
 * Turns a training-load answer into stored rows and back. toSportTrainingEntities keeps only
 * entries whose logTime DateUtils does not report as today, then builds one SportTrainingEntity
 * per kept entry, with a first argument of 0, the bean's functionId, and generateTimeMills called
 * on each. toSportTrainingBean rebuilds a bean from stored rows.
 */
package com.taltato.react_native_ntiot_v3.http.bean

import android.util.Log
import com.taltato.library.ble.bean.SportTrainingEntity
import com.taltato.library.utils.DateUtils

fun SportTrainingBean?.toSportTrainingEntities(deviceId: String, userId: String): List<SportTrainingEntity>? {
    if (this == null) {
        return null
    }
    if (this.motionMode.isNullOrEmpty()) {
        return null
    }
    // If every entry is from today, the result is an empty list rather than null.
    return this.motionMode.filter {
        val isToday = DateUtils.isToday(it.logTime)
        Log.d("toDBEntity", "isToday=$isToday, logTime=${it.logTime}")
        !isToday
    }.map {
        SportTrainingEntity(
            0,
            deviceId = deviceId,
            userId = userId,
            trainingLoad = it.trainingLoad,
            logTime = it.logTime,
            functionId = this.functionId
        ).also(SportTrainingEntity::generateTimeMills)
    }
}

fun List<SportTrainingEntity>?.toSportTrainingBean(): SportTrainingBean? {
    if (this.isNullOrEmpty()) {
        return null
    }
    // functionId comes from the first row only, and the total is summed from the rows, so loads 3
    // and 5 give a running total of 8.
    return SportTrainingBean(
        functionId = this[0].functionId,
        motionMode = this.map {
            SportTrainingBean.MotionMode(
                trainingLoad = it.trainingLoad.toLong(),
                logTime = it.logTime,
            )
        },
        total = SportTrainingBean.Total(
            trainingLoadRunningTotal = this.sumOf { it.trainingLoad.toLong() }
        )
    )
}

/**
 * The training-load answer: one load a day and the range's running total.
 */
data class SportTrainingBean(
    val functionId: Int,
    val motionMode: List<MotionMode>?,
    val total: Total?,
) {
    data class MotionMode(val trainingLoad: Long, val logTime: String)

    data class Total(val trainingLoadRunningTotal: Long)
}
