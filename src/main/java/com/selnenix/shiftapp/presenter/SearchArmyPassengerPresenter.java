/*
 * Loads the department list from the backend and hands it to the attached view, showing a progress
 * indicator while the request runs. attachView must come first, because it sets the backend
 * manager and creates the disposable container that getDepartments adds its request to.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iSearchArmyPassengerMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class SearchArmyPassengerPresenter implements iPresenter<iSearchArmyPassengerMvpView> {
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private iSearchArmyPassengerMvpView view;

    private final String TAG = "SearchRideArmyResultPresenter";



    @Override
    public void attachView(iSearchArmyPassengerMvpView mvpView) {
        this.view = mvpView;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // clear() cancels pending requests but, unlike dispose(), leaves the container able to
        // accept new ones.
        if (compositeDisposable != null)
            compositeDisposable.clear();
        this.view = null;
    }

    public void getDepartments() {
        if (view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getDepartmentList().subscribe(departments -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.initDepartmentList(departments);
                    }
                },
                throwable -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        // Logging sits inside the null check, so an error that arrives with no
                        // view attached is neither shown nor logged.
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("get Departments: error - %s", throwable.getMessage()));
                    }
                }));
    }
}
