/*
 * Room DAO for the detail cache table; rows are looked up by user, function id, condition and
 * date, optionally narrowed to one device, written in batches that replace conflicting rows, and
 * purged by age.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.DetailCacheDataBean

/**
 * 详情缓存数据本地数据库实现
 * */
@Keep
@Dao
interface DetailCacheDataDao {
    /**
     * LIMIT 1 yields at most one row, and null when nothing matches; without deviceId a row from
     * any device of that user can match.
     */
    @Query("SELECT * FROM cache_data_table WHERE userId = :userId AND functionId = :functionId AND condition = :condition AND date = :date LIMIT 1")
    fun query(userId: String, functionId: String, condition: String, date: String): DetailCacheDataBean?

    @Query("SELECT * FROM cache_data_table WHERE deviceId = :deviceId AND userId = :userId AND functionId = :functionId AND condition = :condition AND date = :date LIMIT 1")
    fun query(deviceId: String, userId: String, functionId: String, condition: String, date: String): DetailCacheDataBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DetailCacheDataBean>)

    /**
     * The bound is inclusive, so rows stamped exactly at time are removed too.
     */
    @Query("DELETE FROM cache_data_table WHERE dateTimeMills <= :time")
    fun delete(time: Long)
}
