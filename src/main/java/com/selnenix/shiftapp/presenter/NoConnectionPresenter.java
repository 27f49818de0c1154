/*
 * Binds a no-connection screen to a presenter: attachView stores the view and gets the
 * application's backend manager through that view's context, and detachView only clears the view.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iNoConnectionMvpView;

public class NoConnectionPresenter implements iPresenter<iNoConnectionMvpView> {

    private IBackendManager backendManager;

    private iNoConnectionMvpView view;

    @Override
    public void attachView(iNoConnectionMvpView view) {
        this.view = view;
        // The view must not be null, since its context is read to reach the application object.
        backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
