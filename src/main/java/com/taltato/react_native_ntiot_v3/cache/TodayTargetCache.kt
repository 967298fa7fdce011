/*
 * Activity rows are written through write. They are read one at a time with find, or by
 * statisticType over a time range with query.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.TodayTargetCacheBean

/** Cached activity figures per hour or day (today_target_cache_table). */
object TodayTargetCache : BufferedCache<TodayTargetCacheBean>() {
    override fun write(list: List<TodayTargetCacheBean>) = db.todayTargetCacheDao.insertAll(list)

    /**
     * statisticType is the key that separates hourly rows from daily rows.
     */
    fun find(deviceId: String, userId: String, statisticType: Int, functionId: Int, logTime: String) =
        db.todayTargetCacheDao.querySingle(deviceId, userId, statisticType, functionId, logTime)

    /**
     * startTime and endTime are numeric bounds, while find matches a logTime string.
     */
    fun query(deviceId: String, userId: String, statisticType: Int, startTime: Long, endTime: Long) =
        db.todayTargetCacheDao.query(deviceId, userId, statisticType, startTime, endTime)
}
