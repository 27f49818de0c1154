package com.selnenix.shiftapp;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Play services state: installed and up to date, unless a test says otherwise.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    public static int result = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return result;
    }
}
