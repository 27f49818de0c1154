/*
 * Links the manager create/change view to the backend manager taken from the application context,
 * and builds a new subscription container on each attach. Detach clears only the view reference.
 * No request methods are defined in this class.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iManagerCreateChangeMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ManagerCreateChangePresenter implements iPresenter<iManagerCreateChangeMvpView> {

    private static final String TAG = ManagerCreateChangePresenter.class.getSimpleName();

    private iManagerCreateChangeMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iManagerCreateChangeMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
