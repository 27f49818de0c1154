/*
 * Saves a section through the backend's update call for the special meals screen and closes that
 * screen when the call ends. attachView sets up the backend manager and the subscription container
 * and must come before updateSection. Both success and failure end with finishActivity while a
 * view is attached; on an HTTP failure the error body is first parsed and the uniqueness dialog
 * requested for each error whose code matches, then progress is hidden, the activity finished and
 * the error logged.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iSpecialMealsMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.HttpException;

public class SpecialMealsPresenter implements iPresenter<iSpecialMealsMvpView> {

    /**
     * Tag passed to logToServer with each error entry.
     */
    private static final String TAG = "SectionFoodPlanPresenter";

    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    private iSpecialMealsMvpView view;

    @Override
    public void attachView(iSpecialMealsMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Clears only the view; pending callbacks then skip every UI call and the logging.
        this.view = null;
    }

    public void updateSection(Section section) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }

        compositeDisposable.add(this.backendManager.updateSection(section)
                .subscribe(serviceResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.finishActivity();
                    }
                }, (Throwable e) -> {

                    if (e instanceof HttpException) {
                        String errorBody = ((HttpException) e).response().errorBody().string();
                        Type type = new TypeToken<CompositeError>() {}.getType();

                        CompositeError error = ConnectionUtils.dataFromString(errorBody, type);

                        if (error != null) {
                            List<CompositeServerError> errors = error.getErrors();

                            // Same numeric match as the other section presenter: the code must be
                            // non-empty and parse to the int checked below.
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
                        // The failure path also finishes the activity, so the screen closes
                        // whether or not the save succeeded, right after any dialog request above.
                        this.view.finishActivity();
                        this.backendManager.logToServer(TAG, LogLevel.Error, String.format("updateSection -> error: %s", e.getMessage()));
                    }
                }));
    }
}
