/*
 * Room DAO for sport history rows, read newest-first by startTime in pages, filtered by user and
 * sport type and optionally by device, with single-row lookup, replacing inserts, and removal by
 * age or by entity.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.SportHistoryEntity

/**
 * 运动历史数据缓存数据库实现
 * */
@Keep
@Dao
interface SportHistoryCacheDao {
    /**
     * Paging uses LIMIT pageSize OFFSET offset, so page 2 with pageSize 20 needs offset 40. The
     * device overload also accepts 'phone#' and 'phone#' plus deviceId: for deviceId A1 it matches
     * A1, phone# and phone#A1.
     */
    @Query("SELECT * FROM sport_history_data_table WHERE userId = :userId AND sportType = :sportType ORDER BY startTime DESC LIMIT :pageSize OFFSET :offset")
    fun query(userId: String, sportType: String, pageSize: Int, offset: Int): List<SportHistoryEntity>?

    @Query("SELECT * FROM sport_history_data_table WHERE (deviceId = :deviceId OR deviceId = 'phone#' OR deviceId = 'phone#' || :deviceId) AND userId = :userId AND sportType = :sportType ORDER BY startTime DESC LIMIT :pageSize OFFSET :offset")
    fun query(deviceId: String, userId: String, sportType: String, pageSize: Int, offset: Int): List<SportHistoryEntity>?

    @Query("SELECT * FROM sport_history_data_table WHERE deviceId = :deviceId AND userId = :userId AND sportType = :sportType AND startTime = :date ORDER BY startTime DESC")
    fun querySingle(deviceId: String, userId: String, sportType: String, date: String): SportHistoryEntity?

    @Query("DELETE FROM sport_history_data_table WHERE dateMills <= :time")
    fun delete(time: Long)

    @Delete
    fun delete(data: SportHistoryEntity)

    /**
     * Rows with an existing primary key are replaced, so re-inserting a page does not fail or
     * duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SportHistoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingle(data: SportHistoryEntity)
}
