/*
 * View contract for a ride-details screen: the presenter gives it loaded details, asks it for the
 * passenger's closest station, and returns the chosen station id.
 */
package com.selnenix.shiftapp.modules.ride.list.mvp_view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import javax.annotation.Nonnull;

public interface iSearchRideDetailsMvpView extends iMvpView {
    void initRideDetails(@Nonnull RideDetails rideDetails);
    void getPassengersClosestStation(RideDetails rideDetails);
    void setPassengersClosestStation(int clostestStationId);
    void finishActivity();
    void updateRideDetailsFromTab(SwipeRefreshLayout srlRideDetails);
}
