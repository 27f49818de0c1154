package com.selnenix.shiftapp.model.entities;

import java.io.Serializable;
import java.util.Objects;

/**
 * A point with its full address text. Serializable so it can travel in intent extras; sent as it
 * is when saving a favorite address.
 */
public class Address implements Serializable {

    private double latitude;
    private double longitude;
    private String fullAddress;

    public Address(double latitude, double longitude, String fullAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.fullAddress = fullAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    /**
     * Equal when the full address and both exact coordinates match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Address that = (Address) o;
        return latitude == that.latitude && longitude == that.longitude
                && Objects.equals(fullAddress, that.fullAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, fullAddress);
    }
}
