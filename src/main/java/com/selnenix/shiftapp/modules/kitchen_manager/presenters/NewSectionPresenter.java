/*
 * Presenter for the new-section screen with one operation: save a section through the backend
 * manager and close the screen on success. attachView sets the backend manager and the
 * CompositeDisposable, so it must run before updateSection. On failure it hides progress and shows
 * and logs the error. It then parses an HTTP error body as a CompositeError and shows the
 * unique-error dialog for each entry with code 1104.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iNewSectionMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.HttpException;

public class NewSectionPresenter implements iPresenter<iNewSectionMvpView> {

    private final static String TAG = "NewSectionPresenter";

    private iNewSectionMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    public NewSectionPresenter() {

    }

    @Override
    public void attachView(iNewSectionMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext())
                .getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // compositeDisposable is left untouched, so a pending save still completes and only its
        // view calls are skipped.
        view = null;
    }

    public void updateSection(Section section)
    {
        if(view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.updateSection(section)
                        .subscribe(
                                sectionResponse -> {
                                    // Progress is hidden before finishActivity, the reverse of the
                                    // order NewItemPresenter uses.
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.finishActivity();
                                    }},
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("updateSection -> error: %s",throwable.getMessage()));
                                    }

                                    // Only HTTP errors carry a server error body
                                    if(!(throwable instanceof HttpException))
                                        return;

                                    // Reached only for an HttpException. The error body text is
                                    // parsed into a CompositeError, and a null result skips the
                                    // code scan.
                                    CompositeError error = ConnectionUtils.dataFromString(((HttpException)throwable).response().errorBody().string(), new TypeToken<CompositeError>(){}.getType());

                                    if(error != null)
                                    {
                                        for(CompositeServerError serverError: error.getErrors())
                                        {
                                            // Empty codes are skipped so that parseInt only
                                            // receives non-empty text.
                                            if(!serverError.getCode().isEmpty())
                                            {
                                                // Needs its own null check, since the screen may
                                                // have detached after the error arrived. The generic
                                                // error was already shown above.
                                                if(Integer.parseInt(serverError.getCode()) == 1104 && view != null) {
                                                    view.showErrorUniqueDialog();
                                                }
                                        }
                                    }

                                    }
                                }
                        )
        );
    }
}
