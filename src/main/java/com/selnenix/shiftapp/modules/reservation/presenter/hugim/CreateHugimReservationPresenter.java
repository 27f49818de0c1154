/*
 * Presenter for creating or editing a hugim reservation: it fetches what the form needs (an
 * existing reservation, the passenger address, branches, activity centers, activities and
 * stations), toggles favorite branches, shifts and stations, and finally validates and saves the
 * reservation. Each call shows progress on the view, subscribes to one backend request and adds it
 * to the shared CompositeDisposable, which attachView must create first and detachView disposes.
 * Each favorite toggle fetches the affected list again, so the view shows the server's current
 * favorites. A new reservation goes through saveReservationValidateTime, which either saves at
 * once or passes the reservation to the view's overlap dialog.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.hugim;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.hugim_reservation.EditHugimReservation;
import com.selnenix.shiftapp.model.request.hugim_reservation.SaveHugimReservation;
import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.model.response.reservation.ValidateTimeRequest;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.ShiftId;
import com.selnenix.shiftapp.model.response.reservation.hugim.StationId;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.ICreateHugimReservationMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateHugimReservationPresenter implements iPresenter<ICreateHugimReservationMvpView> {
    /**
     * Log tag sent with every logToServer call from this presenter.
     */
    private final String TAG = "CreateHugimReservationPresenter";

    /**
     * Set in attachView from the application object; every request method needs it.
     */
    private IBackendManager backendManager;
    private ICreateHugimReservationMvpView view;
    /**
     * Created again on each attach; the request methods add to it without a null check, so
     * attachView must come first.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(ICreateHugimReservationMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
        if (this.compositeDisposable != null) {
            this.compositeDisposable.dispose();
        }
    }

    public void getReservationById(String reservationId){
        if (this.view != null){
            this.view.setProgressVisibility(true);
        }
        // With no view attached, the fetched reservation and any error are both dropped, and so is
        // the server log.
        compositeDisposable.add(backendManager.getReservationById(reservationId)
                .subscribe(reservation -> {
                    if (this.view != null){
                        this.view.setProgressVisibility(false);
                        this.view.saveInfoAboutReservation(reservation);
                    }
                }, throwable -> {
                    if (this.view != null){
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        // Logged only while a view is attached, as in every error callback of this
                        // presenter.
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void getAddress(){
        if (this.view != null){
            this.view.setProgressVisibility(true);
        }
        // Only the passenger's own address is taken from the initial address data; the rest of the
        // response is not used here.
        compositeDisposable.add(backendManager.getInitialDataAboutAddress()
                .subscribe(initialDataFoAddress -> {
                    if (this.view != null){
                        this.view.setProgressVisibility(false);
                        this.view.setPassengerAddress(initialDataFoAddress.getMyAddress());
                    }
                }, throwable -> {
                    if (this.view != null){
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void getBranches(){
        if (this.view != null){
            this.view.setProgressVisibility(true);
        }
       compositeDisposable.add(backendManager.getInitialDataAboutMunicipality()
               .subscribe(initialDataAboutMunicipality -> {
                   if (this.view != null){
                       this.view.setProgressVisibility(false);
                       // The address type and the default branch list come from the same
                       // municipality response, so they reach the view together.
                       this.view.setAddressType(initialDataAboutMunicipality.getAddressType());
                       this.view.setDefaultActivityLocation(initialDataAboutMunicipality.getBranches());
                   }
                   }, throwable -> {
                   if (this.view != null){
                       this.view.setProgressVisibility(false);
                       this.view.showErrorHttp(throwable);
                       backendManager.logToServer(TAG, LogLevel.Error,
                               String.format("getReservationsList -> error: %s",
                                       throwable.getMessage()));
                   }
               }));
    }

    public void getActivityCenters(){
        if (this.view != null){
            this.view.setProgressVisibility(true);
        }
        // Also used to refresh the list after a favorite branch is saved or deleted.
        compositeDisposable.add(backendManager.getActivityCenters()
                .subscribe(activityCenters -> {
                            if (this.view != null){
                                this.view.setProgressVisibility(false);
                                this.view.setActivityLocationItems(activityCenters);
                            }
                        }, throwable -> {
                            if (this.view != null) {
                                this.view.setProgressVisibility(false);
                                this.view.showErrorHttp(throwable);
                                backendManager.logToServer(TAG, LogLevel.Error,
                                        String.format("getReservationsList -> error: %s",
                                                throwable.getMessage()));
                            }
                        }));

    }

    public void saveFavoriteBranch(Integer id) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // The save wraps the id in a BranchId request body, while deleteFavoriteBranch sends the
        // bare id.
        compositeDisposable.add(backendManager.saveFavouriteBranch(new BranchId(id))
                .subscribe(favoriteBranchResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        // Fetches the activity centers again so their favorite state matches the
                        // server; this runs only while a view is attached, and it turns progress
                        // back on right after it was hidden.
                        getActivityCenters();
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void deleteFavoriteBranch(Integer id) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.deleteFavouriteBranch(id)
                .subscribe(favoriteBranchResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        // Same refresh as after saving, and skipped in the same way when no view
                        // is attached.
                        getActivityCenters();
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void getActivities(HugimBranch activityCenter, boolean clearActivities) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // clearActivities goes to the view unchanged; the favorite-shift refreshes below pass
        // false.
        compositeDisposable.add(backendManager.getHugimActivities(activityCenter.getId())
                .subscribe(hugimActivitiesData -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.setActivityItems(hugimActivitiesData, clearActivities);
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void saveFavoriteShift(HugimBranch activityCenter, Integer id) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // Shifts follow the same pattern as branches: the save wraps the id in ShiftId and the
        // delete sends the bare id.
        compositeDisposable.add(backendManager.saveFavoriteShift(new ShiftId(id))
                .subscribe(saveFavoriteShiftResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        // Reloads the activities of the same center, with clearActivities set to
                        // false.
                        getActivities(activityCenter, false);
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void deleteFavoriteShift(HugimBranch activityCenter, Integer id) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.deleteFavoriteShift(id)
                .subscribe(saveFavoriteShiftResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        getActivities(activityCenter, false);
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void getStations(HugimReservationDirection direction, boolean newAction) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // newAction chooses between setting the stations for a single direction (true) and passing
        // the whole list together with the direction to the view (false); favorite refreshes use
        // false.
        compositeDisposable.add(backendManager.getHugimStations()
                .subscribe(hugimStations -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        if (newAction) {
                            // Only PickUp and DropOff have a case, so any other direction sets no
                            // stations here, although progress is already hidden.
                            switch (direction) {
                                case PickUp:
                                    this.view.setPickUpStation(hugimStations);
                                    break;
                                case DropOff:
                                    this.view.setDropOffStation(hugimStations);
                                    break;
                            }
                        } else {
                            this.view.setStations(hugimStations, direction);
                        }
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void saveFavoriteStation(Integer stationId, HugimReservationDirection direction) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // Stations follow the same pattern: the save wraps the id in StationId, the delete sends
        // the bare id, and both reload with newAction false for the same direction.
        compositeDisposable.add(backendManager.saveFavoriteStation(new StationId(stationId))
                .subscribe(saveFavoriteShiftResponse -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        getStations(direction, false);
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void deleteFavoriteStation(Integer stationId, HugimReservationDirection direction) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        compositeDisposable.add(backendManager.deleteFavoriteStation(stationId)
                .subscribe(Response -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        getStations(direction, false);
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }



    /**
     * Checks the pick-up and drop-off dates against the member's other reservations first: no
     * overlap saves at once, an overlap asks through the view, whose "yes" saves.
     */
    public void saveReservationValidateTime(SaveHugimReservation hugimReservation) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // Copies the pick-up dates into a new list before appending, so the reservation's own
        // pick-up list is not changed. The request gets the pick-up dates first and then the
        // drop-off dates; for example, two pick-ups and one drop-off give a list of three dates.
        List<Date> dates = new ArrayList<>(hugimReservation.getPickUpDates());
        dates.addAll(hugimReservation.getDropOffDates());
        compositeDisposable.add(backendManager.createHugimReservationValidateTime(new ValidateTimeRequest(
                        hugimReservation.getShiftId(), hugimReservation.getBranchId(), dates, hugimReservation.getDirections()))
                .subscribe(response -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        // Calls saveReservation, which turns progress on again and makes a second
                        // request.
                        if (!response.isTimeOverlapping()) {
                            saveReservation(hugimReservation);
                        } else {
                            // When the times overlap, this presenter saves nothing and hands the
                            // reservation to the view's dialog instead.
                            this.view.showDialogOverlapTimeReservation(hugimReservation);
                        }
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("saveReservationValidateTime -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void saveReservation(SaveHugimReservation hugimReservation) {
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }

        // On success the reservation id response decides between closing the screen and showing
        // the error dialog.
        compositeDisposable.add(backendManager.saveHugimReservation(hugimReservation)
                .subscribe(hugimReservationId -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        // A response that arrives but is not successful shows only the error
                        // dialog, while a thrown error shows both the HTTP error and the dialog.
                        if (hugimReservationId.isSuccessful()) {
                            this.view.finishActivity();
                        } else {
                            this.view.showErrorDialog();
                        }
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        this.view.showErrorDialog();

                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

    public void saveChangedReservation(EditHugimReservation hugimReservation){
        if (this.view != null) {
            this.view.setProgressVisibility(true);
        }
        // Edits are sent without the time-overlap check that new reservations get, and
        // finishActivity runs on any response that is not an error.
        compositeDisposable.add(backendManager.editHugimReservation(hugimReservation)
                .subscribe(reservation -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.finishActivity();
                    }
                }, throwable -> {
                    if (this.view != null) {
                        this.view.setProgressVisibility(false);
                        this.view.showErrorHttp(throwable);
                        backendManager.logToServer(TAG, LogLevel.Error,
                                String.format("getReservationsList -> error: %s",
                                        throwable.getMessage()));
                    }
                }));
    }

}
