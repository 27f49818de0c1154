/*
 * Lets the user browse all branches and mark or unmark favourite branches through the backend
 * manager. attachView must run before any method here, since it supplies the backend manager and
 * the CompositeDisposable that each request joins. detachView clears the view and disposes that
 * composite. Favourite changes show no progress indicator and notify the view only on a successful
 * HTTP response. Loading branches follows the show, hide and report pattern.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.business;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.modules.reservation.mvpview.business.ISelectBranchMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class SelectBranchPresenter implements iPresenter<ISelectBranchMvpView> {

    /**
     * Passed to logToServer to tag entries from this presenter.
     */
    private static final String TAG = "SelectBranchPresenter";
    private ISelectBranchMvpView view;
    private IBackendManager backendManager;

    private CompositeDisposable compositeDisposable;

    public SelectBranchPresenter() {
    }

    //region ABSTRACT METHODS
    @Override
    public void attachView(ISelectBranchMvpView view) {
        this.view = view;
        // Reached through the application object from the view's context, so it is null until a
        // view is attached.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
    //endregion

    public void saveFavoriteBranch(Branch branch) {
        // The branch id is wrapped in a BranchId object for the save request, while the delete
        // request below takes the bare id.
        compositeDisposable.add(backendManager.saveFavouriteBranch(new BranchId(branch.getId()))
                .subscribe(response -> {
                    // A reply with isSuccessful false produces no view callback and no log entry;
                    // only transport failures reach the error callback.
                    if (view != null && response.isSuccessful()) {
                        view.successAddFavoriteBranch();
                    }
                }, error -> {
                    if (view != null) {
                        view.showErrorHttp(error);
                    }
                    // Logged outside the view check and without a LogLevel, so it is sent even
                    // when no view is attached.
                    backendManager.logToServer(TAG, String.format("saveFavoriteBranch -> error: %s", error.getMessage()));
                }));
    }

    public void deleteFavoriteBranch(Branch branch) {
        compositeDisposable.add(backendManager.deleteFavouriteBranch(branch.getId())
                .subscribe(response -> {
                    // As with saving, only a successful HTTP response tells the view that the
                    // favourite was removed.
                    if (view != null && response.isSuccessful()) {
                        view.successDeleteFavoriteBranch();
                    }
                }, error -> {
                    if (view != null) {
                        view.showErrorHttp(error);
                    }
                    backendManager.logToServer(TAG, String.format("deleteFavoriteBranch -> error: %s", error.getMessage()));
                }));
    }

    /**
     * Uses the same request and view handling as the branch loading in CreateReservationPresenter,
     * but reports to this screen's view.
     */
    public void getAllBranches() {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getAllBranches()
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setAllBranches(response);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                        backendManager.logToServer(TAG, String.format("getAllBranches -> error: %s", error.getMessage()));
                    }
                }));
    }
}
