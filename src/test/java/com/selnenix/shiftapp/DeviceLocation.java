package com.selnenix.shiftapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's GPS: reports the device where the seed's rides go (12 Harbor Road), each time it is
 * asked to, to the app's location listeners.
 */
final class DeviceLocation {

    private DeviceLocation() {
    }

    static void report() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.08);
        location.setLongitude(34.78);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) AppHost.application().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the app run for the given time, the GPS reporting all the while. */
    static void pass(AppHost host, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            report();
            host.settle();
        }
    }
}
