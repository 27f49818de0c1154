/*
 * Shows a static maintenance screen from a layout, with no extras or click listeners. Back is
 * ignored, so nothing in this class closes the screen.
 */
package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.MaintenancePresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iMaintenanceMvpView;

public class MaintenanceActivity extends BaseActivity<MaintenancePresenter> implements iMaintenanceMvpView {


    /**
     * create new intent for this activity
     * @param callerActivity activity that use this intent
     * @return new intent to start this activity
     */
    public static Intent newIntent(Context callerActivity) {
        // setFlags comes first because it overwrites all flags, then addFlags ORs in CLEAR_TOP, so
        // both SINGLE_TOP and CLEAR_TOP are set.
        Intent intent = new Intent(callerActivity,MaintenanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_fragment);
    }

    @Override
    public String analyticsScreenName() {
        return "Maintenance page";
    }

    /**
     * The empty override makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
