/*
 * Holds two separate lists of java.util.Date, backward and forward. Neither is assigned in the
 * class, so either may be null when read.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.Date;
import java.util.List;

public class HugimAvailableDate {
    private List<Date> backwardDates;
    private List<Date> forwardDates;

    public List<Date> getForwardDates() {
        return forwardDates;
    }

    public List<Date> getBackwardDates() {
        return backwardDates;
    }
}
