/*
 * Holds the update-version view and looks up the backend manager on attach, but issues no
 * requests.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iUpdateVersionMvpView;

public class UpdateVersionPresenter implements iPresenter<iUpdateVersionMvpView> {

    private iUpdateVersionMvpView view;
    private IBackendManager backendManager;

    @Override
    public void attachView(iUpdateVersionMvpView view) {
        this.view = view;
        // Requires a non-null view, because the manager is resolved from its context.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
