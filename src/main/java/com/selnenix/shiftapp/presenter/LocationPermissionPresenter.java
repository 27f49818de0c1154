/*
 * Stores its view on attach and takes the backend manager from the application reached through the
 * view's context. Detach clears only the view, and this class makes no backend requests.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iLocationPermissionMvpView;

public class LocationPermissionPresenter implements iPresenter<iLocationPermissionMvpView> {

    private iLocationPermissionMvpView view;
    private IBackendManager backendManager;

    @Override
    public void attachView(iLocationPermissionMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
