/*
 * Converts between the sport-history page and its cache rows. toCacheEntities flattens the day
 * items into one SportHistoryEntity per record, storing the record and its day's total as JSON.
 * toSportHistoryBean groups rows by date back into day items.
 */
package com.taltato.react_native_ntiot_v3.http.bean

import com.blankj.utilcode.util.GsonUtils
import com.taltato.library.ble.bean.SportHistoryEntity

/**
 * A null bean, or a null or empty list, gives null. An item with null data adds no rows.
 */
fun SportHistoryBean?.toCacheEntities(userId: String, sportType: String): List<SportHistoryEntity>? = this?.list?.takeIf {
    it.isNotEmpty()
}?.flatMap { item ->
    item.data?.map {
        // Each row of a day repeats that day's total JSON, and the whole record is kept in data.
        SportHistoryEntity(
            id = 0,
            deviceId = it.deviceId,
            userId = userId,
            sportType = sportType,
            date = item.date,
            total = GsonUtils.toJson(item.total),
            startTime = it.startTime,
            data = GsonUtils.toJson(it)
        ).apply { generateTimeMills() }
    } ?: listOf()
}

fun List<SportHistoryEntity>.toSportHistoryBean(pageNum: Int, pageSize: Int): SportHistoryBean {
    val items = mutableListOf<SportHistoryBean.Item>()
    // groupBy keeps dates in order of first appearance, so rows dated d1, d1, d2 give two items,
    // d1 then d2.
    val groupMap = groupBy { it.date }
    groupMap.forEach { entry ->
        if (entry.value.isNotEmpty()) {
            val dataList = mutableListOf<SportHistoryBean.Item.Data>()
            val date = entry.key
            entry.value.forEach {
                val data = GsonUtils.fromJson(it.data, SportHistoryBean.Item.Data::class.java)
                dataList.add(data)
            }
            // The day total is read from the group's first row only.
            val total = GsonUtils.fromJson(entry.value.first().total, SportHistoryBean.Item.Total::class.java)
            items.add(SportHistoryBean.Item(
                data = dataList,
                date = date,
                total = total
            ))
        }
    }
    // total here counts day items, not records, and pages is always 0; the example above gives
    // total 2.
    return SportHistoryBean(
        list = items,
        pageNum = pageNum,
        pageSize = pageSize,
        total = items.size,
        0
    )
}

/**
 * A page of sport records grouped by day: each item holds a date, the day's total and its records.
 */
data class SportHistoryBean(
    val list: List<Item>?,
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val pages: Int,
) {
    data class Item(val date: String, val total: Total?, val data: List<Data>?) {
        data class Data(
            val id: String,
            val deviceId: String,
            val sportType: String?,
            val startTime: String,
            val duration: Number?,
            val distance: Number?,
            val calories: Number?,
        )

        data class Total(val duration: Number?, val distance: Number?, val calories: Number?, val count: Int)
    }
}
