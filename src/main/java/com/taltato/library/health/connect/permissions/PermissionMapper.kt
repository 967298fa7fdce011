/*
 * Converts between the JS permission list and Health Connect permission strings, in both
 * directions. RECORD_TYPES is the one table both directions share. toHealthPermissions looks up
 * each JS entry's recordType through recordClass. Converter.convert compares each granted string
 * with the read and write permission of every table entry. An unknown record type makes
 * toHealthPermissions throw InvalidRecordType, while convert quietly drops granted strings it
 * cannot match.
 */
package com.taltato.library.health.connect.permissions

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.taltato.library.health.connect.utils.InvalidRecordType
import kotlin.reflect.KClass

/**
 * Maps JS permissions ({accessType: "read"|"write", recordType}) to Health Connect permission
 * strings and back. The record types are those the watch sync writes.
 */
object PermissionMapper {

    /**
     * Keys are the JS recordType names, so adding an entry makes that type both requestable and
     * reportable back to JS.
     */
    val RECORD_TYPES: Map<String, KClass<out Record>> = mapOf(
        "Steps" to StepsRecord::class,
        "HeartRate" to HeartRateRecord::class,
        "OxygenSaturation" to OxygenSaturationRecord::class,
        "SleepSession" to SleepSessionRecord::class,
        "ExerciseSession" to ExerciseSessionRecord::class
    )

    fun recordClass(recordType: String?): KClass<out Record> =
        RECORD_TYPES[recordType] ?: throw InvalidRecordType(recordType)

    fun toHealthPermissions(permissions: ReadableArray): List<String> = (0 until permissions.size()).map { i ->
        val permission = permissions.getMap(i)
        // A missing recordType reaches recordClass as null, finds no table entry and throws
        // InvalidRecordType.
        val recordClass = recordClass(permission.getString("recordType"))
        // Any accessType other than "write", including a missing one, yields the read permission.
        if (permission.getString("accessType") == "write") HealthPermission.getWritePermission(recordClass)
        else HealthPermission.getReadPermission(recordClass)
    }

    object Converter {
        /** Granted Health Connect permission strings as the JS permission list. */
        @JvmStatic
        fun convert(permissions: Set<String>): WritableArray {
            val array = Arguments.createArray()
            for (permission in permissions) {
                // Each granted string is compared with every table entry, so a string for a type
                // outside the table adds nothing to the array.
                for ((recordType, recordClass) in RECORD_TYPES) {
                    // When the string is neither this type's read nor its write permission,
                    // continue moves on to the next record type.
                    val accessType = when (permission) {
                        HealthPermission.getReadPermission(recordClass) -> "read"
                        HealthPermission.getWritePermission(recordClass) -> "write"
                        else -> continue
                    }
                    array.pushMap(Arguments.createMap().apply {
                        putString("accessType", accessType)
                        putString("recordType", recordType)
                    })
                }
            }
            return array
        }
    }
}
