/*
 * Loads map data for a ride and answers point and time lookups against coordinate lists.
 * getCoordinates fetches member coordinates and getMonitoredPath fetches the ride's monitored
 * paths. Each first reads the active role from shared preferences and, for a blocked role, logs
 * and returns early. Results reach the view only while it is attached, and errors are only logged,
 * never shown. detachView also disposes the container, cancelling in-flight requests; a disposed
 * CompositeDisposable disposes anything added to it later, so attachView must run again before new
 * requests.
 */
package com.selnenix.shiftapp.presenter;

import com.google.android.gms.common.util.ArrayUtils;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.ride_details.Coordinates;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iMapMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class MapPresenter implements iPresenter<iMapMvpView> {

    private static final String TAG = MapPresenter.class.getSimpleName();

    private iMapMvpView view;
    private CompositeDisposable compositeDisposable;
    private IBackendManager backendManager;

    @Override
    public void attachView(iMapMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    public void getCoordinates(long rideId, Set<Integer> memberIds) {
        // view.getContext() is called here without a null check, so the view must be attached when
        // this method runs.
        if (SPManager.getInstance(view.getContext()).getActiveRoleId() == RoleType.Driver.getValue()) {
            //block this function for drivers
            backendManager.logToServer(TAG, LogLevel.Error, "api/Coordinates/Get unavailable for drivers");
            return;
        }

        // memberIds is sent as an int array in the set's iteration order. An empty result shows
        // nothing.
        compositeDisposable.add(backendManager.getCoordinates(rideId, ArrayUtils.toPrimitiveArray(memberIds)).subscribe(coordinates -> {
            if (view != null) {
                if (!coordinates.isEmpty())
                    view.showWhoSeeWho(coordinates);
            }
        }, error -> {
            // Only HTTP errors are logged; other failures, such as a timeout, end with no log and
            // no change to the UI.
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                try {
                    ResponseBody message = Objects.requireNonNull(httpException.response()).errorBody();
                    String errorAsString = Objects.requireNonNull(message).string();
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getCoordinates: error - %s", errorAsString));
                } catch (NullPointerException | IOException e) {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getCoordinates: error - %s", error.getMessage()));
                }
            }
        }));
    }

    /**
     * Compares concatenated text. For example, lat 32.5 and lng 34.75 give "32.5,34.75", which is
     * matched against each coordinate built the same way.
     */
    public boolean hasLatLngInCoordinateList(List<Coordinates> list, float lat, float lng) {
        //data of current list
        List<String> latlngList = new ArrayList<>();
        // Matching is exact on the printed text, so values that differ in any printed digit do not
        // match, and an empty list always gives false.
        for (Coordinates coordinate : list)
            latlngList.add("" + coordinate.getLatitude() + "," + coordinate.getLongitude());
        //data to compare
        String latlng = "" + lat + "," + lng;
        if (latlngList.contains(latlng))
            return true;
        return false;
    }

    public boolean hasDateInCoordinateList(List<Coordinates> list, String date) {
        //data of current list
        List<String> dateList = new ArrayList<>();
        // Matching uses string equality on getLocatedAt, so the date must have exactly the same
        // text format; an empty list gives false.
        for (Coordinates coordinate : list)
            dateList.add(coordinate.getLocatedAt());
        //data to compare
        if (dateList.contains(date))
            return true;
        return false;
    }

    public void getMonitoredPath(long rideId) {
        // Both role reads need an attached view. Driver and Accompany roles are refused with a log
        // and get no path data.
        if (SPManager.getInstance(view.getContext()).getActiveRoleId() == RoleType.Driver.getValue()
                || SPManager.getInstance(view.getContext()).getActiveRoleId() == RoleType.Accompany.getValue()) {
            backendManager.logToServer(TAG, LogLevel.Error, "GetRideMonitoredPaths unavailable for drivers and accompany");
            return;
        }
        compositeDisposable.add(backendManager.getMonitoredPath(rideId).subscribe(monitoringPathResponse -> {
            // A null response is ignored without a log. A response with success false, or with no
            // paths, logs the server's error message instead of updating the view.
            if (monitoringPathResponse != null) {
                if (monitoringPathResponse.getSuccess() && monitoringPathResponse.getMonitoredPaths() != null) {
                    if (view != null)
                        view.initMonitoredPathData(monitoringPathResponse.getMonitoredPaths());
                } else
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getMonitoredPath: failed - %s", monitoringPathResponse.getErrorMessage()));
            }
        }, error -> {
            // Errors here are only logged and never reach the view.
            backendManager.logToServer(TAG, LogLevel.Error, String.format("getMonitoredPath: error - %s", error.getMessage()));
        }));
    }
}
