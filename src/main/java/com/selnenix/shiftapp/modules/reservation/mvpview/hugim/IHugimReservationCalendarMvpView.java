/*
 * Screen contract for the Hugim calendar, receiving separate lists of available dates for the
 * forward and backward directions.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.hugim;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.Date;
import java.util.List;

public interface IHugimReservationCalendarMvpView extends iMvpView {

     void saveForwardAvailableDates(List<Date> dates);
     void saveBackwardAvailableDates(List<Date> dates);
}
