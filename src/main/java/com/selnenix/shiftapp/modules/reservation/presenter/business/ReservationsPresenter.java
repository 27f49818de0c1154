/*
 * Loads and deletes the user's business reservations for a list screen. attachView supplies the
 * backend manager and a new CompositeDisposable, disposing any earlier one first. detachView
 * disposes it as well, so requests still in flight when the view leaves are cancelled. A delete
 * that gets an HTTP response reloads the list from the server.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.business;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.reservation.mvpview.business.IReservationsMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class ReservationsPresenter implements iPresenter<IReservationsMvpView> {

    /**
     * Passed to logToServer to tag entries from this presenter.
     */
    private static final String TAG = "ReservationPresenter";
    private IReservationsMvpView view;
    private IBackendManager backendManager;

    private CompositeDisposable compositeDisposable;

    public ReservationsPresenter(){
    }

    //region ABSTRACT METHODS
    @Override
    public void attachView(IReservationsMvpView view){
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        // Disposing first cancels requests from a previous attachment, so their callbacks cannot
        // reach the new view.
        if (compositeDisposable != null) compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView(){
        this.view = null;
        // Once disposed, RxJava disposes anything later added to this composite at once, so
        // requests made before the next attachView never deliver callbacks.
        if (compositeDisposable != null) compositeDisposable.dispose();
    }
    //endregion

    public IReservationsMvpView getView() {
        // Returns the attached view, or null while detached.
        return view;
    }

    /**
     * When silentMessage is true the progress indicator is not shown, yet it is still hidden when
     * the call finishes.
     */
    public void getReservationsList(boolean silentMessage) {
        if (!silentMessage) {
            if (view != null) view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.getReservationList()
                .subscribe(reservationListResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setReservationsListToView(reservationListResponse);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", error.getMessage()));
                    }
                }));
    }

    public void deleteReservation(String id) {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.deleteReservation(id)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // The list is reloaded after any HTTP response, including a rejected
                        // delete, and that reload shows the progress indicator again.
                        if (!response.isSuccessful()) {
                            view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        }
                        // actualizar lista
                        getReservationsList(false);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("Delete reservation -> error: %s", error.getMessage()));
                    }
                }));
    }



}
