/*
 * Declares how cached daily-target statistics are looked up, by exact logTime text or by a
 * logTimeMills range, and how they are written in bulk.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.TodayTargetCacheBean

/**
 * Cache of the daily-target statistic.
 * */
@Keep
@Dao
interface TodayTargetCacheDao {
    /**
     * Returns null when no row matches; functionId narrows only this lookup, not the range query
     * below.
     */
    @Query("SELECT * FROM today_target_cache_table WHERE deviceId = :deviceId AND userId = :userId AND statisticType = :statisticType AND functionId = :functionId AND logTime = :logTime LIMIT 1")
    fun querySingle(deviceId: String, userId: String, statisticType: Int, functionId: Int, logTime: String): TodayTargetCacheBean?

    /**
     * Both bounds are inclusive; rows come oldest first.
     */
    @Query("SELECT * FROM today_target_cache_table WHERE deviceId = :deviceId AND userId = :userId AND statisticType = :statisticType AND logTimeMills >= :startTime AND logTimeMills <= :endTime ORDER BY logTimeMills")
    fun query(deviceId: String, userId: String, statisticType: Int, startTime: Long, endTime: Long): List<TodayTargetCacheBean>

    /**
     * A bean whose id is already stored replaces that row instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<TodayTargetCacheBean>)
}
