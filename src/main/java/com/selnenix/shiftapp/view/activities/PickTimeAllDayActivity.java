/*
 * Lets the user choose either "all day" or a specific time of day, and returns the choice to the
 * caller as a result. The incoming intent carries a title and an optional previous date; if a date
 * is present the screen opens in time mode at that hour and minute. Confirming returns
 * RESULT_SET_DATA with the date extra (null for all day), and back returns RESULT_CANCELLED.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.shiftuilib.custom_view_lib.TimePickerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.EmptyPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

public class PickTimeAllDayActivity extends BaseActivity<EmptyPresenter> implements iEmptyMvpView {

    /**
     * Callers start this screen with this request code, and HomeActivity matches it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1234;
    public static final int RESULT_SET_DATA = 13;
    public static final int RESULT_CANCELLED = 12;

    public static final String TITLE = "TITLE";
    /**
     * The same key carries the incoming previous date and the outgoing result date.
     */
    public static final String PREVIOUSLY_SELECTED_TIME = "PREVIOUSLY_SELECTED_TIME";

    private RadioButton rbAllDay, rbTime;
    private TimePickerULIB timePicker;
    /**
     * Track the picker's value so setResultTime can read it without querying the picker.
     */
    private int hour, min;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_time_all_day);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        smallHeader((ConstraintLayout) findViewById(R.id.l_main_header), (ConstraintLayout) findViewById(R.id.l_header));
        findViewById(R.id.bt_back_pick_time).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.button_pick_time).setOnClickListener(view -> {
            setResultTime();
            finish();
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(TITLE));
        rbAllDay = findViewById(R.id.rb_all_day_pick_time);
        rbTime = findViewById(R.id.rb_time_pick_time);

        Date date = (Date) getIntent().getSerializableExtra(PREVIOUSLY_SELECTED_TIME);
        // Without a previous date the screen opens in all-day mode, but the picker is seeded with
        // the current time, so switching to time mode starts at now.
        if (date != null) {
            hour = DateTimeUtils.getHourFromDate(date);
            min = DateTimeUtils.getMinFromDate(date);
            rbTime.setChecked(true);
        } else {
            date = new Date();
            hour = DateTimeUtils.getHourFromDate(date);
            min = DateTimeUtils.getMinFromDate(date);
            rbAllDay.setChecked(true);
        }

        timePicker = findViewById(R.id.time_picker_pick_time);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            hour = hourOfDay;
            min = minute;
        });
        // Only the time mode is made visible here; in all-day mode the picker keeps the visibility
        // the layout gives it until rbTime changes.
        if (rbTime.isChecked()) {
            timePicker.setVisibility(View.VISIBLE);
        }
        rbTime.setOnCheckedChangeListener((buttonView, isChecked) -> timePicker.setVisibility(isChecked ? View.VISIBLE : View.GONE));

    }

    @Override
    public String analyticsScreenName() {
        return null;
    }

    /*INTENTS AND BUNDLES*/

    public static Intent newIntent(Context context, @Nullable Date previouslyDate, String title) {
        Intent intent = new Intent(context, PickTimeAllDayActivity.class);
        // The same factory builds the result intent in setResultTime, so the result uses the same
        // extra keys as the input.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PREVIOUSLY_SELECTED_TIME, previouslyDate);
        intent.putExtra(TITLE, title);
        return intent;
    }

    public static Date getDateFromResultIntent(Intent intent) {
        return (Date) intent.getSerializableExtra(PREVIOUSLY_SELECTED_TIME);
    }


    private void setResultCancelled() {
        setResult(RESULT_CANCELLED);
    }

    private void setResultTime() {
        // null date means "all day"
        Date date = null;
        if (rbTime.isChecked()) {
            // Starts from the current moment and replaces only the hour and minute, so the result
            // is always today's date. For example, picking 14:30 gives today at 14:30, with
            // seconds and milliseconds carried over from now.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            date = calendar.getTime();
        }
        setResult(RESULT_SET_DATA, newIntent(this, date, getIntent().getStringExtra(TITLE)));
    }


    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELLED.
        setResultCancelled();
        super.onBackPressed();
    }
}
