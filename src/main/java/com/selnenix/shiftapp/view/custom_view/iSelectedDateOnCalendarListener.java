/*
 * Callback receiving the date picked on a calendar, or null when there is none.
 */
package com.selnenix.shiftapp.view.custom_view;

import java.util.Date;

import javax.annotation.Nullable;

public interface iSelectedDateOnCalendarListener {
    void saveSelectedDate(@Nullable Date selectedDate);
}
