package com.selnenix.shiftapp.view.activities.informational_activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.presenter.GpsTurnOnPresenter;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iGpsTurnOnMvpView;

/**
 * This activity asks the user to turn on the location (GPS) settings.
 * In order to activity display correct - you need send intent with the
 * pending intent that opens the change location settings dialog.
 *
 * For more details about how to send intent - @see newIntent method
 */
public class GpsTurnOnActivity extends BaseActivity<GpsTurnOnPresenter> implements iGpsTurnOnMvpView {

    /**
     * Extra key under which newIntent stores the settings-dialog PendingIntent and onCreate reads
     * it back.
     */
    private static final String EXCEPTION_CHANGE_LOCATION_SETTINGS = "EXCEPTION_CHANGE_LOCATION_SETTINGS";

    /**
     * create new intent for this activity
     * @param callerActivity activity that use this intent
     * @param pendingIntent intent that opens the change location settings dialog
     * @return new intent to start this activity
     */
    public static Intent newIntent(Context callerActivity, PendingIntent pendingIntent) {
        Intent intent = new Intent(callerActivity, GpsTurnOnActivity.class);
        intent.putExtra(EXCEPTION_CHANGE_LOCATION_SETTINGS,pendingIntent);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_informational);

        //---------------------------
        //  UI init, set views and clicks
        //---------------------------
        PendingIntent pendingIntent = getIntent().getParcelableExtra(EXCEPTION_CHANGE_LOCATION_SETTINGS);
        // The extra is read once here. If the intent was not built with newIntent it is null, and
        // the click below then calls getIntentSender() on null.
        View button = findViewById(R.id.bn_informational);
        button.setOnClickListener(showDialogChangeLocationSettings(pendingIntent));

        TextView tvText = findViewById(R.id.tv_message_informational);
        tvText.setText(getString(R.string.message_location_request));
    }


    private void closeActivity() {
        finish();
    }

    /**
     * Back key ignored without calling super, so the screen stays until the location dialog is
     * accepted.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens the system location-settings dialog. The request code must match the one checked in
     * onActivityResult. If sending fails the error is printed and the screen is closed.
     */
    private View.OnClickListener showDialogChangeLocationSettings(PendingIntent pendingIntent) {
        return v -> {
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        Common.PermissionsNames.REQUEST_GPS_PROVIDER.getValue(), null, 0, 0, 0);
            } catch (IntentSender.SendIntentException ex) {
                ex.printStackTrace();
                closeActivity();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted dialog closes the screen. A cancel, or any other request code, leaves
        // it up so the user can tap again.
        if (requestCode == Common.PermissionsNames.REQUEST_GPS_PROVIDER.getValue() && resultCode == Activity.RESULT_OK) {
            GpsUtils.getInstance().onFinishCheckLocation();
            closeActivity();
        }
    }

    @Override
    public String analyticsScreenName() {
        return "Gps turn on page";
    }
}
