/*
 * Pairs a route id with a RideValue, both fixed at construction.
 */
package com.selnenix.shiftapp.model.request.join_ride;

public class JoinRideRequest {

    private int routeId;
    private RideValue value;

    public JoinRideRequest(int routeId, RideValue value) {
        this.routeId = routeId;
        this.value = value;
    }
}
