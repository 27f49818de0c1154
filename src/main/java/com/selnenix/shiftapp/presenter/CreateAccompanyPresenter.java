package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_person.PersonAccompany;
import com.selnenix.shiftapp.model.response.create_change.ResponseShortPersons;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iCreateAccompanyMvpView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves a new accompany. The save answer carries no id, so the accompany list is read afterwards
 * to hand the view the saved person with its id. View calls are skipped once the view is
 * detached.
 */
public class CreateAccompanyPresenter implements iPresenter<iCreateAccompanyMvpView>, iCreatePersonPresenter<PersonAccompany> {

    private static final String TAG = "CreateAccompanyPresenter";

    private iCreateAccompanyMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iCreateAccompanyMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * A response with success false shows the save failure message; transport errors show the
     * error dialog.
     */
    @Override
    public void createPerson(PersonAccompany accompany) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.createAccompany(accompany)
                        .subscribe(response -> {
                            if (response.getSuccess()) {
                                findCreatedAccompany(accompany);
                            } else {
                                if (view != null) {
                                    view.setProgressVisibility(false);
                                    view.showErrorMessage();
                                }
                                backendManager.logToServer(TAG, LogLevel.Error,
                                        String.format("createPerson -> success -> error: %s", response.getErrorMessage()));
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("createPerson -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * The saved accompany is the list entry with the saved full name; of several with that name
     * the highest id, the newest, is taken. If the list cannot be read or holds no such entry, the
     * person is reported with the id it was saved under (0 for a new person).
     */
    private void findCreatedAccompany(PersonAccompany accompany) {
        String fullName = (accompany.getFirstName() + " " + accompany.getLastName()).trim();
        ShortPerson saved = new ShortPerson(fullName, accompany.getAccompanyId());

        compositeDisposable.add(
                backendManager.getAccList()
                        .subscribe(response -> {
                            ShortPerson found = findByName(response, fullName);
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showSuccessMessage(found != null ? found : saved);
                            }
                        }, error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showSuccessMessage(saved);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error,
                                    String.format("findCreatedAccompany -> error: %s", error.getMessage()));
                        })
        );
    }

    private ShortPerson findByName(ResponseShortPersons response, String fullName) {
        if (!response.getSuccess() || response.getShortPersonList() == null)
            return null;
        ShortPerson found = null;
        for (ShortPerson person : response.getShortPersonList()) {
            if (person.getName() != null && person.getName().trim().equalsIgnoreCase(fullName)
                    && (found == null || person.getId() > found.getId())) {
                found = person;
            }
        }
        return found;
    }
}
