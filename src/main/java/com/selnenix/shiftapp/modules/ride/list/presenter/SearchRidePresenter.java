/*
 * Loads the ride branch list for a view and marks or unmarks a favourite branch, reloading the
 * list after each change. Each call shows the view's progress indicator. The success path of
 * getBranches, or any error path, hides it again. All subscriptions live in one container that
 * attachView replaces and detachView disposes, so attachView must come before any request.
 */
package com.selnenix.shiftapp.modules.ride.list.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SearchRidePresenter implements iPresenter<iSearchRideMvpView> {

    private static final String TAG = "RideDetailsPresenter";
    private iSearchRideMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iSearchRideMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        // Re-attaching disposes the previous container first, which cancels requests started for
        // the earlier view.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * isFlip is not used here; it is passed unchanged to setBranches.
     */
    public void getBranches(boolean isFlip) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.getRideBranchList()
                .subscribe(branchesResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setBranches(branchesResponse, isFlip);
                    }
                }, throwable -> {
                    // The error is logged only while a view is attached.
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * On success the progress indicator stays visible, because getBranches(true) takes over and
     * hides it when the reloaded list arrives or fails.
     */
    public void saveRideFavoriteBranch(int favoriteBranchId) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.saveRideFavoriteBranch(new BranchId(favoriteBranchId))
                .subscribe(aVoid -> {
                    // Reloads so the view shows the favourite change, with isFlip set to true.
                    getBranches(true);
                }, throwable -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as saveRideFavoriteBranch, but the backend call takes the raw id instead of a
     * BranchId wrapper.
     */
    public void removeRideFavoriteBranch(int favoriteBranchId) {
        if (view != null) {
            view.setProgressVisibility(true);
        }
        Disposable disposable = backendManager.removeRideFavoriteBranch(favoriteBranchId)
                .subscribe(aVoid -> {
                    // The reloaded list reaches the view through the same getBranches path.
                    getBranches(true);
                }, throwable -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getRides -> error: %s", throwable.getMessage()));
                    }
                });
        // Tracked so that detachView or a re-attach cancels the call.
        compositeDisposable.add(disposable);
    }
}
