/*
 * A weekday picker that shows a title and a line of short day names; tapping that line opens or
 * closes a drop-down of seven checkboxes. Each checkbox listener adds or removes its position
 * (Sunday 0 to Saturday 6) in listCheckedDays. updateTextOfTv sorts those positions and joins
 * their short names into the shown text. The text is rebuilt at construction and each time the
 * drop-down closes, and today's weekday is checked again whenever the list is empty. When a
 * ScrollView has been set through setParentScrollView, opening scrolls it toward the bottom of its
 * content and closing scrolls it back to the top.
 */
package com.example.shiftuilib.custom_view_lib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.shiftuilib.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SelectWeekdaysCustomViewULIB extends ConstraintLayout {

    private TextView tvTitle, tvText;
    private LinearLayout layDropDown;
    private CustomCheckBoxULIB cbSun, cbMon, cbTue, cbWed, cbThu, cbFri, cbSat;
    /**
     * Delay in milliseconds before the closing drop-down is set to GONE.
     */
    private final int timeAnimation = 600;
    /**
     * Positions in checkBoxList of the checked days. Order is arbitrary until updateTextOfTv sorts
     * it.
     */
    private List<Integer> listCheckedDays = new ArrayList<>();
    /**
     * Position in this list equals the DaysNumbers value, so checkBoxList.indexOf(checkBox) gives
     * the day number used everywhere else.
     */
    private List<CustomCheckBoxULIB> checkBoxList = new ArrayList<>();
    private String selectedDays;
    private ScrollView parentScrollView;

    public SelectWeekdaysCustomViewULIB(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectWeekdaysCustomViewULIB(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectWeekdaysCustomViewULIB(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_select_weekdays_custom_view,this);

        tvTitle = v.findViewById(R.id.title_d_weekday_view);
        tvText = v.findViewById(R.id.description_d_weekday_view);
        layDropDown = v.findViewById(R.id.lay_drop_down_period_view);
        cbSun = v.findViewById(R.id.cb_sun_period_view);
        cbMon = v.findViewById(R.id.cb_mon_period_view);
        cbTue = v.findViewById(R.id.cb_tue_period_view);
        cbWed = v.findViewById(R.id.cb_wed_period_view);
        cbThu = v.findViewById(R.id.cb_thu_period_view);
        cbFri = v.findViewById(R.id.cb_fri_period_view);
        cbSat = v.findViewById(R.id.cb_sat_period_view);

        // The list must be filled before the listeners are attached and before checkCheckBoxByDay
        // indexes into it.
        initListCheckBox();

        for(CustomCheckBoxULIB cb : checkBoxList){
            cb.setOnCheckChangeListener(onCheckedChangeListener());
        }

        // date4j numbers weekdays from 1 (Sunday) to 7, so subtracting one gives the 0 to 6
        // positions used by checkBoxList.
        checkCheckBoxByDay(DateTime.today(TimeZone.getDefault()).getWeekDay() - 1);

        updateTextOfTv();

        tvText.setOnClickListener(v1 -> {
            changeVisibilityOfDropDown();
        });
    }

    private void changeVisibilityOfDropDown(){
        // True when the drop-down is hidden, so this call opens it; otherwise it closes it.
        boolean isAnimation = layDropDown.getVisibility() == GONE;

        Animation animationOfCb = AnimationUtils.loadAnimation(getContext(),R.anim.anim_fade_out);
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_move_up);

        if(isAnimation){
            layDropDown.setVisibility(VISIBLE);
            tvText.setBackgroundResource(R.drawable.background_round_top);
            layDropDown.startAnimation(animation);

            if(parentScrollView != null){
                // Targets the full height of the scroll content, which moves the scroll view
                // toward its end so the opened list comes into view.
                focusOnView(parentScrollView.getChildCount() > 0 ? parentScrollView.getChildAt(0).getHeight() : 0);
            }
        }else{
            // Rebuilt before hiding, so an empty selection is refilled with today and the text
            // matches the boxes.
            updateTextOfTv();

            layDropDown.startAnimation(animationOfCb);

            if(parentScrollView != null){
                focusOnView(0);
            }

            // hide the drop-down once the fade-out animation has finished
            Timer timer = new Timer();
            // TimerTask runs on the timer's own thread, so the visibility change is posted to the
            // UI thread. That requires the context to be an Activity. cancel() stops the timer
            // after its single run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity)getContext()).runOnUiThread(() -> layDropDown.setVisibility(GONE));
                    timer.cancel();
                }
            },timeAnimation);

            // The background changes at once, while the list is still fading.
            tvText.setBackgroundResource(R.drawable.background_transparent);
        }
    }

    private CustomCheckBoxULIB.iOnCheckChangeListener onCheckedChangeListener(){
        return (checkBox, isChecked) -> {
            if(isChecked)
                listCheckedDays.add(checkBoxList.indexOf(checkBox));
            else
                listCheckedDays.remove(Integer.valueOf(checkBoxList.indexOf(checkBox)));
        };
    }

    /**
     * Example: with listCheckedDays holding [3, 1], sorting gives [1, 3]. The text becomes
     * Monday's short name, ", ", then Wednesday's short name.
     */
    private void updateTextOfTv(){
        if(listCheckedDays.isEmpty()){
            checkCheckBoxByDay(DateTime.today(TimeZone.getDefault()).getWeekDay() - 1);
        }

        Collections.sort(listCheckedDays);

        StringBuilder stringBuilder = new StringBuilder();

        for(int i : listCheckedDays){
            DaysNumbers dayNumber = DaysNumbers.getByValue(i);
            stringBuilder.append(getContext().getString(dayNumber.getIdStringShortName()));

            // A separator is added after every entry except the one at the last index.
            if(listCheckedDays.indexOf(i) != listCheckedDays.size() - 1){
                stringBuilder.append(", ");
            }
        }

        selectedDays = stringBuilder.toString();
        tvText.setText(selectedDays);
    }

    /**
     * dayNumber must be between 0 and 6, or get throws IndexOutOfBoundsException.
     */
    private void checkCheckBoxByDay(int dayNumber){
        checkBoxList.get(dayNumber).setChecked(true);
    }

    private void initListCheckBox(){
        // add(index, element) only works because each index equals the list's current size. Adding
        // out of order would throw.
        checkBoxList.add(DaysNumbers.Sunday.getValue(),cbSun);
        checkBoxList.add(DaysNumbers.Monday.getValue(),cbMon);
        checkBoxList.add(DaysNumbers.Tuesday.getValue(),cbTue);
        checkBoxList.add(DaysNumbers.Wednesday.getValue(),cbWed);
        checkBoxList.add(DaysNumbers.Thursday.getValue(),cbThu);
        checkBoxList.add(DaysNumbers.Friday.getValue(),cbFri);
        checkBoxList.add(DaysNumbers.Saturday.getValue(),cbSat);
    }

    public void setParentScrollView(ScrollView scrollView){
        parentScrollView = scrollView;
    }

    /**
     * Animates the horizontal scroll to 0 and the vertical scroll to verticalPosition together
     * over 600 ms. Callers check parentScrollView for null first.
     */
    private void focusOnView(int verticalPosition){
        ObjectAnimator animationX = ObjectAnimator.ofInt(parentScrollView, "scrollX", 0);
        ObjectAnimator animationY = ObjectAnimator.ofInt(parentScrollView, "scrollY", verticalPosition);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.playTogether(animationX,animationY);
        set.start();
    }

    /**
     * Maps each day number 0 to 6 to its full and short name string resources. The numbers must
     * match the checkBoxList positions and the date4j weekday minus one.
     */
    private enum DaysNumbers {
        Sunday(0, R.string.sunday_p, R.string.sunday_short),
        Monday(1, R.string.monday_p, R.string.monday_short),
        Tuesday(2, R.string.tuesday_p, R.string.tuesday_short),
        Wednesday(3, R.string.wednesday_p, R.string.wednesday_short),
        Thursday(4, R.string.thursday_p, R.string.thursday_short),
        Friday(5, R.string.friday_p, R.string.friday_short),
        Saturday(6, R.string.saturday_p, R.string.saturday_short);


        DaysNumbers(int value, int idStringName, int idStringShortName) {
            this.value = value;
            this.idStringName = idStringName;
            this.idStringShortName = idStringShortName;
        }

        private int value;
        private int idStringName;
        private int idStringShortName;

        public int getValue(){
            return value;
        }

        public int getIdStringName(){
            return idStringName;
        }

        public int getIdStringShortName(){
            return idStringShortName;
        }

        /**
         * Linear search over the seven constants. Any value outside 0 to 6 falls back to Sunday.
         */
        public static DaysNumbers getByValue(int dayValue) {
            for (DaysNumbers numbers : values()) {
                if (numbers.getValue() == dayValue) {
                    return numbers;
                }
            }
            return Sunday;
        }
    }
}
