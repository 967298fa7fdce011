package com.taltato.library.utils;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates in the phone's time zone: the time stamp sent with a weather request, the start of a day,
 * whether a date lies in the current day, week, month or year (cached data of a period that can
 * still change is not kept), and the ranges the first data sync pulls.
 * A date is epoch milliseconds, or a string: digits only are epoch milliseconds, otherwise
 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM" or "yyyy" (anything after that is ignored).
 */
public class DateUtils {

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static long getStartOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isToday(long millis) {
        return same(millis, Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(String date) {
        return isToday(toMillis(date));
    }

    public static boolean isThisWeek(long millis) {
        return same(millis, Calendar.WEEK_OF_YEAR);
    }

    public static boolean isCurrentWeek(String date) {
        return isThisWeek(toMillis(date));
    }

    public static boolean isThisMonth(long millis) {
        return same(millis, Calendar.MONTH);
    }

    public static boolean isCurrentMonth(String date) {
        return isThisMonth(toMillis(date));
    }

    public static boolean isCurrentYear(String date) {
        return same(toMillis(date), Calendar.YEAR);
    }

    /**
     * The current quarter and the two before it, newest first, each as (first millisecond,
     * last millisecond) of the quarter.
     */
    public static List<Pair<Long, Long>> getLastThreeYearQuarterList() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getStartOfDay(System.currentTimeMillis()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        List<Pair<Long, Long>> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            long start = c.getTimeInMillis();
            c.add(Calendar.MONTH, 3);
            list.add(new Pair<>(start, c.getTimeInMillis() - 1));
            c.add(Calendar.MONTH, -6);
        }
        return list;
    }

    /** Whether millis lies in the current period that ends with the given field (and its year). */
    private static boolean same(long millis, int field) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        if (field == Calendar.WEEK_OF_YEAR) {
            // A week that spans New Year belongs to the year of its first day.
            return getStartOfWeek(c) == getStartOfWeek(now);
        }
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && (field == Calendar.YEAR || c.get(field) == now.get(field));
    }

    private static long getStartOfWeek(Calendar c) {
        Calendar w = Calendar.getInstance();
        w.setTimeInMillis(getStartOfDay(c.getTimeInMillis()));
        w.set(Calendar.DAY_OF_WEEK, w.getFirstDayOfWeek());
        if (w.after(c)) {
            w.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return w.getTimeInMillis();
    }

    /** The date's epoch milliseconds; also reads "yyyy-MM-dd HH:mm:ss", the form of logged times. */
    public static long toMillis(String date) {
        if (date.matches("\\d{9,}")) {
            return Long.parseLong(date);
        }
        String pattern = date.length() >= 19 ? "yyyy-MM-dd HH:mm:ss"
                : date.length() >= 10 ? "yyyy-MM-dd" : date.length() >= 7 ? "yyyy-MM" : "yyyy";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date.substring(0, pattern.length())).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not a date: " + date, e);
        }
    }
}
