/*
 * Sends a health statement to the backend and shows the outcome in a single dialog on the
 * health-check view. attachView sets the backend manager and the subscription container, so it
 * must run before sendApproveHealth. Both the response path and the error path hide the progress
 * indicator before showing a message.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iHealthCheckMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class HealthCheckPresenter implements iPresenter<iHealthCheckMvpView> {

    private static final String TAG = HealthCheckPresenter.class.getSimpleName();

    private iHealthCheckMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iHealthCheckMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void sendApproveHealth() {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.saveHealthStatement().subscribe(to -> {
            if (view != null) {
                view.setProgressVisibility(false);
                // When the response arrives but isSuccessful is false, the view gets the same
                // try-again message as on a thrown error; only a successful response shows the
                // details-sent message.
                if (to.isSuccessful())
                    view.showDialogSuccessError(R.string.details_send);
                else
                    view.showDialogSuccessError(R.string.error_occurred_please_try_again);
            }
        }, error -> {
            if (view != null) {
                view.setProgressVisibility(false);
                view.showDialogSuccessError(R.string.error_occurred_please_try_again);
            }
            // Logged even when no view is attached, so the failure is still recorded after detach.
            backendManager.logToServer(TAG, LogLevel.Error, String.format("sendApproveHealth: error - %s", error.getMessage()));
        }));
    }
}
