/*
 * Caches motion record detail rows keyed by the id taken from getDataId, with two lookups by that
 * id and a purge by time. Inserts go through one adapter that replaces a row whose id is already
 * stored. The purge is a shared statement bound with the cutoff.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.taltato.library.ble.bean.MotionRecordDetailEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for motion_record_detail_table, keyed by the server's record id.
 */
public final class MotionRecordDetailDaoImpl implements MotionRecordDetailDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<MotionRecordDetailEntity> __insertionAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public MotionRecordDetailDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // No nullif here: the id is the entity's data id as given, so inserting the same data id
        // again replaces the stored row instead of adding one.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `motion_record_detail_table` (`id`,`userId`,`deviceId`,`sportType`,`data`,`date`,`dateTimeMills`) VALUES (?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getDataId(), entity.getUserId(), entity.getDeviceId(),
                        entity.getSportType(), entity.getData(), entity.getDate(), entity.getDateTimeMills()});
        this.__preparedStmtOfDelete = DaoSupport.shared(__db, "DELETE FROM motion_record_detail_table WHERE dateTimeMills <= ?");
    }

    private static MotionRecordDetailEntity read(Cursor cursor) {
        // The id column goes back into the first constructor argument, the one written from
        // getDataId.
        return new MotionRecordDetailEntity(string(cursor, "id"), string(cursor, "userId"), string(cursor, "deviceId"),
                string(cursor, "sportType"), string(cursor, "data"), string(cursor, "date"), getLong(cursor, "dateTimeMills"));
    }

    @Override
    public MotionRecordDetailEntity query(String userId, String id) {
        // deviceId is not checked, so a record with this id stored under another device of the
        // same user can be returned.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM motion_record_detail_table WHERE userId = ? AND id = ? LIMIT 1",
                userId, id), MotionRecordDetailDaoImpl::read);
    }

    @Override
    public MotionRecordDetailEntity query(String deviceId, String userId, String id) {
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM motion_record_detail_table WHERE deviceId = ? AND userId = ? AND id = ? LIMIT 1",
                deviceId, userId, id), MotionRecordDetailDaoImpl::read);
    }

    @Override
    public void insert(MotionRecordDetailEntity entity) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(entity));
    }

    @Override
    public void insertAll(List<MotionRecordDetailEntity> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    @Override
    public void delete(long time) {
        // Inclusive cutoff: delete(1000) removes rows at 1000 and earlier and keeps one at 1001.
        DaoSupport.execute(__db, __preparedStmtOfDelete, time);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
