/*
 * Callback that receives fetched reservation dates and may throw any exception.
 */
package com.selnenix.shiftapp.modules.reservation.listeners;

import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationDates;

public interface IArmyReservationDatesListener {
    void onDatesFetchSuccess(ArmyReservationDates dates) throws Exception;
}
