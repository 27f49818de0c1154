/*
 * A year-by-year month picker: a header with previous and forward buttons sits above a pager whose
 * page index is the calendar year. Each page is a grid of that year's months, built by
 * CalendarMonthPageAdapter. Constructors inflate the layout, wire the buttons, apply appearance
 * from XML attributes or a supplied properties object, then create the adapter and move the pager
 * to the current year. Every page selection first passes through isScrollingLimited, which pushes
 * the pager back inside a window around the present year. In-range selections then update the
 * header label and fire the forward or previous listeners by comparing against the last recorded
 * year. mCalendarProperties is the shared state, and the adapters read it whenever pages are
 * rebuilt.
 */
package com.example.shiftuilib.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.adapters.CalendarMonthPageAdapter;
import com.example.shiftuilib.calendar.extensions.CalendarViewPager;
import com.example.shiftuilib.calendar.listeners.OnCalendarPageChangeListener;
import com.example.shiftuilib.calendar.listeners.iOnMonthClickListener;
import com.example.shiftuilib.calendar.utils.AppearanceUtils;
import com.example.shiftuilib.calendar.utils.CalendarMonthProperties;
import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.calendar.utils.SelectedDay;

import java.util.Calendar;

public class MonthSelectionView extends LinearLayout {

    /**
     * Years allowed either side of the present year: with a current year of Y, pages Y-10 through
     * Y+10 are accepted and anything outside is bounced back.
     */
    private static final int MAX_RANGE_YEARS = 10;

    private Context mContext;
    private CalendarMonthProperties mCalendarProperties;
    private TextView mCurrentMonthLabel;
    private CalendarViewPager mViewPager;
    private CalendarMonthPageAdapter mCalendarPageAdapter;
    /**
     * Year of the page last handled by callOnPageChangeListeners; it starts at 0, so the first
     * selection of any positive year counts as a forward move.
     */
    private int mCurrentPage;

    /**
     * Each button press moves exactly one page, that is one year; header text, range limits and
     * listeners are all handled by the resulting onPageSelected call.
     */
    private final View.OnClickListener onNextClickListener = view ->
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

    private final View.OnClickListener onPreviousClickListener = view ->
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

    /**
     * Only page selection matters here; scroll progress and scroll state changes are ignored.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // For an out-of-range position, isScrollingLimited has already moved the pager one
            // page back toward the range, so the header is set only when an accepted year is
            // selected.
            if (!isScrollingLimited(position))
                setHeaderName(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * XML constructor: reads styled attributes into a fresh CalendarMonthProperties before
     * initCalendar hands those properties to the page adapter.
     */
    public MonthSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
        initCalendar();
    }

    public MonthSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
        initCalendar();
    }

    /**
     * Programmatic constructor: uses the given properties as they are and skips XML attribute
     * parsing; initAttributes then applies them to the views.
     */
    protected MonthSelectionView(Context context, CalendarMonthProperties properties) {
        super(context);
        this.mContext = context;
        this.mCalendarProperties = properties;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_calendar_month_selection_view_ulib, this);
        initUiElements();
        initAttributes();
        initCalendar();
    }

    /**
     * Order matters here: the layout must be inflated before initUiElements looks up the buttons
     * and pager, and mViewPager must be set before setAttributes reaches initAttributes, which
     * calls setSwipeEnabled on it.
     */
    private void initControl(Context context, AttributeSet attrs) {
        this.mContext = context;
        this.mCalendarProperties = new CalendarMonthProperties(context);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_calendar_month_selection_view_ulib, this);
        initUiElements();
        setAttributes(attrs);
    }

    private void setAttributes(AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading a value throws.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MonthSelectionView);
        try {
            initCalendarProperties(a);
            initAttributes();
        } finally {
            a.recycle();
        }
    }

    private void initCalendarProperties(TypedArray a) {
        // A missing colour attribute falls back to TypedValue.TYPE_NULL, which is 0, and that 0 is
        // stored in the properties unchanged.
        int headerLabelColor = a.getColor(R.styleable.MonthSelectionView_headerLabelColorMonth, TypedValue.TYPE_NULL);
        mCalendarProperties.setHeaderLabelColorMonth(headerLabelColor);
        int monthLabelsColor = a.getColor(R.styleable.MonthSelectionView_monthLabelsColorMonth, TypedValue.TYPE_NULL);
        mCalendarProperties.setMonthLabelsColorMonth(monthLabelsColor);
        int selectionColor = a.getColor(R.styleable.MonthSelectionView_selectionColorMonth, TypedValue.TYPE_NULL);
        mCalendarProperties.setSelectionColorMonth(selectionColor);
        int selectionLabelColor = a.getColor(R.styleable.MonthSelectionView_selectionLabelColorMonth, TypedValue.TYPE_NULL);
        mCalendarProperties.setSelectionLabelColorMonth(selectionLabelColor);
        // An absent drawable attribute yields null, which is stored as is.
        Drawable previousButtonSrc = a.getDrawable(R.styleable.MonthSelectionView_previousButtonSrcMonth);
        mCalendarProperties.setPreviousButtonSrcMonth(previousButtonSrc);
        Drawable forwardButtonSrc = a.getDrawable(R.styleable.MonthSelectionView_forwardButtonSrcMonth);
        mCalendarProperties.setForwardButtonSrcMonth(forwardButtonSrc);
    }

    /**
     * Applies the header colour and button images to views found from the root view, turns swiping
     * on and sets the per-month item layout that CalendarMonthAdapter inflates.
     */
    private void initAttributes() {
        AppearanceUtils.setHeaderLabelColor(getRootView(), mCalendarProperties.getHeaderLabelColorMonth());
        AppearanceUtils.setPreviousButtonImage(getRootView(), mCalendarProperties.getPreviousButtonSrcMonth());
        AppearanceUtils.setForwardButtonImage(getRootView(), mCalendarProperties.getForwardButtonSrcMonth());
        mViewPager.setSwipeEnabled(true);
        setCalendarRowLayout();
    }

    /**
     * Each public appearance setter stores the value in the properties and applies it immediately,
     * so the stored properties and the visible views stay in step.
     */
    public void setHeaderLabelColor(int headerLabelColor) {
        mCalendarProperties.setHeaderLabelColorMonth(headerLabelColor);
        AppearanceUtils.setHeaderLabelColor(getRootView(), mCalendarProperties.getHeaderLabelColorMonth());
    }

    public void setPreviousButtonImage(Drawable previousImage) {
        mCalendarProperties.setPreviousButtonSrcMonth(previousImage);
        AppearanceUtils.setPreviousButtonImage(getRootView(), mCalendarProperties.getPreviousButtonSrcMonth());
    }

    public void setForwardButtonImage(Drawable forwardImage) {
        mCalendarProperties.setForwardButtonSrcMonth(forwardImage);
        AppearanceUtils.setForwardButtonImage(getRootView(), mCalendarProperties.getForwardButtonSrcMonth());
    }

    /**
     * Must run before any CalendarMonthAdapter is built, because that adapter's constructor and
     * getView both read this resource.
     */
    private void setCalendarRowLayout() {
        mCalendarProperties.setItemLayoutResource(R.layout.layout_calendar_view_month_ulib);
    }


    /**
     * Looks up the child views of the inflated layout; the button listeners only touch mViewPager
     * when they are clicked, not when they are attached.
     */
    private void initUiElements() {
        ImageButton forwardButton = findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(onNextClickListener);
        ImageButton backButton = findViewById(R.id.previousButton);
        backButton.setOnClickListener(onPreviousClickListener);
        mCurrentMonthLabel = findViewById(R.id.currentDateLabel);
        mViewPager = findViewById(R.id.calendarViewPager);
    }

    /**
     * The page change listener is registered before setUpCalendarPosition moves the pager, so that
     * first move goes through onPageSelected like any later one.
     */
    private void initCalendar() {
        mCalendarPageAdapter = new CalendarMonthPageAdapter(mContext, mCalendarProperties, mViewPager);
        mViewPager.setAdapter(mCalendarPageAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        setUpCalendarPosition(Calendar.getInstance());
    }

    // Pager positions are years, so the page index is the calendar year
    private void setUpCalendarPosition(Calendar calendar) {
        DateUtils.setMidnight(calendar);
        mCalendarProperties.setSelectedMonth(calendar);
        // For a calendar in year 2024, for example, the pager moves to page 2024, one of the
        // adapter's 2401 positions.
        mViewPager.setCurrentItem(calendar.get(Calendar.YEAR));
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener onCalendarPageChangeListener) {
        mCalendarProperties.setOnPreviousPageChangeListener(onCalendarPageChangeListener);
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener onCalendarPageChangeListener) {
        mCalendarProperties.setOnForwardPageChangeListener(onCalendarPageChangeListener);
    }

    /**
     * Shows the year as the header text, then lets callOnPageChangeListeners compare it with the
     * previously recorded year.
     */
    private void setHeaderName(int year) {
        mCurrentMonthLabel.setText(String.valueOf(year));
        callOnPageChangeListeners(year);
    }

    /**
     * Direction is measured against the prior year: 2020 to 2021 fires only the forward listener,
     * 2021 to 2020 only the previous one, and reselecting the same year fires neither and skips
     * the adapter refresh.
     */
    private void callOnPageChangeListeners(int year) {
        if (year > mCurrentPage && mCalendarProperties.getOnForwardPageChangeListener() != null)
            mCalendarProperties.getOnForwardPageChangeListener().onChange();

        if (year < mCurrentPage && mCalendarProperties.getOnPreviousPageChangeListener() != null)
            mCalendarProperties.getOnPreviousPageChangeListener().onChange();

        if (year != mCurrentPage)
            mCalendarPageAdapter.notifyDataSetChanged();

        // Recorded last so that the comparisons above still see the prior year.
        mCurrentPage = year;
    }

    // Keeps the pager within MAX_RANGE_YEARS of the current year by stepping back one page
    private boolean isScrollingLimited(int year) {
        // With a current year of Y, selecting Y-11 moves the pager to Y-10 and returns true, and
        // Y+11 moves it to Y+10; each branch reads the clock on its own.
        if (year < Calendar.getInstance().get(Calendar.YEAR) - MAX_RANGE_YEARS) {
            mViewPager.setCurrentItem(year + 1);
            return true;
        } else if (year > Calendar.getInstance().get(Calendar.YEAR) + MAX_RANGE_YEARS) {
            mViewPager.setCurrentItem(year - 1);
            return true;
        }
        return false;
    }

    public void setOnMonthClickListener(iOnMonthClickListener onMonthClickListener) {
        mCalendarProperties.setOnMonthClickListener(onMonthClickListener);
    }

    /**
     * Moves the pager to the calendar's year, writes the header text directly and rebuilds the
     * pages so the new selection highlight appears.
     */
    public void setMonth(Calendar calendar) {
        setUpCalendarPosition(calendar);
        mCurrentMonthLabel.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as the Calendar overload, using the calendar held by selectedMonth.
     */
    public void setMonth(SelectedDay selectedMonth) {
        setUpCalendarPosition(selectedMonth.getCalendar());
        mCurrentMonthLabel.setText(String.valueOf(selectedMonth.getCalendar().get(Calendar.YEAR)));
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    public Calendar getSelectedMonth() {
        return mCalendarProperties.getSelectedMonth().getCalendar();
    }

    /**
     * Changes only the highlighted month; the pager position and header text stay as they are.
     */
    public void setSelectedMonth(SelectedDay calendar) {
        mCalendarProperties.setSelectedMonth(calendar);
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    /**
     * Because the page index is the year, the current item is returned unchanged as the year.
     */
    public int getCurrentPageYear() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Animated scroll to the present year; the resulting page selection updates the header and
     * fires the listeners.
     */
    public void showCurrentMonthPage() {
        mViewPager.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR), true);
    }

    /**
     * Colour setters only store the value and rebuild the pages, and CalendarMonthAdapter picks up
     * the colours when it draws each month cell.
     */
    public void setMonthColor(int color) {
        mCalendarProperties.setMonthLabelsColorMonth(color);
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    public void setSelectedMonthColor(int color) {
        mCalendarProperties.setSelectionColorMonth(color);
        mCalendarPageAdapter.notifyDataSetChanged();
    }

    public void setSelectedMonthLabelColor(int color) {
        mCalendarProperties.setSelectionLabelColorMonth(color);
        mCalendarPageAdapter.notifyDataSetChanged();
    }

}
