/*
 * Handles the settings screen's account switching: switching to another customer role or to a
 * child account calls the backend, stores the returned access and refresh tokens in SPManager,
 * then reloads user info so the view can report success and refresh the displayed name. Both
 * switch paths parse an HTTP error body as LoginPasswordError, send a login-failed analytics
 * event, and open OTP validation when the server reports that an OTP token is required; other
 * failures go to the view's error display. attachView must run first, because it sets the backend
 * manager and the disposable container that every request uses. Each view call is guarded because
 * callbacks can arrive after detachView has nulled the view.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.LoginPasswordError;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSettingsMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Objects;

import retrofit2.HttpException;

public class SettingsPresenter implements iPresenter<iSettingsMvpView> {

    private static final String TAG = "SettingsPresenter";
    private iSettingsMvpView view;
    private IBackendManager backendManager;
    /**
     * Created anew on each attachView; it holds the Rx subscriptions started by the two switch
     * requests and the language request.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSettingsMvpView view) {
        this.view = view;
        // The manager is resolved through the view's context, so attachView needs a non-null view.
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void switchCustomerRole(Context context, int customerId, int customerRoleId, String roleName) {
        if (view != null)
            view.setProgressVisibility(true);
        // The ids are sent as decimal strings, e.g. customerId 12 becomes "12".
        compositeDisposable.add(backendManager.switchCustomerRole(String.valueOf(customerId), String.valueOf(customerRoleId))
                .subscribe(tokenResponse -> {
                    // The tokens are stored before the view check, so they are saved even if the
                    // screen was detached; only the user-info reload below requires an attached
                    // view.
                    SPManager.getInstance(context).setTokenAuthorization(tokenResponse.getAccessToken());
                    SPManager.getInstance(context).setRefreshToken(tokenResponse.getRefreshToken());
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // Loading user info with the new tokens is the step that finally reports
                        // success to the view.
                        fetchUserInfo(context);
                    }
                }, error -> {
                    if (view != null) {
                            view.setProgressVisibility(false);
                            if (error instanceof HttpException) {
                                try {
                                    // Reads the raw error body. A missing response or body makes
                                    // requireNonNull throw NullPointerException, which the catch
                                    // below turns into a plain HTTP error plus a failed-switch
                                    // callback.
                                    LoginPasswordError e = ConnectionUtils.dataFromString(Objects.requireNonNull(Objects.requireNonNull(((HttpException) error).response()).errorBody()).string(), new TypeToken<LoginPasswordError>() {
                                    }.getType());
                                    if (e != null){
                                        Bundle eventProperties = new Bundle();
                                        eventProperties.putInt("login_error_code", e.getErrorCode());
                                        eventProperties.putString("login_error_description", e.getDescription());
                                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN_FAILED, eventProperties);
                                    }
                                    // An OTP-required error is not shown as a failure. It opens
                                    // OTP validation with the same role, customer and name, and
                                    // returns before the generic error handling and the server
                                    // log.
                                    if (e != null && e.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue()) {
                                        view.showPageValidateOTP(customerRoleId, customerId, roleName);
                                        return;
                                    }
                                } catch (NullPointerException e) {
                                    view.showErrorHttp(error);
                                    view.failChangeCustomerRole();
                                    return;
                                }
                            }
                            view.showErrorHttp(error);
                            view.failChangeCustomerRole();
                        }
                    // This log is reached only for errors that did not return early (OTP required
                    // or unreadable body). It runs even when no view is attached.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("switchCustomerRole: error - %s", error.getMessage()));
                }));
    }

    /**
     * Sends device details (messaging token, app version, OS release, platform value and model) to
     * reload the user's info. On success the view is told that the role change succeeded and
     * refreshes the name, which makes this the last step of both switch flows.
     */
    public void fetchUserInfo(Context context) {
        String token = ShiftFirebaseMessagingService.getToken_2(context);
        String versionName = CommonUtils.getVersionName(context);
        String deviceModel = CommonUtils.getDeviceModel();
        UserInfoRequest userInfoRequest = new UserInfoRequest(token, versionName, Build.VERSION.RELEASE, Platform.Android.getValue(), deviceModel);

        if (view != null)
            view.setProgressVisibility(true);

        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.successChangeCustomerRole();
                    view.updateName();
                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable error) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(error);
                }

            }
        });
    }

    /**
     * Only childId goes to the backend. roleId, customerId and roleName are used only if OTP
     * validation is required.
     */
    public void switchToParentRole(Context context, int childId, int roleId, int customerId, String roleName) {

        if (view != null)
            view.setProgressVisibility(true);

        // The child id is sent as a decimal string, e.g. 7 becomes "7".
        compositeDisposable.add(backendManager.switchChild(String.valueOf(childId))
                .subscribe(tokenResponse -> {
                    SPManager.getInstance(context).setTokenAuthorization(tokenResponse.getAccessToken());
                    SPManager.getInstance(context).setRefreshToken(tokenResponse.getRefreshToken());
                    if (view != null) {
                        view.setProgressVisibility(false);
                        fetchUserInfo(context);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // Here the error is logged first and only while a view is attached. The
                        // customer-role switch instead logs after the view handling, whether or
                        // not a view is attached.
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("switchChild: error - %s", error.getMessage()));
                        if (error instanceof HttpException) {
                            try {
                                LoginPasswordError e = ConnectionUtils.dataFromString(Objects.requireNonNull(Objects.requireNonNull(((HttpException) error).response()).errorBody()).string(), new TypeToken<LoginPasswordError>() {
                                }.getType());
                                if (e != null){
                                    Bundle eventProperties = new Bundle();
                                    eventProperties.putInt("login_error_code", e.getErrorCode());
                                    eventProperties.putString("login_error_description", e.getDescription());
                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN_FAILED, eventProperties);
                                }
                                if (e != null && e.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue()) {
                                    view.showPageValidateOTP(roleId, customerId, roleName);
                                    return;
                                }
                            } catch (NullPointerException e) {
                                // Unlike the customer-role path, a failure here only shows the
                                // HTTP error and does not call failChangeCustomerRole.
                                view.showErrorHttp(error);
                                return;
                            }
                        }
                        view.showErrorHttp(error);
                    }
                }));
    }

    /**
     * Success is ignored and failures are only logged to the server, with no progress indicator or
     * view update, so no attached view is needed.
     */
    public void sendUserLanguage(final String language) {
        compositeDisposable.add(backendManager.sendUserLanguage(language)
                .subscribe(response -> {
                }, throwable -> {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("sendUserLanguage: error - %s", throwable.getMessage()));
                }));
    }
}
