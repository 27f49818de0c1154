/*
 * Declares a ride details view that is filled either from RideDetails or from an iBaseRide plus a
 * current date. It gets and sets a passenger's closest station by int id, refreshes from a tab
 * through its SwipeRefreshLayout, and can finish its activity.
 */
package com.selnenix.shiftapp.view.mvpview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;

import hirondelle.date4j.DateTime;

public interface iRideDetailsMvpView extends iMvpView {
    void initRideDetails(RideDetails rideDetails);
    /**
     * Takes a date4j DateTime, whereas the other date-taking views here use java.util.Date.
     */
    void initRideDetailsBaseData(iBaseRide baseRide, DateTime currentDate);
    void finishActivity();
    void getPassengersClosestStation(RideDetails rideDetails);
    void setPassengersClosestStation(int stationId);
    void updateRideDetailsFromTab(SwipeRefreshLayout rideDetailsSwipeToRefresh);
}
