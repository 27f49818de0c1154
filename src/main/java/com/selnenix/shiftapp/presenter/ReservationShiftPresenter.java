/*
 * Loads the shift list for one branch into the view, with each direction filter mapped to its
 * value. attachView disposes any container left from an earlier attach before making a new one,
 * and detachView disposes it too. This way, callbacks of requests started under one view do not
 * run after that view leaves.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iReservationShiftMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ReservationShiftPresenter implements iPresenter<iReservationShiftMvpView> {

    private static final String TAG = "ReservationShiftPresenter";

    private IBackendManager backendManager;

    private iReservationShiftMvpView view;

    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iReservationShiftMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        // On a first attach the field is still null, so only later attaches dispose.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        // A disposed container disposes anything added to it afterwards, so a getShiftList call
        // after detach, with no new attach, has its results dropped.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    /**
     * This loads the shifts of one branch. The branch id goes straight to the backend, and a null
     * direction is sent as null.
     */
    public void getShiftList(boolean isLoadMore, Common.Direction direction, Common.Direction secondDirection, int branchId) {
        // With isLoadMore true the indicator is not turned on, though both callbacks still call
        // setProgressVisibility(false).
        if (!isLoadMore) {
            if (view != null)
                view.setProgressVisibility(true);
        }
        compositeDisposable.add(
                backendManager.getShifts(direction == null ? null : direction.getValue()
                        , secondDirection == null ? null : secondDirection.getValue(), branchId)
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.setItemsToShiftList(res);

                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                                // Logged only while a view is attached.
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getShift -> error: %s", e.getMessage()));

                            }

                        })
        );
    }
}
