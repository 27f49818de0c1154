/*
 * One position point with source type, member, latitude, longitude and a located-at string, each
 * mapped from a capitalized key. It carries a single point rather than a list like MonitoredPaths.
 * Latitude and longitude are floats, unlike the doubles in MonitoringCoordinate, so they keep only
 * about seven significant digits.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.annotations.SerializedName;

public class SignalRMonitoredPaths {

    @SerializedName("SourceType")
    private int sourceType;
    @SerializedName("MemberId")
    private int memberId;
    @SerializedName("Latitude")
    private float latitude;
    @SerializedName("Longitude")
    private float longitude;
    @SerializedName("LocatedAt")
    private String locatedAt;

    public int getSourceType() {
        return sourceType;
    }

    public int getMemberId() {
        return memberId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getLocatedAt() {
        return locatedAt;
    }
}
