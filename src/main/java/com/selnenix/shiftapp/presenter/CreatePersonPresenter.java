/*
 * Checks whether a person can be created for a national id in two backend steps, and reports the
 * result to a create-person view. findMember or findMemberWithCustomerId first asks whether a
 * member with that id and role already exists. A positive count stops the flow with a
 * cannot-create dialog. Otherwise findPerson looks the person up and passes the result to the
 * view, which then offers to change data or go on with creation. attachView must run before any
 * request, because it sets the backend manager and the subscription container that every request
 * uses. Each callback checks the view for null, since the view may be detached while a request is
 * running.
 */
package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iCreatePersonMvpView;

import io.reactivex.disposables.CompositeDisposable;

public class CreatePersonPresenter implements iPresenter<iCreatePersonMvpView> {

    private static final String TAG = CreatePersonPresenter.class.getSimpleName();

    private iCreatePersonMvpView view;
    /**
     * Holds every request subscription started by this presenter; a new container is created on
     * each attachView.
     */
    private CompositeDisposable compositeDisposable;
    private IBackendManager backendManager;

    @Override
    public void attachView(iCreatePersonMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Second step of the check, reached only from the member lookups when no member matched. The
     * lookup value is passed to the view as is, without being inspected here.
     */
    private void findPerson(String nationalId) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.findPerson(nationalId, null)
                .subscribe(findPersonResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showDialogChangeDataOrPerformCreatePerson(findPersonResponse.getValue());
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    // Logged whether or not a view is attached, so a failure is recorded even
                    // after detach.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("findPerson -> error: %s", error.getMessage()));
                }));
    }

    public void findMember(String nationalId, String fullName, RoleType roleType) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.findMember(nationalId, null, roleType)
                .subscribe(findMemberResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // A count of 1 or more means the id already has a member in this role (for
                        // example, a value of 2 shows the dialog). A value of 0 or less goes on to
                        // findPerson.
                        if (findMemberResponse.getValue() > 0)
                            view.showDialogCanNotCreatePerson(nationalId, fullName, roleType);
                        else
                            findPerson(nationalId);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("findMember -> error: %s", error.getMessage()));
                }));
    }

    /**
     * Same flow as findMember, except that the member lookup is also narrowed by customerId.
     */
    public void findMemberWithCustomerId(String nationalId, String fullName, RoleType roleType, long customerId) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(backendManager.findMemberWithCustomerId(nationalId, null, roleType, customerId)
                .subscribe(findMemberResponse -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        if (findMemberResponse.getValue() > 0)
                            view.showDialogCanNotCreatePerson(nationalId, fullName, roleType);
                        else
                            findPerson(nationalId);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("findMember -> error: %s", error.getMessage()));
                }));
    }
}
