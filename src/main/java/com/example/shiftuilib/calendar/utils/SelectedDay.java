/*
 * Pairs a Calendar day with an optional view, where equality and hash depend only on the Calendar.
 */
package com.example.shiftuilib.calendar.utils;

import android.view.View;

import java.util.Calendar;

public class SelectedDay {
    private View mView;
    private Calendar mCalendar;

    public SelectedDay(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }

    public SelectedDay(View mView, Calendar mCalendar) {
        this.mView = mView;
        this.mCalendar = mCalendar;
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches another SelectedDay or a bare Calendar by Calendar value, so the attached view
        // never affects equality; any other object falls back to identity comparison.
        if (obj instanceof SelectedDay) {
            return getCalendar().equals(((SelectedDay) obj).getCalendar());
        } else if (obj instanceof Calendar) {
            return getCalendar().equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return mCalendar == null ? 0 : mCalendar.hashCode();
    }
}
