package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.shiftuilib.R;
import com.example.shiftuilib.helpers_lib.DateTimeUtilsULIB;
import com.example.shiftuilib.model_lib.DaysNumbers_ULIB;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Row of seven square check boxes, one per weekday, that the caller drives to pick which days
 * apply. Styling comes from XML attributes read in readAttributes and is applied to every box
 * during inflate, while the public setters replace one style value and reapply it. daysCbMap links
 * each DaysNumbers_ULIB constant to its box and is what every selection method walks. activeDays
 * limits which days the period and select-all methods may enable. Changes to any box, including
 * those made by code, are forwarded to the OnValueChangeListener.
 */
public class SelectWeekdaysCheckBoxULIB extends LinearLayout {
    // Map to store the day number and corresponding CheckBox
    private Map<DaysNumbers_ULIB, SquareCheckBoxULIB> daysCbMap;

    // CheckBoxes for each day of the week
    private SquareCheckBoxULIB sunCb,monCb,tueCb,wedCb,thuCb,friCb,satCb;

    // Listener for value changes
    private OnValueChangeListener onValueChangeListener;

    // Style resources for the CheckBoxes
    private int backgroundSelectorCb;
    private int idSelectorTextColor;

    private int marginBetweenCb;
    private int idFontCb;
    /**
     * Day values that may be enabled, compared with DaysNumbers_ULIB.getValue(); holds 0 up to
     * Saturday's value until the caller sets its own list.
     */
    private List<Integer> activeDays;

    // Interface for value change listener
    public interface OnValueChangeListener {
        void valueChanged(CompoundButton view, boolean isChecked);
    }

    public SelectWeekdaysCheckBoxULIB(Context context) {
        this(context, null);
    }

    public SelectWeekdaysCheckBoxULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectWeekdaysCheckBoxULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);

        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads the styleable attributes, and each one falls back to a library resource when
        // absent; the TypedArray must be recycled once read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectWeekdaysCheckBoxULIB, defStyleAttr, 0);
        backgroundSelectorCb = a.getResourceId(
                R.styleable.SelectWeekdaysCheckBoxULIB_selector_background_check_box,
                R.drawable.background_round_check_box_ulib);
        idSelectorTextColor = a.getResourceId(
                R.styleable.SelectWeekdaysCheckBoxULIB_selector_text_color,
                R.color.selector_cb_text_black_white);
        // The fallback dimension is cast to int, so a fractional pixel value is truncated.
        marginBetweenCb = a.getDimensionPixelSize(R.styleable.SelectWeekdaysCheckBoxULIB_margin_between_cb,
                (int) getResources().getDimension(R.dimen.select_weekdays_margin_between_cb));
        idFontCb = a.getResourceId(R.styleable.SelectWeekdaysCheckBoxULIB_font_cb,
                R.font.rubik_regular);

        a.recycle();
    }

    // Method to inflate the view
    protected void inflate() {
        // Attaches the layout directly to this view, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);

        sunCb = findViewById(R.id.sunday_cb_select_weekday);
        monCb = findViewById(R.id.monday_cb_select_weekday);
        tueCb = findViewById(R.id.tuesday_cb_select_weekday);
        wedCb = findViewById(R.id.wednesday_cb_select_weekday);
        thuCb = findViewById(R.id.thursday_cb_select_weekday);
        friCb = findViewById(R.id.friday_cb_select_weekday);
        satCb = findViewById(R.id.saturday_cb_select_weekday);

        initActiveDaysList();

        // The map must be built before the listener and styling calls, which all iterate over it;
        // the style fields they use were already set by readAttributes in the constructor.
        initListMap();
        setOnCheckListenerToAll();
        setFontToCb();
        setTextColorToCb();
        setMarginBetweenCb();
        setBackgroundToCb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    protected int getViewId() {
        return R.layout.layout_select_weekdays_checkbox_ulib;
    }

    // Method to initialize the list of CheckBoxes
    private void initListMap() {
        daysCbMap = new HashMap<>();
        daysCbMap.put(DaysNumbers_ULIB.Sunday, sunCb);
        daysCbMap.put(DaysNumbers_ULIB.Monday, monCb);
        daysCbMap.put(DaysNumbers_ULIB.Tuesday, tueCb);
        daysCbMap.put(DaysNumbers_ULIB.Wednesday, wedCb);
        daysCbMap.put(DaysNumbers_ULIB.Thursday, thuCb);
        daysCbMap.put(DaysNumbers_ULIB.Friday, friCb);
        daysCbMap.put(DaysNumbers_ULIB.Saturday, satCb);

    }

    // Method to set the OnCheckedChangeListener for all CheckBoxes
    private void setOnCheckListenerToAll() {
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            // The lambda reads the field on each change, so a listener set later still receives
            // events; programmatic setChecked calls trigger it too.
            entry.getValue().setOnCheckedChangeListener((compoundButton, b) -> {
                if (onValueChangeListener != null)
                    onValueChangeListener.valueChanged(compoundButton, b);
            });
        }

    }

    // Method to set the background drawable for all CheckBoxes
    private void setBackgroundToCb() {
        for (DaysNumbers_ULIB d : DaysNumbers_ULIB.values()) {
            daysCbMap.get(d).setBackgroundDrawable(ContextCompat.
                    getDrawable(getContext(), backgroundSelectorCb));
        }
    }

    // Method to set the text color for all CheckBoxes
    private void setTextColorToCb() {
        for (DaysNumbers_ULIB d : DaysNumbers_ULIB.values()) {
            daysCbMap.get(d)
                    .setTextColor(getResources().getColorStateList(idSelectorTextColor));
        }
    }

    // Method to set the font for all CheckBoxes
    private void setFontToCb() {
        Typeface font = ResourcesCompat.getFont(getContext(), idFontCb);

        for (DaysNumbers_ULIB d : DaysNumbers_ULIB.values()) {
            daysCbMap.get(d).setTypeface(font);
        }
    }

    // Method to set the margin between CheckBoxes
    private void setMarginBetweenCb() {
        for (DaysNumbers_ULIB d : DaysNumbers_ULIB.values()) {
            // The day with value 0 gets only an end margin and Saturday only a start margin; every
            // other box gets half on each side. With a margin of 10, neighbours sit 5 + 5 = 10
            // apart, while integer halving turns 9 into 4 + 4 = 8.
            if (d.getValue() == 0) {
                LayoutUtilsULIB.setMargins(daysCbMap.get(d),0,0,marginBetweenCb / 2,0);
            } else if (d == DaysNumbers_ULIB.Saturday) {
                LayoutUtilsULIB.setMargins(daysCbMap.get(d), marginBetweenCb / 2, 0, 0, 0);
            } else {
                LayoutUtilsULIB.setMargins(daysCbMap.get(d), marginBetweenCb / 2, 0, marginBetweenCb / 2, 0);
            }
        }
    }

    // Method to set only today as the selected day
    public void setSelectionOnlyToday() {
        DateTime today = DateTime.today(TimeZone.getDefault());
        // date4j numbers weekdays 1 for Sunday to 7 for Saturday, so subtracting one gives a
        // 0-based index to compare with getValue().
        selectOneDay(today.getWeekDay() - 1);
    }

    // Method to set only tomorrow as the selected day
    public void setSelectionOnlyTomorrow() {
        DateTime today = DateTime.today(TimeZone.getDefault());
        // After Saturday the week wraps around to Sunday (0)
        selectOneDay(today.getWeekDay() % 7);
    }

    // Method to select all active days
    public void setSelectableAllActiveDays(boolean b) {
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            // Active days are enabled and set to b; every other day is unchecked and disabled,
            // whatever b is.
            if (activeDays.contains(entry.getKey().getValue())) {
                entry.getValue().setEnabled(true);
                entry.getValue().setChecked(b);
            } else {
                disableDay(entry.getValue());
            }
        }
    }

    // Method to check all active days between two dates
    public void checkAllActiveDaysBetweenPeriod(DateTime start, DateTime end) {
        // Times are dropped, so the comparison and day counts work on whole calendar dates.
        start = DateTimeUtilsULIB.dateWithoutTime(start);
        end = DateTimeUtilsULIB.dateWithoutTime(end);

        // A start after the end is an empty period, so no day can be picked.
        if (start.gt(end)) {
            disableAllCb();
            return;
        }

        // A difference of 6 or more covers seven dates, so every weekday occurs and all active
        // days are enabled and checked.
        if (start.numDaysFrom(end) >= 6) {
            setSelectableAllActiveDays(true);
            return;
        }

        List<Integer> validDays = new ArrayList<>();
        // The loop includes both ends. For a Monday to Wednesday period numDaysFrom is 2, giving
        // weekdays 2, 3, 4 and indices 1, 2, 3; only those also in activeDays are kept.
        for (int i = 0; i <= start.numDaysFrom(end); i++) {
            int x = start.plusDays(i).getWeekDay() - 1;
            if (activeDays.contains(x))
                validDays.add(x);
        }

        // Days found in the period are enabled and checked; the rest are unchecked and disabled.
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            if (validDays.contains(entry.getKey().getValue())) {
                SquareCheckBoxULIB cb = entry.getValue();
                cb.setEnabled(true);
                cb.setChecked(true);
            } else {
                disableDay(entry.getValue());
            }
        }
    }

    // Method to disable all CheckBoxes
    public void disableAllCb() {
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            disableDay(entry.getValue());
        }
    }

    // Method to get the checked days
    public List<Integer> getCheckedDays() {
        List<Integer> selectedDays = new ArrayList<>();
        // Order follows HashMap iteration, which is not guaranteed to match weekday order.
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            if (entry.getValue().isChecked()) {
                selectedDays.add(entry.getKey().getValue());
            }
        }
        // Returns null rather than an empty list when no box is checked.
        return selectedDays.isEmpty() ? null : selectedDays;
    }

    public boolean isSomethingSelected() {
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            if (entry.getValue().isChecked())
                return true;
        }
        return false;
    }

    // Method to select only one day
    private void selectOneDay(int day) {
        for (Map.Entry<DaysNumbers_ULIB, SquareCheckBoxULIB> entry : daysCbMap.entrySet()) {
            // The chosen day is checked but disabled, so the user cannot clear it; every other day
            // is cleared and disabled.
            if (entry.getKey().getValue() == day) {
                entry.getValue().setEnabled(false);
                entry.getValue().setChecked(true);
            } else {
                disableDay(entry.getValue());
            }
        }
    }

    // Method to disable a specific day
    private void disableDay(SquareCheckBoxULIB c) {
        // Unchecking before disabling means the value-change listener reports the cleared state of
        // a box that was checked.
        c.setChecked(false);
        c.setEnabled(false);
    }

    // Method to set the list of active days
    public void setActiveDaysList(List<Integer> activeDays) {
        // Null restores the full list of days. The list is only read by later calls to
        // setSelectableAllActiveDays and checkAllActiveDaysBetweenPeriod; boxes already enabled or
        // checked stay as they are.
        if (activeDays == null){
            initActiveDaysList();
        }else {
            // The caller's list itself is stored, so later changes to it are seen by this view.
            this.activeDays = activeDays;
        }

        invalidate();
        requestLayout();

    }

    private void initActiveDaysList() {
        activeDays = new ArrayList<>();
        // Adds each value from 0 through Saturday's value.
        for (int i = 0; i <= DaysNumbers_ULIB.Saturday.getValue(); i++) {
            activeDays.add(i);
        }
    }

    public void setBackgroundSelectorCb(int backgroundSelectorCb) {
        // Stores the new selector and reapplies it to every box at once; the text color, font and
        // spacing setters below follow the same pattern.
        this.backgroundSelectorCb = backgroundSelectorCb;

        setBackgroundToCb();
        invalidate();
        requestLayout();
    }

    public void setTextColorSelectorCb(int idSelectorTextColor) {
        this.idSelectorTextColor = idSelectorTextColor;

        setTextColorToCb();
        invalidate();
        requestLayout();
    }

    public void setFontCb(int idFont) {
        this.idFontCb = idFont;

        setFontToCb();
        invalidate();
        requestLayout();
    }

    public void setSpaceBetweenCb(int spaceBetweenCb) {
        // The value is the full gap between neighbouring boxes and is split in half across their
        // margins.
        this.marginBetweenCb = spaceBetweenCb;
        setMarginBetweenCb();
        invalidate();
        requestLayout();
    }

    // Method to set the value change listener
    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }
}
