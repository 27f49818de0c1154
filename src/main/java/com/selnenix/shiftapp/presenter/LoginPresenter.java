/*
 * Handles sign-in for the login view. doLogin sends the credentials and may reject the token by
 * role. On success it passes the token to the view and then reports the interface language. On
 * failure it parses the server's error body to choose between the expired-password, OTP-required
 * and wrong-credentials screens. forgotUserPassword and fetchUserInfo are listener-based requests
 * that show and hide the view's progress indicator. attachView must run first, since it sets the
 * backend manager and subscription container that every request uses. Every callback checks the
 * view for null, because the view may be detached while a request is in flight.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IForgotPasswordListener;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.LoginPasswordError;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.utils.LocaleHelper;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iLoginMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class LoginPresenter implements iPresenter<iLoginMvpView> {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private iLoginMvpView view;
    private CompositeDisposable compositeDisposable;
    private IBackendManager backendManager;

    @Override
    public void attachView(iLoginMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void doLogin(String athenaId, String password) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.doLogin(athenaId, password).subscribe(tokenResponse -> {
            // Logged before the view check, so a successful login is recorded even when no view is
            // attached.
            backendManager.logToServer(TAG, String.format("doLogin: success username: %s", athenaId));
            if (view != null) {
                view.setProgressVisibility(false);
                //in this configuration allow login only for army kitchen managers
                if ("Shift".equals(Configuration.KitchenManager.toString())) {
                    // The access token is decoded on the device, with no server call, and its role
                    // claim is read as an integer role id.
                    JWT jwt = new JWT(tokenResponse.getAccessToken());
                    Claim claim = jwt.getClaims().get("http://schemas.microsoft.com/ws/2008/06/identity/claims/role");
                    int roleId = claim.asInt();
                    // Any role other than ArmyKitchenManager stops here, before loginSuccess, so
                    // the token never reaches the view and no language is sent.
                    if (roleId != RoleType.ArmyKitchenManager.getValue()) {
                        //not army kitchen manager
                        view.onLoginNotAllowed();
                        return;
                    }
                }

                view.loginSuccess(tokenResponse, athenaId, password);
                // Sent only after loginSuccess, using the code of the language currently set for
                // the view's context.
                sendUserLanguage(LocaleHelper.getLanguage(view.getContext()).getCode());
            }
        }, error -> {
            if (view != null) {
                view.setProgressVisibility(false);
                // Only HTTP errors carry a server body to parse. Other errors, such as connection
                // failures, are logged with their stack trace and shown as a generic HTTP error.
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    try {
                        // requireNonNull turns a missing response or error body into a
                        // NullPointerException, which the catch below maps to the
                        // wrong-credentials message.
                        ResponseBody message = Objects.requireNonNull(httpException.response()).errorBody();
                        // The body is read once into errorAsString, which is then used both for
                        // the log and for parsing.
                        String errorAsString = Objects.requireNonNull(message).string();
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("doLogin: username: %s error - %s", athenaId, errorAsString));
                        Type listType = new TypeToken<LoginPasswordError>() {
                        }.getType();
                        LoginPasswordError errorObj = ConnectionUtils.dataFromString(errorAsString, listType);
                        //analytics event
                        if (errorObj != null) {
                            // The analytics event carries the server's error code and description;
                            // it is skipped when errorObj is null.
                            Bundle bundle = new Bundle();
                            bundle.putInt("login_error_code", errorObj.getErrorCode());
                            bundle.putString("login_error_description", errorObj.getDescription());
                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN_FAILED, bundle);
                        }
                        //analytics event - end
                        if (errorObj != null && errorObj.getErrorCode() == ServerErrorCode.PasswordExpired.getValue()) {
                            view.showPasswordExpired();
                        } else if (errorObj != null && errorObj.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue()) {
                            view.showValidateOTPCode();
                        } else {
                            view.showErrorNotCorrectNameOrPassword();
                        }
                    } catch (NullPointerException e) {
                        view.showErrorNotCorrectNameOrPassword();
                    }
                } else {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("doLogin: username: %s, error name: %s, error: %s", athenaId, error.getMessage(), ConnectionUtils.getStackTraceOfError(error)));
                    view.showErrorHttp(error);
                }
            }
        }));
    }

    /**
     * Same listener flow as in FirstLoginUserNamePresenter: success opens the code input page, a
     * CompositeError goes to the composite-error display, and any other Throwable goes to the HTTP
     * error display.
     */
    public void forgotUserPassword(String userName) {
        if (view != null)
            view.setProgressVisibility(true);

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

    public void fetchUserInfo(UserInfoRequest userInfoRequest, Context context) {
        if (view != null)
            view.setProgressVisibility(true);
        // Each outcome hides the progress indicator and then forwards to the view's matching
        // success or failure callback.
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.onUserInfoFetchSuccess();
                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.onUserInfoFetchFailed(throwable);
                }
            }
        });
    }

    public void sendUserLanguage(String language) {
        // Success is ignored and errors are only logged. Because the view is never touched, this
        // can complete after detach without effect on the UI.
        compositeDisposable.add(backendManager.sendUserLanguage(language).subscribe(voidResponse -> {
        }, error -> {
            backendManager.logToServer(TAG, LogLevel.Error, String.format("sendUserLanguage: error - %s", error.getMessage()));
        }));
    }
}
