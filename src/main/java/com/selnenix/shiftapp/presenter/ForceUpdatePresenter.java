/*
 * Keeps a reference to its view between attachView and detachView, and makes no backend calls of
 * its own.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.ForceUpdateMvpView;

public class ForceUpdatePresenter implements iPresenter<ForceUpdateMvpView> {

    private ForceUpdateMvpView view;

    @Override
    public void attachView(ForceUpdateMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
