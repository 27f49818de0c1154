/*
 * Drives the ride details screen. It loads a ride's details from the backend, records the start
 * and stop of the accompany timer, finds a ride for a route or ride id on a given date, and picks
 * the passenger station nearest the device. attachView must run before any other method, because
 * it sets the backend manager and the disposable container that each backend request is added to.
 * Results go back through the attached view, and every view call inside a callback is guarded by a
 * null check, since detachView clears the view while requests may still finish.
 */
package com.selnenix.shiftapp.presenter;

import android.location.Location;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ride_details.PassengersStation;
import com.selnenix.shiftapp.model.request.ride_details.SaveAccEndTimeRequest;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iRideDetailsMvpView;

import hirondelle.date4j.DateTime;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class RideDetailsPresenter implements iPresenter<iRideDetailsMvpView> {
    private iRideDetailsMvpView rideDetailsMvpView;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private static final String TAG = "RideDetailsPresenter";

    @Override
    public void attachView(iRideDetailsMvpView mvpView) {
        this.rideDetailsMvpView = mvpView;
        this.backendManager = ShiftApplication.get(rideDetailsMvpView.getContext()).getBackendManager();
        // A new container is made on every attach, and requests added earlier stay in the old one.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view reference is dropped. Requests already in flight still complete and then
        // skip their view updates through the null checks.
        this.rideDetailsMvpView = null;
    }

    public void getRideDetails(long rideId, SwipeRefreshLayout swipeRefreshLayout) {
        // A rideId of -1 returns at once, with no request, no progress indicator and no view call.
        if (rideId == -1) {
            return;
        }
        // The progress indicator is shown only when no SwipeRefreshLayout is passed.
        // saveAccEndTime and getRides pass null, so their reloads do show it.
        if (rideDetailsMvpView != null &&
                swipeRefreshLayout == null) {
            rideDetailsMvpView.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.getRideDetail(rideId)
                .subscribe(rideDetails -> {
                    if (rideDetailsMvpView != null) {
                        rideDetailsMvpView.setProgressVisibility(false);
                        rideDetailsMvpView.initRideDetails(rideDetails);
                        // The view is asked to work out the closest station only after
                        // initRideDetails has set up the same details.
                        rideDetailsMvpView.getPassengersClosestStation(rideDetails);
                        if (swipeRefreshLayout != null) {
                            // Only loads started with a SwipeRefreshLayout get this extra call,
                            // and the same layout is handed back.
                            rideDetailsMvpView.updateRideDetailsFromTab(swipeRefreshLayout);
                        }
                    }
                }, throwable -> {
                    if (rideDetailsMvpView != null) {
                        rideDetailsMvpView.setProgressVisibility(false);
                        rideDetailsMvpView.showErrorHttp(throwable);
                    }
                    // The error is logged even when the view has already been detached.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getRideDetails: error - %s", throwable.getMessage()));
                })
        );
    }

    public void saveAccStartTime(long rideId) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_START);
        // A successful start save updates nothing, so only failures reach the view.
        compositeDisposable.add(backendManager.saveAccompanyStartTime(rideId)
                .subscribe(response ->  {

                },throwable -> {
                    if (rideDetailsMvpView != null) {
                        rideDetailsMvpView.showErrorHttp(throwable);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("saveAccStartTime: error - %s", throwable.getMessage()));
                })
        );
    }

    public void saveAccEndTime(SaveAccEndTimeRequest saveAccEndTimeRequest, long rideId) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_STOP);
        compositeDisposable.add(backendManager.saveAccompanyEndTime(saveAccEndTimeRequest)
                .subscribe(response -> {
                    // After the end time is saved, the ride is reloaded with a null layout, so the
                    // full-screen progress indicator shows while it loads.
                    getRideDetails(rideId, null);
                        },throwable -> {
                            if (rideDetailsMvpView != null) {
                                rideDetailsMvpView.showErrorHttp(throwable);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("saveAccEndTime: error - %s", throwable.getMessage()));
                        })
        );
    }

    public void getRides(int routeId, @Nullable Long rideId, DateTime dateTime){
        if(rideDetailsMvpView != null){
            rideDetailsMvpView.setProgressVisibility(true);
        }
        // All rides for dateTime are requested, with the second argument passed as null.
        compositeDisposable.add(backendManager.getRides(dateTime, null)
                .subscribe(getRidesResponse -> {
                    Ride foundRide = null;
                    for(Ride ride : getRidesResponse.getRides()){
                        // The first ride in list order that matches either the route id or, when
                        // given, the ride id is picked. For example, with routeId 7 and rideId 42,
                        // a ride on route 7 at index 0 wins over ride 42 at index 3.
                        if(ride.getRouteId() == routeId || (rideId != null && ride.getRideId() == rideId)){
                            foundRide = ride;
                            break;
                        }
                    }
                    if(rideDetailsMvpView != null) {
                        rideDetailsMvpView.setProgressVisibility(false);
                        // With no matching ride the screen is closed. With a match, the base data
                        // is shown first and then the full details are fetched by its ride id.
                        if (foundRide != null) {
                            rideDetailsMvpView.initRideDetailsBaseData(foundRide, dateTime);
                            getRideDetails(foundRide.getRideId(), null);
                        } else
                            rideDetailsMvpView.finishActivity();
                    }
                },throwable -> {
                    if(rideDetailsMvpView != null) {
                        rideDetailsMvpView.setProgressVisibility(false);
                        rideDetailsMvpView.showErrorHttp(throwable);
                        // Unlike the other requests here, this error is logged only while a view
                        // is attached.
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                }));
    }

    /**
     * Sends the id of the station nearest myLocation to the view. A null location or an empty list
     * does nothing.
     */
    public void getPassengersClosestStation(List<PassengersStation> passengersStationsList, Location myLocation){

        int closestStationId = -1;
        if(myLocation != null && passengersStationsList.size() != 0) {
            // The map is keyed by station id, so a repeated id keeps the distance of its last
            // entry.
            Map<Integer, Integer> distanceList = new HashMap<>();

            for (PassengersStation passengersStation : passengersStationsList) {
                int distance = calculateDistanceInMeters(
                        myLocation.getLatitude(),
                        myLocation.getLongitude(),
                        passengersStation.getCoordinates().getLatitude(),
                        passengersStation.getCoordinates().getLongitude());
                distanceList.put(passengersStation.getStationId(), distance);
            }

            // For example, distances {3: 120, 5: 80, 9: 80} give closestValue 80.
            int closestValue = Collections.min(distanceList.values());

            // Every station at the minimum distance is sent to the view, one call each, in HashMap
            // iteration order. In the example above, ids 5 and 9 are both sent.
            for (Object o : distanceList.keySet()) {
                int _distance = distanceList.get(o);
                if (_distance == closestValue) {
                    closestStationId = (int) o;
                    if(rideDetailsMvpView != null){
                        rideDetailsMvpView.setPassengersClosestStation(closestStationId);
                    }
                }
            }
        }
    }

    //simple calculation to get distance between two pins on maps.
    public static int calculateDistanceInMeters(double lat1, double lon1, double lat2, double lon2) {
        // The scale factors for both axes come from lat1 alone, and the result is a plain
        // Euclidean distance that the int cast truncates toward zero. For example, with lat1 = 0
        // and equal longitudes, a latitude gap of 0.001 gives dy of about 110.58 and a result of
        // 110.
        double metersPerLat = distPerLat(lat1);
        double metersPerLng = distPerLng(lat1);
        double dx = (lon1 - lon2) * metersPerLng;
        double dy = (lat1 - lat2) * metersPerLat;
        return (int)sqrt(dx*dx+dy*dy);
    }

    private static double distPerLng(double lat){
        // A fourth-degree polynomial in latitude. At lat 0 only its constant term, 111301.967...,
        // remains.
        return 0.0003121092*pow(lat,4)+0.0101182384*pow(lat,3)-17.2385140059*lat*lat+ 5.5485277537*lat+111301.967182595;
    }

    private static double distPerLat(double lat){
        // A fourth-degree polynomial in latitude. At lat 0 it returns its constant term,
        // 110579.256..., which is the value used in the distance example above.
        return -0.000000487305676*pow(lat,4)-0.0033668574*pow(lat,3)+0.4601181791*lat*lat-1.4558127346*lat+110579.25662316;
    }
}
