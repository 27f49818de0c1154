/*
 * Sends two kinds of ride change, a ride cancellation and a passenger removal, and reports each
 * result to the attached screen. attachView must run first, since it sets the backend manager and
 * the subscription container that both methods use. Each method shows progress and wraps its
 * payload with the ride id. On reply it hides progress, then either shows success or logs the
 * server's message and passes its error list to the view. A transport error goes to showErrorHttp
 * and is logged whether or not a view is attached.
 */
package com.selnenix.shiftapp.modules.ride.changes.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerRemoveCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iCreateChangePeriodMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class CreateChangePeriodPresenter implements iPresenter<iCreateChangePeriodMvpView> {
    private final static String TAG = "CreateChangePeriodPresenter";

    /**
     * Set by attachView and cleared by detachView; each callback checks it before use.
     */
    private iCreateChangePeriodMvpView view;
    private IBackendManager backendManager;
    /**
     * Created on each attachView; every request subscription is added to it.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iCreateChangePeriodMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Pending requests are not cancelled here; their callbacks see a null view and skip all
        // screen calls.
        this.view = null;
    }

    /**
     * Accepts any BaseCreateChange as the cancellation payload and posts it through
     * changeCancelRideCreateChange.
     */
    public void createChangeCancelRide(long rideId, BaseCreateChange createChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
            backendManager.changeCancelRideCreateChange(new RequestCreateChange(rideId, createChange))
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        if (response.getSuccess()) {
                            view.showSuccessMessage();
                        } else {
                            // Runs only while a view is attached, so an unsuccessful response that
                            // arrives after detachView is not logged.
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createChangeCancelRide -> success -> error: %s", response.getErrorMessage()));

                            view.handleResponseErrors(response.getErrors());
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    // Outside the view check, so transport failures are logged even after
                    // detachView.
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("createChangeCancelRide -> error: %s", error.getMessage()));
                })
        );
    }

    /**
     * Posts a passenger removal through changePassengerRemoveCreateChange and handles the result
     * the same way as createChangeCancelRide.
     */
    public void changeRemovePassenger(long rideId, PassengerRemoveCreateChange createChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.changePassengerRemoveCreateChange(new RequestCreateChange(rideId, createChange))
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("changeRemovePassenger -> success -> error: %s", response.getErrorMessage()));

                                    view.handleResponseErrors(response.getErrors());
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("changeRemovePassenger -> error: %s", error.getMessage()));
                        })
        );
    }
}
