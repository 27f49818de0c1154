/*
 * Handles taps on a grid of months. The tapped item's Calendar first goes to the optional
 * month-click callback. If a different month was already selected, the tapped label gets selected
 * colours and becomes the stored selection, and the old label is reset. The page adapter then
 * redraws. The current selection is kept in the shared CalendarMonthProperties.
 */
package com.example.shiftuilib.calendar.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.adapters.CalendarMonthPageAdapter;
import com.example.shiftuilib.calendar.utils.CalendarMonthProperties;
import com.example.shiftuilib.calendar.utils.DayColorsUtils;
import com.example.shiftuilib.calendar.utils.SelectedDay;

import java.util.Calendar;

public class MonthClickListener implements AdapterView.OnItemClickListener {

    private CalendarMonthPageAdapter mCalendarPageAdapter;
    private CalendarMonthProperties mCalendarProperties;

    public MonthClickListener(CalendarMonthPageAdapter mCalendarPageAdapter,
                            CalendarMonthProperties mCalendarProperties) {
        this.mCalendarPageAdapter = mCalendarPageAdapter;
        this.mCalendarProperties = mCalendarProperties;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must supply Calendar items, or this cast throws ClassCastException.
        Calendar calendar = (Calendar) parent.getItemAtPosition(position);

        // The callback is optional, and it runs before the stored selection changes.
        if (mCalendarProperties.getOnMonthClickListener() != null) {
            callOnClickListener(calendar);
        }

        selectMonth(view, calendar);
        // Rebinds the page so every month label reflects the new selection.
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    private void selectMonth(View view, Calendar calendar) {
        SelectedDay day = mCalendarProperties.getSelectedMonth();
        // The item layout must contain a TextView with id tv_month_item.
        TextView textView = (TextView) view.findViewById(R.id.tv_month_item);

        // If no month is stored yet, or the same month is tapped again, no colours change and the
        // selection is not replaced.
        if (isAnotherMonth(day, calendar)) {

            selectMonth(textView, calendar);
            // Uses the old selection held in day, which was read before selectMonth stored the new
            // one.
            reverseUnselectedColor(day);
        }
    }

    private void selectMonth(TextView textView, Calendar calendar) {
        DayColorsUtils.setSelectedMonthColors(textView, mCalendarProperties);

        mCalendarProperties.setSelectedMonth(new SelectedDay(textView, calendar));
    }

    private void reverseUnselectedColor(SelectedDay selectedDay) {
        TextView textView = (TextView) selectedDay.getView();

        // Restores the month label colour and a transparent background on the previously selected
        // label.
        DayColorsUtils.setDayColors(textView, mCalendarProperties.getMonthLabelsColorMonth(), 0, R.drawable.calendar_background_transparent_ulib);
    }

    private boolean isAnotherMonth(SelectedDay selectedDay, Calendar calendar) {
        // Calendar.equals compares the exact time value and calendar settings, so two values in
        // the same month with different times count as different.
        return selectedDay != null && !calendar.equals(selectedDay.getCalendar());
    }

    private void callOnClickListener(Calendar calendar) {
        mCalendarProperties.getOnMonthClickListener().onMonthClick(calendar);
    }

}
