/*
 * Room DAO for motion record detail rows, keyed by user and record id, optionally narrowed to one
 * device, inserted singly or in batches with replacement, and purged by age.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.MotionRecordDetailEntity

@Keep
@Dao
interface MotionRecordDetailDao {
    /**
     * Returns null when no row matches; LIMIT 1 keeps a single row even if several devices hold
     * the same id.
     */
    @Query("SELECT * FROM motion_record_detail_table WHERE userId = :userId AND id = :id LIMIT 1")
    fun query(userId: String, id: String): MotionRecordDetailEntity?

    @Query("SELECT * FROM motion_record_detail_table WHERE deviceId = :deviceId AND userId = :userId AND id = :id LIMIT 1")
    fun query(deviceId: String, userId: String, id: String): MotionRecordDetailEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: MotionRecordDetailEntity)

    /**
     * REPLACE makes a re-sync overwrite rows whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<MotionRecordDetailEntity>)

    /**
     * Deletes every row whose dateTimeMills is at or before time.
     */
    @Query("DELETE FROM motion_record_detail_table WHERE dateTimeMills <= :time")
    fun delete(time: Long)
}
