/*
 * A serializable shift with direction flags and per-weekday times. getDateForShow picks the day to
 * display, and both toString and compareTo use it, so ordering depends on today's date.
 */
package com.selnenix.shiftapp.model.response.reservation;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.List;
import java.util.TimeZone;

public class Shift implements Serializable, Comparable<Shift> {

    private long id;
    private String name;
    private boolean isForward;
    private boolean isBackward;
    private List<Days> days;

    public Shift(long id, String name, boolean isForward, boolean isBackward, List<Days> days) {
        this.id = id;
        this.name = name;
        this.isForward = isForward;
        this.isBackward = isBackward;

        this.days = days;
    }

    public String getName() {
        return name;
    }

    public boolean isForward() {
        return isForward;
    }

    public boolean isBackward() {
        return isBackward;
    }

    public long getId() {
        return id;
    }

    public List<Days> getDays() {
        return days;
    }


    @Override
    public String toString() {
        Days days = getDateForShow();
        return getName() + days.getStartTime() + days.getEndTime();
    }

    @Override
    public int compareTo(Shift o) {
        // Orders by the displayed day's start time, with null times sorted after any set time.
        return compareNullable(getDateForShow().getStartTime(), o.getDateForShow().getStartTime());
    }

    private static <T extends Comparable<? super T>> int compareNullable(T a, T b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareTo(b);
    }

    /**
     * Indexes days by today's weekday minus one, so the list needs seven entries. If today has
     * neither a start nor an end time, it scans the next seven positions after that day's
     * dayOfWeek, wrapping past 6: dayOfWeek 5 checks 6, 0, 1, 2, 3, 4, 5. If none has a time, it
     * returns the first entry.
     */
    public Days getDateForShow() {
        DateTime today = DateTime.today(TimeZone.getDefault());
        Days days = this.days.get(today.getWeekDay() - 1);

        // Today has no times set: look ahead through the following days of the week
        if (days.getStartTime() == null && days.getEndTime() == null) {
            int i = days.getDayOfWeek() + 1;
            for (; i <= days.getDayOfWeek() + 7; i++) {
                int day = i > 6 ? i - 7 : i;
                Days dayOfWeek = this.days.get(day);
                if (dayOfWeek.getStartTime() != null || dayOfWeek.getEndTime() != null) {
                    return dayOfWeek;
                }
            }

            days = this.days.get(0);
        }


        return days;
    }

}
