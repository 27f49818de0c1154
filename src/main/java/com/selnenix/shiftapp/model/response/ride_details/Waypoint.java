/*
 * Serializable point with latitude, longitude and a stopover flag. It has no setters, so its
 * values come from outside assignment only.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;

public class Waypoint implements Serializable {
    private double latitude;
    private double longitude;
    private boolean stopover;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isStopover() {
        return stopover;
    }
}
