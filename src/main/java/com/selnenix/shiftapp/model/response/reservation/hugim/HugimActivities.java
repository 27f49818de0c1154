/*
 * Pairs a full list of Shift entries with a separate list of favorite shifts. Neither field is
 * assigned in the class, so each may be null.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import com.selnenix.shiftapp.model.response.reservation.Shift;

import java.util.List;

public class HugimActivities {
    private List<Shift> shifts;
    private List<Shift> favoriteShifts;

    public List<Shift> getShifts() {
        return shifts;
    }

    public List<Shift> getFavoriteShifts() {
        return favoriteShifts;
    }
}
