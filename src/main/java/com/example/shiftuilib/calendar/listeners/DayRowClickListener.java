package com.example.shiftuilib.calendar.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.example.shiftuilib.calendar.EventDay;
import com.example.shiftuilib.calendar.adapters.CalendarPageAdapter;
import com.example.shiftuilib.calendar.utils.CalendarProperties;

import java.util.Calendar;

/**
 * Picks the clicked day of the page's month when it can be picked, and then reports the click to
 * the OnDayClickListener. Days that cannot be picked (out of range, disabled or not active) are
 * still reported, but not picked. Taps on days of the neighbouring months are ignored.
 */
public class DayRowClickListener implements AdapterView.OnItemClickListener {

    private CalendarPageAdapter mCalendarPageAdapter;
    private CalendarProperties mCalendarProperties;
    private int mPageMonth;

    public DayRowClickListener(CalendarPageAdapter calendarPageAdapter, CalendarProperties calendarProperties,
                               int pageMonth) {
        this.mCalendarPageAdapter = calendarPageAdapter;
        this.mCalendarProperties = calendarProperties;
        this.mPageMonth = pageMonth;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are midnight Calendar objects.
        Calendar day = (Calendar) parent.getItemAtPosition(position);

        if (day.get(Calendar.MONTH) != mPageMonth)
            return;

        if (mCalendarProperties.isDayEnabled(day)) {
            mCalendarProperties.selectDay(day);
            mCalendarPageAdapter.notifyDataSetChanged();
        }

        // The listener gets its own copy, so changing it does not change the grid's items.
        if (mCalendarProperties.getOnDayClickListener() != null)
            mCalendarProperties.getOnDayClickListener().onDayClick(new EventDay((Calendar) day.clone()));
    }
}
