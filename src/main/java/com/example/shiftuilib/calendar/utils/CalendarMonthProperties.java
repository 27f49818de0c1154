/*
 * Holds the look and callbacks of a calendar's month view: colors, arrow drawables, an item layout
 * id, the selected month and page-change and month-click listeners. Each setter only stores its
 * value, and each getter returns it. The four color getters are the exception: they swap a stored
 * 0 for a color resource of this library. They resolve that color through the Context given at
 * construction, each time they are called.
 */
package com.example.shiftuilib.calendar.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;
import com.example.shiftuilib.calendar.listeners.OnCalendarPageChangeListener;
import com.example.shiftuilib.calendar.listeners.iOnMonthClickListener;

import java.util.Calendar;

public class CalendarMonthProperties {

    /**
     * Used only by the color getters to resolve their fallback color resources.
     */
    private Context mContext;

    /**
     * The previous and forward listeners are kept apart so each arrow can get its own callback;
     * both stay null until set.
     */
    private OnCalendarPageChangeListener mOnPreviousPageChangeListener;
    private OnCalendarPageChangeListener mOnForwardPageChangeListener;

    /**
     * Stays null until one of the two setSelectedMonth overloads is called.
     */
    private SelectedDay selectedMonth;

    /**
     * For every color field here, 0 means unset: the getter then returns a resource color, so
     * setting 0 (fully transparent) yields the default color instead.
     */
    private int mHeaderLabelColorMonth;
    private int mSelectionColorMonth;
    private int mSelectionLabelColorMonth;
    private int mMonthLabelsColorMonth;
    private int mItemLayoutResource;

    private Drawable mPreviousButtonSrcMonth;
    private Drawable mForwardButtonSrcMonth;

    private iOnMonthClickListener onMonthClickListener;

    public CalendarMonthProperties(Context mContext) {

        this.mContext = mContext;
    }

    public OnCalendarPageChangeListener getOnPreviousPageChangeListener() {
        return mOnPreviousPageChangeListener;
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener mOnPreviousPageChangeListener) {
        this.mOnPreviousPageChangeListener = mOnPreviousPageChangeListener;
    }

    public OnCalendarPageChangeListener getOnForwardPageChangeListener() {
        return mOnForwardPageChangeListener;
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener mOnForwardPageChangeListener) {
        this.mOnForwardPageChangeListener = mOnForwardPageChangeListener;
    }



    public SelectedDay getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(SelectedDay selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    /**
     * Wraps the given Calendar in a new SelectedDay, so callers need not build one themselves.
     */
    public void setSelectedMonth(Calendar month){
        this.selectedMonth = new SelectedDay(month);
    }

    public int getHeaderLabelColorMonth() {
        // With no color set, the value is read from calendar_daysLabelsColor on each call rather
        // than being cached.
        return mHeaderLabelColorMonth == 0 ? ContextCompat.getColor(mContext,R.color.calendar_daysLabelsColor) : mHeaderLabelColorMonth;
    }

    public void setHeaderLabelColorMonth(@ColorInt int headerLabelColorMonth) {
        this.mHeaderLabelColorMonth = headerLabelColorMonth;
    }

    public int getSelectionColorMonth() {
        return mSelectionColorMonth == 0 ? ContextCompat.getColor(mContext,R.color.calendar_selectionColor) : mSelectionColorMonth;
    }

    public void setSelectionColorMonth(@ColorInt int selectionColorMonth) {
        this.mSelectionColorMonth = selectionColorMonth;
    }

    public int getSelectionLabelColorMonth() {
        return mSelectionLabelColorMonth == 0 ? ContextCompat.getColor(mContext,R.color.calendar_selectionLabelColor) : mSelectionLabelColorMonth;
    }

    public void setSelectionLabelColorMonth(@ColorInt int selectionLabelColorMonth) {
        this.mSelectionLabelColorMonth = selectionLabelColorMonth;
    }

    public int getMonthLabelsColorMonth() {
        // Falls back to the same resource as the header color, so the two match unless either is
        // set.
        return mMonthLabelsColorMonth == 0 ? ContextCompat.getColor(mContext,R.color.calendar_daysLabelsColor) : mMonthLabelsColorMonth;
    }

    public void setMonthLabelsColorMonth(@ColorInt int monthLabelsColorMonth) {
        this.mMonthLabelsColorMonth = monthLabelsColorMonth;
    }

    /**
     * Returns null if never set; unlike the colors, the drawables have no default here.
     */
    public Drawable getPreviousButtonSrcMonth() {
        return mPreviousButtonSrcMonth;
    }

    public void setPreviousButtonSrcMonth(Drawable previousButtonSrcMonth) {
        this.mPreviousButtonSrcMonth = previousButtonSrcMonth;
    }

    public Drawable getForwardButtonSrcMonth() {
        return mForwardButtonSrcMonth;
    }

    public void setForwardButtonSrcMonth(Drawable forwardButtonSrcMonth) {
        this.mForwardButtonSrcMonth = forwardButtonSrcMonth;
    }

    public iOnMonthClickListener getOnMonthClickListener() {
        return onMonthClickListener;
    }

    public void setOnMonthClickListener(iOnMonthClickListener onMonthClickListener) {
        this.onMonthClickListener = onMonthClickListener;
    }

    /**
     * Returns 0 when never set, because this value has no fallback resource.
     */
    public int getItemLayoutResource() {
        return mItemLayoutResource;
    }

    public void setItemLayoutResource(int mItemLayoutResource) {
        this.mItemLayoutResource = mItemLayoutResource;
    }
}
