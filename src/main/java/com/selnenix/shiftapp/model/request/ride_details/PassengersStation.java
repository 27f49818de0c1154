/*
 * Mutable pair of a station id and its Coordinate; the Coordinate is held by reference, not
 * copied.
 */
package com.selnenix.shiftapp.model.request.ride_details;

public class PassengersStation {

    private int stationId;
    private Coordinate coordinates;

    public PassengersStation(int stationId, Coordinate coordinates) {
        this.stationId = stationId;
        this.coordinates = coordinates;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public Coordinate getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinate coordinates) {
        this.coordinates = coordinates;
    }
}
