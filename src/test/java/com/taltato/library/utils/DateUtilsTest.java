/*
 * Checks DateUtils' current-period tests against the system clock, which accept a yyyy-MM-dd date,
 * a millisecond string or a long. It also checks that getLastThreeYearQuarterList returns three
 * quarter ranges that meet end to start.
 */
package com.taltato.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The periods DataRepository asks about: only closed days, weeks, months and years are cached. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void currentPeriodsAreRecognisedInEveryDateForm() {
        // The clock is read once, so the date string and the millisecond string below describe the
        // same instant.
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        assertTrue(DateUtils.isToday(today));
        assertTrue(DateUtils.isToday(String.valueOf(now)));
        assertTrue(DateUtils.isCurrentWeek(today));
        // Month is checked as "yyyy-MM", the first seven characters, and year as "yyyy".
        assertTrue(DateUtils.isCurrentMonth(today.substring(0, 7)));
        assertTrue(DateUtils.isCurrentYear(today.substring(0, 4)));

        long dayAgo = now - 24L * 3600 * 1000;
        assertFalse(DateUtils.isToday(dayAgo));
        // Eight days back lies outside any seven-day week that holds today, and 32 days back lies
        // outside any month, since none has more than 31 days.
        assertFalse(DateUtils.isThisWeek(now - 8L * 24 * 3600 * 1000));
        assertFalse(DateUtils.isThisMonth(now - 32L * 24 * 3600 * 1000));
        assertFalse(DateUtils.isCurrentYear("2001"));
    }

    @Test
    public void quarterRangesAreThreeContiguousQuartersEndingWithTheCurrentOne() {
        List<Pair<Long, Long>> ranges = DateUtils.getLastThreeYearQuarterList();
        assertEquals(3, ranges.size());
        long now = System.currentTimeMillis();
        // The first range holds now, so the list runs newest first.
        assertTrue(ranges.get(0).first <= now && now <= ranges.get(0).second);
        for (int i = 0; i < 3; i++) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(ranges.get(i).first);
            // Each start is midnight on the first of January, April, July or October, which are
            // month indexes 0, 3, 6 and 9.
            assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
            assertEquals(0, start.get(Calendar.MONTH) % 3);
            assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
            if (i > 0) {
                // Each older quarter ends one millisecond before the newer one starts, so there is
                // no gap and no overlap: if the newer starts at T, the older ends at T - 1.
                assertEquals(ranges.get(i - 1).first - 1, (long) ranges.get(i).second);
            }
        }
    }
}
