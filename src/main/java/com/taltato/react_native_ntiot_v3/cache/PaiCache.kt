/*
 * Daily PAI rows are written through write. They are read one at a time with find, or as a time
 * range with query.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.PaiCacheEntity

/** Cached daily PAI readings (pai_cache_data_table). */
object PaiCache : BufferedCache<PaiCacheEntity>() {
    override fun write(list: List<PaiCacheEntity>) = db.paiCacheDao.insertAll(list)

    /**
     * functionId is an Int here, while the other caches take string ids.
     */
    fun find(deviceId: String, userId: String, functionId: Int, logTime: String) =
        db.paiCacheDao.querySingle(deviceId, userId, functionId, logTime)

    fun query(deviceId: String, userId: String, startTime: Long, endTime: Long) =
        db.paiCacheDao.query(deviceId, userId, startTime, endTime)
}
