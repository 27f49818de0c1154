/*
 * Keeps a reference to its view between attachView and detachView; it has no backend access and
 * starts no work.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iMaintenanceMvpView;

public class MaintenancePresenter implements iPresenter<iMaintenanceMvpView> {

    private iMaintenanceMvpView view;

    @Override
    public void attachView(iMaintenanceMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
