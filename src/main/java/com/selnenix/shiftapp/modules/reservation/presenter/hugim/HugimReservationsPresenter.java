/*
 * Loads, deletes and refreshes the user's reservation list, and switches the active child account,
 * through the backend manager, passing each result to the attached view. attachView must run
 * before any request method, because it sets the backend manager and the disposable container
 * those methods use. Every callback checks the view for null before touching it, so a response
 * that arrives after detachView skips its UI work. A child switch runs in a fixed chain: switch
 * call, then token storage, then user-info fetch, then a reservation reload.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.hugim;

import android.content.Context;
import android.os.Build;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.IHugimReservationsMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class HugimReservationsPresenter implements iPresenter<IHugimReservationsMvpView> {

    private static final String TAG = "HugimReservationsPresenter";
    private IHugimReservationsMvpView view;
    private IBackendManager backendManager;
    /**
     * Replaced with a new container on each attachView and null before the first one. Each backend
     * subscription is added here.
     */
    private CompositeDisposable compositeDisposable;

    public HugimReservationsPresenter() {}

    @Override
    public void attachView(IHugimReservationsMvpView view) {
        this.view = view;
        // The backend manager is taken from the application object reached through the view's
        // context, so the view passed in must not be null.
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared. Subscriptions in the container keep running, and
        // their callbacks fall into the null-view branches.
        this.view = null;
    }

    public IHugimReservationsMvpView getView() {
        return view;
    }

    /**
     * When isRefreshing is true the swipe gesture already shows its own indicator, so the progress
     * overlay is skipped. Both the success and the error path hide the overlay and stop the swipe
     * indicator either way.
     */
    public void getReservations(boolean isRefreshing) {
        if (!isRefreshing && view != null) {
            view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.getReservationList()
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.stopSwipeRefreshing();
                        view.setReservationList(response);
                    }
                },
                e -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.stopSwipeRefreshing();
                        view.showErrorHttp(e);
                        // This server log call sits inside the attached-view branch, so it runs
                        // only while a view is attached.
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", e.getMessage()));
                    }
                }));
    }

    /**
     * Deletes the reservation and then reloads the list. A response that is not successful shows
     * the same popup as a thrown error.
     */
    public void deleteReservation(String reservationId) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.deleteReservation(reservationId)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        if (!response.isSuccessful()) {
                            view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        }
                        // The list is reloaded after both successful and unsuccessful responses,
                        // with the progress overlay shown because false is passed.
                        getReservations(false);
                    }
                },
                e -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("Delete reservation -> error: %s", e.getMessage()));
                    }
                }));
    }

    /**
     * The id is sent as a string. On success the new tokens are stored and the user info is
     * refreshed under the switched child.
     */
    public void switchChild(Context context, int selectedChildId) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.switchChild(String.valueOf(selectedChildId))
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                    }

                    // The tokens are stored outside the null-view check, so they are saved even if
                    // the screen has been detached.
                    SPManager.getInstance(context).setTokenAuthorization(response.getAccessToken());
                    SPManager.getInstance(context).setRefreshToken(response.getRefreshToken());

                    // here we update the user information
                    String firebaseToken = ShiftFirebaseMessagingService.getToken_2(context);
                    String appVersion = CommonUtils.getVersionName(context);
                    String systemVersion = Build.VERSION.RELEASE;
                    int os = Platform.Android.getValue();
                    String deviceModel = CommonUtils.getDeviceModel();
                    // The request carries the push token, app version, OS release, platform code
                    // and device model.
                    UserInfoRequest request = new UserInfoRequest(firebaseToken, appVersion, systemVersion, os, deviceModel);
                    fetchUserInfo(request);
                },
                e -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(e);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("switchChild: error - %s", e.getMessage()));
                }));
    }

    /**
     * Shows the overlay again, since switchChild hid it just before calling here. The outcome
     * arrives through the listener rather than the disposable container.
     */
    private void fetchUserInfo(UserInfoRequest userInfoRequest) {

        if (view != null) {
            view.setProgressVisibility(true);
        }
        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.successSwitchChild();
                }
                // The reload runs even with no view attached, because getReservations does its own
                // null checks.
                getReservations(false);
            }

            @Override
            public void onUserInfoFetchFailed(Throwable throwable) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(throwable);
                }
            }
        });
    }

}
