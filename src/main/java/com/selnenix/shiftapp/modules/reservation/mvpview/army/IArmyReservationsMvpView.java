/*
 * Screen contract for the army reservation list; ArmyReservationsPresenter passes it fetched lists
 * and a string resource id for error pop-ups.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.army;

import com.selnenix.shiftapp.model.response.reservation.army.ReservationArmyListResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface IArmyReservationsMvpView extends iMvpView {

     void setReservationList(ReservationArmyListResponse response);
     void showErrorMessagePopUp(int resID);
}
