/*
 * Writes and reads cached PAI rows in pai_cache_data_table. The insertion adapter binds fourteen
 * values in the order of its column list, and read rebuilds each entity from the same columns by
 * name. A new column therefore has to be added to both and to the constructor call.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getInt;
import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.taltato.library.ble.bean.PaiCacheEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for pai_cache_data_table.
 */
public final class PaiCacheDaoImpl implements PaiCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PaiCacheEntity> __insertionAdapter;

    public PaiCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // nullif maps an id of 0 to NULL, so new entities get fresh keys; a nonzero id that is
        // already stored is replaced instead.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `pai_cache_data_table` (`id`,`userId`,`deviceId`,`val`,`min`,`minTime`,`medium`,`mediumTime`,`max`,`maxTime`,`logTime`,`logTimeMills`,`total`,`functionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getUserId(), entity.getDeviceId(), entity.getVal(),
                        entity.getMin(), entity.getMinTime(), entity.getMedium(), entity.getMediumTime(),
                        entity.getMax(), entity.getMaxTime(), entity.getLogTime(), entity.getLogTimeMills(),
                        entity.getTotal(), entity.getFunctionId()});
    }

    private static PaiCacheEntity read(Cursor cursor) {
        // total and logTime come back as strings, the other measures as ints, and id and
        // logTimeMills as longs.
        return new PaiCacheEntity(getLong(cursor, "id"), string(cursor, "userId"), string(cursor, "deviceId"),
                getInt(cursor, "val"), getInt(cursor, "min"), getInt(cursor, "minTime"), getInt(cursor, "medium"),
                getInt(cursor, "mediumTime"), getInt(cursor, "max"), getInt(cursor, "maxTime"), string(cursor, "logTime"),
                getLong(cursor, "logTimeMills"), string(cursor, "total"), getInt(cursor, "functionId"));
    }

    @Override
    public PaiCacheEntity querySingle(String deviceId, String userId, int functionId, String logTime) {
        // Looks a row up by the logTime text, while the range query below uses logTimeMills, so a
        // row needs both fields set to be found by each.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM pai_cache_data_table WHERE deviceId = ? AND userId = ? AND functionId = ? AND logTime = ? LIMIT 1",
                deviceId, userId, functionId, logTime), PaiCacheDaoImpl::read);
    }

    @Override
    public List<PaiCacheEntity> query(String deviceId, String userId, long startTime, long endTime) {
        // Unlike querySingle, functionId is not filtered here, so rows of every function id in the
        // range come back together.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM pai_cache_data_table WHERE deviceId = ? AND userId = ? AND logTimeMills >= ? AND logTimeMills <= ? ORDER BY logTimeMills",
                deviceId, userId, startTime, endTime), PaiCacheDaoImpl::read);
    }

    @Override
    public void insertAll(List<PaiCacheEntity> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
