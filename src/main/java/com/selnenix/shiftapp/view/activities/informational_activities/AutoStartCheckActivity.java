/*
 * Shows a permissions explanation screen in the shared two-button layout, filling the title, body
 * and button labels from string resources. Confirm closes the screen and then calls
 * checkAutoStart, while cancel only closes it. Back is ignored, so the two buttons are the only
 * way out.
 */
package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.AutoStartCheckPresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iAutoStartCheckMvpView;

public class AutoStartCheckActivity extends BaseActivity<AutoStartCheckPresenter> implements iAutoStartCheckMvpView {


    /**
     * setFlags replaces all flags, so it must come before addFlags. The result carries both
     * SINGLE_TOP and CLEAR_TOP, so an existing instance in the task is reused and the activities
     * above it are removed instead of a second copy being stacked. Swapping the two calls would
     * drop SINGLE_TOP.
     */
    public static Intent newIntent(Context callerActivity) {
        Intent intent = new Intent(callerActivity,AutoStartCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informational_two_buttons);
        showButtons();
    }

    private void showButtons() {
        TextView tvTitle = findViewById(R.id.tv_title_informational);
        tvTitle.setText(getString(R.string.permissions));

        TextView tvCenter = findViewById(R.id.tv_center_informational);
        tvCenter.setText(getString(R.string.for_the_app_to_work_properly));

        TextView tvBelow = findViewById(R.id.tv_below_informational);
        tvBelow.setText(getString(R.string.activity_in_background));

        TextView bnPositive = findViewById(R.id.bn_positive_informational);
        bnPositive.setText(getString(R.string.confirm));
        // finish() only schedules teardown, so checkAutoStart still runs on this instance after
        // closeActivity returns.
        bnPositive.setOnClickListener( view -> {
            // 1) close
            this.closeActivity();
            // 2) forward to settings page
            this.checkAutoStart();
        });

        TextView bnNegative = findViewById(R.id.bn_negative_informational);
        bnNegative.setText(getString(R.string.cancel));
        bnNegative.setOnClickListener( view -> {
            this.closeActivity();
        });

    }
    private void closeActivity(){
        finish();
    }

    /**
     * Left empty so the back key does nothing and the user must pick confirm or cancel.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public String analyticsScreenName() {
        return "Auto start check page";
    }
}
