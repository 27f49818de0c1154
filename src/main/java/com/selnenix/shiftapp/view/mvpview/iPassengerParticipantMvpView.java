/*
 * Declares two ways a passenger participant view receives RideDetails. A usual passenger gets it
 * with a Google Maps Distance, and a passenger not assigned to a route gets it with a
 * ClosestStationResponse.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.google.maps.model.Distance;
import com.selnenix.shiftapp.model.response.ride_details.ClosestStationResponse;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;

public interface iPassengerParticipantMvpView extends iMvpView {
    void initAdapterForUsualPassenger(Distance distance, RideDetails rideDetails);

    void setParticipantsPassengerNotAssignedToRoute(ClosestStationResponse closestStationResponse, RideDetails rideDetails);
}
