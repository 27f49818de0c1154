/*
 * Presenter for the army reservation screen: it loads initial data, available dates and times,
 * loads one reservation for editing, and creates or edits a reservation through IBackendManager.
 * Every request has the same shape: show the progress indicator if a view is attached, subscribe
 * to the backend observable, add the subscription to compositeDisposable, and in both callbacks
 * act only while the view is still attached. Fetch results go to the listener passed by the
 * caller, while the loaded reservation and save outcomes go to the view. attachView has to run
 * first, since it sets backendManager and compositeDisposable, which every request method uses.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.army;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.reservation.listeners.IArmyReservationDatesListener;
import com.selnenix.shiftapp.modules.reservation.listeners.IArmyReservationInitialDataListener;
import com.selnenix.shiftapp.modules.reservation.listeners.IArmyReservationTimesListener;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.modules.reservation.mvpview.army.IArmyReservationMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import hirondelle.date4j.DateTime;

import io.reactivex.disposables.CompositeDisposable;

public class ArmyReservationPresenter implements iPresenter<IArmyReservationMvpView> {

     /**
      * Tag passed to logToServer so server logs from this presenter can be told apart.
      */
     private final String TAG = "ArmyReservationPresenter";
     private IArmyReservationMvpView view;
     private IBackendManager backendManager;
     private CompositeDisposable compositeDisposable;

     @Override
     public void attachView(IArmyReservationMvpView view) {

          this.view = view;
          // The backend manager comes from the application object reached through the view's
          // context, so the view must be non-null here.
          backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
          compositeDisposable = new CompositeDisposable();
     }

     @Override
     public void detachView() {

          // Clears the view and cancels subscriptions already added, so their callbacks no longer
          // run. attachView creates a fresh CompositeDisposable for later requests.
          view = null;
          if (compositeDisposable != null) {
               compositeDisposable.clear();
          }
     }

     /**
      * Fetches the initial data and hands it to initialDataLister; on failure the listener is not
      * called, the view shows the HTTP error and the message is logged to the server.
      */
     public void getInitialData(IArmyReservationInitialDataListener initialDataLister) {

          // The spinner is shown only when a view exists, but the request is still sent without
          // one.
          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          // No scheduler is chosen here, so both callbacks run on whatever thread the backend
          // observable delivers on.
          compositeDisposable.add(
                  backendManager.getArmyReservationInitialData().subscribe(data -> {
                       // The attachment check wraps the listener call too, so a result arriving
                       // with no view is dropped rather than passed on.
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            initialDataLister.onInitialDataFetchSuccess(data);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorHttp(error);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getInitialData: error - %s", error.getMessage()));
                       }
                  })
          );
     }

     /**
      * Same flow as getInitialData for the dates of one branch, delivered to datesListener.
      */
     public void fetchAvailableDates(int branchId, IArmyReservationDatesListener datesListener) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.getArmyReservationDates(branchId).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            datesListener.onDatesFetchSuccess(data);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorHttp(error);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("fetchAvailableDates: error - %s", error.getMessage()));
                       }
                  })
          );
     }

     /**
      * Same flow for times: the DateTime is formatted with the ServerDateTime format before the
      * request, while direction and branchId are sent unchanged.
      */
     public void fetchAvailableTimes(DateTime date, int direction, int branchId, IArmyReservationTimesListener timesListener) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.getArmyReservationTimes(DateTimeUtils.convertDateTimeToFormat(date, Common.DateFormatKinds.ServerDateTime), direction, branchId).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            timesListener.onTimesFetchSuccess(data);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorHttp(error);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("fetchAvailableTimes: error - %s", error.getMessage()));
                       }
                  })
          );
     }

     /**
      * Creates a reservation; unlike the fetch methods it reports to the view, not to a listener.
      */
     public void saveReservation(ReservationArmy reservation) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.createReservationArmy(reservation).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);

                            // A response that arrives but is not successful shows the same save
                            // error as a thrown error, yet only the thrown error is logged.
                            if (data.isSuccessful()) {
                                 view.showSuccessMessage();
                            } else {
                                 view.showErrorMessageSaveReservation();
                            }
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            // Errors here show the save-specific message instead of the generic
                            // showErrorHttp used by the fetch methods.
                            view.showErrorMessageSaveReservation();
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("Save reservation: error - %s", error.getMessage()));
                       }
                  })
          );
     }


     /**
      * Loads one reservation by id and passes it to view.setReservation; errors take the generic
      * HTTP error path.
      */
     public void getReservationForEdit(String reservationId) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.getReservationArmy(reservationId).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.setReservation(data);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorHttp(error);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationForEdit: error - %s", error.getMessage()));
                       }
                  })
          );

     }

     /**
      * Mirrors saveReservation but calls editReservationArmy; the outcome handling is the same.
      */
     public void editReservation(ReservationArmy reservation) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.editReservationArmy(reservation).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);

                            if (data.isSuccessful()) {
                                 view.showSuccessMessage();
                            } else {
                                 view.showErrorMessageSaveReservation();
                            }
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorMessageSaveReservation();
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("Edit reservation: error - %s", error.getMessage()));
                       }
                  })
          );
     }

     /**
      * Attachment means only that view is non-null; detachView sets it to null.
      */
     private boolean isViewAttached() {

          return view != null;
     }
}
