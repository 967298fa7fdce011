/*
 * Training-load rows are written through write. They are read one day at a time or over a time
 * range.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.SportTrainingEntity

/** Cached daily training loads (sport_training_data_table). */
object SportTrainingCache : BufferedCache<SportTrainingEntity>() {
    override fun write(list: List<SportTrainingEntity>) = db.sportTrainingCacheDao.insertAll(list)

    /**
     * Looks up one day by logTime, which is a string, while query takes numeric bounds.
     */
    fun find(deviceId: String, userId: String, logTime: String) =
        db.sportTrainingCacheDao.querySingle(deviceId, userId, logTime)

    fun query(deviceId: String, userId: String, startTime: Long, endTime: Long) =
        db.sportTrainingCacheDao.query(deviceId, userId, startTime, endTime)
}
