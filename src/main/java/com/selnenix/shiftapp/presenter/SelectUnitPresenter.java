/*
 * Switches the signed-in user to another customer and role, stores the tokens the backend returns,
 * and then reloads the user's info along with device details so the view can report success.
 * switchCustomer leads into fetchUserInfo only while a view is attached. The view hears of a
 * failed switch through failChangeCustomerRole. attachView must run first, to set the backend
 * manager and the disposable container.
 */
package com.selnenix.shiftapp.presenter;

import android.content.Context;
import android.os.Build;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSelectUnitMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class SelectUnitPresenter implements iPresenter<iSelectUnitMvpView> {
    private static final String TAG = "SelectUnitPresenter";
    private iSelectUnitMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSelectUnitMvpView mvpView) {
        this.view = mvpView;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void switchCustomer(Context context, int customerId, int roleId){
        if (view != null)
            view.setProgressVisibility(true);
        // Both ids are sent as decimal strings, so customerId 12 becomes "12".
        compositeDisposable.add(backendManager.switchCustomerRole(String.valueOf(customerId), String.valueOf(roleId))
                .subscribe(response ->  {
                    // The new access and refresh tokens are saved before the view check, so they
                    // are kept even if the view has gone.
                    SPManager.getInstance(context).setTokenAuthorization(response.getAccessToken());
                    SPManager.getInstance(context).setRefreshToken(response.getRefreshToken());
                    if(view != null) {
                        view.setProgressVisibility(false);
                        // The user info fetch follows only while a view is attached. Otherwise the
                        // switch ends with just the tokens saved.
                        fetchUserInfo(context);
                    }
                },throwable -> {
                    if(view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        // A failed switch both shows the HTTP error and tells the view that the
                        // role change failed.
                        view.failChangeCustomerRole();
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("switchCustomer: error - %s", throwable.getMessage()));
                })
        );
    }

    public void fetchUserInfo(Context context) {
        // The request carries the previous messaging token, the app version, the OS release, the
        // platform value and the device model.
        String previousTokenID = ShiftFirebaseMessagingService.getToken_2(context);

        String appVersion = CommonUtils.getVersionName(context);

        String deviceOSVersion = Build.VERSION.RELEASE;
        Integer deviceType = Platform.Android.getValue();
        String deviceModel = CommonUtils.getDeviceModel();
        UserInfoRequest userInfoRequest = new UserInfoRequest(previousTokenID, appVersion, deviceOSVersion, deviceType, deviceModel);

        if (view != null)
            view.setProgressVisibility(true);
        // This fetch reports through a listener instead of an Rx subscription, so it is not added
        // to the disposable container.
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {

            @Override
            public void onUserInfoFetchSuccess() {
                if(view != null){
                    view.setProgressVisibility(false);
                    view.successChangeCustomerRole();
                }
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                // A failure here only shows the HTTP error. failChangeCustomerRole is called only
                // when the switch request itself fails.
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(throwable);
                }
            }
        });
    }
}
