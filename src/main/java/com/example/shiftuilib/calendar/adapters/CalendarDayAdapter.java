/*
 * Draws each cell of one month page in the day grid: getView reuses or inflates the cell layout,
 * writes the day-of-month number and picks its colours from CalendarProperties. Out-of-month days
 * come first in the colour choice, then picked days, then the rest by enabled state and today.
 */
package com.example.shiftuilib.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.utils.CalendarProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.calendar.utils.DayColorsUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Fills one month page with day cells; each item is a midnight Calendar, and days outside the
 * page's month are shown greyed.
 */
class CalendarDayAdapter extends ArrayAdapter<Calendar> {

    private CalendarProperties mCalendarProperties;
    private LayoutInflater mLayoutInflater;
    /**
     * Today is taken once when the adapter is built and passed to DayColorsUtils for the in-month
     * colour choice.
     */
    private Calendar mToday = DateUtils.getCalendar();
    /**
     * Calendar.MONTH value of the page (0 for January), compared with each day's month to grey the
     * leading and trailing days.
     */
    private int mPageMonth;

    CalendarDayAdapter(Context context, CalendarProperties calendarProperties, List<Calendar> days, int pageMonth) {
        super(context, R.layout.layout_calendar_view_day_ulib, days);
        this.mCalendarProperties = calendarProperties;
        this.mPageMonth = pageMonth;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled cell from the grid is reused; only a missing one is inflated, with
        // attachToRoot false because the grid adds it.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_calendar_view_day_ulib, parent, false);
        }

        TextView dayLabel = convertView.findViewById(R.id.tv_day_item);
        Calendar day = getItem(position);
        setLabelColors(dayLabel, day);
        dayLabel.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        return convertView;
    }

    private void setLabelColors(TextView dayLabel, Calendar day) {
        // A day from a neighbouring month is greyed even if it is picked, because this test comes
        // before isSelectedDay.
        if (day.get(Calendar.MONTH) != mPageMonth) {
            DayColorsUtils.setDayColors(dayLabel,
                    ContextCompat.getColor(getContext(), R.color.calendar_anotherMonthsDaysLabelsColor), 0,
                    R.drawable.calendar_background_transparent_ulib);
        } else if (mCalendarProperties.isSelectedDay(day)) {
            DayColorsUtils.setSelectedDayColors(dayLabel);
        } else {
            DayColorsUtils.setCurrentMonthDayColors(dayLabel, day, mToday, mCalendarProperties.isDayEnabled(day));
        }
    }
}
