package com.selnenix.shiftapp.presenter;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_person.PersonDriver;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iCreateDriverMvpView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves a new driver of a shuttle company. The server answers with the saved driver; its id and
 * the name as typed go to the view. View calls are skipped once the view is detached.
 */
public class CreateDriverPresenter implements iPresenter<iCreateDriverMvpView>, iCreatePersonPresenter<PersonDriver> {

    private static final String TAG = "CreateDriverPresenter";

    private iCreateDriverMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iCreateDriverMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * An answer without a driver id counts as a failed save and shows the save failure message;
     * transport errors show the error dialog.
     */
    @Override
    public void createPerson(PersonDriver driver) {
        if (view != null)
            view.setProgressVisibility(true);

        compositeDisposable.add(
                backendManager.createDriver(driver)
                        .subscribe(savedDriver -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (savedDriver.getDriverId() != null) {
                                    view.showSuccessMessage(new ShortPerson(
                                            (driver.getFirstName() + " " + driver.getLastName()).trim(),
                                            savedDriver.getDriverId()));
                                } else {
                                    view.showErrorMessage();
                                }
                            }
                            if (savedDriver.getDriverId() == null) {
                                backendManager.logToServer(TAG, LogLevel.Error, "createPerson -> success -> no driver id");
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
}
