/*
 * Caches computed statistics rows in statistics_cache_data_table, each found by user, sport type,
 * condition and date text, optionally narrowed by device. insertAll writes through a REPLACE
 * adapter, and delete purges by dateTimeMills through a shared statement. Rows therefore age out
 * on the millisecond column, while lookups use the date string.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.taltato.library.ble.bean.StatisticsCacheDataBean;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for statistics_cache_data_table.
 */
public final class StatisticsCacheDataDaoImpl implements StatisticsCacheDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<StatisticsCacheDataBean> __insertionAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public StatisticsCacheDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // nullif turns id 0 into NULL, so a new bean gets its own key, while a bean carrying a
        // stored id replaces that row.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `statistics_cache_data_table` (`id`,`userId`,`sportType`,`condition`,`deviceId`,`date`,`data`,`dateTimeMills`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getUserId(), entity.getSportType(),
                        entity.getCondition(), entity.getDeviceId(), entity.getDate(), entity.getData(),
                        entity.getDateTimeMills()});
        this.__preparedStmtOfDelete = DaoSupport.shared(__db, "DELETE FROM statistics_cache_data_table WHERE dateTimeMills <= ?");
    }

    private static StatisticsCacheDataBean read(Cursor cursor) {
        return new StatisticsCacheDataBean(getLong(cursor, "id"), string(cursor, "userId"), string(cursor, "sportType"),
                string(cursor, "condition"), string(cursor, "deviceId"), string(cursor, "date"), string(cursor, "data"),
                getLong(cursor, "dateTimeMills"));
    }

    @Override
    public StatisticsCacheDataBean query(String userId, String sportType, String condition, String date) {
        // Without deviceId, a row cached for any of the user's devices can answer; LIMIT 1 keeps
        // one of them, with no order set.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM statistics_cache_data_table WHERE userId = ? AND sportType = ? AND condition = ? AND date = ? LIMIT 1",
                userId, sportType, condition, date), StatisticsCacheDataDaoImpl::read);
    }

    @Override
    public StatisticsCacheDataBean query(String deviceId, String userId, String sportType, String condition, String date) {
        // All five text fields must match exactly, date included.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM statistics_cache_data_table WHERE deviceId = ? AND userId = ? AND sportType = ? AND condition = ? AND date = ? LIMIT 1",
                deviceId, userId, sportType, condition, date), StatisticsCacheDataDaoImpl::read);
    }

    @Override
    public void insertAll(List<StatisticsCacheDataBean> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    @Override
    public void delete(long time) {
        // Inclusive: delete(t) removes rows whose dateTimeMills equals t as well as earlier ones.
        DaoSupport.execute(__db, __preparedStmtOfDelete, time);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
