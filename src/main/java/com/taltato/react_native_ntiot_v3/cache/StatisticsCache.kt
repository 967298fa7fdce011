/*
 * Statistics rows are written through write and read back by device, user, sport type, condition
 * and date.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.StatisticsCacheDataBean

/** Cached sport statistics of closed periods (statistics_cache_data_table). */
object StatisticsCache : BufferedCache<StatisticsCacheDataBean>() {
    override fun write(list: List<StatisticsCacheDataBean>) = db.statisticsCacheDataDao.insertAll(list)

    /**
     * Each of the five keys narrows the DAO lookup.
     */
    fun find(deviceId: String, userId: String, sportType: String, condition: String, date: String) =
        db.statisticsCacheDataDao.query(deviceId, userId, sportType, condition, date)
}
