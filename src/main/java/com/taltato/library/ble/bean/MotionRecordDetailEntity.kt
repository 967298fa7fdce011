package com.taltato.library.ble.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.taltato.library.utils.DateUtils

/** The cached detail of one sport record (the server's data id is the key). */
@Entity(tableName = "motion_record_detail_table")
data class MotionRecordDetailEntity(
    @PrimaryKey @ColumnInfo(name = "id") var dataId: String,
    var userId: String,
    var deviceId: String,
    var sportType: String,
    var data: String,
    var date: String,
    var dateTimeMills: Long = 0,
) {
    fun generateTimeMills() {
        dateTimeMills = DateUtils.toMillis(date)
    }
}
