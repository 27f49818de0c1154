package com.selnenix.shiftapp.model.response.ride_details;

/**
 * One point of a monitored path: position and the time it was recorded, kept as the raw string
 * from the server.
 */
public class Coordinates {

    private float latitude;
    private float longitude;
    private String locatedAt;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getLocatedAt() {
        return locatedAt;
    }

    public void setLocatedAt(String locatedAt) {
        this.locatedAt = locatedAt;
    }
}
