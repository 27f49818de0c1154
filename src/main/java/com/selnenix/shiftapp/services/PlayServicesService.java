package com.selnenix.shiftapp.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services are usable on the device and opens the app's store page.
 */
public class PlayServicesService {

    private final Context context;
    private final iPlayServiceCallback callback;

    public PlayServicesService(Context context, iPlayServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * True when Play services are available. Otherwise a resolvable error is handed to the
     * callback to show, and false is returned.
     */
    public boolean init() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        if (api.isUserResolvableError(result)) {
            callback.showErrorDialog(api, result);
        }
        return false;
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openGooglePlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public interface iPlayServiceCallback {
        void showErrorDialog(GoogleApiAvailability api, int result);
    }
}
