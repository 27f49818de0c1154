package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;

import java.util.List;

/**
 * The user's reservations, and whether the user may only view them.
 */
public class ReservationListResponse {
    private List<Reservation> reservations;
    private boolean readonly;

    public List<Reservation> getReservations() {
        return reservations;
    }

    public boolean getReadonly() {
        return readonly;
    }
}
