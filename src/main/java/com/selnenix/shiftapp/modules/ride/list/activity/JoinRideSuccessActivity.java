/*
 * Shows a confirmation screen after a ride is joined, drawn edge to edge under a transparent
 * status bar. It picks one of two success images based on Configuration. Each of its two buttons
 * tracks an analytics event and then opens either the home screen or a new ride search.
 */
package com.selnenix.shiftapp.modules.ride.list.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.view.activities.HomeActivity;

public class JoinRideSuccessActivity extends AppCompatActivity {

    private ImageView ivImageSuccess;
    private Button btFinish;
    private Button btNewSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_ride_success);
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the bar colours set below. The layout flags let content draw under the
        // status bar, and the light-status-bar flag switches its icons to dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        ivImageSuccess = findViewById(R.id.iv_image);

        //set image join to ride successfull depending on configuration
        if ("Shift".equals(Configuration.Shift.toString()) || "Shift".equals(Configuration.ShiftNY.toString()) || "Shift".equals(Configuration.ShiftPOC.toString())) {
            ivImageSuccess.setImageDrawable(getResources().getDrawable(R.drawable.ic_join_to_ride_successfull_purple));
        } else {
            ivImageSuccess.setImageDrawable(getResources().getDrawable(R.drawable.ic_join_to_ride_successfull_orange));
        }

        btFinish = findViewById(R.id.button_finish);
        // The event is tracked before navigating, and this activity does not call finish itself.
        btFinish.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_SUCCESS_FINISH);
            startActivity(HomeActivity.newIntent(JoinRideSuccessActivity.this));
        });

        btNewSearch = findViewById(R.id.button_new_search_ride);
        btNewSearch.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_SUCCESS_NEW_SEARCH);
            startActivity(SearchRideActivity.newIntent(JoinRideSuccessActivity.this));
        });
    }

}
