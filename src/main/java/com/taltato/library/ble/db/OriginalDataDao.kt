package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taltato.library.ble.bean.OriginalDataBean

/**
 * Local store of the raw records of the server.
 * */
@Keep
@Dao
interface OriginalDataDao {
    /**
     * One page of a function's raw records logged from startTime to endTime (both inclusive),
     * oldest first.
     */
    @Query("SELECT * FROM original_data_table WHERE userId = :userId AND deviceId = :deviceId AND functionId = :functionId AND logTime >= :startTime AND logTime <= :endTime ORDER BY logTime LIMIT :pageSize OFFSET :offset")
    fun query(userId: String, deviceId: String, functionId: String, startTime: Long, endTime: Long, pageSize: Int, offset: Int): List<OriginalDataBean>

    /**
     * The id comes from the server, so a record fetched again replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<OriginalDataBean>)
}
