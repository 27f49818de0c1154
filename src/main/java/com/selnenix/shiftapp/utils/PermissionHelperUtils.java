/*
 * Wraps Android runtime permission requests for an Activity and keeps one pending listener on a
 * shared static instance. isRequestPhonePermissionsOneMoreTime stores the listener and may launch
 * the system request. The caller later calls onFinishCheckPermissions, which fires
 * onPermissionsGranted and clears the listener. isNeedRequestPermissionOnce is a separate check
 * that launches a request only when no rationale is due.
 */
package com.selnenix.shiftapp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.view.activities.BaseActivity;

public class PermissionHelperUtils {
    private static PermissionHelperUtils permissionHelperUtils;

    private PermissionHelperUtils() {
    }

    /**
     * Created on the first call and reused afterwards; the listener lives on this one instance, so
     * storing a second listener replaces the first.
     */
    public static PermissionHelperUtils getInstance() {
        if (permissionHelperUtils == null) {
            permissionHelperUtils = new PermissionHelperUtils();
        }
        return permissionHelperUtils;
    }

    private iOnFinishCheckPermissionListener onFinishCheckPermissionListener;

    /**
     * Does nothing when no listener is pending. Clearing it after the call stops a repeated call
     * from firing the same listener again.
     */
    public void onFinishCheckPermissions() {
        if (onFinishCheckPermissionListener != null) {
            onFinishCheckPermissionListener.onPermissionsGranted();
            onFinishCheckPermissionListener = null;
        }
    }



    /**
     * Returns false only after launching the system request, which happens when the permission is
     * missing and no rationale is due. It returns true below API 23, when a rationale should be
     * shown, and when the permission is already granted. The request code is the enum's value, for
     * matching in the Activity's result callback.
     */
    public boolean isNeedRequestPermissionOnce(Activity activity, String permission, Common.PermissionsNames permissionsName) {
        boolean resultNeedsRequest = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
            resultNeedsRequest = false;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionsName.getValue());
        }
        return resultNeedsRequest;
    }

    /**
     * Stores the listener before any check, even when it then returns false. Returns true when it
     * launched a request. Returns false when the permission is already granted, below API 23, or
     * when the user chose never to ask again, since then no dialog could appear.
     */
    public boolean isRequestPhonePermissionsOneMoreTime(String permission, Common.PermissionsNames permissionsName,
                                                        Activity activity, iOnFinishCheckPermissionListener onFinishCheckPermissionListener) {
        this.onFinishCheckPermissionListener = onFinishCheckPermissionListener;
        boolean requestPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionsName.getValue());
                } else {
                    boolean neverAskAgainSelected = BaseActivity.neverAskAgainSelected(activity, permission);
                    if (neverAskAgainSelected) {
                        return requestPermission;
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionsName.getValue());
                    }
                }
                requestPermission = true;
            }
        }
        return requestPermission;
    }
}
