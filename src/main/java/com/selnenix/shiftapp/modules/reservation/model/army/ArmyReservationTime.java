package com.selnenix.shiftapp.modules.reservation.model.army;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

/**
 * One time the server offers for an army reservation on a date: the shift it belongs to, its time
 * text and whether it can still be chosen.
 */
public class ArmyReservationTime implements iItemToBeFilteredULIB {

    private long shiftId;
    private String time;
    private boolean available;

    public long getShiftId() {
        return shiftId;
    }

    public String getTime() {
        return time;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public String byThisStringFilter() {
        return time;
    }

    @Override
    public String nameToShow() {
        return time;
    }
}
