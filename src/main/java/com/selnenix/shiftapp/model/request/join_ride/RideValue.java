/*
 * Groups a long ride id with int branch and passenger station ids, all fixed at construction.
 */
package com.selnenix.shiftapp.model.request.join_ride;

public class RideValue {

    private long rideId;
    private int branchId;
    private int passengerStationId;

    public RideValue(long rideId, int branchId, int passengerStationId) {
        this.rideId = rideId;
        this.branchId = branchId;
        this.passengerStationId = passengerStationId;
    }
}
