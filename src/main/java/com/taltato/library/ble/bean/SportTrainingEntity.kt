package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/** One cached training-load reading; logTimeMills is the time the range queries compare. */
@Entity(tableName = "sport_training_data_table")
data class SportTrainingEntity(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var deviceId: String,
    var userId: String,
    var trainingLoad: Long,
    var logTime: String,
    var functionId: Int,
    var logTimeMills: Long = 0,
) {
    fun generateTimeMills() {
        logTimeMills = DateUtils.toMillis(logTime)
    }
}
