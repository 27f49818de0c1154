/*
 * Loads the passengers already on a ride and the customer's passenger list into the screen, and
 * sends add and remove passenger changes for the ride. attachView must run first, since it sets
 * the backend manager and the subscription container. getAllPassengers chains two loads: the
 * ride's passengers are fetched first, and the customer list is requested only after that reply or
 * failure, so the second request never starts before the first ends. The add and remove methods
 * post their payloads with the ride id and send success, server errors and transport errors to the
 * view.
 */
package com.selnenix.shiftapp.modules.ride.changes.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_change.PassengerCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerRemoveCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iPassengerCreateChangeMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class PassengerCreateChangePresenter implements iPresenter<iPassengerCreateChangeMvpView> {
    private final static String TAG = "PassengerCreateChangePresenter";

    /**
     * Null before attachView and after detachView; every callback checks it before calling the
     * screen.
     */
    private iPassengerCreateChangeMvpView view;
    private IBackendManager backendManager;
    /**
     * Created anew on each attachView; holds every subscription this presenter starts.
     */
    private CompositeDisposable compositeDisposable;
    @Override
    public void attachView(iPassengerCreateChangeMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Requests already running are not cancelled; their callbacks skip the screen and still
        // log transport failures.
        this.view = null;
    }


    /**
     * Entry point for loading both passenger lists; getPassengerList is started from the callbacks
     * of getPassengersOnRide.
     */
    public void getAllPassengers(long rideId) {
        getPassengersOnRide(rideId);
    }

    private void getPassengersOnRide(long rideId) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.getPassengersOnRide(rideId)
                        .subscribe(response -> {
                            // The reply is not checked with getSuccess; its passenger list goes to
                            // the view as received.
                            if (view != null) {
                                view.initPassengersOnRide(response.getPassengers());
                                // Progress is hidden here, but getPassengerList turns it on again
                                // at once, so it stays visible until the second reply.
                                view.setProgressVisibility(false);
                            }
                            // Called outside the view check, so the customer list is still
                            // requested after detachView.
                            getPassengerList();
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                // On failure an empty list is passed, so initPassengersOnRide is
                                // still called, with no entries, before the error is shown.
                                view.initPassengersOnRide(new ArrayList<>());
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("getPassengersOnRide: error - %s", error.getMessage()));
                            // The customer list is loaded even when the ride's passengers failed
                            // to load.
                            getPassengerList();
                        })
        );
    }

    /**
     * Fills the customer's passenger list on the view; an unsuccessful response is only logged,
     * and the view gets no error call.
     */
    private void getPassengerList() {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.getPassListByCustomer()
                        .subscribe(responseShortPersons -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (responseShortPersons.getSuccess()) {
                                    view.initPassListByCustomer(responseShortPersons.getShortPersonList());
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("getPassengerList -> success -> error: %s", responseShortPersons.getErrorMessage()));
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("getPassengerList -> error: %s", error.getMessage()));
                        })
        );

    }

    /**
     * Posts a passenger addition for rideId; success shows the message, and an unsuccessful
     * response is logged and its errors are passed on.
     */
    public void changeAddPassenger(long rideId, PassengerCreateChange createChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.changePassengerAddCreateChange(new RequestCreateChange(rideId, createChange))
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("changeAddPassenger -> success -> error: %s", response.getErrorMessage()));

                                    // Passes null as the change, so the view receives only the
                                    // error list.
                                    view.handleResponseErrors(response.getErrors(), null);
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            // Logged outside the view check, so transport failures are recorded
                            // after detachView too.
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("changeAddPassenger -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Same flow as changeAddPassenger, but posted through changePassengerRemoveCreateChange.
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

                                    // The change is null here too, as in changeAddPassenger.
                                    view.handleResponseErrors(response.getErrors(), null);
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
