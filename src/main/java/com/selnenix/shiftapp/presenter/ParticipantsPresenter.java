package com.selnenix.shiftapp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IMarkPassengerListener;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ride_details.MarkPassengerRequest;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iParticipantMvpView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Manages the data of participants page
 */
public class ParticipantsPresenter implements iPresenter<iParticipantMvpView> {

    //region Private Fields
    private static final String TAG = "ParticipantsPresenter";

    private IBackendManager backendManager;

    private iParticipantMvpView view;

    private CompositeDisposable compositeDisposable;
    //endregion

    //region View Presenter Logic
    @Override
    public void attachView(iParticipantMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        // A fresh container is made on every attach, and every request this presenter starts is
        // added to it.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // The view is dropped and pending requests are disposed, so their responses and errors
        // are no longer delivered.
        compositeDisposable.dispose();
        view = null;
    }
    //endregion

    //region Public Methods

    /**
     * Mark passenger pick status
     * @param context Activity context
     * @param request Request object for PUT mark passenger call
     * @param passengerName The name of the currently marked Passenger
     * @param listener Return signal to call the adapter for updating the recyclerView
     */
    public void markPassenger(Context context, MarkPassengerRequest request, String passengerName, IMarkPassengerListener listener) {
        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.markedPassengerAcc(request)
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                // A response that reached the server but was not successful shows
                                // the generic not-saved message, not the HTTP error.
                                if (res.isSuccessful()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("passenger_name", passengerName);
                                    // isPicked is a nullable Boolean with three outcomes: true is
                                    // picked, false is not picked, null is not marked. Checking
                                    // for null first avoids unboxing a null value.
                                    if(request.isPicked() != null) {
                                        if(request.isPicked()) {
                                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_PICKED,bundle);
                                        } else {
                                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_PICKED,bundle);
                                        }
                                    } else {
                                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_MARKED,bundle);
                                    }
                                    // The adapter is told to refresh only on a successful
                                    // response, and only while a view is attached.
                                    listener.onMarkPassengerSuccess();
                                } else
                                    view.showError(context.getResources().getString(R.string.dataNotSaved));
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("markPassenger: error - %s", e.getMessage()));
                        })
        );
    }

    /**
     * Open the common not coming dialog
     * @param shortPerson The passenger to not come
     */
    public void openManagerNotComingPage(ShortPerson shortPerson) {
        // The view is used directly here, so this must only be called while a view is attached.
        view.openManagerNotComingPage(shortPerson);
    }
    //endregion
}
