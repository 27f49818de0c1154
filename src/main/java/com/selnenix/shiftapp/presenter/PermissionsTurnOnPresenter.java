/*
 * Holds the view of a permissions screen and the backend manager reached through that view's
 * context; attachView sets both, and detachView clears only the view reference.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iPermissionsTurnOnMvpView;

public class PermissionsTurnOnPresenter implements iPresenter<iPermissionsTurnOnMvpView> {

    private IBackendManager backendManager;

    private iPermissionsTurnOnMvpView view;

    @Override
    public void attachView(iPermissionsTurnOnMvpView view) {

        this.view = view;
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
