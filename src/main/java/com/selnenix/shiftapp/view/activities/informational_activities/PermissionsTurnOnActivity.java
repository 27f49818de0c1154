package com.selnenix.shiftapp.view.activities.informational_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.presenter.PermissionsTurnOnPresenter;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iPermissionsTurnOnMvpView;

/**
 * This activity used for turn on location permissions in the app.
 * In order to activity display correct - you need send intent with a permission information:
 * 1) permission name
 * 2) permission type
 * 3) message for the user
 * 4) what the button does
 *
 * For more details about how to send intent - @see newIntent method
 */
public class PermissionsTurnOnActivity extends BaseActivity<PermissionsTurnOnPresenter> implements iPermissionsTurnOnMvpView {

    /**
     * Holds OnClickTurnOnButtonTypes as its int value, not as the enum.
     */
    private static final String TURN_ON_GPS_CLICK = "TURN_ON_GPS_CLICK";
    private static final String MESSAGE = "MESSAGE";
    /**
     * Kept as a field so initButton can swap its click listener after a permission result.
     */
    private TextView buttonConfirm;

    /**
     * This activity can work in 2 modes - by this parameter
     */
    public enum OnClickTurnOnButtonTypes {
        RequestPermissionOneMoreTime(0),
        NavigateSettingsPermissions(1);

        private int value;

        OnClickTurnOnButtonTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0 maps to RequestPermissionOneMoreTime. Any other int, including an unknown one,
         * gives NavigateSettingsPermissions.
         */
        public static OnClickTurnOnButtonTypes getByValue(int value) {
            if (value == RequestPermissionOneMoreTime.getValue()) {
                return RequestPermissionOneMoreTime;
            } else {
                return NavigateSettingsPermissions;
            }
        }
    }

    /**
     * create new intent for this activity
     * @param callerActivity activity that use this intent
     * @param onClickTurnOnButtonTypes to know which button to display in this activity
     * @param type type of permission
     * @param permissionName permission name to set in the intent
     * @param message message for the user
     * @return new intent to start this activity
     */
    public static Intent newIntent(Context callerActivity, OnClickTurnOnButtonTypes onClickTurnOnButtonTypes, String type, Common.PermissionsNames permissionName, String message) {
        Intent intent = new Intent(callerActivity,PermissionsTurnOnActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The mode is sent as its int and decoded with getByValue in onCreate.
        intent.putExtra(TURN_ON_GPS_CLICK,  onClickTurnOnButtonTypes.getValue());
        intent.putExtra("PERMISSION_NAME",  permissionName);
        intent.putExtra("PERMISSION_TYPE",  type);
        intent.putExtra(MESSAGE,message);
        return intent;
    }
    @Override
    protected void onResume () {
        // Also catches a grant made in system settings while this screen was in the background.
        super.onResume();
        // if the permission was allowed meanwhile (e.g. from settings) - return to the previous activity
        if (GpsUtils.getInstance().isPermissionGranted(this)) {
            // close activity if granted
            this.finish();
        }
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
        setContentView(R.layout.activity_informational);

        // set intent transfers information to variables
        OnClickTurnOnButtonTypes onClickWhatToDo = OnClickTurnOnButtonTypes.getByValue(getIntent().getIntExtra(TURN_ON_GPS_CLICK, OnClickTurnOnButtonTypes.NavigateSettingsPermissions.getValue()));

        // ui init, with text and click listeners
        TextView tvText = findViewById(R.id.tv_message_informational);
        // If the MESSAGE extra is missing, the text view is given null.
        tvText.setText(getIntent().getStringExtra(MESSAGE));
        buttonConfirm = findViewById(R.id.bn_informational);
        // A missing TURN_ON_GPS_CLICK extra falls back to NavigateSettingsPermissions, because
        // that value is the getIntExtra default.
        initButton(onClickWhatToDo);
    }

    /**
     * init button with click according where to go
     * @param onClickWhatToDo navigate or request permission
     */
    private void initButton(OnClickTurnOnButtonTypes onClickWhatToDo) {
        // in case that request permission on the fly
        if (onClickWhatToDo == OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime) {
            // setOnClickListener replaces any earlier listener, so each call switches the button
            // to one mode.
            buttonConfirm.setOnClickListener(requestPermissionLocationOneMoreTimeListener());
        }
        // in case that navigate to settings
        else if (onClickWhatToDo == OnClickTurnOnButtonTypes.NavigateSettingsPermissions) {
            buttonConfirm.setOnClickListener(navigateSettingsListener());
        }
    }

    /**
     * request location permission
     * @return click listener that requests the permission
     */
    private View.OnClickListener requestPermissionLocationOneMoreTimeListener() {
        return view -> {
            // request location permission on the fly
            GpsUtils.getInstance().requestPermissionLocation((Activity) getContext(),getIntent().getStringExtra("PERMISSION_TYPE"),(Common.PermissionsNames) getIntent().getSerializableExtra("PERMISSION_NAME"));
        };
    }

    /**
     * on click - move to phone settings intent
     * @return click listener that opens the app settings
     */
    private View.OnClickListener navigateSettingsListener() {
        return view -> {
            // navigate to phone settings
            this.navigateToSettings();
            // The screen finishes right after settings opens, so a grant made there is not seen by
            // this activity's onResume.
            this.closeActivity();
        };
    }

    /**
     * navigate to settings
     */
    private void navigateToSettings() {
        // Opens this app's details page in system settings, where the user can grant the
        // permission by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * close this activity
     */
    private void closeActivity(){
        finish();
    }

    /**
     * on request permission result
     *     - location listener for permission
     * @param requestCode code of the permission request
     * @param permissions requested permissions
     * @param grantResults results of the request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        // Same request codes as LocationPermissionActivity. Only the first grant result counts,
        // and an empty array takes a deny path. After a deny, shouldShowRequestPermissionRationale
        // tells whether the system dialog can still appear. When it is false, as after "don't ask
        // again", only settings can grant it, so the button switches to navigation.
        if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_LOCATION.getValue() || requestCode == Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION.getValue()) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // close window on success
                this.closeActivity();
                // start location check
                GpsUtils.getInstance().startCheckLocation(this,this,null);

            }
            // if can ask again permission dont "navigate" to settings
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    getIntent().getStringExtra("PERMISSION_TYPE"))) {
                // request permission again on click
                initButton(OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime);
            } else {
                // navigate to settings
                initButton(OnClickTurnOnButtonTypes.NavigateSettingsPermissions);
            }
        }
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
        return "Permissions turn on page";
    }
}
