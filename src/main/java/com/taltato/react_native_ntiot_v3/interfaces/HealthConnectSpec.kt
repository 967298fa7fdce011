/*
 * Only declares the methods. Every method except openHealthConnectSettings reports its outcome
 * through the Promise it is given. openHealthConnectSettings takes no promise, so JS gets no
 * answer from it.
 */
package com.taltato.react_native_ntiot_v3.interfaces

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/** The methods "RNIotHealthConnect" offers to JS; IotHealthConnectModule implements them. */
abstract class HealthConnectSpec(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * options is passed as the JS map, unread here.
     */
    abstract fun readRecords(recordType: String, options: ReadableMap, promise: Promise)

    abstract fun readRecord(recordType: String, recordId: String, promise: Promise)

    abstract fun insertRecords(records: ReadableArray, promise: Promise)

    /**
     * The server ids and the client ids come as two separate lists.
     */
    abstract fun deleteRecordsByUuids(recordType: String, recordIdsList: ReadableArray, clientRecordIdsList: ReadableArray, promise: Promise)

    /**
     * The time range comes as a JS map.
     */
    abstract fun deleteRecordsByTimeRange(recordType: String, timeRangeFilter: ReadableMap, promise: Promise)

    abstract fun requestPermission(permissions: ReadableArray, providerPackageName: String, promise: Promise)

    abstract fun getGrantedPermissions(promise: Promise)

    abstract fun openHealthConnectSettings()

    /**
     * providerPackageName appears here, in requestPermission, in getSdkStatus and in
     * isServiceBind.
     */
    abstract fun initialize(providerPackageName: String, promise: Promise)

    abstract fun getSdkStatus(providerPackageName: String, promise: Promise)

    abstract fun aggregateRecord(record: ReadableMap, promise: Promise)

    abstract fun revokeAllPermissions(promise: Promise)

    abstract fun isInitialize(promise: Promise)

    abstract fun isServiceBind(providerPackageName: String, promise: Promise)

    /**
     * The single isOpen flag selects whether to open or to close.
     */
    abstract fun openOrCloseHealthConnect(isOpen: Boolean, promise: Promise)
}
