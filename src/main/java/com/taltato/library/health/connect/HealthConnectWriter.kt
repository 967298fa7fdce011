package com.taltato.library.health.connect

import androidx.health.connect.client.records.Record

/** The watch sync's writer under its own name (`HealthConnectWriter.INSTANCE`): HealthConnectManager's gated write. */
object HealthConnectWriter {
    fun insertRecords(records: List<Record>, recordType: String) = HealthConnectManager.insertRecords(records, recordType)
}
