/*
 * Carries a single flag reporting whether a time overlap was found.
 */
package com.selnenix.shiftapp.model.response.reservation;

public class TimeOverlappingResponse {
    private boolean isTimeOverlapping;

    public boolean isTimeOverlapping() {
        return isTimeOverlapping;
    }
}
