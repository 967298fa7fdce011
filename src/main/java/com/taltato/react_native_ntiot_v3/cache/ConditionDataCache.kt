/*
 * Rows reach cache_data_table either through insert and commit or through insertAll, and both
 * paths end in write.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.DetailCacheDataBean

/** Cached per-function answers of closed periods (cache_data_table). */
object ConditionDataCache : BufferedCache<DetailCacheDataBean>() {
    override fun write(list: List<DetailCacheDataBean>) = db.detailCacheDataDao.insertAll(list)

    /**
     * All five keys narrow the DAO lookup.
     */
    fun find(deviceId: String, userId: String, functionId: String, condition: String, date: String) =
        db.detailCacheDataDao.query(deviceId, userId, functionId, condition, date)
}
