/*
 * Single-method callback that receives the EventDay for a clicked day.
 */
package com.example.shiftuilib.calendar.listeners;

import com.example.shiftuilib.calendar.EventDay;

public interface OnDayClickListener {

    void onDayClick(EventDay eventDay);

}
