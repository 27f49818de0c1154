/*
 * Callback that receives the tapped month's Calendar, called by MonthClickListener.
 */
package com.example.shiftuilib.calendar.listeners;

import java.util.Calendar;

public interface iOnMonthClickListener {

    void onMonthClick(Calendar calendar);
}
