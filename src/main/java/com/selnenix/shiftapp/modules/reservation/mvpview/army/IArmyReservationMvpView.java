/*
 * Screen contract for one army reservation: ArmyReservationPresenter hands it a reservation loaded
 * for editing and reports each save or edit outcome through the two message methods.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.army;

import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface IArmyReservationMvpView extends iMvpView {

     void setReservation(ReservationArmy reservation);
     void showSuccessMessage();
     void showErrorMessageSaveReservation();
}
