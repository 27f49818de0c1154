/*
 * Runs the code-validation screen, which can validate and resend confirmation codes, log in,
 * refresh the token and load user info. Each backend result goes back through a view callback
 * (openNextPage, loginSuccess, fetchUserInfo, onUserInfoFetchSuccess, onFail) instead of being
 * chained here, so the view decides the order of steps. For example, a successful token refresh
 * asks the view to fetch user info. The validate and login calls are Rx subscriptions held in a
 * CompositeDisposable that detachView disposes, while the listener-based calls rely on view null
 * checks. attachView must run before any request.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IForgotPasswordListener;
import com.selnenix.shiftapp.core.listeners.IRefreshTokenListener;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.enums.ValidateCodeStatus;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iValidateCodeMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class ValidateCodePresenter implements iPresenter<iValidateCodeMvpView> {

    private iValidateCodeMvpView view;
    private IBackendManager backendManager;
    private static final String TAG = "ValidateCodePresenter";

    private CompositeDisposable compositeDisposable;


    @Override
    public void attachView(iValidateCodeMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        // Disposing drops pending validate and login results. Anything added later to the disposed
        // container is disposed at once, so the presenter must be attached again before it can use
        // those calls.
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
                        // Expired and NotValid both show the invalid-code message, and Valid opens
                        // the next page with the returned token. Any other code only hides the
                        // progress indicator.
                        if (validateCodeResponse.getCode() == ValidateCodeStatus.Expired.getValue()) {
                            view.showMessageInvalidCode();
                        } else if (validateCodeResponse.getCode() == ValidateCodeStatus.Valid.getValue()) {
                            view.openNextPage(validateCodeResponse.getToken());
                        } else if (validateCodeResponse.getCode() == ValidateCodeStatus.NotValid.getValue()) {
                            view.showMessageInvalidCode();
                        }
                    }
                }, throwable -> {
                    // Unlike the first-login presenter, this log leaves out the username and
                    // includes only the message and the stack trace.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("validateConfirmationCode: error name: %s, error: %s", throwable.getMessage(), ConnectionUtils.getStackTraceOfError(throwable)));
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                    }
                }));
    }

    public void resendConfirmationCode(String username) {

        if (view != null)
            view.setProgressVisibility(true);

        // A new confirmation code is requested through the forgot-password call.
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

    public void refreshToken() {
        // clientUserPool is fixed, so the chosen client id depends only on whether
        // Configuration.KitchenManager's string form equals "Shift". The chosen id is passed to
        // refreshToken.
        String clientUserPool = "Shift";
        String clientId;

        if (clientUserPool.equals(Configuration.KitchenManager.toString())) {
            clientId = "KITCHEN_MANAGER_CLIENT_ID";
        } else {
            clientId = "SHIFT_CLIENT_ID";
        }

        // Both outcomes hide the progress indicator, which is not turned on here. Success hands
        // control back to the view so it can fetch user info, and failure goes to the generic
        // onFail.
        backendManager.refreshToken(new IRefreshTokenListener() {
            @Override
            public void onRefreshTokenSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.fetchUserInfo();
                }
            }

            @Override
            public void onRefreshTokenFailed(Throwable error) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.onFail(error);
                }
            }
        }, clientId);
    }

    public void fetchUserInfo(UserInfoRequest userInfoRequest, Context context) {
        if (view != null)
            view.setProgressVisibility(true);

        // The caller builds the request. Success and failure both end in view callbacks, with no
        // token or state handling here.
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.onUserInfoFetchSuccess();
                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable error) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.onFail(error);
                }

            }
        });
    }


    public void doLogin(String username, String password) {
        if (view != null)
            view.setProgressVisibility(true);
        // The token response goes to the view unchanged and nothing is stored here. A failure is
        // logged with its message and stack trace before the view's onFail is called.
        compositeDisposable.add(backendManager.doLogin(username, password)
                .subscribe(tokenResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.loginSuccess(tokenResponse);
                    }
                }, throwable -> {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("doLogin: error name: %s, error: %s", throwable.getMessage(), ConnectionUtils.getStackTraceOfError(throwable)));
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.onFail(throwable);
                    }
                }));
    }
}
