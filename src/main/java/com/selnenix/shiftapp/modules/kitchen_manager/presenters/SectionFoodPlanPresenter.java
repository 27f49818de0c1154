/*
 * Sends section saves to the backend and relays progress, success and server error codes to an
 * attached view. attachView must run before addSection or updateSection, because it fetches the
 * backend manager through the view's context and creates the CompositeDisposable that holds each
 * subscription. Both operations take the same path: show progress, subscribe to the backend call,
 * then either hide progress and report sectionSaved, or parse an HTTP error body into a
 * CompositeError, request the uniqueness dialog for matching codes, hide progress and log. Every
 * view call is guarded by a null check, so results arriving after detachView skip the UI.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iSectionFoodPlanMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.HttpException;

public class SectionFoodPlanPresenter implements iPresenter<iSectionFoodPlanMvpView> {

    /**
     * Tag passed to logToServer so error entries name their source.
     */
    private static final String TAG = "SectionFoodPlanPresenter";

    private IBackendManager backendManager;
    /**
     * Created anew on each attachView; each save subscription is added here.
     */
    private CompositeDisposable compositeDisposable;
    private iSectionFoodPlanMvpView view;

    @Override
    public void attachView(iSectionFoodPlanMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; subscriptions already added keep running, and their
        // callbacks skip UI work through the null checks.
        this.view = null;
    }

    /**
     * Starts an add request; on success the view gets sectionSaved, and on failure it may get the
     * uniqueness dialog, with progress hidden in both cases while a view is attached.
     */
    public void addSection(Section section) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }

        compositeDisposable.add(this.backendManager.addSection(section)
                .subscribe(serviceResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.sectionSaved();
                    }
                }, (Throwable e) -> {

                    if (e instanceof HttpException) {
                        // Only HTTP errors carry a response body to parse; other failures go
                        // straight to hiding progress and logging.
                        String errorBody = ((HttpException) e).response().errorBody().string();
                        Type type = new TypeToken<CompositeError>() {}.getType();

                        // A null result skips the code scan, and only progress hiding and logging
                        // follow.
                        CompositeError error = ConnectionUtils.dataFromString(errorBody, type);

                        if (error != null) {
                            List<CompositeServerError> errors = error.getErrors();

                            // Codes are strings parsed to int after an emptiness check, so "1104"
                            // and "01104" both match; the dialog is requested once per matching
                            // entry, so two matching errors request it twice.
                            for (CompositeServerError err : errors) {
                                // 1104: the server rejected a duplicate section
                                if (!err.getCode().isEmpty() &&
                                        (Integer.parseInt(err.getCode()) == 1104) && view != null) {
                                    view.showErrorUniqueDialog();
                                }
                            }
                        }
                    }

                    // Logging sits inside the view check, so a failure that arrives after
                    // detachView is neither shown nor logged.
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.backendManager.logToServer(TAG, LogLevel.Error, String.format("addSection -> error: %s", e.getMessage()));
                    }
                }));
    }

    /**
     * Same flow as addSection, using the backend's update call and an updateSection log label.
     */
    public void updateSection(Section section) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }

        compositeDisposable.add(this.backendManager.updateSection(section)
                .subscribe(serviceResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.sectionSaved();
                    }
                }, (Throwable e) -> {

                    if (e instanceof HttpException) {
                        String errorBody = ((HttpException) e).response().errorBody().string();
                        Type type = new TypeToken<CompositeError>() {}.getType();

                        CompositeError error = ConnectionUtils.dataFromString(errorBody, type);

                        if (error != null) {
                            List<CompositeServerError> errors = error.getErrors();

                            for (CompositeServerError err : errors) {
                                // 1104: the server rejected a duplicate section
                                if (!err.getCode().isEmpty() &&
                                        (Integer.parseInt(err.getCode()) == 1104) && view != null) {
                                    view.showErrorUniqueDialog();
                                }
                            }
                        }
                    }

                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.backendManager.logToServer(TAG, LogLevel.Error, String.format("updateSection -> error: %s", e.getMessage()));
                    }
                }));
    }
}
