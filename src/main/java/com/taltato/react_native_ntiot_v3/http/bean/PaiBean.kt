/*
 * Converts between the PAI response and its cache rows in both directions. toCacheEntities makes
 * one PaiCacheEntity per reading and skips today's readings. toPaiBean rebuilds a response from
 * cached rows and recomputes the total from their values.
 */
package com.taltato.react_native_ntiot_v3.http.bean

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.taltato.library.ble.bean.PaiCacheEntity
import com.taltato.library.utils.DateUtils

fun PaiBean.toCacheEntities(deviceId: String, userId: String): List<PaiCacheEntity> {
    // A null or empty pai list gives an empty list rather than null. Every row also stores the
    // whole response total as JSON, along with the response functionId.
    return pai?.takeIf { it.isNotEmpty() }?.filter { item ->
        val isToday = DateUtils.isToday(item.logTime)
        Log.d("toDBEntity", "isToday=$isToday, logTime=${item.logTime}")
        // Readings whose logTime DateUtils counts as today are left out of the cache.
        !isToday
    }?.map { item ->
        PaiCacheEntity(
            id = 0,
            userId = userId,
            deviceId = deviceId,
            `val` = item.`val`,
            min = item.min,
            minTime = item.minTime,
            medium = item.medium,
            mediumTime = item.mediumTime,
            max = item.max,
            maxTime = item.maxTime,
            logTime = item.logTime,
            total = GsonUtils.toJson(total),
            functionId = functionId
        ).apply { generateTimeMills() }
    } ?: listOf()
}

fun List<PaiCacheEntity>.toPaiBean(): PaiBean? {
    // An empty list gives null, not a bean with no readings.
    if (this.isEmpty()) return null
    // functionId is taken from the first row only.
    val functionId = this[0].functionId
    val paiList = mutableListOf<PaiBean.Pai>()
    var total: Long = 0
    forEach {
        // The total is the sum of the rows' val as a Long, not the cached total JSON: vals 3 and 5
        // give Total(8).
        total += it.`val`
        paiList.add(
            PaiBean.Pai(
            logTime = it.logTime,
            max = it.max,
            maxTime = it.maxTime,
            medium = it.medium,
            mediumTime = it.mediumTime,
            min = it.min,
            minTime = it.minTime,
            `val` = it.`val`
        ))
    }
    val totalBean = PaiBean.Total(total)
    return PaiBean(
        functionId = functionId,
        pai = paiList,
        total = totalBean
    )
}

/**
 * The PAI answer: one reading a day and the range's total.
 */
data class PaiBean(
    val functionId: Int,
    val pai: List<Pai>?,
    val total: Total?,
) {
    data class Pai(
        val logTime: String,
        val max: Int,
        val maxTime: Int,
        val medium: Int,
        val mediumTime: Int,
        val min: Int,
        val minTime: Int,
        val `val`: Int,
    )

    data class Total(val `val`: Long)
}
