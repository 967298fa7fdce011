/*
 * Stores and reads cached detail records in cache_data_table through Room. insertAll writes a
 * batch of DetailCacheDataBean rows with insert-or-replace, and delete drops every row whose
 * dateTimeMills is at or below a cutoff. The two query overloads fetch one matching row by its
 * text keys, one with deviceId and one without. Both write paths run their statement inside one
 * database transaction, and the reads build a bean from the first cursor row. Each write statement
 * is built once in the constructor and reused, so the only other state is the database handle.
 */
package com.taltato.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taltato.library.ble.bean.DetailCacheDataBean;

import java.util.Collections;
import java.util.List;

public final class DetailCacheDataDaoImpl implements DetailCacheDataDao {
    /**
     * Database that every transaction, adapter and cursor in this class runs against; it is passed
     * in by the caller.
     */
    private final RoomDatabase __db;
    /**
     * Insert statement built once and bound again for each entity on every insertAll call.
     */
    private final EntityInsertionAdapter<DetailCacheDataBean> __insertionAdapter;
    /**
     * Shared delete statement. Each acquire must be paired with a release so the next delete call
     * can reuse the compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public DetailCacheDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<DetailCacheDataBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id is still 0 is not
                // written with id 0 and the database decides the stored id. OR REPLACE means a row
                // that clashes on a unique key is replaced instead of failing the batch.
                return "INSERT OR REPLACE INTO `cache_data_table` (`id`,`userId`,`deviceId`,`functionId`,`condition`,`date`,`data`,`dateTimeMills`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DetailCacheDataBean entity) {
                // Bind positions 1 to 8 follow the column list of the insert: id, userId,
                // deviceId, functionId, condition, date, data, dateTimeMills.
                statement.bindLong(1, entity.getId());
                // Each String field is bound as SQL NULL when it is null, because bindString does
                // not accept a null value.
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserId());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getFunctionId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFunctionId());
                }
                if (entity.getCondition() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCondition());
                }
                if (entity.getDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDate());
                }
                if (entity.getData() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getData());
                }
                // dateTimeMills is a primitive long, so it is always bound as a number; delete
                // compares against this value.
                statement.bindLong(8, entity.getDateTimeMills());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bound cutoff is inclusive. With time 1000, rows stamped 999 and 1000 are
                // removed and a row stamped 1001 stays.
                String val = "DELETE FROM cache_data_table WHERE dateTimeMills <= ?";
                return val;
            }
        };
    }

    @Override
    public void insertAll(final List<DetailCacheDataBean> data) {
        // Rejects use from inside a suspending transaction, because this method opens its own
        // blocking one.
        this.__db.assertNotSuspendingTransaction();
        // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole list, so a batch is never half written.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapter.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final long time) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally after
        // endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, time);
        this.__db.beginTransaction();
        try {
            // The affected-row count from executeUpdateDelete is discarded, so callers learn
            // nothing about how many rows were removed.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public DetailCacheDataBean query(String deviceId, String userId, String functionId, String condition, String date) {
        // All five keys must match. A null argument is bound as NULL, and column = NULL is never
        // true in SQL, so any null key makes the method return null rather than match rows whose
        // column is NULL.
        final String _sql = "SELECT * FROM cache_data_table WHERE deviceId = ? AND userId = ? AND functionId = ? AND condition = ? AND date = ? LIMIT 1";
        // The count 5 must equal the number of placeholders in the SQL. The statement comes from a
        // shared pool and is released in the finally below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (functionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, functionId);
        }
        _argIndex = 4;
        if (condition == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, condition);
        }
        _argIndex = 5;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name rather than assumed from SELECT *, and each
            // lookup throws if the table lacks that column.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            int _cursorIndexOfDateTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMills");
            DetailCacheDataBean _result = null;
            // LIMIT 1 leaves at most one row. When nothing matches, moveToFirst is false and the
            // method returns null, so callers must handle a missing entry.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Each text column is checked with isNull first so a stored NULL reaches the bean
                // as null.
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
                String _tmpFunctionId = _cursor.isNull(_cursorIndexOfFunctionId) ? null : _cursor.getString(_cursorIndexOfFunctionId);
                String _tmpCondition = _cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition);
                String _tmpDate = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate);
                String _tmpData = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                long _tmpDateTimeMills = _cursor.getLong(_cursorIndexOfDateTimeMills);
                _result = new DetailCacheDataBean(_tmpId, _tmpUserId, _tmpDeviceId, _tmpFunctionId, _tmpCondition, _tmpDate, _tmpData, _tmpDateTimeMills);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DetailCacheDataBean query(String userId, String functionId, String condition, String date) {
        // Same lookup as the five-key overload but without deviceId, so rows from any device can
        // match. With no ORDER BY, the query does not fix which of several matching rows LIMIT 1
        // returns.
        final String _sql = "SELECT * FROM cache_data_table WHERE userId = ? AND functionId = ? AND condition = ? AND date = ? LIMIT 1";
        // Four placeholders, so four arguments are bound at positions 1 to 4 in the order userId,
        // functionId, condition, date.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (functionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, functionId);
        }
        _argIndex = 3;
        if (condition == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, condition);
        }
        _argIndex = 4;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            int _cursorIndexOfDateTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMills");
            DetailCacheDataBean _result = null;
            // As in the other overload, an empty result gives null, and a null key argument never
            // matches any row.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
                String _tmpFunctionId = _cursor.isNull(_cursorIndexOfFunctionId) ? null : _cursor.getString(_cursorIndexOfFunctionId);
                String _tmpCondition = _cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition);
                String _tmpDate = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate);
                String _tmpData = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                long _tmpDateTimeMills = _cursor.getLong(_cursorIndexOfDateTimeMills);
                _result = new DetailCacheDataBean(_tmpId, _tmpUserId, _tmpDeviceId, _tmpFunctionId, _tmpCondition, _tmpDate, _tmpData, _tmpDateTimeMills);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column maps directly to a String or a long, so no type
     * converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
