/*
 * Checks the cache DAOs against a real Room database, each test starting from tables emptied
 * through ConfigDaoTest.emptyDatabase. Each test inserts a few rows through the io helper, then
 * asserts which rows each query overload finds, how ranges and pages are bounded and ordered, and
 * which rows the delete calls remove. All DAO calls go through io, which blocks on an RxJava io
 * thread, because Room refuses database access on the main thread unless configured otherwise.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.ConfigDaoTest.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltato.library.ble.bean.DetailCacheDataBean;
import com.taltato.library.ble.bean.MotionRecordDetailEntity;
import com.taltato.library.ble.bean.OriginalDataBean;
import com.taltato.library.ble.bean.PaiCacheEntity;
import com.taltato.library.ble.bean.SportHistoryEntity;
import com.taltato.library.ble.bean.SportTrainingEntity;
import com.taltato.library.ble.bean.StatisticsCacheDataBean;
import com.taltato.library.ble.bean.TodayTargetCacheBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The cache tables' queries by the keys DataRepository looks rows up with. */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {
    /**
     * Re-fetched before every test; the database instance is shared, so earlier tests' rows are
     * cleared rather than left behind.
     */
    private AppDatabase db;

    @Before
    public void setUp() {
        db = ConfigDaoTest.emptyDatabase();
    }

    @Test
    public void detailAndStatisticsCacheFindByPeriodAndDropOldRows() {
        DetailCacheDataDao detail = db.getDetailCacheDataDao();
        StatisticsCacheDataDao statistics = db.getStatisticsCacheDataDao();
        io(() -> {
            // The trailing number is the stamp that delete(100) matches on below; "d1" and "d2"
            // differ in device and in date.
            detail.insertAll(Arrays.asList(new DetailCacheDataBean(0, "u", "d1", "hr", "day", "2024-01-01", "a", 100),
                    new DetailCacheDataBean(0, "u", "d2", "hr", "day", "2024-01-02", "b", 200)));
            statistics.insertAll(Arrays.asList(new StatisticsCacheDataBean(0, "u", "run", "week", "d1", "2024-01-01", "s", 100)));
            return null;
        });
        // The five-argument query must match device, user, type, period and date together.
        assertEquals("a", io(() -> detail.query("d1", "u", "hr", "day", "2024-01-01")).getData());
        // The right date with the wrong device finds nothing, so a miss returns null rather than
        // throwing.
        assertNull(io(() -> detail.query("d2", "u", "hr", "day", "2024-01-01")));
        // The overload without a device still finds the row by user, type, period and date.
        assertEquals("b", io(() -> detail.query("u", "hr", "day", "2024-01-02")).getData());
        assertEquals("s", io(() -> statistics.query("d1", "u", "run", "week", "2024-01-01")).getData());

        io(() -> {
            // Afterwards the row stamped 100 is gone and the row stamped 200 stays, so the value
            // passed is itself removed.
            detail.delete(100);
            statistics.delete(100);
            return null;
        });
        assertNull(io(() -> detail.query("u", "hr", "day", "2024-01-01")));
        assertEquals("b", io(() -> detail.query("u", "hr", "day", "2024-01-02")).getData());
        assertNull(io(() -> statistics.query("u", "run", "week", "2024-01-01")));
    }

    @Test
    public void todayTargetAndPaiFindByLogTimeAndRangeInOrder() {
        TodayTargetCacheDao target = db.getTodayTargetCacheDao();
        PaiCacheDao pai = db.getPaiCacheDao();
        io(() -> {
            target.insertAll(Arrays.asList(
                    new TodayTargetCacheBean(0, "d", "u", 1, 7, 900, 600, 30, 20, 5, "2024-01-02", 200, "{}"),
                    new TodayTargetCacheBean(0, "d", "u", 1, 7, 800, 500, 20, 10, 4, "2024-01-01", 100, "{}"),
                    new TodayTargetCacheBean(0, "d", "u", 2, 7, 700, 400, 10, 0, 3, "2024-01-01", 100, "{}")));
            pai.insertAll(Arrays.asList(new PaiCacheEntity(0, "u", "d", 8, 1, 2, 3, 4, 5, 6, "2024-01-02", 200, "{}", 9),
                    new PaiCacheEntity(0, "u", "d", 3, 1, 2, 3, 4, 5, 6, "2024-01-01", 100, "{}", 9)));
            return null;
        });
        // Two rows share the date 2024-01-01, but only one has 1 in the fourth field; it has 800
        // steps, and the other row's 700 is never returned.
        assertEquals(800, io(() -> target.querySingle("d", "u", 1, 7, "2024-01-01")).getSteps());
        // A different value in the fifth field, 8 instead of 7, matches no row.
        assertNull(io(() -> target.querySingle("d", "u", 1, 8, "2024-01-01")));
        // The range 100 to 200 covers both type-1 rows; they come back by stamp ascending, 100
        // then 200, although they were inserted in the reverse order.
        List<TodayTargetCacheBean> days = io(() -> target.query("d", "u", 1, 100, 200));
        assertEquals(Arrays.asList("2024-01-01", "2024-01-02"), Arrays.asList(days.get(0).getLogTime(), days.get(1).getLogTime()));
        // Raising the lower bound to 101 drops the row stamped 100, and the range 100 to 200 kept
        // the row stamped 200, so both bounds are inclusive.
        assertEquals(1, io(() -> target.query("d", "u", 1, 101, 200)).size());

        // The entity takes user before device, but the query takes device before user; 9 matches
        // the entity's last field.
        assertEquals(8, io(() -> pai.querySingle("d", "u", 9, "2024-01-02")).getVal());
        // The first reading is the one stamped 100 (val 3), although it was inserted second.
        List<PaiCacheEntity> readings = io(() -> pai.query("d", "u", 0, 200));
        assertEquals(3, readings.get(0).getVal());
        assertEquals(6, readings.get(0).getMaxTime());
        // An unknown device gives an empty list, not null.
        assertTrue(io(() -> pai.query("other", "u", 0, 200)).isEmpty());
    }

    @Test
    public void sportHistoryPagesIncludePhoneRecordsAndDeleteByRow() {
        SportHistoryCacheDao history = db.getSportHistoryCacheDao();
        io(() -> {
            history.insertAll(Arrays.asList(new SportHistoryEntity(0, "d", "u", "run", "2024-01-01", "t", 1, "08:00", 1, "x", true),
                    new SportHistoryEntity(0, "phone#d", "u", "run", "2024-01-02", "t", 2, "09:00", 2, "y", false),
                    new SportHistoryEntity(0, "other", "u", "run", "2024-01-03", "t", 3, "10:00", 3, "z", false)));
            return null;
        });
        // Device "d" also finds the row stored under "phone#d", so two of the three rows match;
        // the last two arguments page the result.
        assertEquals(2, io(() -> history.query("d", "u", "run", 10, 0)).size());
        // With one row per page, the phone row (date 2024-01-02, start 09:00) comes before the
        // 2024-01-01 row.
        assertEquals("09:00", io(() -> history.query("d", "u", "run", 1, 0)).get(0).getStartTime());
        // Without a device, all three rows for user u match; the second of them is the 09:00 row,
        // after the 2024-01-03 row.
        assertEquals("09:00", io(() -> history.query("u", "run", 1, 1)).get(0).getStartTime());
        SportHistoryEntity stored = io(() -> history.querySingle("d", "u", "run", "08:00"));
        assertTrue(stored.getNeedUpdate());

        io(() -> {
            // Deletes the stored entity itself, then writes a new 08:00 row for the same keys.
            history.delete(stored);
            history.insertSingle(new SportHistoryEntity(0, "d", "u", "run", "2024-01-01", "t", 5, "08:00", 1, "new", false));
            history.delete(2);
            return null;
        });
        assertEquals("new", io(() -> history.querySingle("d", "u", "run", "08:00")).getData());
        // Three rows for user u remain before delete(2), and two after, while the new 08:00 row is
        // still found above.
        assertEquals(2, io(() -> history.query("u", "run", 10, 0)).size());
    }

    @Test
    public void sportTrainingFindsByLogTimeAndRange() {
        SportTrainingCacheDao training = db.getSportTrainingCacheDao();
        io(() -> {
            training.insertAll(Arrays.asList(new SportTrainingEntity(0, "d", "u", 40, "2024-01-01", 3, 100),
                    new SportTrainingEntity(0, "d2", "u", 50, "2024-01-02", 3, 200)));
            training.insertSingle(new SportTrainingEntity(0, "d", "u", 60, "2024-01-03", 3, 300));
            return null;
        });
        // Device "d" has rows stamped 100 and 300, both inside the inclusive range; the "d2" row
        // is excluded.
        assertEquals(2, io(() -> training.query("d", "u", 100, 300)).size());
        // Without a device, the rows stamped 200 and 300 fall inside 150 to 300.
        assertEquals(2, io(() -> training.query("u", 150, 300)).size());
        SportTrainingEntity first = io(() -> training.querySingle("d", "u", "2024-01-01"));
        assertEquals(40, first.getTrainingLoad());
        assertEquals(50, io(() -> training.querySingle("u", "2024-01-02")).getTrainingLoad());

        io(() -> {
            // The two calls remove the rows stamped 100 and 200, so only the row stamped 300 is
            // left for user u.
            training.deleteSingle(first);
            training.delete(200);
            return null;
        });
        assertEquals(1, io(() -> training.query("u", 0, 300)).size());
    }

    @Test
    public void motionDetailAndOriginalDataAreKeyedByServerId() {
        MotionRecordDetailDao detail = db.getMotionRecordDetailDao();
        OriginalDataDao original = db.getOriginalDataDao();
        io(() -> {
            detail.insert(new MotionRecordDetailEntity("r1", "u", "d", "run", "old", "2024-01-01", 100));
            // Same server id "r1" as the row above; the assertion below reads "new", so the second
            // write replaces the first rather than adding a row.
            detail.insertAll(Arrays.asList(new MotionRecordDetailEntity("r1", "u", "d", "run", "new", "2024-01-01", 100)));
            original.insertAll(Arrays.asList(new OriginalDataBean("o2", "u", "d", "b", "hex", "f", 0, 300),
                    new OriginalDataBean("o1", "u", "d", "a", "hex", "f", 0, 200),
                    new OriginalDataBean("o3", "u", "d", "c", "hex", "f", 0, 400)));
            return null;
        });
        assertEquals("new", io(() -> detail.query("d", "u", "r1")).getData());
        assertNull(io(() -> detail.query("d2", "u", "r1")));
        io(() -> {
            // Removes the row stamped 100; afterwards the two-argument lookup by user and server
            // id finds nothing.
            detail.delete(100);
            return null;
        });
        assertNull(io(() -> detail.query("u", "r1")));

        // Stamps 200 and 300 fall inside 200 to 350 and come back in stamp order, o1 then o2; with
        // one row per page and one skipped, only o2 is left.
        List<OriginalDataBean> page = io(() -> original.query("u", "d", "f", 200, 350, 1, 1));
        assertEquals("o2", page.get(0).getId());
        io(() -> {
            // Re-inserting id "o1" replaces the stored row: the count stays 3, and the row stamped
            // 200, first in order, now carries "a2".
            original.insertAll(Arrays.asList(new OriginalDataBean("o1", "u", "d", "a2", "hex", "f", 0, 200)));
            return null;
        });
        List<OriginalDataBean> all = io(() -> original.query("u", "d", "f", 0, 1000, 10, 0));
        assertEquals(3, all.size());
        assertEquals("a2", all.get(0).getFunctionData());
    }
}
