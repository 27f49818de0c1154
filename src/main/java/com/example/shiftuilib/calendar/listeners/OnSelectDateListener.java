/*
 * Callback that receives the list of Calendar values chosen as selected dates.
 */
package com.example.shiftuilib.calendar.listeners;

import java.util.Calendar;
import java.util.List;

public interface OnSelectDateListener {

    void onSelect(List<Calendar> calendar);

}
