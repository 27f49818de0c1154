/*
 * Presenter for the food-plans screen: it fetches the section list for a start date, loads one
 * section for editing and deletes sections through the backend manager. attachView must run before
 * any request, since it sets both the backend manager and the CompositeDisposable that each
 * request is added to. Every callback checks the view for null, so results that arrive after
 * detachView are dropped. Each failure hides progress, shows the HTTP error and logs to the
 * server. A delete does not return the list; on success it asks the view to reload through
 * getSections(false).
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iFoodPlansMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class FoodPlansPresenter implements iPresenter<iFoodPlansMvpView> {

    private static final String TAG = "FoodPlansPresenter";

    /**
     * Null before attachView and after detachView; every callback tests it before touching the UI.
     */
    private iFoodPlansMvpView view;

    private IBackendManager backendManager;
    /**
     * Holds the subscriptions of all requests so that detachView can dispose them together.
     */
    private CompositeDisposable compositeDisposable;


    public FoodPlansPresenter() {

    }

    @Override
    public void attachView(iFoodPlansMvpView view) {
        this.view = view;
        // The backend manager comes from the application bound to the view's context, so the view
        // passed in must not be null.
        backendManager = ShiftApplication.get(view.getContext())
                .getBackendManager();
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed each time a view attaches after detachView.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Clears the view reference and disposes the subscriptions in compositeDisposable;
     * attachView creates a new container.
     */
    @Override
    public void detachView() {
        view = null;
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    /**
     * Shows the progress indicator only when showProgressScreen is true, but the success path
     * hides progress either way. On success the whole list goes to setSections.
     */
    public void getSectionList(String startDate, boolean showProgressScreen)
    {
        if(view != null && showProgressScreen)
            view.setProgressVisibility(true);

        // The subscription is added to the container so that detachView can cancel it and no
        // callback fires after the screen is gone.
        compositeDisposable.add(
                backendManager.getSectionsList(startDate)
                        .subscribe(
                                sectionList -> {
                                    if(view != null) {
                                        view.setSections(sectionList);
                                        view.setProgressVisibility(false);
                                    }
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        // The log call sits inside the view check, so a failure
                                        // that arrives after detachView is neither shown nor
                                        // logged.
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getSectionList -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }

    /**
     * Fetches one section by id and hands it to editSection. There is no flag here, so progress is
     * always shown while the request runs.
     */
    public void getSection(int sectionId)
    {
        if(view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.getSection(sectionId)
                        .subscribe(
                                section -> {
                                    if(view != null) {
                                        view.setProgressVisibility(false);
                                        view.editSection(section);
                                    }
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getSectionList -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }

    /**
     * Deletes a section by id. A success does not hide progress; it asks the view to reload with
     * getSections(false) instead.
     */
    public void deleteSection(int sectionId)
    {
        if(view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.deleteSection(sectionId)
                        .subscribe(
                                response -> {
                                    // The response itself is ignored. No
                                    // setProgressVisibility(false) runs on this path, so hiding
                                    // progress is left to whatever the view's getSections(false)
                                    // triggers.
                                    if(view != null)
                                        view.getSections(false);
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("deleteSection -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }
}
