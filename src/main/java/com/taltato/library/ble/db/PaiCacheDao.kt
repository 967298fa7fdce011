/*
 * Declares the lookups and the bulk write for cached PAI rows, one lookup by the logTime text and
 * one by a logTimeMills range.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.PaiCacheEntity

/**
 * Cache of the PAI readings.
 * */
@Keep
@Dao
interface PaiCacheDao {
    /**
     * Matches logTime as exact text, not the millisecond column, and returns null when no row
     * matches.
     */
    @Query("SELECT * FROM pai_cache_data_table WHERE deviceId = :deviceId AND userId = :userId AND functionId = :functionId AND logTime = :logTime LIMIT 1")
    fun querySingle(deviceId: String, userId: String, functionId: Int, logTime: String): PaiCacheEntity?

    /**
     * Both bounds are inclusive; rows come oldest first.
     */
    @Query("SELECT * FROM pai_cache_data_table WHERE deviceId = :deviceId AND userId = :userId AND logTimeMills >= :startTime AND logTimeMills <= :endTime ORDER BY logTimeMills")
    fun query(deviceId: String, userId: String, startTime: Long, endTime: Long): List<PaiCacheEntity>

    /**
     * A row whose key is already stored is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<PaiCacheEntity>)
}
