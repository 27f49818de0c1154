/*
 * Presenter for the auto-start check view that holds its view reference only from attachView until
 * detachView sets it to null.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iAutoStartCheckMvpView;

public class AutoStartCheckPresenter implements iPresenter<iAutoStartCheckMvpView> {

    private iAutoStartCheckMvpView view;

    @Override
    public void attachView(iAutoStartCheckMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
