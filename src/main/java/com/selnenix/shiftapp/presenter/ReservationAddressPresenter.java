/*
 * Loads and edits a user's reservation address choices: the address type, the branch list,
 * reservation stations, and favourite branches and stations. Each public method shows the view's
 * progress indicator and adds one backend subscription to the shared container. On a response it
 * hides the indicator and passes data or a success call to the view; errors are shown through
 * showErrorHttp and logged to the server. Changes to favourite stations chain into
 * getReservationStations so the view receives the reloaded list. attachView must run first, since
 * it creates the backend manager and container every method uses.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.model.response.reservation.hugim.StationId;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iReservationAddressMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ReservationAddressPresenter implements iPresenter<iReservationAddressMvpView> {

    /**
     * Tag sent with every server log message from this presenter.
     */
    private static final String TAG = "ReservationAddressPresenter";
    private IBackendManager backendManager;

    private iReservationAddressMvpView view;

    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iReservationAddressMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        // Each attach makes a new container, so subscriptions from an earlier attach are not
        // carried over.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // The view is cleared and requests still in flight are cancelled, so their callbacks no
        // longer run.
        view = null;
        // clear disposes the held subscriptions but, unlike dispose, leaves the container usable;
        // the null check covers a detach before any attach.
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }

    /**
     * this in order to get the address type to view
     */
    public void getAddressType() {
        // Progress is shown only when a view is attached, but the request below is sent either
        // way.
        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.initialBusinessReservation().subscribe(res -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // If the body is null this line throws, and RxJava's lambda subscriber
                        // routes that exception to the error consumer below, which hides progress
                        // and reports it.
                        int addressType = res.body().get("addressType").getAsInt();
                        view.setAddressType(addressType);
                        view.updateDataBinding();
                    }
                }, (e) -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(e);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("initialBusinessReservation -> error: %s", e.getMessage()));
                })
        );
    }

    /**
     * this in order to save user's favorite branch
     */
    public void saveFavoriteBranch(Branch branches) {

        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.saveFavouriteBranch(new BranchId(branches.getId()))
                        .subscribe(res -> {
                            if (view != null) {
                               // A response that is not successful shows no error; the indicator
                               // is hidden and the view gets no success call.
                               if(res.isSuccessful()){
                                   view.successAddFavoriteBranch();
                               }
                               view.setProgressVisibility(false);
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.showErrorHttp(e);
                                view.setProgressVisibility(false);

                            }

                            // This log, like the one in deleteFavoriteBranch, uses the overload
                            // without a LogLevel and runs even with no view attached.
                            backendManager.logToServer(TAG, String.format("saveFavoriteBranch -> error: %s", e.getMessage()));
                        })
        );
    }

    /**
     * this in order to delete user's favorite branch
     */
    public void deleteFavoriteBranch(Branch branches) {

        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.deleteFavouriteBranch(branches.getId())
                        .subscribe(res -> {
                            if (view != null) {
                                if(res.isSuccessful()){
                                    view.successDeleteFavoriteBranch();
                                }
                                view.setProgressVisibility(false);
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.showErrorHttp(e);
                                view.setProgressVisibility(false);

                            }
                            backendManager.logToServer(TAG,String.format("deleteFavoriteBranch -> error: %s", e.getMessage()));
                        })
        );
    }


    /**
     * On business add address updating all branches list
     */
    public void getAllBranches() {
        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.getAllBranches().subscribe(res -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // The response goes to the view unchanged, with no success check.
                        view.setAllBranches(res);
                    }
                }, (e) -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(e);
                        // Unlike in getAddressType, logging here sits inside the view check, so a
                        // failure after detach is neither shown nor logged.
                        backendManager.logToServer(TAG,String.format("getAllBranches -> error: %s", e.getMessage()));

                    }

                })
        );

    }


    /**
     * this in order to get the list of reservation stations
     */
    public void getReservationStations() {
        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.getBusinessReservationStations()
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.setReservationStations(res);

                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("reservationStations -> error: %s", e.getMessage()));

                        }));
    }

    /**
     * this in order to save user's favorite reservation station
     *
     * @param stationId: new assigned station.
     */
    public void saveFavoriteStation(Integer stationId) {

        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.saveFavoriteStation(new StationId(stationId))
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                // A successful save reloads the station list:
                                // getReservationStations shows progress again and later passes the
                                // new list to setReservationStations. The reload only starts while
                                // a view is attached.
                                getReservationStations();

                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", e.getMessage()));
                            }

                        })
        );
    }
    /**
     * this in order to delete favorite station
     */
    public void deleteFavoriteStation(Integer hugimstationID) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        compositeDisposable.add(
                backendManager.deleteFavoriteStation(hugimstationID)
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                // The same reload as after saving, so the view gets the station
                                // list as the backend now returns it.
                                getReservationStations();
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", e.getMessage()));
                            }
                        }));
    }
}
