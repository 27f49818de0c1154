/*
 * Switches the signed-in user to another customer role or to a child account through the backend,
 * then refreshes user info and reports the outcome through iResponse. Both switch paths store the
 * returned access and refresh tokens before fetchUserInfo runs. Failures are parsed from the HTTP
 * error body: an OTP-required code sends the listener to OTP validation, and other errors are
 * shown on the view and reported as fail. All backend subscriptions are added to one
 * CompositeDisposable.
 */
package com.selnenix.shiftapp.core.notifications;

import android.os.Build;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.LoginPasswordError;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Objects;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class SwitchRolePresenter {
    /**
     * The view drives the progress indicator and error display, and its context is also used for
     * SPManager and for the device details.
     */
    iMvpView baseActivity;

    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private static final String TAG = "ShiftNotificationHandlerUpdateDataByPushPresenter";

    /**
     * The backend manager is reached through the view's context, so baseActivity must be non-null
     * at construction even though later methods check it for null.
     */
    SwitchRolePresenter(iMvpView baseActivity) {
        this.baseActivity = baseActivity;
        this.backendManager = ShiftApplication.get(baseActivity.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * A positive child id chooses the child path. For example, childId 7 calls switchChild("7"),
     * while childId 0 switches by customerId and the role's numeric value, both sent as strings.
     */
    public void switchCustomerRole(Push mPush, iResponse responseListener) {
        if (mPush.getChildId() > 0) {
            switchToParentRole(mPush.getChildId(), mPush.getRoleType(), mPush.getCustomerId(), responseListener);
        } else {
            switchCustomerRoleRegular(mPush.getCustomerId(), mPush.getRoleType(), responseListener);
        }
    }

    private void switchCustomerRoleRegular(int customerId, RoleType roleType, iResponse responseListener) {
        if (baseActivity != null) baseActivity.setProgressVisibility(true);

        // The new tokens are saved before fetchUserInfo, so the stored authorization is already
        // the new one when the user-info request is built.
        compositeDisposable.add(backendManager.switchCustomerRole(String.valueOf(customerId), String.valueOf(roleType.getValue()))
                .subscribe(tokenResponse -> {
                    SPManager.getInstance(baseActivity.getContext()).setTokenAuthorization(tokenResponse.getAccessToken());
                    SPManager.getInstance(baseActivity.getContext()).setRefreshToken(tokenResponse.getRefreshToken());

                    if (baseActivity != null) baseActivity.setProgressVisibility(false);
                    fetchUserInfo(responseListener);
                }, throwable -> {
                    // When the view is null, nothing reaches responseListener; only the server log
                    // below runs.
                    if (baseActivity != null) {
                        baseActivity.setProgressVisibility(false);

                        try {
                            // The error body is parsed as LoginPasswordError. requireNonNull
                            // throws NullPointerException when the response or its body is
                            // missing, and the catch turns that into the generic error path.
                            if (throwable instanceof HttpException) {
                                HttpException throwableHttp = (HttpException) throwable;
                                ResponseBody body = Objects.requireNonNull(throwableHttp.response()).errorBody();
                                LoginPasswordError errorResponse =
                                        ConnectionUtils.dataFromString(Objects.requireNonNull(body).string(),
                                                new TypeToken<LoginPasswordError>() {}.getType());
                                if (errorResponse != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("login_error_code", errorResponse.getErrorCode());
                                    bundle.putString("login_error_description", errorResponse.getDescription());
                                    // Each parsed error is tracked as a failed login before the
                                    // code decides how to handle it.
                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN_FAILED, bundle);
                                }
                                // OTP-required returns early: no error is shown and fail is not
                                // called, and the listener opens validation for the requested role
                                // and customer.
                                if(errorResponse != null && errorResponse.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue()){
                                    responseListener.showPageValidateOTP(roleType, customerId);
                                    return;
                                }
                                baseActivity.showErrorHttp(throwable);
                                responseListener.fail();
                            } else {
                                baseActivity.showErrorHttp(throwable);
                                responseListener.fail();
                            }
                        } catch (NullPointerException ex) {
                            baseActivity.showErrorHttp(throwable);
                            responseListener.fail();
                        }


                    }
                    // Logged for every failure, after the view has been updated.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("switchCustomerRole: error - %s", throwable.getMessage()));
                }));
    }

    /**
     * Same flow as the regular switch but keyed by child id; roleType and customerId are only
     * passed on to showPageValidateOTP. Here fetchUserInfo runs only when the view is present, and
     * the failure is logged before the view is updated.
     */
    public void switchToParentRole(int childId, RoleType roleType, int customerId, iResponse responseListener) {
        if (baseActivity != null) baseActivity.setProgressVisibility(true);

        compositeDisposable.add(backendManager.switchChild(String.valueOf(childId))
                .subscribe(tokenResponse -> {
                    SPManager.getInstance(baseActivity.getContext()).setTokenAuthorization(tokenResponse.getAccessToken());
                    SPManager.getInstance(baseActivity.getContext()).setRefreshToken(tokenResponse.getRefreshToken());

                    if (baseActivity != null) {
                        baseActivity.setProgressVisibility(false);
                        fetchUserInfo(responseListener);
                    }
                }, throwable -> {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("switchChild: error - %s", throwable.getMessage()));
                    if (baseActivity != null) {
                        baseActivity.setProgressVisibility(false);
                        try {
                            if (throwable instanceof HttpException) {
                                HttpException throwableHttp = (HttpException) throwable;
                                ResponseBody body = Objects.requireNonNull(throwableHttp.response()).errorBody();
                                LoginPasswordError errorResponse =
                                        ConnectionUtils.dataFromString(Objects.requireNonNull(body).string(),
                                                new TypeToken<LoginPasswordError>() {}.getType());
                                if (errorResponse != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("login_error_code", errorResponse.getErrorCode());
                                    bundle.putString("login_error_description", errorResponse.getDescription());
                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN_FAILED, bundle);
                                }
                                if(errorResponse != null && errorResponse.getErrorCode() == ServerErrorCode.OTPTokenRequired.getValue()){
                                    responseListener.showPageValidateOTP(roleType, customerId);
                                    return;
                                }
                                baseActivity.showErrorHttp(throwable);
                                responseListener.fail();
                            } else {
                                baseActivity.showErrorHttp(throwable);
                                responseListener.fail();
                            }
                        } catch (NullPointerException ex) {
                            baseActivity.showErrorHttp(throwable);
                            responseListener.fail();
                        }
                    }
                }));
    }

    /**
     * Sends the push token, app version name, OS release, device model and platform value. Success
     * clears progress and calls success(null). Failure shows the error on the view and does not
     * call responseListener.
     */
    private void fetchUserInfo(iResponse responseListener) {
        String pushToken = ShiftFirebaseMessagingService.getToken_2(baseActivity.getContext());
        String appVersion = CommonUtils.getVersionName(baseActivity.getContext());
        String androidVersion = Build.VERSION.RELEASE;
        String model = CommonUtils.getDeviceModel();
        int platformType = Platform.Android.getValue();

        UserInfoRequest request = new UserInfoRequest(pushToken, appVersion, androidVersion, platformType, model);

        if (baseActivity != null) baseActivity.setProgressVisibility(true);

        backendManager.fetchUserInfo(request, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (baseActivity != null) baseActivity.setProgressVisibility(false);
                responseListener.success(null);
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                if (baseActivity != null) {
                    baseActivity.setProgressVisibility(false);
                    baseActivity.showErrorHttp(throwable);
                }
            }
        });
    }


    /**
     * Outcome callbacks for a switch. This class always passes null to success, calls fail after
     * an error is shown, and calls showPageValidateOTP with the role and customer being switched
     * to.
     */
    public interface iResponse {
        void success(@Nullable Object param);

        void fail();

        void showPageValidateOTP(RoleType roleType, int customerId);
    }
}
