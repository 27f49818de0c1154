/*
 * Supplies one grid cell per month of a single year, each showing the month's short name. A cell
 * is highlighted when its year and month match the selection held in the shared
 * CalendarMonthProperties. The item layout and colours are read from those properties each time a
 * cell is drawn, so a rebuilt page shows the current settings.
 */
package com.example.shiftuilib.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.utils.CalendarMonthProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.calendar.utils.DayColorsUtils;
import com.example.shiftuilib.model_lib.MonthNumbers_ULIB;

import java.util.Calendar;
import java.util.List;

class CalendarMonthAdapter extends ArrayAdapter<Calendar> {

    private CalendarMonthProperties mCalendarProperties;
    private CalendarMonthPageAdapter mCalendarPageAdapter;
    private LayoutInflater mLayoutInflater;
    private Calendar mToday = DateUtils.getCalendar();
    private int mPageYear;

    CalendarMonthAdapter(CalendarMonthPageAdapter pageAdapter, Context context, CalendarMonthProperties calendarMonthProperties,
                         List<Calendar> monthList , int pageYear) {
        super(context, calendarMonthProperties.getItemLayoutResource(), monthList);
        this.mCalendarPageAdapter = pageAdapter;
        this.mCalendarProperties = calendarMonthProperties;
        this.mPageYear = pageYear;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is reused as is; only when none exists is the item layout
        // inflated, given the parent but not attached to it.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mCalendarProperties.getItemLayoutResource(), parent, false);
        }

        TextView tv_month = convertView.findViewById(R.id.tv_month_item);
        setLabelColors(tv_month, getItem(position));
        // The Calendar.MONTH value (0 for January) is looked up in MonthNumbers_ULIB, and its
        // string resource id supplies the label text.
        tv_month.setText(getContext().getString(MonthNumbers_ULIB.getByValue(getItem(position).get(Calendar.MONTH)).getIdStringShortName()));
        return convertView;

    }

    /**
     * A non-selected cell gets the month label colour and a transparent background, with 0 as the
     * second colour argument.
     */
    private void setLabelColors(TextView tvMonthLabel, Calendar day) {
        if (isSelectedMonth(day))
            DayColorsUtils.setSelectedMonthColors(tvMonthLabel,  mCalendarProperties);
        else
            DayColorsUtils.setDayColors(tvMonthLabel, mCalendarProperties.getMonthLabelsColorMonth(), 0,
                    R.drawable.calendar_background_transparent_ulib);
    }

    /**
     * Day of month and time of day are ignored, so any calendar in the same year and month counts
     * as selected; the result is false when no selection is stored.
     */
    private boolean isSelectedMonth(Calendar day) {

        return mCalendarProperties.getSelectedMonth() != null
                && mCalendarProperties.getSelectedMonth().getCalendar().get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && mCalendarProperties.getSelectedMonth().getCalendar().get(Calendar.MONTH) == day.get(Calendar.MONTH);

    }

}
