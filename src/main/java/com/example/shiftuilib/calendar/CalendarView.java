package com.example.shiftuilib.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.adapters.CalendarPageAdapter;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.example.shiftuilib.calendar.extensions.CalendarViewPager;
import com.example.shiftuilib.calendar.listeners.OnDayClickListener;
import com.example.shiftuilib.calendar.listeners.iOnVisibilityChangeListener;
import com.example.shiftuilib.calendar.utils.CalendarMonthProperties;
import com.example.shiftuilib.calendar.utils.CalendarProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day calendar that pages by month, with a month picker (MonthSelectionView) shown in its place
 * when the month label is tapped. Days are picked one at a time or several together, as the
 * calendarSelectionType attribute says (one_day_picker by default). Days outside the minimum and
 * maximum dates, disabled week days and, once active days are set, every other day cannot be
 * picked; taps on them still reach the OnDayClickListener, and setDate refuses a date outside the
 * minimum and maximum with an OutOfDateRangeException.
 */
public class CalendarView extends LinearLayout {

    private Context mContext;
    private CalendarProperties mCalendarProperties;
    private View mDayView;
    private TextView mCurrentMonthLabel;
    private CalendarViewPager mViewPager;
    private CalendarPageAdapter mCalendarPageAdapter;
    private MonthSelectionView mMonthSelectionView;
    private iOnVisibilityChangeListener mOnMonthVisibilityChangeListener;

    private final View.OnClickListener onNextClickListener = view ->
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

    private final View.OnClickListener onPreviousClickListener = view ->
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // A page outside the range is replaced by the nearest allowed one, whose own selection
            // sets the header.
            if (!isScrollingLimited(position))
                setHeaderName(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    private void initControl(Context context, AttributeSet attrs) {
        this.mContext = context;
        this.mCalendarProperties = new CalendarProperties();
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_view_ulib, this);
        setAttributes(attrs);
        initUiElements();
        initMonthView();
        initCalendar();
    }

    private void setAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
        try {
            mCalendarProperties.setSelectionType(a.getInt(R.styleable.CalendarView_calendarSelectionType,
                    CalendarProperties.ONE_DAY_PICKER));
        } finally {
            a.recycle();
        }
    }

    /**
     * The day view's ids differ from the month picker's, so these lookups find only day view
     * parts.
     */
    private void initUiElements() {
        mDayView = findViewById(R.id.calendarDayView);
        ImageButton forwardButton = findViewById(R.id.forwardButtonDay);
        forwardButton.setOnClickListener(onNextClickListener);
        ImageButton backButton = findViewById(R.id.previousButtonDay);
        backButton.setOnClickListener(onPreviousClickListener);
        mCurrentMonthLabel = findViewById(R.id.currentMonthLabelDay);
        mCurrentMonthLabel.setOnClickListener(view -> showMonthView());
        mViewPager = findViewById(R.id.calendarDayViewPager);
    }

    /**
     * The month picker is built from ready-made properties and laid over the day view, hidden
     * until the month label is tapped. Picking a month shows that month's days.
     */
    private void initMonthView() {
        mMonthSelectionView = new MonthSelectionView(mContext, new CalendarMonthProperties(mContext));
        mMonthSelectionView.setVisibility(GONE);
        mMonthSelectionView.setOnMonthClickListener(month -> {
            mViewPager.setCurrentItem(DateUtils.getMonthPosition(month));
            setVisibilityToMonthView(GONE);
        });
        FrameLayout container = findViewById(R.id.calendarContainer);
        container.addView(mMonthSelectionView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initCalendar() {
        mCalendarPageAdapter = new CalendarPageAdapter(mContext, mCalendarProperties);
        mViewPager.setAdapter(mCalendarPageAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        showPage(DateUtils.getMonthPosition(DateUtils.getCalendar()));
    }

    /**
     * Selecting the page already shown reports no page selection, so the header is set here too.
     */
    private void showPage(int position) {
        mViewPager.setCurrentItem(position);
        setHeaderName(mViewPager.getCurrentItem());
    }

    private void setHeaderName(int position) {
        Calendar month = getPageMonth(position);
        mCurrentMonthLabel.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
    }

    private Calendar getPageMonth(int position) {
        Calendar month = DateUtils.getCalendar();
        month.set(position / 12, position % 12, 1);
        return month;
    }

    /**
     * Keeps the pager between the months of the minimum and maximum dates by moving to the
     * nearest allowed month.
     */
    private boolean isScrollingLimited(int position) {
        Calendar min = mCalendarProperties.getMinimumDate();
        Calendar max = mCalendarProperties.getMaximumDate();
        if (min != null && position < DateUtils.getMonthPosition(min)) {
            mViewPager.setCurrentItem(DateUtils.getMonthPosition(min));
            return true;
        } else if (max != null && position > DateUtils.getMonthPosition(max)) {
            mViewPager.setCurrentItem(DateUtils.getMonthPosition(max));
            return true;
        }
        return false;
    }

    private void showMonthView() {
        mMonthSelectionView.setMonth(getPageMonth(mViewPager.getCurrentItem()));
        setVisibilityToMonthView(VISIBLE);
    }

    private void refreshCalendar() {
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given date's month. For ONE_DAY_PICKER the date also becomes the picked day if it
     * can be picked; for MANY_DAYS_PICKER the picked days stay as they are.
     *
     * @throws OutOfDateRangeException when the date is before the minimum or after the maximum
     *                                 date; nothing changes then
     */
    public void setDate(Calendar date) throws OutOfDateRangeException {
        if (!mCalendarProperties.isBetweenMinAndMax(date)) {
            throw new OutOfDateRangeException("The date is outside the minimum and maximum dates of the calendar");
        }
        if (mCalendarProperties.getSelectionType() == CalendarProperties.ONE_DAY_PICKER
                && mCalendarProperties.isDayEnabled(date)) {
            mCalendarProperties.selectDay(date);
        }
        showPage(DateUtils.getMonthPosition(date));
        refreshCalendar();
    }

    public void setDate(Date date) throws OutOfDateRangeException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setDate(calendar);
    }

    /**
     * Days before this date's day cannot be picked or paged to. The page moves into range if
     * needed.
     */
    public void setMinimumDate(Date minimumDate) {
        mCalendarProperties.setMinimumDate(minimumDate);
        isScrollingLimited(mViewPager.getCurrentItem());
        refreshCalendar();
    }

    /**
     * Days after this date's day cannot be picked or paged to. The page moves into range if
     * needed.
     */
    public void setMaximumDate(Date maximumDate) {
        mCalendarProperties.setMaximumDate(maximumDate);
        isScrollingLimited(mViewPager.getCurrentItem());
        refreshCalendar();
    }

    /**
     * Disables every day from start to end, both included, whose week day is in weekDays (0 for
     * Sunday to 6 for Saturday). Days disabled by earlier calls stay disabled.
     */
    public void disableWeekDays(Date start, Date end, List<Integer> weekDays) {
        Calendar day = DateUtils.getCalendar(start);
        Calendar last = DateUtils.getCalendar(end);
        while (!day.after(last)) {
            if (weekDays.contains(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
                mCalendarProperties.addDisabledDay(day);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        refreshCalendar();
    }

    /**
     * Only the given days can be picked from now on (an empty list leaves none); null lets every
     * day in range be picked again.
     */
    public void setActiveDays(List<Date> activeDays) {
        mCalendarProperties.setActiveDays(activeDays);
        refreshCalendar();
    }

    /**
     * Sets the range and then the active days in it, as setMinimumDate, setMaximumDate and
     * setActiveDays do.
     */
    public void setActiveDaysForHugim(Date minimumDate, Date maximumDate, List<Date> activeDays) {
        mCalendarProperties.setMinimumDate(minimumDate);
        mCalendarProperties.setMaximumDate(maximumDate);
        mCalendarProperties.setActiveDays(activeDays);
        isScrollingLimited(mViewPager.getCurrentItem());
        refreshCalendar();
    }

    /**
     * @return the picked days as new midnight Calendars, earliest first
     */
    public List<Calendar> getSelectedDates() {
        return mCalendarProperties.getSelectedDays();
    }

    /**
     * Replaces the picked days with these days, whatever the selection type. The list itself is
     * not kept.
     */
    public void setSelectedDates(List<Calendar> selectedDates) {
        mCalendarProperties.setSelectedDays(selectedDates);
        refreshCalendar();
    }

    /**
     * Called for every tap on a day of the shown month, after the day is picked. Days that cannot
     * be picked (out of range, disabled or not active) are reported too, but stay unpicked.
     */
    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        mCalendarProperties.setOnDayClickListener(onDayClickListener);
    }

    /**
     * Shows the month picker in place of the days for VISIBLE, and the days again otherwise. The
     * month visibility listener is told the new visibility.
     */
    public void setVisibilityToMonthView(int visibility) {
        mMonthSelectionView.setVisibility(visibility);
        mDayView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        if (mOnMonthVisibilityChangeListener != null)
            mOnMonthVisibilityChangeListener.onVisibilityChangedListener(visibility);
    }

    public void setOnMonthVisibilityChangeListener(iOnVisibilityChangeListener onMonthVisibilityChangeListener) {
        this.mOnMonthVisibilityChangeListener = onMonthVisibilityChangeListener;
    }
}
