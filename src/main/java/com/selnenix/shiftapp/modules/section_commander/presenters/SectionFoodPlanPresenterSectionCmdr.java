/*
 * Serves as the section screen's presenter. attachView must run first, because it gets the backend
 * manager and creates the container that every request is added to. getSectionList and addSection
 * call each other, and the sectionAddPending flag marks the one re-read that follows a successful
 * add. updateSection saves what the server returns. When an add or update fails with an HTTP
 * error, the error body is parsed, and entries with code 1104 show the duplicate-section dialog.
 * After detachView clears the view, results still arrive but update no screen and log nothing.
 */
package com.selnenix.shiftapp.modules.section_commander.presenters;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.response.ride_info.Department;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.section_commander.mvp_views.iSectionFoodPlanMvpViewSectionCmdr;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import retrofit2.HttpException;

/**
 * Fetches a section by date and creates it on the server when none exists. If the fetch or add
 * fails, the view gets a locally built section so the screen always has one.
 */
public class SectionFoodPlanPresenterSectionCmdr implements iPresenter<iSectionFoodPlanMvpViewSectionCmdr> {
    private static final String TAG = "SectionFoodPlanPresenterSectionCmdr";
    private iSectionFoodPlanMvpViewSectionCmdr view;
    private IBackendManager backendManager;
    /**
     * Holds each request's subscription. Each attachView replaces it with a new container.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Set only by a successful add and cleared by the next getSectionList, which then saves what
     * it reads instead of adding again.
     */
    private boolean sectionAddPending;

    @Override
    public void attachView(iSectionFoodPlanMvpViewSectionCmdr view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(this.view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void getSectionList(final Context context, final String startDate, final boolean loading) {
        // Reading and clearing the flag up front ties it to this one call. A first call that finds
        // an empty list has afterAdd false and starts addSection. The add's success sets the flag,
        // so the re-read sees true and, if the list is still empty, saves a local section instead
        // of adding again, and the two calls cannot loop.
        final boolean afterAdd = this.sectionAddPending;
        this.sectionAddPending = false;
        // Progress is shown only when loading is true, but each finished path below hides it
        // either way.
        if (this.view != null && loading) {
            this.view.setProgressVisibility(true);
        }
        this.compositeDisposable.add(this.backendManager.getSectionsList(startDate).subscribe(sectionsList -> {
            // An empty result starts addSection once. Progress stays visible until the re-read after
            // the add saves the first match, or a local section when the list is still empty.
            if (sectionsList.size() == 0 && !afterAdd) {
                addSection(context, startDate, loading);
            } else if (this.view != null) {
                this.view.saveSection(sectionsList.size() == 0 ? createNewSection(context, startDate) : sectionsList.get(0));
                this.view.setProgressVisibility(false);
            }
        }, throwable -> {
            // Unlike a failed add, a failed read is not checked for server error codes.
            if (this.view != null) {
                this.view.saveSection(createNewSection(context, startDate));
                this.view.setProgressVisibility(false);
                this.backendManager.logToServer(TAG, LogLevel.Error, String.format("getSectionList -> error: %s", throwable.getMessage()));
            }
        }));
    }

    public void addSection(final Context context, final String startDate, final boolean loading) {
        // A successful add triggers a fresh getSectionList. The saved section therefore comes from
        // the list, and if the list is still empty a local section is saved instead.
        this.compositeDisposable.add(this.backendManager.addSection(createNewSection(context, startDate)).subscribe(section -> {
            // Set before the re-read so that call sees it. loading is passed on, so a visible
            // progress indicator is shown again and hidden when the re-read finishes.
            this.sectionAddPending = true;
            getSectionList(context, startDate, loading);
        }, throwable -> {
            if (this.view != null) {
                this.view.saveSection(createNewSection(context, startDate));
                this.view.setProgressVisibility(false);
                this.backendManager.logToServer(TAG, LogLevel.Error, String.format("addSection -> error: %s", throwable.getMessage()));
            }
            // Non-HTTP failures stop after the fallback save. HTTP failures go on to have their
            // error body read.
            if (!(throwable instanceof HttpException)) {
                return;
            }
            // The error body is parsed from JSON into a CompositeError, and a null result skips
            // the code check.
            CompositeError serverError = ConnectionUtils.dataFromString(((HttpException) throwable).response().errorBody().string(), new TypeToken<CompositeError>() {
            }.getType());
            if (serverError != null) {
                // Each matching entry shows the dialog, so two 1104 entries show it twice. Empty
                // codes are skipped before parseInt.
                for (CompositeServerError error : serverError.getErrors()) {
                    // 1104: the server rejected a duplicate section
                    if (!error.getCode().isEmpty() && Integer.parseInt(error.getCode()) == 1104 && this.view != null) {
                        this.view.showErrorUniqueDialog();
                    }
                }
            }
        }));
    }

    /**
     * Shows progress whatever the caller wants, then saves the section the server sends back
     * rather than the one passed in. A failure saves nothing, shows the HTTP error and runs the
     * same 1104 check as addSection.
     */
    public void updateSection(final Section section) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        this.compositeDisposable.add(this.backendManager.updateSection(section).subscribe(section1 -> {
            if (this.view != null) {
                this.view.saveSection(section1);
                this.view.setProgressVisibility(false);
            }
        }, throwable -> {
            if (this.view != null) {
                this.view.setProgressVisibility(false);
                this.view.showErrorHttp(throwable);
                this.backendManager.logToServer(TAG, LogLevel.Error, String.format("updateSection -> error: %s", throwable.getMessage()));
            }
            if (!(throwable instanceof HttpException)) {
                return;
            }
            CompositeError serverError = ConnectionUtils.dataFromString(((HttpException) throwable).response().errorBody().string(), new TypeToken<CompositeError>() {
            }.getType());
            if (serverError != null) {
                int size = serverError.getErrors().size();
                for (int i = 0; i < size; i++) {
                    if (!serverError.getErrors().get(i).getCode().isEmpty() && Integer.parseInt(serverError.getErrors().get(i).getCode()) == 1104 && this.view != null) {
                        this.view.showErrorUniqueDialog();
                    }
                }
            }
        }));
    }

    /**
     * A new section has zero numeric fields, empty lists, and the first department's name. With no
     * departments both names are empty, so the requested startDate is dropped.
     */
    private Section createNewSection(Context context, String startDate) {
        // Looks up the departments through SPManager on every call and uses only the first
        // department's name.
        if (SPManager.getInstance(context).getUserInfo().getMemberInfo().getDepartments().size() != 0) {
            return new Section(0, ((Department) SPManager.getInstance(context).getUserInfo().getMemberInfo().getDepartments().get(0)).getName(), startDate, 0, 0, 0, 0, 0, 0, new ArrayList<>(), new ArrayList<>());
        }
        return new Section(0, "", "", 0, 0, 0, 0, 0, 0, new ArrayList<>(), new ArrayList<>());
    }
}
