package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.ForceUpdatePresenter;
import com.selnenix.shiftapp.services.PlayServicesService;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.ForceUpdateMvpView;

/**
 * Blocking screen: back is ignored, so the update button is the only way out.
 */
public class ForceUpdateActivity extends BaseActivity<ForceUpdatePresenter> implements ForceUpdateMvpView{

    /**
     * intent creator
     * @param callerActivity activity that called for create new intent
     * @return new intent
     */
    public static Intent newIntent(Context callerActivity) {
        Intent intent = new Intent(callerActivity, ForceUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * on create this activity
     *  - first creates activity
     *  - second set listeners
     * @param savedInstanceState for views hierarchy
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //---------------------------
        //  UI init, set views and clicks
        //---------------------------
        setContentView(R.layout.force_update_fragment);
        TextView update_btn = findViewById(R.id.update_btn);
        // The screen is finished before the store opens. The lambda keeps running after finish(),
        // so the store call still happens.
        update_btn.setOnClickListener(v -> {
            this.finish();
            PlayServicesService.openGooglePlayStore(this);
        });
    }

    /**
     * on back pressed - ignored
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * get screen name for analytics
     * @return string screen name
     */
    @Override
    public String analyticsScreenName() {
        return "Force update page";
    }
}
