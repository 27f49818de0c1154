package com.selnenix.shiftapp.modules.reservation.model.army;

import com.selnenix.shiftapp.R;

/**
 * Direction of an army reservation, with the code the server uses (as Common.DirectionString: 0
 * forward, 1 back, 2 both) and the string resource that names it.
 */
public enum ArmyReservationDirection {
    GoingOut(0, R.string.army_reservation_going_out),
    ComingBack(1, R.string.army_reservation_coming_back),
    GoingOutComingBack(2, R.string.army_reservation_going_out_coming_back);

    private int value;
    private int stringId;

    ArmyReservationDirection(int value, int stringId) {
        this.value = value;
        this.stringId = stringId;
    }

    public int getValue() {
        return value;
    }

    public int getStringId() {
        return stringId;
    }
}
