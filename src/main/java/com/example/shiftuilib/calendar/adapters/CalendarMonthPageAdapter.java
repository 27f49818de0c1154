/*
 * Serves pages to a ViewPager where the position is a year. Each page is a freshly inflated grid,
 * filled with the month list for that year and given a click listener bound to the shared
 * properties. Pages are added to and removed from the container directly, and the page view itself
 * serves as the page key. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages; this is how selection and colour changes reach the grids.
 */
package com.example.shiftuilib.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.extensions.CalendarGridView;
import com.example.shiftuilib.calendar.extensions.CalendarViewPager;
import com.example.shiftuilib.calendar.listeners.MonthClickListener;
import com.example.shiftuilib.calendar.utils.CalendarMonthProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;

public class CalendarMonthPageAdapter extends PagerAdapter {

    private Context mContext;
    private CalendarMonthProperties mCalendarProperties;
    private CalendarViewPager mViewPager;
    /**
     * Holds only the grid most recently created by instantiateItem, and loadMonth fills whichever
     * grid is stored here, so it has to be assigned first.
     */
    private CalendarGridView mCalendarGridView;
    private int mPageYear;

    public CalendarMonthPageAdapter(Context context, CalendarMonthProperties properties, CalendarViewPager viewPager) {
        this.mContext = context;
        this.mCalendarProperties = properties;
        this.mViewPager = viewPager;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; container.addView attaches it further down.
        mCalendarGridView = (CalendarGridView) inflater.inflate(R.layout.layout_calendar_view_grid_month_ulib, null);
        loadMonth(position);
        mCalendarGridView.setOnItemClickListener(new MonthClickListener(this, mCalendarProperties));
        container.addView(mCalendarGridView);
        return mCalendarGridView;
    }

    /**
     * Fills mCalendarGridView with the month list DateUtils returns for the year; mPageYear keeps
     * the year of the page built last.
     */
    private void loadMonth(int year) {
        mPageYear = year;
        CalendarMonthAdapter calendarAdapter = new CalendarMonthAdapter(this, mContext,
                mCalendarProperties, DateUtils.getMonthListByYear(year), mPageYear);
        mCalendarGridView.setAdapter(calendarAdapter);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // One page per year; the page position is used as the year
    @Override
    public int getCount() {
        // Positions 0 through 2400 exist, so every year up to 2400 has a page; MonthSelectionView
        // narrows navigation further with its own range check.
        return 2401;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged
        // rather than keep the existing ones.
        return POSITION_NONE;
    }

}
