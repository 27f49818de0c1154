package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.UpdateAvailablePresenter;
import com.selnenix.shiftapp.services.PlayServicesService;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.login.AutoLoginActivity;
import com.selnenix.shiftapp.view.mvpview.iUpdateAvailableMvpView;

/**
 * Activity that not force the user to update it's application
 */
public class UpdateAvailableActivity extends BaseActivity<UpdateAvailablePresenter> implements iUpdateAvailableMvpView {


    /**
     * intent creator
     * @param callerActivity activity that called for create new intent
     * @return new intent
     */
    public static Intent newIntent(Context callerActivity){
        Intent intent = new Intent(callerActivity, UpdateAvailableActivity.class);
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
        setContentView(R.layout.activity_update_avaliable);

        //---------------------------
        //  UI init, set views and clicks
        //---------------------------
        Button updateButton = findViewById(R.id.update_btn);
        // The screen is finished before the store opens. The store call still runs after finish().
        updateButton.setOnClickListener(view -> {
            this.finish();
            PlayServicesService.openGooglePlayStore(this);
        });
        Button continueButton = findViewById(R.id.continue_btn);
        // Continue starts login without finishing this screen, so it stays on the back stack below
        // the login page.
        continueButton.setOnClickListener(view -> {

            this.openLoginPage();
        });
    }

    /**
     * open login page from here.
     */
    private void openLoginPage() {
        this.startActivity(AutoLoginActivity.newIntent(this));
    }

    /**
     * get screen name for analytics
     * @return string screen name
     */
    @Override
    public String analyticsScreenName() {
        return "Update available page";
    }

    /**
     * back button is ignored
     */
    @Override
    public void onBackPressed() {

    }
}
