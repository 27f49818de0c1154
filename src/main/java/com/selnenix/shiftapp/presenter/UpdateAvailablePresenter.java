/*
 * Only holds the update-available view between attachView and detachView and issues no requests of
 * its own.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iUpdateAvailableMvpView;

public class UpdateAvailablePresenter implements iPresenter<iUpdateAvailableMvpView> {

    private iUpdateAvailableMvpView view;

    @Override
    public void attachView(iUpdateAvailableMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
