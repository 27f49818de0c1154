/*
 * Keeps only the attach and detach steps for its view: attachView stores the view, looks up the
 * backend manager and creates a disposable container, and detachView drops the view reference.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSelectLoginMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class SelectLoginPresenter implements iPresenter<iSelectLoginMvpView> {
    private iSelectLoginMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSelectLoginMvpView mvpView) {
        this.view = mvpView;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
