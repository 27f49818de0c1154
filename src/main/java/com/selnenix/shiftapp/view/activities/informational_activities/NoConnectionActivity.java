/*
 * Tells the user there is no connection, using the shared two-button layout with its title,
 * message and button labels loaded from string resources. Both buttons end in closeActivity, so
 * they behave the same. Back is ignored, so one of the buttons must be pressed to leave.
 */
package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.NoConnectionPresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iNoConnectionMvpView;

public class NoConnectionActivity extends BaseActivity<NoConnectionPresenter> implements iNoConnectionMvpView {


    /**
     * create new intent for this activity
     * @param callerActivity activity that use this intent
     * @return new intent to start this activity
     */
    public static Intent newIntent(Context callerActivity) {
        // setFlags overwrites all flags, so it runs before addFlags; together they leave
        // SINGLE_TOP and CLEAR_TOP set, reusing an existing instance rather than stacking another.
        Intent intent = new Intent(callerActivity,NoConnectionActivity.class);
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
        tvTitle.setText(getString(R.string.connection));

        TextView tvCenter = findViewById(R.id.tv_center_informational);
        tvCenter.setText(getString(R.string.no_connection));

        TextView tvBelow = findViewById(R.id.tv_below_informational);
        tvBelow.setText(getString(R.string.no_connection_try_again));

        TextView bnPositive = findViewById(R.id.bn_positive_informational);
        bnPositive.setText(getString(R.string.agree));
        // The agree button starts no retry of its own here; like cancel, it only finishes the
        // screen.
        bnPositive.setOnClickListener( view -> {
            // close
            this.closeActivity();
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
     * Empty so the back key cannot dismiss the screen; only the two buttons close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String analyticsScreenName() {
        return "No connection page";
    }
}
