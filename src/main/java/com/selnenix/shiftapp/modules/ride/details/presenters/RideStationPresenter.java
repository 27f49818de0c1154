/*
 * Marks a passenger's status at a station through the backend and reports the outcome to the
 * screen, to analytics and to the caller's listener. attachView must run before markPassenger,
 * because it supplies both the backend manager and the disposable container that markPassenger
 * adds its subscription to. The view is held only between attachView and detachView. Each callback
 * checks the view for null, so a result that arrives after detachView changes no UI.
 */
package com.selnenix.shiftapp.modules.ride.details.presenters;

import android.content.Context;
import android.os.Bundle;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IMarkPassengerListener;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ride_details.MarkPassengerRequest;
import com.selnenix.shiftapp.modules.ride.details.mvp_view.iRideStationMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class RideStationPresenter implements iPresenter<iRideStationMvpView> {
    private iRideStationMvpView view;
    private IBackendManager backendManager;
    private final static String TAG = "RideStationPresenter";

    /**
     * Holds the markPassenger subscriptions; every attachView call replaces it with a fresh, empty
     * container.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iRideStationMvpView mvpView) {
        view = mvpView;
        // The backend manager is reached through the view's context and the application object, so
        // mvpView must be non-null here.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * The listener is called only for a successful response while a view is attached; a failed
     * response, an error or a detached view never reaches it.
     */
    public void markPassenger(Context context, MarkPassengerRequest markPassengerRequest, String passengerName, IMarkPassengerListener listener) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        // If attachView has not run yet, compositeDisposable and backendManager are null and this
        // call throws.
        compositeDisposable.
                add(backendManager.markedPassengerAcc(markPassengerRequest)
                        .subscribe(response -> {
                                    if (view != null) {
                                        view.setProgressVisibility(false);
                                        if (!response.isSuccessful()) {
                                            view.showError(context.getResources().getString(R.string.dataNotSaved));
                                            return;
                                        } else {
                                            Bundle properties = new Bundle();
                                            properties.putString("passenger_name", passengerName);

                                            // isPicked is a three-state Boolean: true tracks
                                            // PICKED, false tracks NOT_PICKED and null tracks
                                            // NOT_MARKED, each with the passenger name as its one
                                            // property. The null check comes first because
                                            // unboxing a null Boolean would throw.
                                            if (markPassengerRequest.isPicked() != null) {
                                                if (markPassengerRequest.isPicked()) {
                                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_PICKED, properties);
                                                } else {
                                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_PICKED, properties);
                                                }
                                            } else {
                                                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_MARKED, properties);
                                            }
                                            listener.onMarkPassengerSuccess();
                                        }
                                    }
                                },
                                throwable -> {
                                    if (view != null) {
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                    }

                                    // The error is logged even when the view is gone, so failures
                                    // after detachView still reach the server log.
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("markPassenger: error - %s", throwable.getMessage()));
                                }));
    }
}
