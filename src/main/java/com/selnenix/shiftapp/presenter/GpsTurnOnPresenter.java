/*
 * Stores the view on attach and takes the backend manager from the application reached through the
 * view's context. Detach clears only the view. No requests are started in this class.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iGpsTurnOnMvpView;

public class GpsTurnOnPresenter implements iPresenter<iGpsTurnOnMvpView>{

    private iGpsTurnOnMvpView view;
    private IBackendManager backendManager;

    @Override
    public void attachView(iGpsTurnOnMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
