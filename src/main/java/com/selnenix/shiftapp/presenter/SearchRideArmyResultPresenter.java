/*
 * Runs a ride search from a prepared request and gives the sorted results to the attached view.
 * The request is logged to the server as JSON before it is sent, and failures are logged as well.
 * attachView sets the backend manager and a new disposable container. detachView disposes that
 * container, so a search needs a fresh attachView before it can run again.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.army.RequestSearchRideListArmy;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSearchRideArmyResultMvpView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;

public class SearchRideArmyResultPresenter implements iPresenter<iSearchRideArmyResultMvpView> {
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private iSearchRideArmyResultMvpView view;

    private final String TAG = "SearchRideArmyResultPresenter";



    @Override
    public void attachView(iSearchRideArmyResultMvpView mvpView) {
        this.view = mvpView;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
        if (compositeDisposable != null) {
            // dispose() cancels in-flight requests, and anything added afterwards is disposed at
            // once until attachView creates a new container.
            compositeDisposable.dispose();
        }
    }

    public void getSearchResult(RequestSearchRideListArmy requestSearchRideListArmy) {
        if(view != null) {
            view.setProgressVisibility(true);
        }

        backendManager.logToServer(TAG, String.format("get Search Result: request - %s", ConnectionUtils.objectToJson(requestSearchRideListArmy)));

        compositeDisposable.add(backendManager.getRideListArmy(requestSearchRideListArmy).subscribe(searchArmyRideListResponse -> {
            // The list is sorted in place by its items' natural order, so the view always receives
            // it already ordered.
            Collections.sort(searchArmyRideListResponse.getSearchRides());

            if(view != null) {
                view.initSearchResult(searchArmyRideListResponse.getSearchRides());
                view.setProgressVisibility(false);
            }
        },
        throwable -> {
            if(view != null) {
                view.setProgressVisibility(false);
                view.showErrorHttp(throwable);
            }
            // This error is logged whether or not a view is still attached.
            backendManager.logToServer(TAG, LogLevel.Error, String.format("get Search Result: error - %s", throwable.getMessage()));
        }));
    }
}
