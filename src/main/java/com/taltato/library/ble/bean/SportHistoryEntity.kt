package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/**
 * One cached sport record of the history list, with the total of its day. A record of today is
 * marked needUpdate, since the day's total can still change, so the next fetch replaces it (guess).
 */
@Entity(tableName = "sport_history_data_table")
data class SportHistoryEntity(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var deviceId: String,
    var userId: String,
    var sportType: String,
    var date: String,
    var total: String,
    var dateMills: Long = 0,
    var startTime: String,
    var startTimeMills: Long = 0,
    var data: String,
    var needUpdate: Boolean = false,
) {
    fun generateTimeMills() {
        dateMills = DateUtils.toMillis(date)
        startTimeMills = DateUtils.toMillis(startTime)
        needUpdate = DateUtils.isToday(dateMills)
    }
}
