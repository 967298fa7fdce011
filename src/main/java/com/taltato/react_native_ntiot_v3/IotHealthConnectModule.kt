/*
 * Exposes health-record operations to React Native JavaScript as a native bridge module. Each
 * bridged method logs its call under TAG, then forwards its arguments and the JS promise unchanged
 * to one shared HealthConnectManager, which does the work and settles the promise. The module
 * keeps no state of its own besides that manager, and it enforces no call order: initialize,
 * isInitialize and the permission calls are all passed straight through.
 */
package com.taltato.react_native_ntiot_v3

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.taltato.library.health.connect.HealthConnectManager
import com.taltato.library.health.connect.utils.InvalidRecordType
import com.taltato.library.utils.LogUtils
import com.taltato.react_native_ntiot_v3.interfaces.HealthConnectSpec

class IotHealthConnectModule(context: ReactApplicationContext) : HealthConnectSpec(context) {

    private val TAG = "IotHealthConnectModule"

    /**
     * Lazy, so the manager is built on the first bridged call rather than when React creates the
     * module; the default synchronized lazy gives concurrent first calls the same instance.
     */
    private val manager by lazy { HealthConnectManager(context) }

    /**
     * React Native registers the module under this string, so JavaScript must use NAME to look it
     * up; renaming NAME breaks every JS caller.
     */
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    override fun readRecords(recordType: String, options: ReadableMap, promise: Promise) {
        LogUtils.log(TAG, "获取数据列表 readRecords")
        manager.readRecords(recordType, options, promise)
    }

    @ReactMethod
    override fun readRecord(recordType: String, recordId: String, promise: Promise) {
        LogUtils.log(TAG, "获取单个数据 readRecord")
        manager.readRecord(recordType, recordId, promise)
    }

    @ReactMethod
    override fun insertRecords(records: ReadableArray, promise: Promise) {
        LogUtils.log(TAG, "插入数据 insertRecords")
        manager.insertRecords(records, promise)
    }

    @ReactMethod
    override fun deleteRecordsByUuids(
        recordType: String,
        recordIdsList: ReadableArray,
        clientRecordIdsList: ReadableArray,
        promise: Promise
    ) {
        LogUtils.log(TAG, "通过uuid删除数据 deleteRecordsByUuids")
        manager.deleteRecordsByUuids(recordType, recordIdsList, clientRecordIdsList, promise)
    }

    @ReactMethod
    override fun deleteRecordsByTimeRange(
        recordType: String,
        timeRangeFilter: ReadableMap,
        promise: Promise
    ) {
        LogUtils.log(TAG, "通过时间范围删除数据 deleteRecordsByTimeRange")
        manager.deleteRecordsByTimeRange(recordType, timeRangeFilter, promise)
    }

    @ReactMethod
    @Throws(InvalidRecordType::class)
    override fun requestPermission(permissions: ReadableArray, providerPackageName: String, promise: Promise) {
        LogUtils.log(TAG, "请求权限 requestPermission")
        manager.requestPermission(permissions, providerPackageName, promise)
    }

    @ReactMethod
    override fun getGrantedPermissions(promise: Promise) {
        LogUtils.log(TAG, "获取已申请权限 getGrantedPermissions")
        manager.getGrantedPermissions(promise)
    }

    /**
     * Fire-and-forget: with no promise, JavaScript gets no completion or error signal from this
     * call.
     */
    @ReactMethod
    override fun openHealthConnectSettings() {
        LogUtils.log(TAG, "打开设置界面 openHealthConnectSettings")
        manager.openHealthConnectSettings()
    }

    /**
     * The same providerPackageName argument is also taken by getSdkStatus, isServiceBind and
     * requestPermission.
     */
    @ReactMethod
    override fun initialize(providerPackageName: String, promise: Promise) {
        LogUtils.log(TAG, "开始初始化 initialize")
        manager.initialize(providerPackageName, promise)
    }

    @ReactMethod
    override fun getSdkStatus(providerPackageName: String, promise: Promise) {
        LogUtils.log(TAG, "获取SDK的状态 getSdkStatus")
        manager.getSdkStatus(providerPackageName, promise)
    }

    @ReactMethod
    override fun aggregateRecord(record: ReadableMap, promise: Promise) {
        LogUtils.log(TAG, "aggregate获取单个数据 aggregateRecord")
        manager.aggregateRecord(record, promise)
    }

    @ReactMethod
    override fun revokeAllPermissions(promise: Promise) {
        LogUtils.log(TAG, "移除所有权限 revokeAllPermissions")
        manager.revokeAllPermissions(promise)
    }

    @ReactMethod
    override fun isInitialize(promise: Promise) {
        LogUtils.log(TAG, "是否初始化 isInitialize")
        manager.isInitialize(promise)
    }

    @ReactMethod
    override fun isServiceBind(providerPackageName: String, promise: Promise) {
        LogUtils.log(TAG, "获取Service是否开启的状态 isServiceBind")
        manager.isServiceBind(providerPackageName, promise)
    }

    /**
     * Unlike the other methods, this one includes its argument, the isOpen value, in the log line.
     */
    @ReactMethod
    override fun openOrCloseHealthConnect(isOpen: Boolean, promise: Promise) {
        LogUtils.log(TAG, "打开或关闭 ${isOpen}")
        manager.openOrCloseHealthConnect(isOpen, promise)
    }

    companion object {
        const val NAME = "RNIotHealthConnect"
    }
}
