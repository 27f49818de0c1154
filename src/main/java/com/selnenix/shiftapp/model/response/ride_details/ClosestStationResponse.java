/*
 * Read-only result that links a ride id to a ride station id, with float distance and duration
 * values. No setter or constructor assigns these fields.
 */
package com.selnenix.shiftapp.model.response.ride_details;

public class ClosestStationResponse {
    private int rideId;
    private int rideStationId;
    private float distance;
    private float duration;

    public int getRideId() {
        return rideId;
    }

    public int getRideStationId() {
        return rideStationId;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
