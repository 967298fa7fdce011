/*
 * Caches training load rows in sport_training_data_table, looked up by user or by device and user,
 * either over a logTimeMills range or by exact logTime text. Writes replace a row with the same
 * id, and new entities with id 0 get a key through nullif. Old rows are purged by logTimeMills or
 * removed one at a time by id.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getInt;
import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.taltato.library.ble.bean.SportTrainingEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for sport_training_data_table.
 */
public final class SportTrainingCacheDaoImpl implements SportTrainingCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SportTrainingEntity> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SportTrainingEntity> __deleteAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public SportTrainingCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Seven values in the column order of the SQL; id 0 becomes NULL, so each new entity is
        // added instead of overwriting another.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `sport_training_data_table` (`id`,`deviceId`,`userId`,`trainingLoad`,`logTime`,`functionId`,`logTimeMills`) VALUES (nullif(?, 0),?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getDeviceId(), entity.getUserId(),
                        entity.getTrainingLoad(), entity.getLogTime(), entity.getFunctionId(),
                        entity.getLogTimeMills()});
        this.__deleteAdapter = DaoSupport.deleterOrUpdater(__db, "DELETE FROM `sport_training_data_table` WHERE `id` = ?",
                entity -> new Object[]{entity.getId()});
        this.__preparedStmtOfDelete = DaoSupport.shared(__db, "DELETE FROM sport_training_data_table WHERE logTimeMills <= ?");
    }

    private static SportTrainingEntity read(Cursor cursor) {
        // trainingLoad and logTimeMills come back as longs, functionId as an int and logTime as a
        // string.
        return new SportTrainingEntity(getLong(cursor, "id"), string(cursor, "deviceId"), string(cursor, "userId"),
                getLong(cursor, "trainingLoad"), string(cursor, "logTime"), getInt(cursor, "functionId"),
                getLong(cursor, "logTimeMills"));
    }

    @Override
    public List<SportTrainingEntity> query(String userId, long startTime, long endTime) {
        // No ORDER BY, so the SQL sets no row order; both bounds are inclusive, e.g. 100 to 200
        // takes rows at 100 and at 200.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM sport_training_data_table WHERE userId = ?  AND  logTimeMills >= ? AND logTimeMills <= ?",
                userId, startTime, endTime), SportTrainingCacheDaoImpl::read);
    }

    @Override
    public List<SportTrainingEntity> query(String deviceId, String userId, long startTime, long endTime) {
        // Same range as the overload above, narrowed to one device.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM sport_training_data_table WHERE deviceId = ? AND userId = ?  AND  logTimeMills >= ? AND logTimeMills <= ?",
                deviceId, userId, startTime, endTime), SportTrainingCacheDaoImpl::read);
    }

    @Override
    public SportTrainingEntity querySingle(String userId, String logTime) {
        // No device filter: rows from all of the user's devices with this logTime match, and the
        // SQL sets no order among them.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM sport_training_data_table WHERE userId = ? AND logTime = ?",
                userId, logTime), SportTrainingCacheDaoImpl::read);
    }

    @Override
    public SportTrainingEntity querySingle(String deviceId, String userId, String logTime) {
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM sport_training_data_table WHERE deviceId = ? AND userId = ? AND logTime = ?",
                deviceId, userId, logTime), SportTrainingCacheDaoImpl::read);
    }

    @Override
    public void delete(long time) {
        // Inclusive cutoff on logTimeMills, e.g. delete(200) removes the row at 200.
        DaoSupport.execute(__db, __preparedStmtOfDelete, time);
    }

    @Override
    public void deleteSingle(SportTrainingEntity data) {
        // Matches on the id alone; the other fields are not compared.
        DaoSupport.write(__db, () -> __deleteAdapter.handle(data));
    }

    @Override
    public void insertAll(List<SportTrainingEntity> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    @Override
    public void insertSingle(SportTrainingEntity data) {
        // Same REPLACE statement as insertAll, for one entity.
        DaoSupport.write(__db, () -> __insertionAdapter.insert(data));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
