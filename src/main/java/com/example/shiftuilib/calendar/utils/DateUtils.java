package com.example.shiftuilib.calendar.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers for the calendar views. Weeks start on Sunday, and days are compared by year,
 * month and day of month only.
 */
public class DateUtils {

    /**
     * Number of cells in a month page: six weeks of seven days.
     */
    private static final int DAYS_IN_PAGE = 42;

    /**
     * A new Calendar in the default time zone, set to today's midnight.
     */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        setMidnight(calendar);
        return calendar;
    }

    /**
     * A new Calendar set to the midnight of the given date's day.
     */
    public static Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setMidnight(calendar);
        return calendar;
    }

    /**
     * Clears the time of day in place; a null calendar is left alone.
     */
    public static void setMidnight(Calendar calendar) {
        if (calendar == null)
            return;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The twelve months of the year, each as the midnight of its first day.
     */
    public static List<Calendar> getMonthListByYear(int year) {
        List<Calendar> months = new ArrayList<>();
        for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
            Calendar calendar = getCalendar();
            calendar.set(year, month, 1);
            months.add(calendar);
        }
        return months;
    }

    /**
     * The 42 days shown on a month page: from the Sunday on or before the first of the month,
     * so the first and last rows may hold days of the neighbouring months.
     */
    public static List<Calendar> getDaysOfMonthPage(int year, int month) {
        Calendar day = getCalendar();
        day.set(year, month, 1);
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));

        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < DAYS_IN_PAGE; i++) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * One number per day, e.g. 20250314 for 14 April 2025 (MONTH counts from 0), so days can be
     * compared and kept in sets whatever their time of day.
     */
    public static int getDayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Months counted from year 0, e.g. year * 12 + month; the day calendar uses it as its page
     * position.
     */
    public static int getMonthPosition(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    private DateUtils() {}
}
