/*
 * Places phone calls after making sure the CALL_PHONE runtime permission is present. Call records
 * an analytics event, then either dials at once or fires a permission request. When it fires a
 * request, it parks the dial as a pending listener on the shared singleton, and
 * onFinishCheckPermissions must be called afterwards to run and clear that listener. The dial
 * itself checks the permission again, so a parked call that runs without the grant does nothing.
 */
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

import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.view.activities.BaseActivity;

public class CallHelperUtils {

    /**
     * Created lazily by getInstance on first use; the static Call entry point and the permission
     * callback both go through this one instance, so they share the pending listener.
     */
    private static CallHelperUtils callHelperUtils;

    private CallHelperUtils() {

    }

    public static CallHelperUtils getInstance() {
        if (callHelperUtils == null)
            callHelperUtils = new CallHelperUtils();
        return callHelperUtils;
    }

    /**
     * Pending dial, stored only when a permission request was fired; it holds at most one
     * callback, and a newer request replaces an older one.
     */
    private iOnFinishCheckPermissionListener onFinishCheckPermissionListener;

    /**
     * Runs the pending callback once and clears it, so a second call does nothing. It does not
     * look at the grant result itself; performCall checks the permission again and stops the dial
     * if the user refused.
     */
    public void onFinishCheckPermissions() {
        if (onFinishCheckPermissionListener != null) {
            onFinishCheckPermissionListener.onPermissionsGranted();
            onFinishCheckPermissionListener = null;
        }
    }

    /**
     * The context must be an Activity, since it is cast for the permission request. When a request
     * was fired, the call waits for the stored listener; otherwise it dials right away, including
     * below API 23 or after never-ask-again.
     */
    public static void Call(Context context, String phoneNumber) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_CALL);
        if (getInstance().isRequestPhonePermissionsOneMoreTime((Activity) context,
                () -> getInstance().performCall(context, phoneNumber)))
            return;
        getInstance().performCall(context, phoneNumber);
    }

    private void performCall(Context context, String phoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            String phone = "tel:" + phoneNumber;
            callIntent.setData(Uri.parse(phone));
            // Without the grant it returns without starting anything, so a denied permission ends
            // silently.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                return;
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when it has just fired the permission request. It returns true when the
     * permission is granted, when running below API 23, or when a rationale should be shown; in
     * that last case no request is made here.
     */
    public boolean mayRequestPhone(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, Common.PermissionsNames.MY_PERMISSIONS_CALL.getValue());
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the call permission again when it is missing. Returns true when a request was made,
     * in which case the listener performs the call once the permission is granted.
     */
    private boolean isRequestPhonePermissionsOneMoreTime(Activity activity,
                                                         iOnFinishCheckPermissionListener onFinishCheckPermissionListener) {
        // Cleared before any check, so every call drops an earlier pending listener; it is kept
        // only when a request follows.
        this.onFinishCheckPermissionListener = null;
        // Below API 23 there is no runtime request, so false leads Call to dial at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                return false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                this.onFinishCheckPermissionListener = onFinishCheckPermissionListener;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, Common.PermissionsNames.MY_PERMISSIONS_CALL.getValue());
                return true;
            }
            // When BaseActivity.neverAskAgainSelected reports true, no request is made and false
            // leads Call to dial directly, which then stops at performCall's permission check.
            if (BaseActivity.neverAskAgainSelected(activity, Manifest.permission.CALL_PHONE))
                return false;
            this.onFinishCheckPermissionListener = onFinishCheckPermissionListener;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, Common.PermissionsNames.MY_PERMISSIONS_CALL.getValue());
            return true;
        }
        return false;
    }

}
