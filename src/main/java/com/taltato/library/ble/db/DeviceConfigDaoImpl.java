/*
 * Implements DeviceConfigDao against the DeviceConfig table, whose rows hold a mac plus K1 and
 * sessionKey strings and are matched by mac. Insert, delete and update each run their adapter
 * inside one database transaction and return ids or counts. findByMac reads synchronously, while
 * findByMacSingle defers the same read until subscription. The three adapters are built once in
 * the constructor and share the database handle with every method.
 */
package com.taltato.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceConfigDaoImpl implements DeviceConfigDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DeviceConfig> __insertionAdapter;
    /**
     * Deletes match on mac alone, so only the mac of the passed object affects which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceConfig> __deleteAdapter;
    /**
     * Update rewrites all three columns of the row whose mac equals the entity's mac.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceConfig> __updateAdapter;

    public DeviceConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<DeviceConfig>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing row on a unique key
                // overwrite that row instead of failing.
                return "INSERT OR REPLACE INTO `DeviceConfig` (`mac`,`K1`,`sessionKey`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceConfig entity) {
                if (entity.getMac() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getMac());
                }
                if (entity.getK1() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getK1());
                }
                if (entity.getSessionKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSessionKey());
                }
            }
        };
        this.__deleteAdapter = new EntityDeletionOrUpdateAdapter<DeviceConfig>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DeviceConfig` WHERE `mac` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceConfig entity) {
                if (entity.getMac() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getMac());
                }
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceConfig>(__db) {
            @Override
            public String createQuery() {
                // The same mac is bound to both SET and WHERE (positions 1 and 4), so update can
                // change K1 and sessionKey but never moves a row to a different mac.
                return "UPDATE OR REPLACE `DeviceConfig` SET `mac` = ?,`K1` = ?,`sessionKey` = ? WHERE `mac` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceConfig entity) {
                if (entity.getMac() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getMac());
                }
                if (entity.getK1() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getK1());
                }
                if (entity.getSessionKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSessionKey());
                }
                // Position 4 is the WHERE mac. A null mac binds NULL, which matches no row, so
                // update returns 0.
                if (entity.getMac() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getMac());
                }
            }
        };
    }

    @Override
    public DeviceConfig findByMac(String mac) {
        final String _sql = "SELECT * FROM DeviceConfig WHERE mac = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null mac is bound as NULL, and mac = NULL never matches, so findByMac(null) returns
        // null.
        if (mac == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mac);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
            int _cursorIndexOfK1 = CursorUtil.getColumnIndexOrThrow(_cursor, "K1");
            int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
            DeviceConfig _result = null;
            // Only the first row is read. If none matches, the result stays null, whereas
            // findByMacSingle signals an error instead.
            if (_cursor.moveToFirst()) {
                _result = new DeviceConfig();
                _result.setMac(_cursor.isNull(_cursorIndexOfMac) ? null : _cursor.getString(_cursorIndexOfMac));
                _result.setK1(_cursor.isNull(_cursorIndexOfK1) ? null : _cursor.getString(_cursorIndexOfK1));
                _result.setSessionKey(_cursor.isNull(_cursorIndexOfSessionKey) ? null : _cursor.getString(_cursorIndexOfSessionKey));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> insertAll(DeviceConfig... deviceConfig) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Ids come back in the order of the varargs array, one per config, and the whole batch
            // rolls back if any insert throws.
            List<Long> _result = this.__insertionAdapter.insertAndReturnIdsList(deviceConfig);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Long insertAndReturnId(DeviceConfig deviceConfig) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The primitive id is boxed on return, so callers get a non-null Long whenever no
            // exception is thrown.
            long _result = this.__insertionAdapter.insertAndReturnId(deviceConfig);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Single<DeviceConfig> findByMacSingle(String mac) {
        final String _sql = "SELECT * FROM DeviceConfig WHERE mac=?";
        // Arguments are bound now, when the method is called, not at subscription. Every
        // subscription to the returned Single reruns this same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (mac == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mac);
        }
        // createSingle runs call() for each subscriber and delivers either the returned config or
        // the thrown exception to that subscriber.
        return RxRoom.createSingle(new Callable<DeviceConfig>() {
            // The query is released only when the Single's callable is collected.
            protected void finalize() {
                _statement.release();
            }

            @Override
            public DeviceConfig call() throws Exception {
                RoomSQLiteQuery query = _statement;
                RoomDatabase database = __db;
                String val = null;
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                    int _cursorIndexOfK1 = CursorUtil.getColumnIndexOrThrow(_cursor, "K1");
                    int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
                    DeviceConfig deviceConfig = null;
                    if (_cursor.moveToFirst()) {
                        deviceConfig = new DeviceConfig();
                        deviceConfig.setMac(_cursor.isNull(_cursorIndexOfMac) ? val : _cursor.getString(_cursorIndexOfMac));
                        deviceConfig.setK1(_cursor.isNull(_cursorIndexOfK1) ? val : _cursor.getString(_cursorIndexOfK1));
                        deviceConfig.setSessionKey(_cursor.isNull(_cursorIndexOfSessionKey) ? val : _cursor.getString(_cursorIndexOfSessionKey));
                    }
                    // An empty result becomes an EmptyResultSetException error on the Single,
                    // because a Single cannot emit null. Subscribers must handle that error for an
                    // unknown mac.
                    if (deviceConfig != null) {
                        return deviceConfig;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    // Only the cursor is closed here; the statement stays alive so later
                    // subscriptions can rerun it.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Integer delete(DeviceConfig deviceConfig) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is 0 when no row has this mac.
            int total = 0 + this.__deleteAdapter.handle(deviceConfig);
            this.__db.setTransactionSuccessful();
            return total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Integer update(DeviceConfig deviceConfig) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows updated. 0 means no row had this mac, and nothing is
            // inserted in that case.
            int total = 0 + this.__updateAdapter.handle(deviceConfig);
            this.__db.setTransactionSuccessful();
            return total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns an empty list because all three columns are plain strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
