/*
 * Loads one ride's details for a view and picks the station nearest a given point from a list.
 * getRideDetails passes the result to the view and asks the view to find the closest passenger
 * station. getPassengersClosestStation measures each station with calculateDistanceInMeters and
 * reports the nearest id through setPassengersClosestStation. attachView must run before either
 * request method.
 */
package com.selnenix.shiftapp.modules.ride.list.presenter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ride_details.PassengersStation;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideDetailsMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRideDetailsPresenter implements iPresenter<iSearchRideDetailsMvpView> {

    private static final String TAG = "SearchRideDetailsPresenter";
    private iSearchRideDetailsMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSearchRideDetailsMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        if (compositeDisposable != null) {
            // Cancels pending loads; clear leaves the container reusable.
            compositeDisposable.clear();
        }
    }

    public void getRideDetails(long id, SwipeRefreshLayout refreshLayout) {
        // An id of -1 means there is no ride, so nothing is requested.
        if (id == -1) {
            return;
        }
        // A pull-to-refresh load passes its layout, so the progress overlay is shown only when no
        // layout is given.
        if (view != null && refreshLayout == null) {
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.getRideDetail(id)
                .subscribe(rideDetails -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.initRideDetails(rideDetails);
                        view.getPassengersClosestStation(rideDetails);
                        // The layout goes back to the view only for loads started by a refresh.
                        if(refreshLayout != null){
                            view.updateRideDetailsFromTab(refreshLayout);
                        }
                    }
                }, throwable -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                    }
                    // Unlike the success path, this logs the failure even after the view has
                    // detached.
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("getRideDetails: error - %s", throwable.getMessage()));
                });
        compositeDisposable.add(disposable);
    }

    public void getPassengersClosestStation(List<PassengersStation> passengersStationList, double lat, double lng) {
        // An empty list leaves the view unchanged; a null list throws.
        if (passengersStationList.size() == 0) {
            return;
        }
        Map<Integer, Integer> distStations = new HashMap<>();
        for (PassengersStation passengersStation : passengersStationList) {
            int distance = calculateDistanceInMeters(lat, lng, passengersStation.getCoordinates().getLatitude(), passengersStation.getCoordinates().getLongitude());
            // The map is keyed by station id, so a repeated id keeps only its last distance.
            distStations.put(passengersStation.getStationId(), distance);
        }
        int closestStation = Collections.min(distStations.values());
        // Every station tied at the minimum is reported, so the view may get several calls, in
        // HashMap order. Example: distances {4:120, 7:95, 9:95} give two calls, for 7 and 9.
        for (int stationId : distStations.keySet()) {
            if (distStations.get(stationId) == closestStation) {
                if (view != null) {
                    view.setPassengersClosestStation(stationId);
                }
            }
        }
    }

    /**
     * Flat-plane approximation: the latitude and longitude differences are scaled by per-degree
     * factors taken at lat1, combined with Pythagoras and truncated to int. Example: at lat1 = 0,
     * a latitude difference of 0.001 gives dx = 0.001 * 110579.26 ≈ 110.6, so the result is 110.
     */
    public static int calculateDistanceInMeters (double lat1, double lng1, double lat2, double lng2) {
        double x = lat1 - lat2;
        double y = lng1 - lng2;
        double dx = x * distPerLat(lat1);
        double dy = y * distPerLng(lat1);
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    private static double distPerLng(double lat) {
        //compute lng-coefficient for the specified location
        return (0.0003121092*Math.pow(lat, 4)
                +0.0101182384*Math.pow(lat, 3)
                -17.2385140059*lat*lat
                + 5.5485277537*lat + 111301.967182595);
    }
    private static double distPerLat(double lat) {
        //compute lat-coefficient for the specified location
        return -0.000000487305676*Math.pow(lat, 4)
                -0.0033668574*Math.pow(lat, 3)
                +0.4601181791*lat*lat
                -1.4558127346*lat + 110579.25662316;
    }
}
