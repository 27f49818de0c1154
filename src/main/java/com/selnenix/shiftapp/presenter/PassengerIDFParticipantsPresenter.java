/*
 * Presenter for a passenger participants screen that holds three things: a view, the backend
 * manager looked up through that view's context, and a container for subscriptions. attachView
 * sets all three, and detachView clears only the view.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iPassengerIDFParticipantsMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class PassengerIDFParticipantsPresenter implements iPresenter<iPassengerIDFParticipantsMvpView> {

    //region Private Fields
    private IBackendManager backendManager;

    private iPassengerIDFParticipantsMvpView view;

    private CompositeDisposable compositeDisposable;

    //endregion

    @Override
    public void attachView(iPassengerIDFParticipantsMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        // Each attach makes a new container, replacing any earlier one.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
