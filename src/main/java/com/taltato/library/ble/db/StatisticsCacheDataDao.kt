/*
 * Room DAO for the statistics cache table; a cached row is found by user, sport type, condition
 * and date, optionally for one device, saved in batches that replace conflicts, and purged once
 * old enough.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.StatisticsCacheDataBean

/**
 * 统计缓存数据本地数据库实现
 * */
@Keep
@Dao
interface StatisticsCacheDataDao {
    /**
     * Returns null on a miss; without deviceId any device's row for that user may be returned.
     */
    @Query("SELECT * FROM statistics_cache_data_table WHERE userId = :userId AND sportType = :sportType AND condition = :condition AND date = :date LIMIT 1")
    fun query(userId: String, sportType: String, condition: String, date: String): StatisticsCacheDataBean?

    @Query("SELECT * FROM statistics_cache_data_table WHERE deviceId = :deviceId AND userId = :userId AND sportType = :sportType AND condition = :condition AND date = :date LIMIT 1")
    fun query(deviceId: String, userId: String, sportType: String, condition: String, date: String): StatisticsCacheDataBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<StatisticsCacheDataBean>)

    /**
     * Inclusive cutoff: a row with dateTimeMills equal to time is deleted as well.
     */
    @Query("DELETE FROM statistics_cache_data_table WHERE dateTimeMills <= :time")
    fun delete(time: Long)
}
