package com.taltato.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The steps every DAO implementation repeats: adapters binding an entity's columns, binding values,
 * reading rows by column name, running writes in a transaction.
 */
final class DaoSupport {
    interface RowReader<T> {
        T read(Cursor cursor);
    }

    interface Columns<T> {
        Object[] of(T entity);
    }

    private DaoSupport() {
    }

    /**
     * Binds values to positions 1..n: null as NULL, a Boolean as 1 or 0, a String as text, any
     * other number as an integer.
     */
    static void bind(SupportSQLiteProgram program, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof String) {
                program.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else {
                program.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    static RoomSQLiteQuery acquire(String sql, Object... values) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, values.length);
        bind(statement, values);
        return statement;
    }

    /**
     * All rows of the query, in cursor order; the statement is released.
     */
    static <T> List<T> list(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * The first row, or null when none matches.
     */
    static <T> T first(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
        List<T> rows = list(db, statement, reader);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * An insertion adapter binding the entity's column values, in the order of the INSERT.
     */
    static <T> EntityInsertionAdapter<T> inserter(RoomDatabase db, final String sql, final Columns<T> columns) {
        return new EntityInsertionAdapter<T>(db) {
            @Override
            public String createQuery() {
                return sql;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, T entity) {
                DaoSupport.bind(statement, columns.of(entity));
            }
        };
    }

    /**
     * A DELETE or UPDATE by key; columns gives the values of its placeholders, key last.
     */
    static <T> EntityDeletionOrUpdateAdapter<T> deleterOrUpdater(RoomDatabase db, final String sql, final Columns<T> columns) {
        return new EntityDeletionOrUpdateAdapter<T>(db) {
            @Override
            public String createQuery() {
                return sql;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, T entity) {
                DaoSupport.bind(statement, columns.of(entity));
            }
        };
    }

    /**
     * Runs the write in a transaction, as the generated DAO methods do.
     */
    static void write(RoomDatabase db, Runnable write) {
        db.assertNotSuspendingTransaction();
        db.runInTransaction(write);
    }

    static <V> V write(RoomDatabase db, Callable<V> write) {
        db.assertNotSuspendingTransaction();
        return db.runInTransaction(write);
    }

    static SharedSQLiteStatement shared(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Runs a shared UPDATE/DELETE in a transaction and returns the number of rows changed.
     */
    static int execute(RoomDatabase db, SharedSQLiteStatement shared, Object... values) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = shared.acquire();
        bind(stmt, values);
        db.beginTransaction();
        try {
            int count = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
            shared.release(stmt);
        }
    }

    static String string(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static long getLong(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    static int getInt(Cursor cursor, String column) {
        return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }
}
