/*
 * Callback with no arguments, for notification that a calendar page changed.
 */
package com.example.shiftuilib.calendar.listeners;

public interface OnCalendarPageChangeListener {

    void onChange();

}
