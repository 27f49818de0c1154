/*
 * Makes the password screen's backend calls: setting a user's password with a token, logging in
 * with a user name and password, and fetching user info. Each call shows progress first and hides
 * it when the result arrives, if a view is still attached. Password and login failures are logged
 * to the server with their stack trace and shown as the same invalid-password message. attachView
 * must run before any call, as it sets the backend manager and the disposable container.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.SetPasswordRequest;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSetPasswordMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;

import retrofit2.HttpException;

public class SetPasswordPresenter implements iPresenter<iSetPasswordMvpView> {
    private iSetPasswordMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private final String TAG = "SetPasswordPresenter";

    @Override
    public void attachView(iSetPasswordMvpView mvpView) {
        this.view = mvpView;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void setUserPassword(String userName, String password, String token) {
        // The token is sent together with the user name and new password in a single request.
        SetPasswordRequest passwordRequest = new SetPasswordRequest(userName, password, token);
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.setupUserPassword(passwordRequest).subscribe(
                response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // A response whose isSuccessful() is false arrives here, not in the error
                        // callback, and is shown as the invalid-password message.
                        if (response.isSuccessful())
                            view.userPasswordUpdated();
                        else
                            view.showErrorMessage(R.string.invalid_password);
                    }
                },
                throwable -> {
                        // Logging runs before the view check, so failures are recorded even after
                        // the view is detached.
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("setupUserPassword: error name: %s, error: %s", throwable.getMessage(), ConnectionUtils.getStackTraceOfError(throwable)));
                        if (view != null) {
                            view.setProgressVisibility(false);
                            view.showErrorMessage(R.string.invalid_password);
                        }
                }));
    }

    public void doLogin(String username, String password) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.doLogin(username, password).subscribe(
                response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // The view receives the user name and password along with the response.
                        view.loginSuccess(response, username, password);
                    }
                },
                throwable -> {
                    if (throwable instanceof HttpException) {
                        HttpException error = (HttpException) throwable;
                        if (error.response() != null && error.response().errorBody() != null) {
                            try {
                                String errorBody = error.response().errorBody().string();
                                CompositeError err = ConnectionUtils.dataFromString(errorBody, new TypeToken<CompositeError>() {
                                }.getType());
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("doLogin: error name: %s, error: %s", throwable.getMessage(), ConnectionUtils.getStackTraceOfError(throwable)));
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // Every login failure, whatever its cause, is shown as the
                        // invalid-password message.
                        view.showErrorMessage(R.string.invalid_password);
                    }
                }));

    }

    /**
     * The caller builds the UserInfoRequest. Progress is shown as for the other calls, but the
     * result comes back through a listener and not through the disposable container.
     */
    public void fetchUserInfo(UserInfoRequest userInfoRequest, Context context) {
        if (view != null)
            view.setProgressVisibility(true);
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {

            @Override
            public void onUserInfoFetchSuccess() {
                if(view != null){
                    view.setProgressVisibility(false);
                    // Success carries no data back, and the view is only told that the info has
                    // arrived.
                    view.onUserInfoReceived();

                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    // Unlike the login and password calls, a failure here shows the HTTP error
                    // itself, and this presenter does not log it.
                    view.showErrorHttp(throwable);
                }
            }

        });
    }
}
