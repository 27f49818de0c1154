/*
 * Drives a passenger participant screen: after attachView stores the view and backend manager,
 * getClosestStation sends one request and toggles the view's progress indicator around it, and
 * stopProgressVisibility hides the indicator on demand. Both callbacks check the view for null, so
 * a response after detachView reaches only the server log.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iPassengerParticipantMvpView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Manages the data of passenger/participant page
 */
public class PassengerParticipantPresenter implements iPresenter<iPassengerParticipantMvpView> {

    //region Private Fields
    private static final String TAG = "PassengerParticipantPresenter";

    private IBackendManager backendManager;

    private iPassengerParticipantMvpView view;

    private CompositeDisposable compositeDisposable;
    //endregion

    //region View Presenter Logic
    @Override
    public void attachView(iPassengerParticipantMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }
    //endregion

    //region Public Methods
    /**
     * @param rideId id of ride
     * @param lat latitude for the closest station
     * @param lng longitude for the closest station
     */
    public void getClosestStation(long rideId, double lat, double lng) {
        // Progress is shown only while a view is attached, but the request is sent either way.
        if (view != null)
            view.setProgressVisibility(true);
        // rideId is narrowed to int before the call, so 2147483648 would be sent as -2147483648.
        compositeDisposable.add(
                backendManager.getClosestStation((int) rideId, lat, lng)
                        .subscribe(res -> {
                            // The success response is not read; it only ends the progress
                            // indicator.
                            if (view != null) {
                                view.setProgressVisibility(false);
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                            }
                            // Logging runs even with no view attached, so failures after detach
                            // still reach the server.
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getClosestStation: error - %s", e.getMessage()));
                        })
        );
    }

    /**
     * Stop progress visibility
     */
    public void stopProgressVisibility() {
        if (view != null) {
            view.setProgressVisibility(false);
        }
    }
    //endregion
}
