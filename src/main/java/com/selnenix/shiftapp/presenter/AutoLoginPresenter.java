/*
 * Drives the automatic login and forwards each outcome to the attached view. refreshToken asks the
 * backend manager to refresh with a client id picked from the configuration, and fetchUserInfo
 * then loads the user's info. attachView must run before either call, because it sets the backend
 * manager both of them use. After detachView the view is null, and any backend result that arrives
 * later is dropped, because each callback checks the view first.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IRefreshTokenListener;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.LoginPasswordError;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iAutoLoginMvpView;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Logs in with the stored refresh token, then fetches the user info. Results go back to the view.
 */
public class AutoLoginPresenter implements iPresenter<iAutoLoginMvpView> {

    private iAutoLoginMvpView view;
    /**
     * Taken from the application through the view's context; it stays null until attachView runs.
     */
    private IBackendManager backendManager;

    @Override
    public void attachView(iAutoLoginMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * A refusal that asks for a one-time code opens the code page; any other refusal is reported
     * as a failed refresh.
     */
    public void refreshToken() {
        // The client id sent with the refresh depends on whether the KitchenManager
        // configuration's string form equals "Shift"; in every other case the Shift client id is
        // used.
        String clientId;
        if ("Shift".equals(Configuration.KitchenManager.toString())) {
            clientId = "KITCHEN_MANAGER_CLIENT_ID";
        } else {
            clientId = "SHIFT_CLIENT_ID";
        }

        backendManager.refreshToken(new IRefreshTokenListener() {
            @Override
            public void onRefreshTokenSuccess() {
                if (view != null) {
                    view.onRefreshTokenSuccess();
                }
            }

            @Override
            public void onRefreshTokenFailed(Throwable error) {
                if (view != null) {
                    // This is checked only while a view is attached, so a detached screen gets
                    // neither the code page nor the failure.
                    if (isOTPTokenRequired(error)) {
                        view.showValidateOTPCode();
                    } else {
                        view.onRefreshTokenFailed();
                    }
                }
            }
        }, clientId);
    }

    /**
     * Success and failure are passed straight to the view, and the error goes on unchanged so the
     * view decides how to show it.
     */
    public void fetchUserInfo(UserInfoRequest userInfoRequest, Context context) {
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.onUserInfoFetchSuccess();
                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                if (view != null) {
                    view.onUserInfoFetchFailed(throwable);
                }
            }
        });
    }

    private boolean isOTPTokenRequired(Throwable error) {
        // Only an HTTP error that carries a response with an error body can ask for a one-time
        // code; network and other failures give false.
        if (!(error instanceof HttpException) || ((HttpException) error).response() == null
                || ((HttpException) error).response().errorBody() == null) {
            return false;
        }
        try {
            // Parses the error body as a LoginPasswordError. string() reads the whole body, and
            // the body cannot be read a second time.
            LoginPasswordError errorObj = ConnectionUtils.dataFromString(((HttpException) error).response().errorBody().string(),
                    new TypeToken<LoginPasswordError>() {
                    }.getType());
            // A null parse result counts as no code required; otherwise the error code must equal
            // the OTPTokenRequired server code.
            return errorObj != null && errorObj.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue();
        } catch (IOException e) {
            // A failure while reading the body falls back to the plain failed-refresh path.
            return false;
        }
    }
}
