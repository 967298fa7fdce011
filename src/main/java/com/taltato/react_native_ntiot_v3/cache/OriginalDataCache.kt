/*
 * Unlike the other caches, this one has no buffer: every insertAll goes straight to the DAO.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.blankj.utilcode.util.Utils
import com.taltato.library.ble.bean.OriginalDataBean
import com.taltato.library.ble.db.AppDatabase

/** Raw records of the first sync (original_data_table); pages count from 1. */
object OriginalDataCache {
    private val dao
        get() = AppDatabase.getInstance(Utils.getApp()).originalDataDao

    /**
     * Null rows are dropped first. A list that holds only nulls reaches the DAO as an empty list.
     */
    fun insertAll(list: List<OriginalDataBean?>) = dao.insertAll(list.filterNotNull())

    /**
     * Turns a 1-based page into a row offset: pageNum 1 gives offset 0, and pageNum 3 with
     * pageSize 20 gives offset 40.
     */
    fun query(userId: String, deviceId: String, functionId: String, startTime: Long, endTime: Long, pageSize: Int, pageNum: Int) =
        dao.query(userId, deviceId, functionId, startTime, endTime, pageSize, (pageNum - 1) * pageSize)
}
