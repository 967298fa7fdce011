/*
 * Keeps cached sport history rows in sport_history_data_table, with paged reads, a single lookup,
 * and deletes by id or by age. Paged reads sort on the startTime column, newest first, and the
 * device form widens the match to rows recorded by the phone. Writes replace a row with the same
 * id, and entities with id 0 get a new key through nullif.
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

import com.taltato.library.ble.bean.SportHistoryEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for sport_history_data_table.
 */
public final class SportHistoryCacheDaoImpl implements SportHistoryCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SportHistoryEntity> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SportHistoryEntity> __deleteAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public SportHistoryCacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Because nullif maps id 0 to NULL, insertSingle and insertAll add a row for a new entity
        // but overwrite a stored one whose id they carry.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `sport_history_data_table` (`id`,`deviceId`,`userId`,`sportType`,`date`,`total`,`dateMills`,`startTime`,`startTimeMills`,`data`,`needUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getDeviceId(), entity.getUserId(), entity.getSportType(),
                        entity.getDate(), entity.getTotal(), entity.getDateMills(), entity.getStartTime(),
                        entity.getStartTimeMills(), entity.getData(), entity.getNeedUpdate()});
        this.__deleteAdapter = DaoSupport.deleterOrUpdater(__db, "DELETE FROM `sport_history_data_table` WHERE `id` = ?",
                entity -> new Object[]{entity.getId()});
        this.__preparedStmtOfDelete = DaoSupport.shared(__db, "DELETE FROM sport_history_data_table WHERE dateMills <= ?");
    }

    private static SportHistoryEntity read(Cursor cursor) {
        // needUpdate comes back true for any nonzero stored int.
        return new SportHistoryEntity(getLong(cursor, "id"), string(cursor, "deviceId"), string(cursor, "userId"),
                string(cursor, "sportType"), string(cursor, "date"), string(cursor, "total"), getLong(cursor, "dateMills"),
                string(cursor, "startTime"), getLong(cursor, "startTimeMills"), string(cursor, "data"),
                getInt(cursor, "needUpdate") != 0);
    }

    @Override
    public List<SportHistoryEntity> query(String userId, String sportType, int pageSize, int offset) {
        // No device filter, so this page mixes the user's rows from every device; the sort is on
        // startTime, read as a string, not on startTimeMills.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM sport_history_data_table WHERE userId = ? AND sportType = ? ORDER BY startTime DESC LIMIT ? OFFSET ?",
                userId, sportType, pageSize, offset), SportHistoryCacheDaoImpl::read);
    }

    /**
     * deviceId fills two placeholders, so six values are passed for the six ? in the SQL.
     */
    @Override
    public List<SportHistoryEntity> query(String deviceId, String userId, String sportType, int pageSize, int offset) {
        // The device's own records and those the phone recorded ('phone#', 'phone#<deviceId>').
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM sport_history_data_table WHERE (deviceId = ? OR deviceId = 'phone#' OR deviceId = 'phone#' || ?) AND userId = ? AND sportType = ? ORDER BY startTime DESC LIMIT ? OFFSET ?",
                deviceId, deviceId, userId, sportType, pageSize, offset), SportHistoryCacheDaoImpl::read);
    }

    @Override
    public SportHistoryEntity querySingle(String deviceId, String userId, String sportType, String date) {
        // The date argument is matched against startTime, not against the date column; the ORDER
        // BY cannot rank rows that share that exact startTime.
        return DaoSupport.first(__db, DaoSupport.acquire("SELECT * FROM sport_history_data_table WHERE deviceId = ? AND userId = ? AND sportType = ? AND startTime = ? ORDER BY startTime DESC",
                deviceId, userId, sportType, date), SportHistoryCacheDaoImpl::read);
    }

    @Override
    public void delete(long time) {
        // Inclusive on dateMills: delete(500) also removes a row whose dateMills is exactly 500.
        DaoSupport.execute(__db, __preparedStmtOfDelete, time);
    }

    @Override
    public void delete(SportHistoryEntity data) {
        // Only the id is bound, so an entity whose id matches no row removes nothing.
        DaoSupport.write(__db, () -> __deleteAdapter.handle(data));
    }

    @Override
    public void insertAll(List<SportHistoryEntity> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    @Override
    public void insertSingle(SportHistoryEntity data) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(data));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
