/*
 * Wraps a platform TimePicker that is inflated from a layout. The constructors chain to the
 * three-argument form, which reads the is_24_hour_view attribute first and then inflates and
 * applies it. After that, hour, minute, listener, 24-hour and focus calls go straight to the inner
 * picker.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.shiftuilib.R;

public class TimePickerULIB extends ConstraintLayout{

    private TimePicker timePicker;

    private boolean is24HourView;

    public TimePickerULIB(@NonNull Context context) {
        this(context, null);
    }

    public TimePickerULIB(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerULIB(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before inflate, because inflate applies is24HourView to the picker.
        readAttributes(attrs,defStyleAttr);

        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.TimePickerULIB, defStyleAttr, 0);

        // Defaults to the 24-hour format when the attribute is absent.
        is24HourView = typedArray.getBoolean(R.styleable.TimePickerULIB_is_24_hour_view, true);

        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }

    /**
     * Subclasses may return another layout from getViewId. That layout needs a TimePicker with id
     * time_picker_ulib, or the setIs24HourView call below fails on null.
     */
    protected void inflate(){
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);

        this.timePicker = findViewById(R.id.time_picker_ulib);

        timePicker.setIs24HourView(is24HourView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected int getViewId() {
        return R.layout.layout_time_picker_ulib;
    }

    public void setIs24HourView(boolean is24HourView){
        // Updates only the inner picker. The is24HourView field keeps its value from the
        // attributes.
        this.timePicker.setIs24HourView(is24HourView);
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener onTimeChangedListener){
        timePicker.setOnTimeChangedListener(onTimeChangedListener);
    }

    public void setCurrentHour(int hour){
        timePicker.setCurrentHour(hour);
    }

    public int getCurrentHour(){
       return  timePicker.getCurrentHour();
    }

    public void setCurrentMinute(int minute){
        timePicker.setCurrentMinute(minute);
    }

    public int getCurrentMinute(){
        return  timePicker.getCurrentMinute();
    }

    @Override
    public void clearFocus(){
        timePicker.clearFocus();
    }
}
