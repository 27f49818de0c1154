/*
 * Presenter for the army reservation list: it fetches the list through IBackendManager, and
 * deletes a reservation and then reloads the list. Subscriptions are kept in compositeDisposable,
 * and callbacks touch the view only while it is attached. attachView must run before either
 * request method, because it sets backendManager and compositeDisposable.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.army;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.reservation.mvpview.army.IArmyReservationsMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class ArmyReservationsPresenter implements iPresenter<IArmyReservationsMvpView> {

     /**
      * Same pattern as ArmyReservationPresenter. Callbacks re-check the view before using it.
      */
     private static final String TAG = "ArmyReservationsPresenter";
     private IArmyReservationsMvpView view;
     private IBackendManager backendManager;
     private CompositeDisposable compositeDisposable;

     @Override
     public void attachView(IArmyReservationsMvpView view) {

          this.view = view;
          backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
          // Disposes any composite left from an earlier attach, cancelling its subscriptions
          // before a new one replaces it.
          if (compositeDisposable != null) {
               compositeDisposable.dispose();
          }
          compositeDisposable = new CompositeDisposable();
     }

     @Override
     public void detachView() {

          // Uses clear, not dispose, so the composite can still take subscriptions if a request
          // method runs after detach.
          if (compositeDisposable != null) {
               compositeDisposable.clear();
          }
          view = null;
     }

     /**
      * Returns null while no view is attached.
      */
     public IArmyReservationsMvpView getView() {

          return view;
     }


     /**
      * When isSilent is true the progress indicator is not shown, but both callbacks still hide
      * it, so a silent refresh can hide a spinner shown by another request.
      */
     public void getReservationList(boolean isSilent) {

          if (isViewAttached() && !isSilent) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.getReservationListArmy().subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.setReservationList(data);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            view.showErrorHttp(error);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", error.getMessage()));
                       }
                  })
          );
     }

     public void deleteReservation(String id) {

          if (isViewAttached()) {
               view.setProgressVisibility(true);
          }

          compositeDisposable.add(
                  backendManager.deleteReservation(id).subscribe(data -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);

                            // A response that is not successful still falls through to the reload
                            // below, after the error pop-up.
                            if(!data.isSuccessful()){
                                 view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                            }

                            // Reloads the list non-silently whether or not the delete succeeded;
                            // the error path below does not reload.
                            getReservationList(false);
                       }
                  }, error -> {
                       if (isViewAttached()) {
                            view.setProgressVisibility(false);
                            // A thrown error shows the same pop-up as an unsuccessful response and
                            // is also logged to the server.
                            view.showErrorMessagePopUp(R.string.error_occurred_saving_reservation);
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getReservationsList -> error: %s", error.getMessage()));
                       }
                  })
          );
     }

     private boolean isViewAttached() {
          return view != null;
     }
}
