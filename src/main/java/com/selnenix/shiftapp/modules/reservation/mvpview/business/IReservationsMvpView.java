/*
 * Screen contract for the business reservation list: it receives the loaded list, shows an error
 * pop-up from a string resource id and exposes dateChooseOnListScroll.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.business;

import com.selnenix.shiftapp.model.response.reservation.ReservationListResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface IReservationsMvpView extends iMvpView {

     void setReservationsListToView(ReservationListResponse reservations);
     void showErrorMessagePopUp(int resId);
     void dateChooseOnListScroll();
}
