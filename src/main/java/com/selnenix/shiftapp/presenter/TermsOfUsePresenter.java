package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.view.mvpview.iTermsOfUseMvpView;

/**
 * Holds only the view reference and makes no requests.
 */
public class TermsOfUsePresenter implements iPresenter<iTermsOfUseMvpView> {

    private iTermsOfUseMvpView view;

    /**
     * <p>
     * attach mvpView to presenter after mvpView onCreate
     */
    @Override
    public void attachView(iTermsOfUseMvpView view) {
        this.view = view;
    }

    /**
     * <p>
     * detach mvpView from presenter after mvpView onDestroy
     */
    @Override
    public void detachView() {
        view = null;
    }
}
