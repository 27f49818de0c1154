/*
 * Loads the environment configuration on the splash screen and tells the view when loading is
 * done. If no view is attached, the NullPointerException is caught and printed. The completion
 * callback checks the view again because it may fire after detach.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.view.mvpview.iSplashMvpView;

import java.util.Objects;

public class SplashPresenter implements iPresenter<iSplashMvpView> {

    private iSplashMvpView view;

    @Override
    public void attachView(iSplashMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void loadEnvironments() {
        try {
            EnvironmentsHelper.getInstance(Objects.requireNonNull(view).getContext())
                    .loadEnvironments(() -> {
                        if (view != null) {
                            view.onEnvironmentsLoaded();
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
