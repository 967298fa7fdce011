/*
 * Writes and reads cached daily-target rows in today_target_cache_table. The insertion adapter
 * binds thirteen values in the order of its column list, and read rebuilds each bean from the same
 * columns by name. The column list, the bind array and the constructor call therefore have to
 * change together.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getInt;
import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.taltato.library.ble.bean.TodayTargetCacheBean;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for today_target_cache_table.
 */
public final class TodayTargetCacheDaoImpl implements TodayTargetCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TodayTargetCacheBean> __insertionAdapter;

    public TodayTargetCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // nullif maps id 0 to NULL, so a new bean gets a fresh key, while a bean carrying a stored
        // id replaces that row.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `today_target_cache_table` (`id`,`deviceId`,`userId`,`statisticType`,`functionId`,`steps`,`distance`,`calories`,`trainingTime`,`standCount`,`logTime`,`logTimeMills`,`total`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getDeviceId(), entity.getUserId(),
                        entity.getStatisticType(), entity.getFunctionId(), entity.getSteps(), entity.getDistance(),
                        entity.getCalories(), entity.getTrainingTime(), entity.getStandCount(), entity.getLogTime(),
                        entity.getLogTimeMills(), entity.getTotal()});
    }

    private static TodayTargetCacheBean read(Cursor cursor) {
        // steps, distance, calories, trainingTime and standCount come back as ints, and total and
        // logTime as strings, in the constructor's argument order.
        return new TodayTargetCacheBean(getLong(cursor, "id"), string(cursor, "deviceId"), string(cursor, "userId"),
                getInt(cursor, "statisticType"), getInt(cursor, "functionId"), getInt(cursor, "steps"),
                getInt(cursor, "distance"), getInt(cursor, "calories"), getInt(cursor, "trainingTime"),
                getInt(cursor, "standCount"), string(cursor, "logTime"), getLong(cursor, "logTimeMills"),
                string(cursor, "total"));
    }

    @Override
    public TodayTargetCacheBean querySingle(String deviceId, String userId, int statisticType, int functionId, String logTime) {
        // Exact match on five keys, with logTime compared as text; LIMIT 1 keeps one of any
        // duplicates, which the SQL does not order.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM today_target_cache_table WHERE deviceId = ? AND userId = ? AND statisticType = ? AND functionId = ? AND logTime = ? LIMIT 1",
                deviceId, userId, statisticType, functionId, logTime), TodayTargetCacheDaoImpl::read);
    }

    @Override
    public List<TodayTargetCacheBean> query(String deviceId, String userId, int statisticType, long startTime, long endTime) {
        // Unlike querySingle, functionId is not filtered, so rows of every function id for this
        // statistic type in the range come back; e.g. 1000 to 2000 takes both end points.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM today_target_cache_table WHERE deviceId = ? AND userId = ? AND statisticType = ? AND logTimeMills >= ? AND logTimeMills <= ? ORDER BY logTimeMills",
                deviceId, userId, statisticType, startTime, endTime), TodayTargetCacheDaoImpl::read);
    }

    @Override
    public void insertAll(List<TodayTargetCacheBean> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
