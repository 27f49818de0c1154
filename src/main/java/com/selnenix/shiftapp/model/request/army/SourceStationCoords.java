package com.selnenix.shiftapp.model.request.army;

import java.io.Serializable;

/**
 * The point the army ride search starts from. Serializable because the request travels in an
 * intent extra.
 */
public class SourceStationCoords implements Serializable {

    private double latitude;
    private double longitude;

    public SourceStationCoords(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
