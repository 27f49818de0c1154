/*
 * Ties the home view to the application's backend manager and creates a subscription container on
 * attach; detach clears only the view. No requests are started in this class.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iHomeMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class HomePresenter implements iPresenter<iHomeMvpView> {

    private static final String TAG = HomePresenter.class.getSimpleName();

    private iHomeMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iHomeMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
