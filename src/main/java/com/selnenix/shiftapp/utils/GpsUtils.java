package com.selnenix.shiftapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.model.response.user_info.Role;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.informational_activities.GpsTurnOnActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.LocationPermissionActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.PermissionsTurnOnActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lazily created process-wide instance; it holds at most one pending listener between a start call
 * and the end of the check.
 */
public class GpsUtils {
    private static final String TAG = "GpsUtils";
    private static GpsUtils gpsUtils;
    private iFinishCheckLocationListener finishCheckLocationListener;
    public static final String PERMISSION_TYPE = "PERMISSION_TYPE";
    public static final String PERMISSION_NAME = "PERMISSION_NAME";

    private GpsUtils() {

    }

    /**
     * Not synchronized, so two threads calling this at once could each create an instance.
     */
    public static GpsUtils getInstance() {
        if (gpsUtils == null) {
            gpsUtils = new GpsUtils();
        }
        return gpsUtils;
    }

    /**
     * use after permission is granted
     */
    private void checkLocationSettings(Context context, Activity activity) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createLocationRequest());

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Listeners are bound to the activity, so Play Services drops them when it stops and
        // neither callback then runs.
        task.addOnSuccessListener(activity, response -> onFinishCheckLocation());

        task.addOnFailureListener(activity, e -> {
            if (e instanceof ResolvableApiException) {
                showPageTurnOnGPS(context, (ResolvableApiException) e);
            }
        });
    }

    /**
     * when check location finish run next code
     */
    public void onFinishCheckLocation() {
        if (finishCheckLocationListener != null) {
            finishCheckLocationListener.onFinishCheckLocation();
            finishCheckLocationListener = null;
        }
    }

    /**
     * creates a LocationRequest
     *
     * @return settings to locationRequest
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Updates every 10 s (10000 ms), but accepted as often as every 5 s; high accuracy makes
        // the settings check require GPS-level location.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * This method check if permission is granted, if not show page to tun on it.
     * If all permissions are granted check if location is on and do checked by user.
     * At the end - listener run if everything was successfully performed.
     *
     * @param activity                 is activity that call this method.
     * @param finishCheckLocationListener is interface to run custom code when done. can pass null.
     */
    public void startCheckLocation(Context context, Activity activity, iFinishCheckLocationListener finishCheckLocationListener) {
        // Passing null keeps any listener already pending instead of clearing it.
        if (finishCheckLocationListener != null) {
            this.finishCheckLocationListener = finishCheckLocationListener;
        }

        List<Integer> userRoles = getAllUserRoles(context);
        if (userRoles == null || userRoles.isEmpty()) {
            // This runs after the new listener is stored, so the pending listener fires here.
            onFinishCheckLocation();
            return;
        }

        // Driver or Accompany wins over Passenger, so a user holding both gets the stricter check
        // that also needs background location.
        if (userRoles.contains(RoleType.Accompany.getValue()) || userRoles.contains(RoleType.Driver.getValue())) {
            checkLocationDriverAccompany(context, activity);
        } else if (userRoles.contains(RoleType.Passenger.getValue())) {
            checkLocationPassenger(context, activity);
        } else {
            onFinishCheckLocation();
        }
    }

    /**
     * Order matters: background location can only be granted after foreground location is granted.
     */
    private void checkLocationDriverAccompany(Context context, Activity activity) {
        boolean isPermissionsGranted = checkPermissionsLocation(context, activity);
        if (!isPermissionsGranted) {
            return;
        }

        boolean isBackgroundPermissionsGranted = checkBackgroundPermissionLocation(context, activity);
        if (!isBackgroundPermissionsGranted) {
            return;
        }

        checkLocationSettings(context, activity);
    }

    private void checkLocationPassenger(Context context, Activity activity) {
        boolean isPermissionsGranted = checkPermissionsLocation(context, activity);
        if (!isPermissionsGranted) {
            return;
        }

        checkLocationSettings(context, activity);
    }

    /**
     * Returns true only when fine location is already granted; otherwise it opens a page and
     * returns false so the caller stops.
     */
    private boolean checkPermissionsLocation(Context context, Activity activity) {
        // 23 == Android M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPageTurnOnPermissions(activity, PermissionsTurnOnActivity.OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Common.PermissionsNames.MY_PERMISSIONS_LOCATION,
                        activity.getString(R.string.message_location_permission_not_granted));
                return false;
            } else {
                showPageRequestPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Common.PermissionsNames.MY_PERMISSIONS_LOCATION,
                        activity.getString(R.string.message_location_permission_not_granted));
                return false;
            }
        } else {
            return true;
        }
    }

    public boolean checkBackgroundPermissionLocation(Context context, Activity activity) {
        // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q); earlier, foreground access also
        // covers background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                showPageTurnOnPermissions(activity, PermissionsTurnOnActivity.OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION,
                        activity.getString(R.string.message_background_location));
                return false;
            } else {
                showPageRequestPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION,
                        activity.getString(R.string.message_background_location));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Also requires the stored location-on flag; when it is off this returns false whatever the
     * system grants. Fine or coarse access is enough, plus background access on Q and later.
     */
    public boolean isBackgroundLocationPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean isBackgroundLocationPermissionGranted;

        if (SPManager.getInstance(context).getIsLocationOn()) {
            isBackgroundLocationPermissionGranted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED;
        } else {
            isBackgroundLocationPermissionGranted = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isBackgroundLocationPermissionGranted = isBackgroundLocationPermissionGranted && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        return isBackgroundLocationPermissionGranted;
    }

    /**
     * Unlike the method above, this accepts only fine location and ignores the stored location-on
     * flag.
     */
    public boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean isPermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionGranted = isPermissionGranted && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        return isPermissionGranted;
    }

    public void checkDenyPermissionLocation(Activity activity) {
        checkDenyPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                Common.PermissionsNames.MY_PERMISSIONS_LOCATION,
                activity.getString(R.string.message_location_permission_not_granted));
    }

    public void checkDenyPermissionBackgroundLocation(Activity activity) {
        checkDenyPermission(activity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION,
                activity.getString(R.string.message_background_location));
    }

    /**
     * permission requests cycles is infinite.
     * this method called from other methods where permission is denied by error result.
     * the method check if the request is permanently denied or need to request again.
     *
     * @param activity        is activity that call this method
     * @param permissionName  is the permission in string
     * @param permissionsName is type in enum
     * @param rationale       to show when request
     */
    public void checkDenyPermission(Activity activity, String permissionName,
                                    Common.PermissionsNames permissionsName, String rationale) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permissionName)) {
            /*
             * (1)The user has denied the permission.
             * You've previously prompted for permission.
             * In an educational UI, explain to the user why your app requires this
             * permission for a specific feature to behave as expected. After the
             * user sees this explanation, try again to request the permission.
             */
            showPageTurnOnPermissions(activity,
                    PermissionsTurnOnActivity.OnClickTurnOnButtonTypes.RequestPermissionOneMoreTime,
                    permissionName,
                    permissionsName,
                    rationale);
        } else {
            /*
             * (2)The user has denied the permission.
             * You've previously prompted for permission.
             * (a)Since the user marked “Do not ask again”,you can direct the user to the
             * Settings app so they can turn on the permission manually.
             * (b)The user has never been asked before,or the user has revoked the permission
             */
            showPageTurnOnPermissions(activity,
                    PermissionsTurnOnActivity.OnClickTurnOnButtonTypes.NavigateSettingsPermissions,
                    permissionName,
                    permissionsName,
                    rationale);
        }
    }

    /**
     * A null exception passes a null resolution through to the GPS page.
     */
    private void showPageTurnOnGPS(Context context, ResolvableApiException rae) {
        context.startActivity(GpsTurnOnActivity.newIntent(context,
                rae != null ? rae.getResolution() : null)
        );
    }

    private void showPageRequestPermission(Context context,
                                           String permissionName,
                                           Common.PermissionsNames permissionsName,
                                           String rationale) {
        context.startActivity(LocationPermissionActivity
                .newIntent(context,
                        permissionName,
                        permissionsName,
                        rationale)
        );
    }

    /**
     * Request the permission wanted
     *
     * @param activity        is activity that call this method.
     * @param permissionName  is the permission in string
     * @param permissionsName is type in enum
     */
    public void requestPermissionLocation(Activity activity, String permissionName, Common.PermissionsNames permissionsName) {
        // The device id and permission name are sent to the server log before the system dialog
        // opens.
        String deviceId = CommonUtils.getDeviceId(activity);
        ShiftApplication
                .get(activity)
                .getBackendManager()
                .logToServer(TAG, String.format("Location permission requested: deviceId - %s, name - %s", deviceId, permissionName));

        // Any type other than MY_PERMISSIONS_LOCATION is counted as the background request.
        AnalyticEvent analyticEvent = (permissionsName == Common.PermissionsNames.MY_PERMISSIONS_LOCATION) ?
                AnalyticEvent.MONITORING_LOCATION_PERMISSION_REQUESTED :
                AnalyticEvent.MONITORING_LOCATION_BACKGROUND_PERMISSION_REQUESTED;

        AnalyticsPortal.getInstance().trackEvent(analyticEvent);

        // The enum's value is the request code, which identifies the permission when the result
        // comes back.
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, permissionsName.getValue());
    }

    /**
     * @param activity        is activity that call this method.
     * @param type            is types of button
     * @param permissionName  is the permission in string
     * @param permissionsName is type in enum
     * @param rationale       to show when request
     */
    public void showPageTurnOnPermissions(Activity activity, PermissionsTurnOnActivity.OnClickTurnOnButtonTypes type, String permissionName, Common.PermissionsNames permissionsName, String rationale) {
        Intent intent = PermissionsTurnOnActivity.newIntent(activity, type, permissionName, permissionsName, rationale);
        activity.startActivity(intent);
    }

    /**
     * this method opens a navigation app on the given location
     *
     * @param context is used to start the open navigation activity
     * @param lat     is the target location latitude
     * @param lng     is the target location longitude
     */
    public static void openNavigation(Context context, double lat, double lng) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_NAVIGATE);
        // Locale.US keeps a dot as the decimal separator. For example, 32.08, 34.78 gives
        // "geo:0,0?q=32.080000,34.780000"; %f keeps six decimals.
        String strUri = String.format(Locale.US, "geo:0,0?q=%f,%f", lat, lng);
        Uri gmmIntentUri = Uri.parse(strUri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // If no installed app handles geo URIs, startActivity throws ActivityNotFoundException.
        try {
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Returns null when no user info is stored. Otherwise returns the distinct role ids from the
     * user's customers, adjusted for parent and child links.
     */
    private List<Integer> getAllUserRoles(Context context) {

        UserInfo userInfo = SPManager.getInstance(context).getUserInfo();
        if (userInfo == null) {
            return null;
        }

        List<Integer> userRoles = new ArrayList<>();
        for (Customer customer : userInfo.getCustomers()) {
            for (Role role : customer.getRoles()) {
                if (!userRoles.contains(role.getRoleId())) {
                    userRoles.add(role.getRoleId());
                }
            }
        }

        boolean userHasChild = userInfo.getChildrens() != null && !userInfo.getChildrens().isEmpty();
        boolean userIsChild = userInfo.getParentInfo().getParentContacts() != null && !userInfo.getParentInfo().getParentContacts().isEmpty();

        // Parents always count as Passenger so that children's trips go through the passenger
        // check.
        if (userHasChild) {

            // It's parent and child
            if (userInfo.getMemberInfo().getRole() == RoleType.Passenger.getValue() && userIsChild) {
                userRoles.clear();
            }

            if (!userRoles.contains(RoleType.Passenger.getValue())) {
                userRoles.add(RoleType.Passenger.getValue());
            }
        }

        // A child inherits every role of the parent customers, without duplicates.
        if (userIsChild) {
            for (Customer parentCustomer : userInfo.getParentInfo().getParentCustomers()) {
                for (Role role : parentCustomer.getRoles()) {
                    if (!userRoles.contains(role.getRoleId())) {
                        userRoles.add(role.getRoleId());
                    }
                }
            }
        }

        return userRoles;
    }
}
