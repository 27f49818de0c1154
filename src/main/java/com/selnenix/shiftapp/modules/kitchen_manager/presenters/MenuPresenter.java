/*
 * Presenter for the menu screen whose attach and detach do nothing, so it holds no view, backend
 * or subscriptions.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iMenuMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;

public class MenuPresenter implements iPresenter<iMenuMvpView> {
    @Override
    public void attachView(iMenuMvpView view) {

    }

    @Override
    public void detachView() {

    }
}
