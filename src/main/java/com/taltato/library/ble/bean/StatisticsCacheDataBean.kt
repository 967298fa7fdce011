package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/**
 * A cached sport statistic for one sport type, period kind (condition) and date; dateTimeMills is
 * the date's time, by which old rows are deleted.
 */
@Entity(tableName = "statistics_cache_data_table")
data class StatisticsCacheDataBean(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var userId: String,
    var sportType: String,
    var condition: String,
    var deviceId: String,
    var date: String,
    var data: String,
    var dateTimeMills: Long = 0,
) {
    fun generateTimeMills() {
        dateTimeMills = DateUtils.toMillis(date)
    }
}
