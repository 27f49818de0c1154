/*
 * Only holds a reference to its view between attachView and detachView; it starts no requests and
 * drives nothing.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

public class EmptyPresenter implements iPresenter<iEmptyMvpView> {

    private iEmptyMvpView view;

    @Override
    public void attachView(iEmptyMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
