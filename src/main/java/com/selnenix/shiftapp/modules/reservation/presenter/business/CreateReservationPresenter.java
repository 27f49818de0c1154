/*
 * Drives the business reservation form: it fetches the address type, an existing reservation, the
 * user's addresses and all branches, and it saves new or edited reservations through the backend
 * manager. attachView must run before any request method, because it supplies the backend manager
 * and the CompositeDisposable that each request is added to. Each request shows the progress
 * indicator and subscribes to a backend call. On either callback it hides the indicator and hands
 * the result or error to the view, if one is still attached. createReservationValidateTime checks
 * the chosen times first and chains into createReservation only when the backend reports no
 * overlap.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.business;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.reservation.CreateReservation;
import com.selnenix.shiftapp.model.response.reservation.ReservationInformation;
import com.selnenix.shiftapp.model.response.reservation.ValidateTimeRequest;
import com.selnenix.shiftapp.modules.reservation.mvpview.business.iCreateReservationMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class CreateReservationPresenter implements iPresenter<iCreateReservationMvpView> {

    /**
     * Passed to logToServer so that server log entries identify this presenter.
     */
    private static final String TAG = "CreateReservationPresenter";
    /**
     * Null after detachView, which is why every callback checks it before touching the UI; a
     * response can arrive after the screen has gone.
     */
    private iCreateReservationMvpView view;
    private IBackendManager backendManager;

    /**
     * Collects the subscription of every request; a new one is created on each attachView.
     */
    private CompositeDisposable compositeDisposable;

    public CreateReservationPresenter(){
    }

    //region ABSTRACT METHODS
    @Override
    public void attachView(iCreateReservationMvpView view){
        this.view = view;
        // The backend manager is reached through the application object found from the view's
        // context, so it stays null until a view is attached.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView(){
        this.view = null;
    }
    //endregion

    public void getAddressType() {
        if (view != null) view.setProgressVisibility(true);
        // Requests the initial data for a business reservation; only the addressType field of the
        // response body is used, read as an int.
        compositeDisposable.add(backendManager.initialBusinessReservation()
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setAddressType(response.body().get("addressType").getAsInt());
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    // This log call sits outside the view check, so the failure is sent to the
                    // server even when no view is attached.
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("initialBusinessReservation -> error: %s", error.getMessage()));
                }));
    }

    public void getReservationInformation(String id) {
        if (view != null) view.setProgressVisibility(true);
        // Loads the reservation with the given id and passes the result unchanged to the view.
        compositeDisposable.add(backendManager.getReservationInformation(id)
                .subscribe(reservationInformation -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setReservationInformation(reservationInformation);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationInformation -> error: %s", error.getMessage()));
                }));
    }

    public void getUserAddressesReservationInformation() {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getReservationUserInformation()
                .subscribe(userInformation -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setUserAddressesInformation(userInformation);
                    }
                }, error -> {
                    if (view != null) {
                        view.showErrorHttp(error);
                        view.setProgressVisibility(false);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getUserAddressesReservationInformation -> error: %s", error.getMessage()));
                }));
    }

    public void createReservation(CreateReservation createReservation) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(backendManager.createReservation(createReservation)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // A reply the backend rejects still arrives in this callback with
                        // isSuccessful false, while transport failures reach the error callback;
                        // both paths end in the same saving-error popup.
                        if (response.isSuccessful()) {
                            view.showSuccessMessage();
                        } else {
                            view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("createReservation -> error: %s", error.getMessage()));
                    }
                }));
    }

    /**
     * Mirrors createReservation but sends a ReservationInformation to the edit endpoint; success
     * and failure reach the view in the same way.
     */
    public void editReservation(ReservationInformation createReservation) {
        if (view != null) {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(backendManager.editReservation(createReservation)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        if (response.isSuccessful()) {
                            view.showSuccessMessage();
                        } else {
                            view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                        backendManager.logToServer(TAG, LogLevel.Error, String.format("editReservation -> error: %s", error.getMessage()));
                    }
                }));
    }

    public void createReservationValidateTime(CreateReservation createReservation) {
        if (view != null) view.setProgressVisibility(true);

        // Only shift, branch, dates and directions are sent for the overlap check; the full
        // CreateReservation object is kept for the follow-up save or the popup.
        ValidateTimeRequest validateTimeRequest = new ValidateTimeRequest(createReservation.getShiftId(),
                createReservation.getBranchId(),
                createReservation.getDates(),
                createReservation.getDirections()
        );

        compositeDisposable.add(backendManager.createReservationValidateTime(validateTimeRequest)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        // With no overlap, the indicator is hidden and createReservation at once
                        // shows it again for the save request. With an overlap nothing is saved,
                        // and the original object goes to the overlap popup.
                        if (!response.isTimeOverlapping()) {
                            createReservation(createReservation);
                        } else {
                            // mostrar popup con error
                            view.showTimeOverlappingPopUp(createReservation);
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                        // This log call passes no LogLevel, unlike the error logs in the other
                        // request methods.
                        backendManager.logToServer(TAG, String.format("createReservationValidateTime -> error: %s", error.getMessage()));
                    }
                }));
    }

    /**
     * Loads every branch for the form and hands the response to setAllBranches.
     */
    public void getAllBranches() {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getAllBranches()
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setAllBranches(response);
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                        backendManager.logToServer(TAG, String.format("getAllBranches -> error: %s", error.getMessage()));
                    }
                }));
    }

}
