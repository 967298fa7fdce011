package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/**
 * One cached day (statisticType 1: one logged time) of the daily-target statistic, with the total
 * of the whole answer as JSON.
 */
@Entity(tableName = "today_target_cache_table")
data class TodayTargetCacheBean(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var deviceId: String,
    var userId: String,
    var statisticType: Int,
    var functionId: Int,
    var steps: Int,
    var distance: Int,
    var calories: Int,
    var trainingTime: Int,
    var standCount: Int,
    var logTime: String,
    var logTimeMills: Long = 0,
    var total: String,
) {
    fun generateTimeMills() {
        logTimeMills = DateUtils.toMillis(logTime)
    }
}
