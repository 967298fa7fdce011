/*
 * Turns an activity answer into cache rows and back. toTodayTargetCacheBeans parses each logTime,
 * drops entries that fall today, and stores the rest. Each stored row carries the bean's
 * functionId and the whole total serialized to JSON. toTodaySportEntity rebuilds the answer from a
 * list of rows. It reads functionId and total from the first row only, which matches the write
 * side, because every row gets the same total.
 */
package com.taltato.react_native_ntiot_v3.http.bean

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.taltato.library.ble.bean.TodayTargetCacheBean

/**
 * 过滤掉今天的数据后转换为缓存实体
 */
fun TodaySportEntity.toTodayTargetCacheBeans(deviceId: String, userId: String, statisticType: Int): List<TodayTargetCacheBean> {
    // A null or empty countStep gives an empty list, not null.
    if (countStep.isNullOrEmpty()) {
        return emptyList()
    }
    return countStep.filter{
        // statisticType 1 parses with TimeUtils' default pattern, which includes a time of day.
        // Any other type parses a plain date such as 2020-01-02.
        val timeMills = if (statisticType == 1) {
            TimeUtils.string2Millis(it.logTime)
        } else {
            TimeUtils.string2Millis(it.logTime, "yyyy-MM-dd")
        }
        val isToday = TimeUtils.isToday(timeMills)
        Log.d("TodaySportEntity", "toDBEntity: isToday=$isToday, it.logTime=${it.logTime}, timeMills=$timeMills")
        !isToday
    }.map {
        TodayTargetCacheBean(
            0L,
            deviceId = deviceId,
            userId = userId,
            statisticType = statisticType,
            functionId = this.functionId,
            steps = it.steps,
            distance = it.distance,
            calories = it.calories,
            trainingTime = it.trainingTime,
            standCount = it.standCount,
            logTime = it.logTime,
            total = GsonUtils.toJson(this.total),
        ).also(TodayTargetCacheBean::generateTimeMills)
    }
}

fun List<TodayTargetCacheBean>.toTodaySportEntity(): TodaySportEntity? {
    // An empty list gives null. A null list cannot be passed, because the receiver is non-null.
    if (isEmpty()) {
        return null
    }
    return TodaySportEntity(
        countStep = this.map {
            TodaySportEntity.CountStep(
                calories = it.calories,
                distance = it.distance,
                logTime = it.logTime,
                standCount = it.standCount,
                steps = it.steps,
                trainingTime = it.trainingTime
            )
        },
        functionId = this[0].functionId,
        total = GsonUtils.fromJson(this[0].total, TodaySportEntity.Total::class.java)
    )
}

/**
 * The activity answer: step figures per hour (statisticType 1) or per day, and their total.
 */
data class TodaySportEntity(
    val countStep: List<CountStep>?,
    val functionId: Int,
    val total: Total?,
) {
    data class CountStep(
        val calories: Int,
        val distance: Int,
        val logTime: String,
        val standCount: Int,
        val steps: Int,
        val trainingTime: Int,
    )

    data class Total(val steps: Int, val distance: Int, val calories: Int, val trainingTime: Int, val standCount: Int)
}
