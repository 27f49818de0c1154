/*
 * Callback that receives the fetched list of reservation times and may throw.
 */
package com.selnenix.shiftapp.modules.reservation.listeners;

import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;

import java.util.ArrayList;

public interface IArmyReservationTimesListener {
    void onTimesFetchSuccess(ArrayList<ArmyReservationTime> times) throws Exception;
}
