package com.taltato.library.ble.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One raw record of the server (a page of the first sync), kept as it came. */
@Entity(tableName = "original_data_table")
data class OriginalDataBean(
    @PrimaryKey var id: String,
    var userId: String,
    var deviceId: String,
    var functionData: String,
    var functionDataFormat: String,
    var functionId: String,
    var gmtCreate: Long,
    var logTime: Long,
)
