/*
 * Room DAO for sport training rows, read by inclusive logTimeMills range or by exact logTime
 * string, optionally per device, with replacing inserts and removal by age or by entity.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.SportTrainingEntity

/**
 * 运动训练数据缓存数据库实现
 * */
@Keep
@Dao
interface SportTrainingCacheDao {
    /**
     * Both bounds are inclusive and there is no ORDER BY, so callers must not rely on row order.
     */
    @Query("SELECT * FROM sport_training_data_table WHERE userId = :userId  AND  logTimeMills >= :startTime AND logTimeMills <= :endTime")
    fun query(userId: String, startTime: Long, endTime: Long): List<SportTrainingEntity>?

    @Query("SELECT * FROM sport_training_data_table WHERE deviceId = :deviceId AND userId = :userId  AND  logTimeMills >= :startTime AND logTimeMills <= :endTime")
    fun query(deviceId: String, userId: String, startTime: Long, endTime: Long): List<SportTrainingEntity>?

    @Query("SELECT * FROM sport_training_data_table WHERE userId = :userId AND logTime = :logTime")
    fun querySingle(userId: String, logTime: String): SportTrainingEntity?

    @Query("SELECT * FROM sport_training_data_table WHERE deviceId = :deviceId AND userId = :userId AND logTime = :logTime")
    fun querySingle(deviceId: String, userId: String, logTime: String): SportTrainingEntity?

    @Query("DELETE FROM sport_training_data_table WHERE logTimeMills <= :time")
    fun delete(time: Long)

    /**
     * Room removes the row whose primary key equals that of data.
     */
    @Delete
    fun deleteSingle(data: SportTrainingEntity)

    /**
     * REPLACE overwrites rows whose primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SportTrainingEntity>)

    /**
     * A single-row insert that, like insertAll, replaces on primary-key conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingle(data: SportTrainingEntity)
}
