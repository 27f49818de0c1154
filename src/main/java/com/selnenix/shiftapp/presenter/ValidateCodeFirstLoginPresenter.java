/*
 * Handles the confirmation-code step of a first login. validateConfirmationCode asks the backend
 * whether a code is valid and maps the result to the view, and resendConfirmationCode uses the
 * forgot-password request to send a new code. attachView must run before either call, because it
 * sets the backend manager and the disposable container. detachView nulls the view and disposes
 * pending Rx subscriptions so their results are dropped. The resend path uses a listener instead
 * of Rx, so it is not disposed and relies on the view null checks.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IForgotPasswordListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.enums.ValidateCodeStatus;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iValidateCodeFirstLoginMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ValidateCodeFirstLoginPresenter implements iPresenter<iValidateCodeFirstLoginMvpView> {

    private iValidateCodeFirstLoginMvpView view;
    private IBackendManager backendManager;
    private static final String TAG = "ValidateCodeFirstLoginPresenter";

    private CompositeDisposable compositeDisposable;


    @Override
    public void attachView(iValidateCodeFirstLoginMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        // The null guard covers a detachView call without a prior attachView. A disposed
        // CompositeDisposable also disposes anything added to it later, so the presenter must be
        // attached again before it can issue new validate requests.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    public void validateConfirmationCode(String username, String confirmationCode) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.validateConfirmationCode(username, confirmationCode)
                .subscribe(validateCodeResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // Expired and NotValid both show the same invalid-code message, and only
                        // Valid opens the next page with the response token. A code that matches
                        // none of the three only hides the progress indicator.
                        if (validateCodeResponse.getCode() == ValidateCodeStatus.Expired.getValue()) {
                            view.showMessageInvalidCode();
                        } else if (validateCodeResponse.getCode() == ValidateCodeStatus.Valid.getValue()) {
                            view.openNextPage(validateCodeResponse.getToken());
                        } else if (validateCodeResponse.getCode() == ValidateCodeStatus.NotValid.getValue()) {
                            view.showMessageInvalidCode();
                        }
                    }
                }, throwable -> {
                    // The log carries the username, the error message and the stack trace, and it
                    // is sent even when no view is attached.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("validateConfirmationCode: username: %s, error name: %s, error: %s", username, throwable.getMessage(), ConnectionUtils.getStackTraceOfError(throwable)));
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                    }
                }));
    }

    public void resendConfirmationCode(String username) {
        if (view != null)
            view.setProgressVisibility(true);

        // Success only hides the progress indicator. A failure shows either a composite server
        // error or a generic HTTP error, depending on which overload the backend calls.
        backendManager.forgotUserPassword(username, new IForgotPasswordListener() {
            @Override
            public void onForgotPasswordSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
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
            public void onForgotPasswordFailed(Throwable error) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(error);
                }
            }
        });
    }
}
