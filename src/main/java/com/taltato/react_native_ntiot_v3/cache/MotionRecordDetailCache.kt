/*
 * Detail rows are stored through write and looked up by device, user and data id.
 */
package com.taltato.react_native_ntiot_v3.cache

import com.taltato.library.ble.bean.MotionRecordDetailEntity

/** Cached details of sport records (motion_record_detail_table). */
object MotionRecordDetailCache : BufferedCache<MotionRecordDetailEntity>() {
    override fun write(list: List<MotionRecordDetailEntity>) = db.motionRecordDetailDao.insertAll(list)

    /**
     * The three ids are passed to the DAO in the same order.
     */
    fun find(deviceId: String, userId: String, dataId: String) =
        db.motionRecordDetailDao.query(deviceId, userId, dataId)
}
