package com.selnenix.shiftapp.model.response.reservation.hugim;

/**
 * An address of a municipality reservation, as the server sends and receives it. Coordinates are
 * single precision.
 */
public class HugimAddress {

    private String fullAddress;
    private float latitude;
    private float longitude;

    public HugimAddress(String fullAddress, float latitude, float longitude) {
        this.fullAddress = fullAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
