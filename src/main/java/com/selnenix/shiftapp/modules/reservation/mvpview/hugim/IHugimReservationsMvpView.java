/*
 * Screen contract for the Hugim reservation list: it takes the loaded list and error resource ids,
 * and is told to stop swipe refreshing and that switching child succeeded.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.hugim;

import com.selnenix.shiftapp.model.response.reservation.ReservationListResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface IHugimReservationsMvpView extends iMvpView {

     void setReservationList(ReservationListResponse reservations);
     void dateChooseOnListScroll();
     void showErrorMessagePopUp(int resId);
     void stopSwipeRefreshing();
     void successSwitchChild();
}
