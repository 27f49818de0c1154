/*
 * On completion, asks the given address fragment to refresh its data binding. A null fragment
 * makes done do nothing.
 */
package com.selnenix.shiftapp.modules.reservation.listeners.request_done_listener;

import com.selnenix.shiftapp.modules.reservation.fragment.business.ReservationAddressFragment;

public class RequestDone implements IRequestDone {

    private ReservationAddressFragment reservationAddressFragment;

    public RequestDone(ReservationAddressFragment reservationAddressFragment) {
        this.reservationAddressFragment = reservationAddressFragment;
    }

    @Override
    public void done() {
        if (reservationAddressFragment != null) {
            reservationAddressFragment.updateDataBinding();
        }
    }
}
