/*
 * Room row for one PAI reading, its value field escaped with backticks because val is a Kotlin
 * keyword. logTimeMills stays 0 until generateTimeMills parses logTime through DateUtils.toMillis.
 */
package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/** One cached PAI reading (value and minutes at low, medium and high intensity). */
@Entity(tableName = "pai_cache_data_table")
data class PaiCacheEntity(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var userId: String,
    var deviceId: String,
    var `val`: Int,
    var min: Int,
    var minTime: Int,
    var medium: Int,
    var mediumTime: Int,
    var max: Int,
    var maxTime: Int,
    var logTime: String,
    var logTimeMills: Long = 0,
    var total: String,
    var functionId: Int,
) {
    fun generateTimeMills() {
        logTimeMills = DateUtils.toMillis(logTime)
    }
}
