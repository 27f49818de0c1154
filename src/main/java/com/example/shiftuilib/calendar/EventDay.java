package com.example.shiftuilib.calendar;

import java.util.Calendar;

/**
 * The day a click reported, as a Calendar set to that day's midnight.
 */
public class EventDay {

    private Calendar mDay;

    public EventDay(Calendar day) {
        this.mDay = day;
    }

    public Calendar getCalendar() {
        return mDay;
    }
}
