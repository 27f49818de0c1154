/*
 * Declares a reservation period view that receives a list of available dates.
 */
package com.selnenix.shiftapp.view.mvpview;

import java.util.Date;
import java.util.List;

public interface iReservationPeriodMvpView extends iMvpView{
    void setAvailableDates(List<Date> dateList);
}
