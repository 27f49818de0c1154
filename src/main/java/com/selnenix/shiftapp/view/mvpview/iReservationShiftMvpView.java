/*
 * Declares a reservation shift view whose list is filled from Shift items.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.reservation.Shift;

import java.util.List;

public interface iReservationShiftMvpView extends iMvpView {
    void setItemsToShiftList(List<Shift> items);
}
