/*
 * Checks the config DAOs and the schema of the app's Room database, running each call off the main
 * thread through io. Each test starts from emptyDatabase, which clears every table of the single
 * shared instance. Writes are followed by reads through the other accessor or the Rx variants, so
 * the tests confirm the stored values and the row counts each call returns, including an Rx Single
 * that errors when no row exists. The io and emptyDatabase helpers are also used by CacheDaoTest.
 */
package com.taltato.library.ble.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.rxjava3.EmptyResultSetException;
import androidx.sqlite.db.SupportSQLiteDatabase;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The managers' reads and writes of DeviceConfig, UserConfig and ExeciseConfig, off the main thread as they run them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigDaoTest {
    private AppDatabase db;

    static <T> T io(Callable<T> call) {
        // The callable runs on an RxJava io thread while the caller blocks; a null result
        // completes the Maybe empty, and blockingGet then returns null, which lets write lambdas
        // return null and lets assertNull check misses.
        return Maybe.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** The app's database, emptied: the instance outlives each test's application. */
    static AppDatabase emptyDatabase() {
        // Clearing also goes through io, because Room asserts that clearAllTables is not called on
        // the main thread.
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        io(() -> {
            db.clearAllTables();
            return null;
        });
        return db;
    }

    @Before
    public void setUp() {
        db = emptyDatabase();
    }

    @Test
    public void schemaOpensAtVersion3WithItsIdentityHash() {
        // Opening the writable database creates the schema on first use, so it too runs on an io
        // thread.
        SupportSQLiteDatabase sqlite = io(() -> db.getOpenHelper().getWritableDatabase());
        assertEquals(3, sqlite.getVersion());
        // Room stores the schema's identity hash in room_master_table; the expected value and the
        // version must change together with any entity or schema change.
        try (Cursor cursor = sqlite.query("SELECT identity_hash FROM room_master_table")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("cd22bc214ea8c1d55252ad6616136c53", cursor.getString(0));
        }
    }

    @Test
    public void deviceConfigIsKeptByMac() {
        DeviceConfig config = new DeviceConfig();
        config.setMac("aa:bb");
        config.setK1("k1");
        io(() -> db.deviceConfigDao().insert(config));
        assertEquals("k1", io(() -> db.deviceConfigDao().findByMac("aa:bb")).getK1());

        config.setSessionKey("session");
        // update matches the stored row by its key and returns the number of rows changed.
        assertEquals(1, (int) io(() -> db.deviceConfigDao().update(config)));
        // getByMac returns an Rx Single, so it is subscribed on the io scheduler instead of going
        // through io.
        DeviceConfig stored = db.deviceConfigDao().getByMac("aa:bb").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("session", stored.getSessionKey());

        assertEquals(1, (int) io(() -> db.deviceConfigDao().delete(config)));
        // Once the row is deleted, the Single fails with EmptyResultSetException rather than
        // emitting null; the wait is capped at five seconds.
        db.deviceConfigDao().getByMac("aa:bb").subscribeOn(Schedulers.io()).test()
                .awaitDone(5, TimeUnit.SECONDS).assertError(EmptyResultSetException.class);
    }

    @Test
    public void userConfigFlagsAreSetByUserId() {
        UserConfig user = new UserConfig();
        user.setUserId("u1");
        user.setHeight("180");
        // insert returns the new row id, which is positive.
        assertTrue(io(() -> db.userConfigDao().insert(user)) > 0);

        io(() -> {
            db.configDao().updateSedentary(true, "u1");
            db.configDao().updateCallRemind(true, "u1");
            // No user "other" exists, so this updates no row, and bright screen stays false for
            // u1.
            db.configDao().updateBrightScreen(true, "other");
            return null;
        });
        UserConfig stored = io(() -> db.userConfigDao().queryByUserId("u1"));
        assertTrue(stored.isSedentaryRemind() && stored.isCallRemind());
        assertFalse(stored.isBrightScreen() || stored.isWaterRemind());
        // The flag updates leave the other columns, such as height, as they were.
        assertEquals("180", stored.getHeight());

        stored.setWaterRemind(true);
        assertEquals(1, (int) io(() -> db.getUserConfigDao().updateConfigCount(stored)));
        assertTrue(io(() -> db.getUserConfigDao().getByUserId("u1")).isWaterRemind());
        // This accessor returns null for an unknown user instead of failing.
        assertNull(io(() -> db.getUserConfigDao().getByUserId("nobody")));
    }

    @Test
    public void exerciseRecordsAreQueriedByUploadState() {
        List<ExeciseConfig> records = Arrays.asList(
                new ExeciseConfig("20240101", "aa:bb", "00e0", false, "60", false, ""),
                new ExeciseConfig("20240102", "aa:bb", "00e0", false, "70", true, "gps.bin"));
        List<Long> ids = io(() -> db.execiseConfigDao().insertAll(records));
        assertEquals(2, ids.size());

        // Both rows are still not uploaded; the second inserted row comes back second, with its
        // GPS file.
        List<ExeciseConfig> notUploaded = db.exerciseConfigDao().queryByUpload(false).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2, notUploaded.size());
        assertEquals("gps.bin", notUploaded.get(1).getFileName());
        assertTrue(notUploaded.get(1).isHasGps());

        ExeciseConfig uploaded = new ExeciseConfig("20240101", "aa:bb", "00e0", true, "60", false, "");
        // update matches rows by id, so the new object takes the generated id of the first row.
        uploaded.setId(ids.get(0));
        io(() -> {
            db.getExeciseConfigDao().update(Arrays.asList(uploaded));
            return null;
        });
        assertEquals(1, io(() -> db.getExeciseConfigDao().findByIsUpLoad(true)).size());
        assertEquals(1, db.getExeciseConfigDao().findByStartTimeSingle("20240102").subscribeOn(Schedulers.io()).blockingGet().size());

        io(() -> {
            db.getExeciseConfigDao().deleteBeforeStartTimeAndUpLoad("20240102", true);
            return null;
        });
        // deleteAll gets both rows but reports 1, because the uploaded 20240101 row was already
        // removed by the call above.
        assertEquals(1, (int) io(() -> db.exerciseConfigDao().deleteAll(notUploaded)));
        assertTrue(io(() -> db.getExeciseConfigDao().findByIsUpLoad(false)).isEmpty());
    }
}
