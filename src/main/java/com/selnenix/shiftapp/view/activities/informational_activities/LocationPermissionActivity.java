package com.selnenix.shiftapp.view.activities.informational_activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.presenter.LocationPermissionPresenter;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iLocationPermissionMvpView;

/**
 * This activity used for request location permission in the app.
 * In order to activity display correct - you need send intent with a permission information:
 * 1) permission name
 * 2) permission type
 * 3) message for the user when permission denied
 *
 * For more details about how to send intent - @see newIntent method
 */
public class LocationPermissionActivity extends BaseActivity<LocationPermissionPresenter> implements iLocationPermissionMvpView {

    /**
     * Extra key for the text used when permission is denied. It is only forwarded to GpsUtils and
     * never shown on this screen.
     */
    private static final String MESSAGE_DENY = "MESSAGE_DENY";

    /**
     * create new intent for this activity
     * @param callerActivity activity that use this intent
     * @param messageForUser message for the user when permission denied
     * @param permissionCode code of the permission to display
     * @param typePermission type of permission (from manifest types)
     * @return new intent to start this activity
     */
    public static Intent newIntent(Context callerActivity, String typePermission, Common.PermissionsNames permissionCode, String messageForUser) {
        Intent intent = new Intent(callerActivity, LocationPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The "PERMISSION_NAME" and "PERMISSION_TYPE" keys are plain literals, read back here and
        // in PermissionsTurnOnActivity, so all uses must stay identical. The enum travels as a
        // Serializable and is cast back on read.
        intent.putExtra("PERMISSION_NAME",  permissionCode);
        intent.putExtra("PERMISSION_TYPE",  typePermission);

        intent.putExtra(MESSAGE_DENY, messageForUser);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_informational_location_permission);

        // ui init, with text and click listeners
        TextView tvText = findViewById(R.id.tv_message_location_permission);
        tvText.setText(getString(R.string.message_request_permission_location, getString(R.string.app_name)));

        TextView btAllow = findViewById(R.id.bt_allow_location_permission);
        // The outcome of this request arrives in onRequestPermissionsResult below.
        btAllow.setOnClickListener(v -> {
            // request permission IF CAN!
            GpsUtils.getInstance().requestPermissionLocation(this,getIntent().getStringExtra("PERMISSION_TYPE"),(Common.PermissionsNames) getIntent().getSerializableExtra("PERMISSION_NAME"));
        });
        TextView btDeny = findViewById(R.id.bt_no_thanks_location_permission);
        // "No thanks" does not finish this screen. It opens the explanation page in
        // RequestPermissionOneMoreTime mode on top of it.
        btDeny.setOnClickListener(v -> {
            openPageTurnOnGPS();
        });
    }

    @Override
    protected void onResume () {
        // Runs on every return to the screen, for example from settings or the system dialog, so a
        // grant made elsewhere closes it.
        super.onResume();
        // check if permission granted
        if (GpsUtils.getInstance().isPermissionGranted(this)) {
            // close activity if granted
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Only the two location request codes are handled, and only the first grant result is checked.
     * An empty results array takes the deny branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String permissions[],
                                            int[] grantResults) {

        // if request code is for permissions of running app on foreground or background request code
        if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_LOCATION.getValue() ||
                requestCode == Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION.getValue()) {
            // in case that permission granted...
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // close window on success
                this.finish();
                // start location check
                GpsUtils.getInstance().startCheckLocation(this,this,null);
            } else {
                // check if deny from click deny OR deny from click never-ask-again (for navigation to page)
                GpsUtils.getInstance().checkDenyPermission(this,getIntent().getStringExtra("PERMISSION_TYPE"), (Common.PermissionsNames) getIntent().getSerializableExtra("PERMISSION_NAME"),getIntent().getStringExtra(MESSAGE_DENY));
                // close window
                this.finish();
            }
        }
    }
    private void openPageTurnOnGPS() {
        // when deny option - open page that explains how to turn on the permission
        GpsUtils.getInstance().showPageTurnOnPermissions(this, PermissionsTurnOnActivity.OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime, getIntent().getStringExtra("PERMISSION_TYPE"), (Common.PermissionsNames) getIntent().getSerializableExtra("PERMISSION_NAME"),getIntent().getStringExtra(MESSAGE_DENY));
    }

    @Override
    public String analyticsScreenName() {
        return "Location permission page";
    }
}
