package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/**
 * A cached server answer for one function, period kind (condition) and date; dateTimeMills is the
 * date's time, by which old rows are deleted.
 */
@Entity(tableName = "cache_data_table")
data class DetailCacheDataBean(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var userId: String,
    var deviceId: String,
    var functionId: String,
    var condition: String,
    var date: String,
    var data: String,
    var dateTimeMills: Long = 0,
) {
    fun generateTimeMills() {
        dateTimeMills = DateUtils.toMillis(date)
    }
}
