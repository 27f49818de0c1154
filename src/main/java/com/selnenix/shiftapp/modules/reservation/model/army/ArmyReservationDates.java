/*
 * Holds two lists of dates, forward and back, set and returned as given, with no copy or null
 * check.
 */
package com.selnenix.shiftapp.modules.reservation.model.army;

import java.util.Date;
import java.util.List;

public class ArmyReservationDates {
    private List<Date> forwardDates;
    private List<Date> backDates;

    public void setForwardDates(List<Date> forwardDates) {
        this.forwardDates = forwardDates;
    }

    public List<Date> getForwardDates() {
        return this.forwardDates;
    }

    public void setBackDates(List<Date> backDates) {
        this.backDates = backDates;
    }

    public List<Date> getBackDates() {
        return this.backDates;
    }
}
