package com.selnenix.shiftapp.presenter;

import android.content.Context;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ride_details.ApprovalParams;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iChangesMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

/**
 * Loads a ride's changes and temporary comments for the changes tab, and sends a driver's
 * approval or rejection of a change. View calls are skipped once the view is detached.
 */
public class ChangesPresenter implements iPresenter<iChangesMvpView>, iApprovalPresenter {

    private static final String TAG = "ChangesPresenter";

    private iChangesMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iChangesMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Asks for the audit entries of one route on the given ride date. A response with success
     * false disables the changes tab; a missing list is shown as an empty one.
     */
    public void getChangesList(long routeId, Date rideDate) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.getRoutesAudit(new ArrayList<>(Collections.singletonList(routeId)), rideDate)
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showChanges(response.getRouteAudits() != null ? response.getRouteAudits() : new ArrayList<>());
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("getChangesList -> success -> error: %s", response.getErrorMessage()));
                                    view.disableChanges();
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("getChangesList -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Asks for the route's temporary comments active on the given ride date. A missing list is
     * shown as an empty one.
     */
    public void getTempComments(long routeId, Date rideDate) {
        compositeDisposable.add(
                backendManager.getTempComments(routeId, rideDate)
                        .subscribe(comments -> {
                            if (view != null) {
                                view.showComments(comments != null ? comments : new ArrayList<>());
                            }
                        }, error -> {
                            if (view != null) {
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("getTempComments -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Saves the approval state of one change. The change rows carry the route id as childId and
     * the ride date as rideStartUtc, so the list is reloaded with them afterwards, also after a
     * failure, to show the state the server holds.
     */
    @Override
    public void approveChange(Context context, ApprovalParams params, long childId, Date rideStartUtc) {
        if (view != null)
            view.setProgressVisibility(true);
        params.setMemberId(SPManager.getInstance(context).getUserInfo().getMemberInfo().getMemberId());

        compositeDisposable.add(
                backendManager.approveChange(params)
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (!response.isSuccessful()) {
                                    view.showErrorHttp(new HttpException(response));
                                }
                            }
                            if (!response.isSuccessful()) {
                                backendManager.logToServer(TAG, LogLevel.Error,
                                        String.format("approveChange -> code: %s", response.code()));
                            }
                            getChangesList(childId, rideStartUtc);
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("approveChange -> error: %s", error.getMessage()));
                            getChangesList(childId, rideStartUtc);
                        })
        );
    }
}
