/*
 * Sends three kinds of accompany change for a ride and loads the list of available accompanies,
 * reporting each outcome to an attached screen. attachView must run first, because it fetches the
 * backend manager from the application and creates the container that every subscription is added
 * to. Each method shows progress, wraps its payload with the ride id in a RequestCreateChange and
 * subscribes. The callbacks hide progress and send a successful response to the view, an
 * unsuccessful one to the server log and the view's error handler, and a transport error to
 * showErrorHttp and the log. Every view call is guarded, because the view may be detached while a
 * request is running.
 */
package com.selnenix.shiftapp.modules.ride.changes.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_change.AccompanyCreateChange;
import com.selnenix.shiftapp.model.request.create_change.AccompanyRemoveWithoutRequiredCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iAccompanyCreateChangeMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class AccompanyCreateChangePresenter implements iPresenter<iAccompanyCreateChangeMvpView> {
    /**
     * Tag sent with every server log line from this presenter.
     */
    private final static String TAG = "AccompanyCreateChangePresenter";

    /**
     * Null until attachView and after detachView; every callback checks it before touching the
     * screen.
     */
    private iAccompanyCreateChangeMvpView view;
    private IBackendManager backendManager;
    /**
     * Holds every request subscription; a new one is created on each attachView.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iAccompanyCreateChangeMvpView view) {
        this.view = view;
        // Calls view.getContext(), so the view passed in must not be null.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; subscriptions in the container keep running, and
        // their callbacks then skip the view but still log transport errors to the server.
        view = null;
    }

    /**
     * Sends an accompany change for rideId. A response whose getSuccess is true shows the success
     * message; otherwise its error message is logged and its error list is passed to the view.
     */
    public void createChangeAccompany(long rideId, AccompanyCreateChange accompanyCreateChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        // backendManager and compositeDisposable are null before attachView, so calling this first
        // throws a NullPointerException.
        compositeDisposable.add(
                backendManager.changeAccompanyCreateChange(new RequestCreateChange(rideId, accompanyCreateChange))
                        .subscribe(response -> {
                            // Progress is hidden before branching, so it clears on both outcomes.
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    // This log runs only while a view is attached, unlike the
                                    // transport-error log below.
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("createChangeAccompany -> success -> error: %s", response.getErrorMessage()));
                                    view.handleResponseErrors(response.getErrors());
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            // Logged outside the view check, so transport failures are recorded
                            // even after detachView.
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createChangeAccompany -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Same flow as createChangeAccompany, but the removal payload is sent through
     * changeAccRemoveCreateChange.
     */
    public void createRemoveWithoutAccompany(long rideId, AccompanyRemoveWithoutRequiredCreateChange accompanyRemoveWithoutRequiredCreateChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.changeAccRemoveCreateChange(new RequestCreateChange(rideId, accompanyRemoveWithoutRequiredCreateChange))
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("createRemoveAccompany -> success -> error: %s", response.getErrorMessage()));
                                    view.handleResponseErrors(response.getErrors());
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createRemoveAccompany -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Takes the same payload type as createRemoveWithoutAccompany but sends it through
     * changeAccRequiredCreateChange; the response is handled the same way.
     */
    public void createRequiredAccompany(long rideId, AccompanyRemoveWithoutRequiredCreateChange accompanyRemoveWithoutRequiredCreateChange) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
                backendManager.changeAccRequiredCreateChange(new RequestCreateChange(rideId, accompanyRemoveWithoutRequiredCreateChange))
                        .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess()) {
                                    view.showSuccessMessage();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error,
                                            String.format("createRemoveAccompany -> success -> error: %s", response.getErrorMessage()));
                                    view.handleResponseErrors(response.getErrors());
                                }
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createRemoveAccompany -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Loads the accompany choices into the view with setAccList.
     */
    public void getAccompanyList() {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
            backendManager.getAccList()
                .subscribe(responseShortPersons -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        if (responseShortPersons.getSuccess()) {
                            view.setAccList(responseShortPersons.getShortPersonList());
                        } else {
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("getAccompanyList -> success -> error: %s", responseShortPersons.getErrorMessage()));
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("getAccompanyList -> error: %s", error.getMessage()));
                })
        );

    }

}
