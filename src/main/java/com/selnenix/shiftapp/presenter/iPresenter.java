package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

/**
 * Callbacks can outlive detachView, so implementations check the view for null.
 */
public interface iPresenter<V extends iMvpView> {

    /**
     * <p>attach mvpView to presenter after mvpView onCreate
     */
    void attachView(V view);

    /**
     * <p>detach mvpView from presenter after mvpView onDestroy
     */
    void detachView();
}
