/*
 * Wraps a single int shift id in its own object, set once by the constructor.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

public class ShiftId {
    private int shiftId;

    public ShiftId(int shiftId) {
        this.shiftId = shiftId;
    }
}
