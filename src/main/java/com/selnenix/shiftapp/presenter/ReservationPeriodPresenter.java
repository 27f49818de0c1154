/*
 * Requests the dates on which a shift can be booked and passes them to the view. attachView sets
 * up the view, the backend manager and a new subscription container, and getAvailableDates toggles
 * the progress indicator around one backend call. Both callbacks check the view for null, so
 * results arriving after detachView are dropped.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iReservationPeriodMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ReservationPeriodPresenter implements iPresenter<iReservationPeriodMvpView> {

    private static final String TAG = "ReservationPeriodPresenter";

    private IBackendManager backendManager;

    private iReservationPeriodMvpView view;

    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iReservationPeriodMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * This requests the dates available for the shift. Either direction may be null, and
     * it is then sent as null instead of its value.
     */
    public void getAvailableDates(long shiftId, Common.Direction firstDirection, Common.Direction secondDirection)
    {
        if (view != null)
            view.setProgressVisibility(true);

        // Each call adds another subscription to the container without cancelling earlier ones, so
        // earlier requests keep running alongside this one.
        compositeDisposable.add(
                backendManager.getAvailableDatesForShift(shiftId
                        ,firstDirection == null ? null : firstDirection.getValue()
                        ,secondDirection == null ? null : secondDirection.getValue())
                        .subscribe(res -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.setAvailableDates(res);
                            }
                        }, (e) -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(e);
                                // The error is logged only while a view is attached, so a failure
                                // after detachView goes unreported.
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getAvailableDates -> error: %s", e.getMessage()));
                            }

                        })
        );
    }
}
