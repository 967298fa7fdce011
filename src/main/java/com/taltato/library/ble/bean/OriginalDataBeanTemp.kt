package com.taltato.library.ble.bean

/** A raw record as handed to JS, its times as text. */
data class OriginalDataBeanTemp(
    var id: String,
    var userId: String,
    var deviceId: String,
    var functionData: String,
    var functionDataFormat: String,
    var functionId: String,
    var gmtCreate: String,
    var logTime: String,
)
