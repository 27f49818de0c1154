/*
 * Fetches the join-ride list for a request and passes it to an attached view, showing progress
 * while it loads. attachView must run first to supply the backend manager and the disposable
 * container. detachView drops the view and clears the container, which cancels a pending load.
 */
package com.selnenix.shiftapp.modules.ride.list.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.join_ride.JoinListRequest;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideResultMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SearchRideResultPresenter implements iPresenter<iSearchRideResultMvpView> {

    private static final String TAG = "RideDetailsPresenter";
    private iSearchRideResultMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSearchRideResultMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        if (compositeDisposable != null) {
            // clear cancels tracked requests but, unlike dispose, leaves the container able to
            // take new ones.
            compositeDisposable.clear();
        }
    }

    public void getJoinList(JoinListRequest joinListRequest){
        if(view != null){
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.getJoinRideList(joinListRequest)
                .subscribe(joinRideResponseList -> {
                    // A response that arrives after detachView finds view null and is dropped.
                    if(view != null){
                        view.setProgressVisibility(false);
                        view.setJoinList(joinRideResponseList);
                    }
                }, throwable -> {
                    // Failures are shown as HTTP errors and logged, both only while a view is
                    // attached.
                    if(view != null){
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                });
        // Tracked so detachView can cancel it.
        compositeDisposable.add(disposable);
    }
}
