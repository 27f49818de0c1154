/*
 * Presenter for the new-item screen: it loads the branch list for the view and saves a section
 * through the backend manager, closing the screen on success. attachView must come first, since it
 * sets the backend manager and the CompositeDisposable that each request joins. When a save fails
 * over HTTP, the error body is parsed as a CompositeError, and each entry with code 1104 makes the
 * view show its unique-error dialog. detachView only clears the view, so requests already in
 * flight keep running and the null checks skip their callbacks.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iNewItemMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.HttpException;

public class NewItemPresenter implements iPresenter<iNewItemMvpView> {

    private final static String TAG = "NewItemPresenter";

    private iNewItemMvpView view;
    private IBackendManager backendManager;
    /**
     * Made fresh by each attachView; detachView never disposes it.
     */
    private CompositeDisposable compositeDisposable;

    public NewItemPresenter() {

    }

    @Override
    public void attachView(iNewItemMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext())
                .getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view is cleared. The subscriptions in compositeDisposable are not disposed and
        // run until they finish, and a later attachView replaces the container.
        view = null;
    }

    /**
     * Loads branches, hides progress, then passes the list to setBranches.
     */
    public void getBranches()
    {
        if(view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.getBranches()
                        .subscribe(
                                branches -> {
                                    if(view != null) {
                                        view.setProgressVisibility(false);
                                        view.setBranches(branches);
                                    }
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getBranches -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }


    /**
     * Sends the section to the backend. On success the view is closed before progress is hidden,
     * and both steps are guarded by one null check.
     */
    public void updateSection(Section section) {
        if(view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.updateSection(section)
                        .subscribe(
                                sectionResponse -> {
                                    if(view != null){
                                        view.finishActivity();
                                        view.setProgressVisibility(false);
                                    }
                                    },
                                throwable -> {
                                    // The generic handling runs first, so a 1104 failure shows
                                    // both the HTTP error and the unique-error dialog.
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("updateSection -> error: %s",throwable.getMessage()));
                                    }

                                    // Only HTTP errors carry a server error body
                                    if(!(throwable instanceof HttpException))
                                        return;

                                    // Reads the raw error body text and parses it into a
                                    // CompositeError through ConnectionUtils.dataFromString. A
                                    // null result means there are no codes to scan.
                                    CompositeError error = ConnectionUtils.dataFromString(((HttpException)throwable).response().errorBody().string(), new TypeToken<CompositeError>(){}.getType());

                                    if(error != null)
                                    {
                                        // Every entry is checked, so an error with two 1104
                                        // entries opens the dialog twice.
                                        for(CompositeServerError serverError: error.getErrors())
                                        {
                                            // Codes with no characters are skipped before parsing,
                                            // because Integer.parseInt rejects them.
                                            if(!serverError.getCode().isEmpty())
                                            {
                                                // The view check is repeated here because the screen
                                                // may have detached since the failure arrived.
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
