package com.selnenix.shiftapp;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services' location provider, which is not on this host: the device's last location is
 * where it stands, 12 Harbor Road (the seed passenger's address).
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    @Implementation
    protected Task<Location> getLastLocation() {
        Location location = new Location(LocationManager.FUSED_PROVIDER);
        location.setLatitude(32.08);
        location.setLongitude(34.78);
        location.setTime(System.currentTimeMillis());
        return Tasks.forResult(location);
    }
}
