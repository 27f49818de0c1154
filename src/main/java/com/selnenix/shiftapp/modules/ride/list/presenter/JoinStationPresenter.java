/*
 * Sends a join-ride request to the backend and reports the outcome to an attached view, showing
 * its progress indicator during the call. attachView must run first, because it fetches the
 * backend manager and creates the disposable container that joinRide uses. detachView drops the
 * view and disposes that container, which cancels an in-flight request.
 */
package com.selnenix.shiftapp.modules.ride.list.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.join_ride.JoinRideRequest;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iJoinStationMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class JoinStationPresenter implements iPresenter<iJoinStationMvpView> {

    private static final String TAG = "JoinStationPresenter";
    private iJoinStationMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iJoinStationMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        // After dispose the container no longer accepts work: anything added later is disposed at
        // once, so attachView creates a fresh one.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public void joinRide(JoinRideRequest joinRideRequest) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.joinRide(joinRideRequest)
                .subscribe(joinRideResponse -> {
                    // The view can be null here, so every view call is guarded.
                    if(view != null){
                        view.setProgressVisibility(false);
                        // A refusal comes back as a response too, not as an error.
                        if (joinRideResponse.isSuccessful()) {
                            view.joinSuccess();
                        } else {
                            view.errorFromServer();
                        }
                    }
                }, throwable -> {
                    // Transport or HTTP failures arrive here, and they are logged to the server
                    // only while a view is attached.
                    if(view != null){
                        view.setProgressVisibility(false);
                        view.errorFromServer();
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                });
        // Tracking the subscription lets detachView cancel it.
        compositeDisposable.add(disposable);
    }
}
