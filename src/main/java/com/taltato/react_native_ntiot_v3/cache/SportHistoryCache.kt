/*
 * Besides storing rows, this cache can delete one row and read the list one page at a time.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.SportHistoryEntity

/** Cached sport record list (sport_history_data_table); pages count from 1. */
object SportHistoryCache : BufferedCache<SportHistoryEntity>() {
    override fun write(list: List<SportHistoryEntity>) = db.sportHistoryCacheDao.insertAll(list)

    fun find(deviceId: String, userId: String, sportType: String, startTime: String) =
        db.sportHistoryCacheDao.querySingle(deviceId, userId, sportType, startTime)

    /**
     * The row is handed to the DAO as it is.
     */
    fun delete(entity: SportHistoryEntity) = db.sportHistoryCacheDao.delete(entity)

    /**
     * Turns a 1-based page into a row offset: pageNum 2 with pageSize 10 skips the first 10 rows.
     */
    fun queryPage(deviceId: String, userId: String, sportType: String, pageSize: Int, pageNum: Int) =
        db.sportHistoryCacheDao.query(deviceId, userId, sportType, pageSize, (pageNum - 1) * pageSize)
}
