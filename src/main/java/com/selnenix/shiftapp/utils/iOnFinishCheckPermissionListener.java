/*
 * Callback that PermissionHelperUtils fires when a permission check finishes.
 */
package com.selnenix.shiftapp.utils;

public interface iOnFinishCheckPermissionListener {
    public void onPermissionsGranted();
}
