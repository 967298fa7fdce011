/*
 * Stores raw server records in original_data_table and reads them back a page at a time. insertAll
 * replaces any stored row with the same id through the insertion adapter. query maps each row of a
 * filtered, logTime-ordered page with read.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.taltato.library.ble.bean.OriginalDataBean;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for original_data_table, keyed by the server's record id.
 */
public final class OriginalDataDaoImpl implements OriginalDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<OriginalDataBean> __insertionAdapter;

    public OriginalDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The id is bound as given, with no nullif, so a refetched record with the same id takes
        // the old row's place.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR REPLACE INTO `original_data_table` (`id`,`userId`,`deviceId`,`functionData`,`functionDataFormat`,`functionId`,`gmtCreate`,`logTime`) VALUES (?,?,?,?,?,?,?,?)",
                entity -> new Object[]{entity.getId(), entity.getUserId(), entity.getDeviceId(),
                        entity.getFunctionData(), entity.getFunctionDataFormat(), entity.getFunctionId(),
                        entity.getGmtCreate(), entity.getLogTime()});
    }

    private static OriginalDataBean read(Cursor cursor) {
        return new OriginalDataBean(string(cursor, "id"), string(cursor, "userId"), string(cursor, "deviceId"),
                string(cursor, "functionData"), string(cursor, "functionDataFormat"), string(cursor, "functionId"),
                getLong(cursor, "gmtCreate"), getLong(cursor, "logTime"));
    }

    @Override
    public List<OriginalDataBean> query(String userId, String deviceId, String functionId, long startTime, long endTime, int pageSize, int offset) {
        // offset counts rows, not pages: with pageSize 20 the third page needs offset 40. Rows
        // with equal logTime have no fixed order between them, so one can move across a page
        // boundary between calls.
        return DaoSupport.list(__db, DaoSupport.acquire("SELECT * FROM original_data_table WHERE userId = ? AND deviceId = ? AND functionId = ? AND logTime >= ? AND logTime <= ? ORDER BY logTime LIMIT ? OFFSET ?",
                userId, deviceId, functionId, startTime, endTime, pageSize, offset), OriginalDataDaoImpl::read);
    }

    @Override
    public void insertAll(List<OriginalDataBean> list) {
        DaoSupport.write(__db, () -> __insertionAdapter.insert(list));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
