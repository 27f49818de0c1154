/*
 * Callback that receives the fetched initial address data for a reservation.
 */
package com.selnenix.shiftapp.modules.reservation.listeners;

import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationInitialData;

public interface IArmyReservationInitialDataListener {
    void onInitialDataFetchSuccess(ArmyReservationInitialData initialData);
}
