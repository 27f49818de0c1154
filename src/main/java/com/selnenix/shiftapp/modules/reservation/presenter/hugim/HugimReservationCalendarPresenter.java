/*
 * Presenter that asks the backend which dates are available for a shift in the chosen direction or
 * directions and passes the forward and backward date lists to the attached view. attachView
 * disposes any earlier container and creates a new one. detachView only clears it, which cancels
 * running requests but leaves the container usable.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.hugim;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.IHugimReservationCalendarMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class HugimReservationCalendarPresenter implements iPresenter<IHugimReservationCalendarMvpView> {
    private final String TAG = "HugimReservationCalendarPresenter";

    private IHugimReservationCalendarMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(IHugimReservationCalendarMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        // Disposes any subscriptions left from an earlier attach before the container is replaced.
        if (this.compositeDisposable != null) {
            this.compositeDisposable.dispose();
        }
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        if (this.compositeDisposable != null) {
            // clear cancels pending requests but, unlike dispose, keeps the container able to
            // accept new subscriptions.
            this.compositeDisposable.clear();
        }
        this.view = null;
    }

    public void getAvailableDate(Shift shift, HugimReservationDirection direction) {
        if (this.view != null){
            this.view.setProgressVisibility(true);
        }

        // Example: value 2 gives [0, 1] and value 1 gives [1]; any other value leaves the list
        // empty, and it is still sent.
        List<Integer> reservationDirectionList = new ArrayList<>();
        int value = direction.getValue();
        // 0 and 1 are single directions, 2 requests both of them
        if (value == 0 || value == 1) {
            reservationDirectionList.add(direction.getValue());
        } else if (value == 2) {
            reservationDirectionList.add(0);
            reservationDirectionList.add(1);
        }
        // The shift id is narrowed to int by the cast before it is sent.
        compositeDisposable.add(backendManager.getHugimAvailableDate((int) shift.getId(),
                reservationDirectionList).subscribe(hugimAvailableDate -> {
            if (this.view != null){
                this.view.setProgressVisibility(false);
                // Both lists are saved from the same response, whichever directions were
                // requested.
                this.view.saveForwardAvailableDates(hugimAvailableDate.getForwardDates());
                this.view.saveBackwardAvailableDates(hugimAvailableDate.getBackwardDates());
            }
                }, throwable -> {
            if (this.view != null){
                this.view.setProgressVisibility(false);
                this.view.showErrorHttp(throwable);
                backendManager.logToServer(TAG, LogLevel.Error,
                        String.format("getAvailableDate -> error: %s",
                                throwable.getMessage()));
            }
        }));
    }
}
