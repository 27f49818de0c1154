package com.example.shiftuilib.calendar.utils;

import com.example.shiftuilib.calendar.listeners.OnDayClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the day calendar shared by CalendarView and its adapters: how days are picked, the
 * selectable range, disabled and active days, the picked days and the click listener. Days are
 * kept as midnight Calendars and compared with DateUtils.getDayKey.
 */
public class CalendarProperties {

    /**
     * A click picks one day and replaces the earlier pick.
     */
    public static final int ONE_DAY_PICKER = 0;
    /**
     * A click adds the day to the picked days, or removes it when it is already picked.
     */
    public static final int MANY_DAYS_PICKER = 1;

    private int mSelectionType = ONE_DAY_PICKER;

    private Calendar mMinimumDate;
    private Calendar mMaximumDate;

    private final Set<Integer> mDisabledDays = new HashSet<>();
    /**
     * Null while no active days are set, so every day in range can be picked.
     */
    private Set<Integer> mActiveDays;

    private final List<SelectedDay> mSelectedDays = new ArrayList<>();

    private OnDayClickListener mOnDayClickListener;

    public int getSelectionType() {
        return mSelectionType;
    }

    public void setSelectionType(int selectionType) {
        this.mSelectionType = selectionType;
    }

    public Calendar getMinimumDate() {
        return mMinimumDate;
    }

    /**
     * Null removes the lower bound. Only the day counts, not the time.
     */
    public void setMinimumDate(Date minimumDate) {
        this.mMinimumDate = minimumDate == null ? null : DateUtils.getCalendar(minimumDate);
    }

    public Calendar getMaximumDate() {
        return mMaximumDate;
    }

    /**
     * Null removes the upper bound. Only the day counts, not the time.
     */
    public void setMaximumDate(Date maximumDate) {
        this.mMaximumDate = maximumDate == null ? null : DateUtils.getCalendar(maximumDate);
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean isBetweenMinAndMax(Calendar day) {
        int key = DateUtils.getDayKey(day);
        return (mMinimumDate == null || key >= DateUtils.getDayKey(mMinimumDate))
                && (mMaximumDate == null || key <= DateUtils.getDayKey(mMaximumDate));
    }

    public void addDisabledDay(Calendar day) {
        mDisabledDays.add(DateUtils.getDayKey(day));
    }

    /**
     * Null lifts the restriction; any list, even an empty one, leaves only its days active.
     */
    public void setActiveDays(List<Date> activeDays) {
        if (activeDays == null) {
            mActiveDays = null;
            return;
        }
        mActiveDays = new HashSet<>();
        for (Date date : activeDays) {
            if (date != null)
                mActiveDays.add(DateUtils.getDayKey(DateUtils.getCalendar(date)));
        }
    }

    /**
     * A day can be picked when it is in range, not disabled, and active if active days are set.
     */
    public boolean isDayEnabled(Calendar day) {
        int key = DateUtils.getDayKey(day);
        return isBetweenMinAndMax(day)
                && !mDisabledDays.contains(key)
                && (mActiveDays == null || mActiveDays.contains(key));
    }

    public boolean isSelectedDay(Calendar day) {
        return indexOfSelectedDay(day) >= 0;
    }

    /**
     * Picks the day for the current selection type: the only picked day for ONE_DAY_PICKER, added
     * or removed for MANY_DAYS_PICKER.
     */
    public void selectDay(Calendar day) {
        if (mSelectionType == MANY_DAYS_PICKER) {
            int index = indexOfSelectedDay(day);
            if (index >= 0) {
                mSelectedDays.remove(index);
            } else {
                mSelectedDays.add(new SelectedDay(midnightCopy(day)));
            }
        } else {
            mSelectedDays.clear();
            mSelectedDays.add(new SelectedDay(midnightCopy(day)));
        }
    }

    /**
     * Replaces the picked days with copies of the given ones, whatever the selection type. Null
     * entries and repeated days are skipped.
     */
    public void setSelectedDays(List<Calendar> days) {
        mSelectedDays.clear();
        if (days == null)
            return;
        for (Calendar day : days) {
            if (day != null && !isSelectedDay(day))
                mSelectedDays.add(new SelectedDay(midnightCopy(day)));
        }
    }

    /**
     * New midnight Calendars of the picked days, earliest first.
     */
    public List<Calendar> getSelectedDays() {
        List<Calendar> days = new ArrayList<>();
        for (SelectedDay selectedDay : mSelectedDays) {
            days.add((Calendar) selectedDay.getCalendar().clone());
        }
        Collections.sort(days);
        return days;
    }

    public OnDayClickListener getOnDayClickListener() {
        return mOnDayClickListener;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.mOnDayClickListener = onDayClickListener;
    }

    private int indexOfSelectedDay(Calendar day) {
        int key = DateUtils.getDayKey(day);
        for (int i = 0; i < mSelectedDays.size(); i++) {
            if (DateUtils.getDayKey(mSelectedDays.get(i).getCalendar()) == key)
                return i;
        }
        return -1;
    }

    private static Calendar midnightCopy(Calendar day) {
        Calendar copy = (Calendar) day.clone();
        DateUtils.setMidnight(copy);
        return copy;
    }
}
