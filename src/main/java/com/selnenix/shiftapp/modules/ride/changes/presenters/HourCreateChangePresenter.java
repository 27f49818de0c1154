/*
 * Sends a ride time change to the backend and reports the outcome to the attached screen.
 * attachView must run first to supply the backend manager and the subscription container.
 * createChangeChangeTime then shows progress and posts the payload with the ride id. On reply it
 * hides progress, then either shows success or logs the server's message and forwards its error
 * list to the view.
 */
package com.selnenix.shiftapp.modules.ride.changes.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.model.request.create_change.TimeCreateChange;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iHourCreateChangeMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class HourCreateChangePresenter implements iPresenter<iHourCreateChangeMvpView> {
    private final static String TAG = "HourCreateChangePresenter";

    /**
     * Null before attachView and after detachView; callbacks check it before calling the screen.
     */
    private iHourCreateChangeMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    @Override
    public void attachView(iHourCreateChangeMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Leaves a running request alone; its callbacks then skip the screen.
        this.view = null;
    }

    /**
     * rideId and createChange are wrapped together in one RequestCreateChange.
     */
    public void createChangeChangeTime(long rideId, TimeCreateChange createChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.changeTimeCreateChange(new RequestCreateChange(rideId, createChange))
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("createChangeChangeTime -> success -> error: %s", response.getErrorMessage()));

                                    // Reached only with a view attached; the error list comes
                                    // straight from the response.
                                    view.handleResponseErrors(response.getErrors());
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            // Logged even with no view attached, unlike the unsuccessful-response
                            // log above.
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createChangeChangeTime -> error: %s", error.getMessage()));
                        })
        );
    }
}
