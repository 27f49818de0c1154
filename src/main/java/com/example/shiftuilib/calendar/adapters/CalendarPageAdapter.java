package com.example.shiftuilib.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.extensions.CalendarGridView;
import com.example.shiftuilib.calendar.listeners.DayRowClickListener;
import com.example.shiftuilib.calendar.utils.CalendarProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;

/**
 * Pager adapter of the day calendar: the position counts months from year 0 (year * 12 + month),
 * and every page is a fresh grid of that month's days. Each grid is tagged with its position.
 */
public class CalendarPageAdapter extends PagerAdapter {

    /**
     * The same 2401 years the month picker pages through.
     */
    private static final int PAGES_COUNT = 2401 * 12;

    private Context mContext;
    private CalendarProperties mCalendarProperties;

    public CalendarPageAdapter(Context context, CalendarProperties properties) {
        this.mContext = context;
        this.mCalendarProperties = properties;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        CalendarGridView calendarGridView = (CalendarGridView) inflater.inflate(R.layout.layout_calendar_view_grid_day_ulib, null);
        int year = position / 12;
        int month = position % 12;
        calendarGridView.setAdapter(new CalendarDayAdapter(mContext, mCalendarProperties,
                DateUtils.getDaysOfMonthPage(year, month), month));
        calendarGridView.setOnItemClickListener(new DayRowClickListener(this, mCalendarProperties, month));
        calendarGridView.setTag(position);
        container.addView(calendarGridView);
        return calendarGridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return PAGES_COUNT;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so picked and disabled days are redrawn.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
