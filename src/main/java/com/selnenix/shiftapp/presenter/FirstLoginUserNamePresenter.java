/*
 * Starts the first-login flow: it asks the backend to send a validation code for a user name and,
 * on success, moves the view to the code input page. attachView sets the backend manager, so it
 * must run before requestValidationCodeForUser. Results arrive through a listener rather than an
 * observable. Each callback hides the progress indicator and checks the view for null first,
 * because the view may have been detached while the request was running.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IForgotPasswordListener;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iFirstLoginUserNameMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class FirstLoginUserNamePresenter implements iPresenter<iFirstLoginUserNameMvpView> {

    private iFirstLoginUserNameMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iFirstLoginUserNameMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void requestValidationCodeForUser(String userName) {
        if (view != null)
            view.setProgressVisibility(true);

        // The two failure overloads split errors: a CompositeError goes to the view's
        // composite-error display, and any other Throwable goes to the HTTP error display.
        backendManager.forgotUserPassword(userName, new IForgotPasswordListener() {
            @Override
            public void onForgotPasswordSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showCodeInputPage();
                }
            }

            @Override
            public void onForgotPasswordFailed(CompositeError error) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showCompositeError(error);
                }
            }

            @Override
            public void onForgotPasswordFailed(Throwable throwable) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(throwable);
                }
            }
        });
    }

}
