/*
 * Holds a list of ArmyReservation entries and a readonly flag. Nothing in the class assigns either
 * field, so they stay null and false unless filled reflectively.
 */
package com.selnenix.shiftapp.model.response.reservation.army;

import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservation;

import java.util.List;

public class ReservationArmyListResponse {
    private List<ArmyReservation> reservations;
    private boolean readonly;

    public List<ArmyReservation> getReservations() {
        return reservations;
    }

    public boolean getReadonly() {
        return readonly;
    }
}
