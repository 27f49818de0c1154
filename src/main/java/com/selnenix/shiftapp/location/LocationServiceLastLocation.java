/*
 * Delivers a single device location to a listener through a process-wide singleton.
 * getUserLastLocationOnce first asks the fused provider for its last known location. If that is
 * null, it falls back to a cached fix under a minute old, or else to high-accuracy updates every
 * second. finishGetLocation ends each fresh request: it caches the result and its time in static
 * fields, notifies the stored listener and removes the updates. Each fallback call overwrites the
 * listener field, so only the most recent listener is notified.
 */
package com.selnenix.shiftapp.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.selnenix.shiftapp.utils.iOnFinishGetLocationListener;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class LocationServiceLastLocation {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 123;
    private static LocationServiceLastLocation instance;
    private iOnFinishGetLocationListener onFinishGetLocationListener;
    /**
     * Measured in seconds and compared with the seconds elapsed since lastCheckLocationDate.
     */
    private static final int ONE_MINUTE = 60;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Shared by all calls. It can hold null after a failed request, and that null is still handed
     * out within the minute.
     */
    private static Location lastLocation;
    private static DateTime lastCheckLocationDate;

    public static LocationServiceLastLocation getInstance() {
        if (instance == null)
            instance = new LocationServiceLastLocation();
        return instance;
    }

    private LocationServiceLastLocation() {
    }

    private void getUserLocationOnce(Context context, iOnFinishGetLocationListener onFinishGetLocationListener) {
        // The listener is stored before either branch so that finishGetLocation can report to it
        // later.
        this.onFinishGetLocationListener = onFinishGetLocationListener;

        // Reuse the cached location if it was obtained less than a minute ago
        if (lastCheckLocationDate != null &&
                lastCheckLocationDate.numSecondsFrom(DateTime.now(TimeZone.getDefault())) < ONE_MINUTE) {
            onFinishGetLocationListener.onFinishGetLocation(lastLocation);
            return;
        }

        startLocationUpdates(context);
    }

    public void getUserLastLocationOnce(Context context, iOnFinishGetLocationListener onFinishGetLocationListener) {

        // This client is separate from fusedLocationClient and is used only for the last-known
        // query.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // Either the fine or the coarse permission is enough. With neither, null is reported at
        // once and nothing is cached.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onFinishGetLocationListener.onFinishGetLocation(null);
            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(gpsLocation -> {

                    if (gpsLocation == null) {
                        getUserLocationOnce(context, onFinishGetLocationListener);
                    } else {
                        onFinishGetLocationListener.onFinishGetLocation(gpsLocation);
                    }
                });
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            // Only the first non-null location in a batch is used. finishGetLocation removes this
            // callback, so the request ends after one fix.
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    finishGetLocation(location);
                    break;
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
        }
    };

    private void stopLocationUpdates() {
        // Stays null until startLocationUpdates has passed the Play Services check.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private void startLocationUpdates(Context context) {
        if (!checkPlayServices(context)) {
            // Failures also go through finishGetLocation, so null is cached with a timestamp and
            // the listener is still notified.
            finishGetLocation(null);
            return;
        }

        if (fusedLocationClient == null) {
            fusedLocationClient = new FusedLocationProviderClient(context);
        }

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals are in milliseconds, so fixes are asked for once per second.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);


        // Permission is checked again right before requestLocationUpdates, and a missing
        // permission ends the request with null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            finishGetLocation(null);
            return;
        }

        fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper());
    }

    private void finishGetLocation(Location location) {
        lastLocation = location;
        lastCheckLocationDate = DateTime.now(TimeZone.getDefault());

        if (onFinishGetLocationListener != null)
            onFinishGetLocationListener.onFinishGetLocation(location);

        // Updates are removed after the listener is notified, which leaves a single fix per
        // request.
        stopLocationUpdates();
    }


    private boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // When the error is user-resolvable, context is cast to Activity, so it must be an
                // Activity in that case.
                googleAPI.getErrorDialog((Activity) context, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
            }

            return false;
        }

        return true;
    }
}
